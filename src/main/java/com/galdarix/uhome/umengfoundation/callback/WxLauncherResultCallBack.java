package com.galdarix.uhome.umengfoundation.callback;

/**
 * Listens for the WeChat mini program result that UmengFoundationManager.notifyLauncherResult
 * fans out.
 */
public interface WxLauncherResultCallBack {
    void notifyWxResult(String result);
}
