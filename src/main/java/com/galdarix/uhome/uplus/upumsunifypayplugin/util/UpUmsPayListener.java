/*
 * Callback receiving a payment result code and message; UpUmsPayManager holds one at a time.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.util;

/**
 * 银联商务支付结果监听
 */
public interface UpUmsPayListener {
    void payResult(String resultCode,String resultMsg);
}
