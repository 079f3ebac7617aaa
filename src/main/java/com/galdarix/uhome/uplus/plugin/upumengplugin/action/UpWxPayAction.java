/*
 * Handles the pullUpPaymentFlowForUmPlugin JS action: it copies pay fields from the JS arguments
 * into a WxPayParam, adds the WeChat app id from AppUtilsProvider and validates the result. It
 * then registers a main-thread PublishSubject with UmWxResultNotifyManager before passing a PayReq
 * to UmProvider.wxPay. The pay code later emitted into the subject decides the result: "0" is
 * success, "-2" is user cancel (340001), and any other code or an error gives 000001.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UmWxResultNotifyManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.model.WxPayParam;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

/**
 * 微信支付
 */
public class UpWxPayAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "pullUpPaymentFlowForUmPlugin";


    public UpWxPayAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * 执行
     *
     * @param action   方法名称
     * @param data     参数
     * @param activity 当前activity
     */
    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        UpUmengPluginLog.logger().debug("UpWxPayAction execute argument is {}", data);

        WxPayParam wxPayParam = getWxPayParam(data);
        // The app id comes from the provider rather than the JS arguments, and checkParam does not
        // examine it.
        wxPayParam.setAppId(UpUmengPluginManager.getInstance().getAppUtilsProvider().getAppId(WX_KEY));

        if (!checkParam(wxPayParam)) {
            // Validation failure returns before any subject is registered or request sent.
            invokeIllegalParamResult("000002", data.toString());
            return;
        }

        UmWxResultNotifyManager.initialize(); //初始化 callback 管理器
        PublishSubject<String> payResultSubject = PublishSubject.create();
        // Subscribed before setSubject so an early pay code is not lost.
        payResultSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((payResult) -> {
                    UpUmengPluginLog.logger().info("UpWxPayAction wxPay result code = {}", payResult);
                    // Codes are compared as strings; e.g. "-1" falls to the generic failure
                    // branch.
                    if (TextUtils.equals(WX_CODE_SUCCESS, payResult)) {
                        // Success carries an empty value; the pay code itself is not returned to
                        // JS.
                        invokeSuccessResult("");
                    } else if (TextUtils.equals(WX_CODE_CANCEL, payResult)) {
                        invokeFailureResult("340001", "用户操作取消");
                    } else {
                        invokeFailureResult("000001", "执行失败");
                    }
                }, throwable -> {
                    UpUmengPluginLog.logger().error("UpWxPayAction wxPay exception", throwable);
                    invokeFailureResult("000001", "执行失败");
                });
        UmWxResultNotifyManager.getInstance().setSubject(payResultSubject);

        // Logs the full parameter object, including the sign, through its toString.
        UpUmengPluginLog.logger().info("UpWxPayAction start wxPay payParam={}", wxPayParam.toString());
        // Plain field copy from WxPayParam; partnerId may still be "" because checkParam never
        // tests it.
        PayReq req = new PayReq();
        req.appId = wxPayParam.getAppId();
        req.nonceStr = wxPayParam.getNonceStr();
        req.packageValue = wxPayParam.getPackageValue();
        req.partnerId = wxPayParam.getPartnerId();
        req.prepayId = wxPayParam.getPrepayId();
        req.timeStamp = wxPayParam.getTimeStamp();
        req.sign = wxPayParam.getSign();
        // This call has no try/catch, unlike the mini-program launch, so an exception here
        // propagates out of execute.
        UpUmengPluginManager.getInstance().getUmProvider().wxPay(activity, wxPayParam.getAppId(), req);
    }


    /**
     * 转换支付参数
     *
     * @param data 入参
     * @return 支付参数
     */
    private WxPayParam getWxPayParam(JSONObject data) {
        // The JSON keys are all lowercase (prepayid, partnerid, noncestr, timestamp, sign); absent
        // keys become "", never null.
        WxPayParam wxPayParam = new WxPayParam();
        //获取对应参数
        String prepayId = data.optString("prepayid", "");//预支付码
        String partnerId = data.optString("partnerid", "");//商户号
        String nonceStr = data.optString("noncestr", "");//随机数
        String timestamp = data.optString("timestamp", "");//时间戳
        String sign = data.optString("sign", "");//签名

        wxPayParam.setTimeStamp(timestamp);
        wxPayParam.setNonceStr(nonceStr);
        wxPayParam.setPrepayId(prepayId);
        wxPayParam.setPartnerId(partnerId);
        wxPayParam.setSign(sign);
        return wxPayParam;
    }

    /**
     * 检查入参
     *
     * @param wxPayParam 支付参数
     * @return 参数是否有效
     */
    private boolean checkParam(WxPayParam wxPayParam) {
        // Checks run in order and stop at the first null or empty field, logging which one failed,
        // e.g. an empty nonce returns false before the package value is looked at.
        if (TextUtils.isEmpty(wxPayParam.getNonceStr())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay NonceStr=null");
            return false;
        }
        if (TextUtils.isEmpty(wxPayParam.getPackageValue())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay package=null");
            return false;
        }
        if (TextUtils.isEmpty(wxPayParam.getPrepayId())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay PrepayId=null");
            return false;
        }
        if (TextUtils.isEmpty(wxPayParam.getTimeStamp())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay TimeStamp=null");
            return false;
        }
        if (TextUtils.isEmpty(wxPayParam.getSign())) {
            UpUmengPluginLog.logger().debug("UpWxPayAction wxPay Sign=null");
            return false;
        }
        return true;
    }
}
