/*
 * Starts WeChat payments and WeChat mini-program launches for the plugin layer, and reports each
 * outcome through an UpBaseCallback. Both paths read an encrypted app key from the
 * "UMengSocialGroup" config. They decrypt it with RustSecurity, using the global "aesIV" value as
 * the IV. wxPay validates a WxPayParam, registers a one-shot WxPayResultCallBack with
 * UmengFoundationManager, and only then sends a PayReq; the integer code that comes back is mapped
 * to success or to one of the error codes below. launchWxMiniProgram subscribes a PublishSubject,
 * hands it to PayMessageNotifyManager, and then sends a WXLaunchMiniProgram request whose JSON
 * reply arrives through that subject.
 */
package com.galdarix.uhome.uplus.plugins.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.model.WxPayParam;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

/**
 * Implements UpWxPayDelegate on top of UpPluginBase, which supplies the result factories and
 * invokeCallback used throughout.
 */
public class UpWxPayPlugin extends UpPluginBase implements UpWxPayDelegate {

    private static final String CONFIG_IV_KEY = "aesIV";
    private static final String CONFIG_WECHAT = "UMengSocialGroup";
    /**
     * Returned for any payment code other than 0 and -1, for example -2.
     */
    public static final String CODE_ERROR2 = "340001";
    public static final String INFO_ERROR2 = "无需处理。发生场景：用户不支付了，点击取消，返回APP。";
    /**
     * Returned when checkParam rejects the payment data or when miniProgramId is empty.
     */
    public static final String CODE_ERROR1 = "000002";
    public static final String INFO_ERROR1 = "非法参数错误";

    /**
     * Used both for payment code -1 and for every mini-program reply whose errCode is not "0".
     */
    public static final String CODE_ERROR = "000001";
    public static final String INFO_ERROR = "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";

    /**
     * The mini-program errCode is appended to this text, so errCode "-3" yields this text followed
     * by "-3".
     */
    public static final String INFO_ERROR3 = "微信小程序拉起失败code=";

    @Override
    public void wxPay(final Activity activity, WxPayParam payParam, final UpBaseCallback<String> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", "微信");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failing put is only printed, so the trace event is still sent, possibly without
        // content_type.
        UpPluginTrace.getInstance().gioTraceWithType("MB17882", jsonObject);

        // The decrypted config key replaces any appId the caller put in payParam.
        String appId = decodeByRust(getFeatureConfig().weChat.weChatAppKey);
        UpPluginLog.logger().error("wxPay config appId ={}", appId);

        // A null payParam is left for checkParam to reject, so the caller gets CODE_ERROR1 instead
        // of an exception here.
        if (payParam != null) {
            payParam.setAppId(appId);
        }

        // An appId that decrypts to an empty string also fails here.
        if (!checkParam(payParam)) {
            UpPluginLog.logger().info("wxPay 参数校验失败");
            UpBaseResult error = createFailureResult(CODE_ERROR1, INFO_ERROR1);
            invokeCallback(error, callback);
            return;
        }

        // The listener is added before sendReq so the result cannot arrive unobserved; it stays
        // registered until a result is delivered.
        UmengFoundationManager.getInstance().appendPayResultCallBack(new WxPayResultCallBack() {
            @Override
            public void notifyWxPayResult(int code) {
                String codeString = String.valueOf(code);
                UpPluginLog.logger().info("UpWxPayPlugin code={}", codeString);
                // The code is compared as a string: 0 gives success carrying "0", -1 gives
                // CODE_ERROR, and anything else gives CODE_ERROR2.
                if ("0".equals(codeString)) {
                    UpBaseResult result = createSuccessResult(codeString);
                    invokeCallback(result, callback);

                } else if ("-1".equals(codeString)) {
                    UpBaseResult resultEx = createFailureResult(CODE_ERROR, INFO_ERROR);
                    invokeCallback(resultEx, callback);

                } else {
                    UpBaseResult resultEx = createFailureResult(CODE_ERROR2, INFO_ERROR2);
                    invokeCallback(resultEx, callback);
                }

                // Removing itself after the first result keeps later payments from firing this
                // callback a second time.
                UmengFoundationManager.getInstance().removePayResultCallBack(this);
            }
        });


        // payParam is non-null here because checkParam returned true.
        UpPluginLog.logger().info("wxPay payParam={}", payParam.toString());

        PayReq payReq = new PayReq();
        payReq.appId = payParam.getAppId();
        payReq.nonceStr = payParam.getNonceStr();
        payReq.packageValue = payParam.getPackageValue();
        payReq.partnerId = payParam.getPartnerId();
        payReq.prepayId = payParam.getPrepayId();
        payReq.timeStamp = payParam.getTimeStamp();
        payReq.sign = payParam.getSign();

        // The API is created without an app id and then registered with the decrypted appId that
        // payParam now carries.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(payParam.getAppId());
        api.sendReq(payReq);

    }

