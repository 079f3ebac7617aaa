/*
 * Handles the pullUpMiniProgramForUmPlugin JS action: it validates the mini-program id, subscribes
 * a new PublishSubject whose later emission becomes the action's result, registers that subject
 * with UmWxResultNotifyManager, then builds a WXLaunchMiniProgram request and hands it to the
 * UmProvider. The subject is registered before the launch so the launcher result forwarded by the
 * callback set up in UpUmengPluginManager.init() has a receiver. Results arrive on the main
 * thread, while an exception from the launch call is reported as a failure at once.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UmWxResultNotifyManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

/**
 * 微信-小程序
 */
public class UpWxMiniProgramAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "pullUpMiniProgramForUmPlugin";

    /**
     * Type strings sent by JS; "0" and any unknown value keep the request's default type, "1" and
     * "2" set miniprogramType.
     */
    private static final String MINI_RELEASE_TYPE = "0";
    private static final String MINI_TEST_TYPE    = "1";
    private static final String MINI_PREVIEW_TYPE = "2";


    public UpWxMiniProgramAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * 执行
     *
     * @param action   方法名称  call from js action name
     * @param data     参数      call from js action param
     * @param activity 当前activity current activity
     */
    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        UpUmengPluginLog.logger().debug("UpWxMiniProgramAction execute argument is {}", data);
        // optString never yields null here; a missing id becomes "" and fails the check below.
        String miniProgramId = data.optString("miniProgramId", "");//小程序Id
        String miniProgramType = data.optString("miniProgramType", MINI_RELEASE_TYPE);//小程序类型
        if (TextUtils.isEmpty(miniProgramId)) {
            // Uses code 000002 instead of the base default 000001 and echoes the whole argument
            // object.
            invokeIllegalParamResult("000002", data.toString());
            return;
        }
        UmWxResultNotifyManager.initialize(); //初始化 callback 管理器
        //拉起小程序的回调
        PublishSubject<String> payResultSubject = PublishSubject.create();
        // Subscribed before setSubject because a PublishSubject delivers only items emitted after
        // subscription.
        payResultSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((payResult) -> {
                    UpUmengPluginLog.logger().info("UpWxMiniProgramAction wxPay result code = {}", payResult);
                    // The emission is a JSON string; if parsing throws, RxJava sends the exception
                    // to the error consumer below, which reports failure. Example:
                    // {"errCode":0,"extraData":"x"} succeeds with "x", and a missing errCode
                    // defaults to "-1" and fails.
                    JSONObject extraDataJson = new JSONObject(payResult);
                    String resultCode = extraDataJson.optString("errCode", "-1");//执行结果
                    if ("0".equals(resultCode)) {
                        invokeSuccessResult(extraDataJson.optString("extraData"));
                    } else {
                        invokeFailureResult("000001", "执行失败");
                    }
                }, throwable -> {
                    UpUmengPluginLog.logger().error("UpWxMiniProgramAction wxPay exception", throwable);
                    invokeFailureResult("000001", "执行失败");
                });
        UmWxResultNotifyManager.getInstance().setSubject(payResultSubject);

        //拉起微信小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The mini program's original id, as the inline note says.
        req.userName = miniProgramId; // 填小程序原始id
        String pathValue = data.optString("path", "");//拉起小程序页面的可带参路径
        // The path is set only when non-empty, so the request otherwise keeps its default entry
        // page.
        if (!TextUtils.isEmpty(pathValue)) {
            req.path = pathValue;
        }
        //可选打开 开发版，体验版和正式版
        switch (miniProgramType) {
            case MINI_TEST_TYPE:    //测试
                req.miniprogramType = 1;
                break;
            case MINI_PREVIEW_TYPE: //预览
                req.miniprogramType = 2;
                break;
            case MINI_RELEASE_TYPE: //发布
            // Release and unrecognised types leave miniprogramType unchanged.
            default:
                break;
        }
        //拉起
        String appId = UpUmengPluginManager.getInstance().getAppUtilsProvider().getAppId(WX_KEY);
        UmProvider umProvider = UpUmengPluginManager.getInstance().getUmProvider();
        // A null provider or any exception thrown while launching is caught here and reported as
        // 000001.
        try {
            umProvider.pullUpWxMiniProgram(activity, appId, req);
        } catch (Exception e) {
            UpUmengPluginLog.logger().error("UpWxMiniProgramAction pullUpWxMiniProgram exception", e);
            invokeFailureResult("000001", "执行失败");
        }

    }
}
