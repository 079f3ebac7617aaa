/*
 * Base class for this plugin's JS actions: it stores the platform and gives subclasses result
 * helpers that wrap a code, a message and a value into a JSON result through ResultUtil and pass
 * it to onResult. Success uses 000000, invalid parameters use 000001 unless the caller supplies a
 * code, and failures carry the caller's code and message. It also holds the WeChat result codes,
 * platform names and app-id key shared by subclasses, and maps a platform name to an Umeng
 * SHARE_MEDIA.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 社会化操作基类
 */
public abstract class UpUmengPluginAction extends UpPluginAction {

    /**
     * Compared as strings against the pay code that arrives through the result subject.
     */
    protected static final String WX_CODE_SUCCESS = "0";  //微信支付 成功
    protected static final String WX_CODE_CANCEL  = "-2"; //微信支付 取消

    protected static final String PLATFORM_WX    = "wechat"; //微信
    protected static final String PLATFORM_SINA  = "weibo";  //新浪
    protected static final String PLATFORM_QQ    = "qq";     //QQ

    /**
     * Key passed to AppUtilsProvider.getAppId to look up the WeChat app id.
     */
    protected static final String WX_KEY = "WX_APPID";


    public UpUmengPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }


    /**
     * 执行成功回调
     */
    protected void invokeSuccessResult(Object value) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", value));
    }

    /**
     * 参数错误
     */
    protected void invokeIllegalParamResult(String arg) {
        // The message embeds the raw argument, e.g. arg "{}" gives 参数无效({}).
        onResult(ResultUtil.createJsonResult("000001", "参数无效(" + arg + ")", null));
    }

    /**
     * 参数错误
     *
     * @param illegalStateResult 错误码
     */
    protected void invokeIllegalParamResult(String illegalStateResult, String arg) {
        // Same as the overload above, but the caller picks the code; both actions pass 000002.
        onResult(ResultUtil.createJsonResult(illegalStateResult, "参数无效(" + arg + ")", null));
    }


    /**
     * 执行失败
     */
    protected void invokeFailureResult(String failure, String msg) {
        onResult(ResultUtil.createJsonResult(failure, msg, null));
    }


    /**
     * 平台名称转换为友盟分享平台，未知平台返回 null
     */
    protected SHARE_MEDIA convertToShareMedia(String miniType){
        // Matching is exact and case-sensitive through TextUtils.equals, which also accepts null;
        // null, "WeChat" or any other name stays null, so callers must handle a null result.
        SHARE_MEDIA platform = null;
        if (TextUtils.equals(miniType, PLATFORM_WX)) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(miniType, PLATFORM_SINA)) {
            platform = SHARE_MEDIA.SINA;
        } else if (TextUtils.equals(miniType, PLATFORM_QQ)) {
            platform = SHARE_MEDIA.QQ;
        }
        return platform;
    }

}
