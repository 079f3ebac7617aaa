/*
 * Adds one int, confirm, to the base result; it is 0 until setConfirm assigns it.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 扫描二维码后确认登录返回结果
 */
public class HDLoginScanResult extends HDBaseResult {
    protected int confirm;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