    @Override
    public void launchWxMiniProgram(Activity activity, String miniProgramId, String path, final UpBaseCallback<String> callback) {

        // An empty id is rejected before any subject or manager setup, so nothing is left
        // registered.
        if (TextUtils.isEmpty(miniProgramId)) {
            UpPluginLog.logger().info("launchWxMiniProgram miniProgramId is null");
            UpBaseResult error = createFailureResult(CODE_ERROR1, INFO_ERROR1);
            invokeCallback(error, callback);
            return;
        }

        // The manager is initialized before getInstance is used at the setSubject call below.
        PayMessageNotifyManager.initialize();

        // A PublishSubject does not replay, so it is subscribed before being handed to the
        // manager; otherwise an early reply would be lost.
        final PublishSubject<String> wxPay = PublishSubject.create();
        wxPay.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String code) throws Exception {
                        // If the activity is finishing or destroyed, the reply is logged and
                        // dropped, and the callback is never invoked.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            UpPluginLog.logger().error("launchWxMiniProgram activity.isFinishing() code={}", code);
                            return;
                        }
                        UpPluginLog.logger().info("launchWxMiniProgram code={}", code);

                        // If the reply is not valid JSON, the throw inside this RxJava 2 consumer
                        // disposes the subscription and routes to the error consumer below, giving
                        // an unknown result.
                        JSONObject jsonObject = new JSONObject(code);
                        // A missing errCode defaults to "-1", so it counts as failure;
                        // {"errCode":0,"extraData":"x"} instead succeeds with "x".
                        String codeString = jsonObject.optString("errCode", "-1");

                        if ("0".equals(codeString)) {
                            // An absent extraData yields an empty string as the success data.
                            String extraData = jsonObject.optString("extraData");
                            UpBaseResult result = createSuccessResult(extraData);
                            invokeCallback(result, callback);
                        } else {
                            UpBaseResult resultEx = createFailureResult(CODE_ERROR, INFO_ERROR3 + codeString);
                            invokeCallback(resultEx, callback);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().info("launchWxMiniProgram exception={}", throwable);
                        UpBaseResult resultEx = createUnknownResult(throwable.getMessage());
                        invokeCallback(resultEx, callback);
                    }
                });


        PayMessageNotifyManager.getInstance().setSubject(wxPay);

        String appId = decodeByRust(getFeatureConfig().weChat.weChatAppKey);

        UpPluginLog.logger().info("launchWxMiniProgram appId={},miniProgramId={},path={}", appId, miniProgramId, path);

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        }
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        // A send failure is reported as an unknown result, while the subject stays set on the
        // manager.
        try {
            api.sendReq(req);
        } catch (Exception ex) {
            UpPluginLog.logger().error("launchWxMiniProgram api.sendReq exception", ex);
            UpBaseResult resultEx = createUnknownResult(ex.getMessage());
            invokeCallback(resultEx, callback);
        }

    }

    /**
     * The checks run in field order, and only the first empty field is logged; TextUtils.isEmpty
     * treats null and "" alike.
     */
    private boolean checkParam(WxPayParam payParam) {
        //参数校验，任一参数为空即返回 false
        if (payParam == null) {
            UpPluginLog.logger().info("wxPay payParam=null");
            return false;
        }

        if (TextUtils.isEmpty(payParam.getAppId())) {
            UpPluginLog.logger().info("wxPay appid=null");
            return false;
        }

        if (TextUtils.isEmpty(payParam.getNonceStr())) {
            UpPluginLog.logger().info("wxPay NonceStr=null");
            return false;
        }

        if (TextUtils.isEmpty(payParam.getPackageValue())) {
            UpPluginLog.logger().info("wxPay package=null");
            return false;
        }

        if (TextUtils.isEmpty(payParam.getPartnerId())) {
            UpPluginLog.logger().info("wxPay PartnerId=null");
            return false;
        }

        if (TextUtils.isEmpty(payParam.getPrepayId())) {
            UpPluginLog.logger().info("wxPay PrepayId=null");
            return false;
        }


        if (TextUtils.isEmpty(payParam.getTimeStamp())) {
            UpPluginLog.logger().info("wxPay TimeStamp=null");
            return false;
        }


        if (TextUtils.isEmpty(payParam.getSign())) {
            UpPluginLog.logger().info("wxPay Sign=null");
            return false;
        }

        return true;
    }

    /**
     * The config is looked up again on every call rather than cached.
     */
    private WeChatFeatureConfig getFeatureConfig() {
        return UpConfigManager.getInstance().optConfigData(CONFIG_WECHAT, WeChatFeatureConfig.class);
    }

    /**
     * A missing global IV becomes an empty string, so aesDecrypt is never given a null IV.
     */
    private String getAesIv() {
        String aesIV = (String) UpConfigManager.getInstance().optGlobalValue(CONFIG_IV_KEY);
        if (aesIV == null) {
            aesIV = "";
        }
        return aesIV;
    }

    /**
     * A null key is replaced by an empty string before decryption, and the IV is read again on
     * every call.
     */
    private String decodeByRust(String key) {
        if (key == null) {
            key = "";
        }
        return RustSecurity.INSTANCE.aesDecrypt(getAesIv(), key);
    }

}
