package com.galdarix.uhome.umengfoundation.callback;

/**
 * Listens for the WeChat pay result code that UmengFoundationManager.notifyPayResult fans out.
 */
public interface WxPayResultCallBack {
    void notifyWxPayResult(int errorCode);
}
