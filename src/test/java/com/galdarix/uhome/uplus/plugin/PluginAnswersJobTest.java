/*
 * Drives plugin actions the way an H5 page does. call builds an H5Event for an action name and its
 * JSON parameter, sends it through MPNebula against the shared proxy page, and hands back an
 * AtomicReference that the plugin's answer is written into. Each test starts a new user with
 * NewUser.agree and sometimes signs in against the cloud server from NewUser.cloud. It then lets
 * the app run with NewUser.idle before reading answers. wechatAnswers plays the WeChat app's side
 * by starting the app's wxapi entry activity with a response bundle, so payment and mini-program
 * answers travel the path a real reply takes.
 */
package com.galdarix.uhome.uplus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** Plugin actions an H5 page of a new user calls through the Nebula container, and their answers. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class PluginAnswersJobTest {

    /**
     * Every H5Page method answers null except getUrl, which gives one fixed page URL; any plugin
     * that reads the calling page's URL sees this one.
     */
    private static final H5Page PAGE = (H5Page) Proxy.newProxyInstance(H5Page.class.getClassLoader(),
            new Class<?>[]{H5Page.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? "https://app.example/app/pay.html" : null);

    @Test
    public void umsPayOfAGoodOrderAnswersUnpaid() {
        Activity home = NewUser.agree();

        // payInfo is itself a JSON string nested inside the JSON parameter, hence the doubly
        // escaped quotes.
        AtomicReference<JSONObject> answer = call(home, "umsUnifyPayOrder", "{\"payType\":\"umspay\",\"payInfo\":\"{\\\"orderId\\\":\\\"O-1\\\"}\"}");
        // the SDK's result intent, which the system resolves to the app's activity for it
        NewUser.next();
        // Lets the started result activity run, so its answer is in place when the reference is
        // read; read earlier, answer could still be null.
        NewUser.idle(300);

        assertNotNull("no answer", answer.get());
        assertEquals("000000", answer.get().getString("retCode"));
        assertEquals("1000", answer.get().getJSONObject("retData").getString("resultCode"));
    }

    @Test
    public void aSignedRequestWithoutAnAppIdHeaderGoesOutSigned() {
        StandInCloudServer cloud = NewUser.cloud();
        // Fixes the reply for the orders path, so the signed POST sent there gets this body back.
        cloud.answerRaw("/emuplus/orders", "{\"retCode\":\"00000\",\"orders\":[]}");
        Activity home = NewUser.agree();
        NewUser.signIn(cloud);

        // url points at the cloud server so its request log can be checked, body is itself a JSON
        // string, and the parameter carries no headers at all.
        AtomicReference<JSONObject> answer = call(home, "signRequestForSignRequest", "{\"url\":\"" + cloud.getBaseUrl()
                + "/emuplus/orders\",\"method\":\"POST\",\"body\":\"{\\\"page\\\":1}\",\"signType\":\"SHA256\"}");
        // Waits longer than the other tests, because this action sends a request to the cloud and
        // answers only after that.
        NewUser.idle(1500);

        // The request log records method and path, so this entry shows the signed request left the
        // app.
        assertTrue(cloud.getRequests().contains("POST /emuplus/orders"));
        assertNotNull("no answer", answer.get());
        assertEquals("000000", answer.get().getString("retCode"));
    }

    @Test
    public void anH5PageWritesAndUploadsACrashLog() {
        Activity home = NewUser.agree();

        AtomicReference<JSONObject> written = call(home, "writeExceptionForCrashLog",
                "{\"name\":\"TypeError\",\"reason\":\"x is undefined\",\"stackTrace\":[\"at pay.js:1\"]}");
        AtomicReference<JSONObject> uploaded = call(home, "uploadExceptionForCrashLog", "{}");
        NewUser.idle(300);

        assertNotNull("no answer", written.get());
        assertEquals("000000", written.get().getString("retCode"));
        // uploaded is read without a null check, so a missing answer fails here with a
        // NullPointerException rather than the "no answer" message.
        assertEquals("000000", uploaded.get().getString("retCode"));
    }

    @Test
    public void aWechatSignInAnswersTheShareSdksError() {
        Activity home = NewUser.agree();

        // No WeChat reply is simulated here; the share SDK reports an error for this sign-in and
        // the plugin passes it on as a failure.
        AtomicReference<JSONObject> answer = call(home, "socialLoginForUmPlugin", "{\"platform\":\"wechat\"}");

        assertEquals("000001", answer.get().getString("retCode"));
        assertEquals("执行失败", answer.get().getString("retInfo"));
    }

    @Test
    public void aWechatPayAnswersOnceWechatHasPaid() {
        Activity home = NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        // The parameter carries the fields of a WeChat pay request; the answer is expected only
        // after WeChat's reply below.
        AtomicReference<JSONObject> answer = call(home, "pullUpPaymentFlowForUmPlugin", "{\"prepayid\":\"wx-p1\","
                + "\"partnerid\":\"1900000109\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
        // Delivers a new PayResp, whose errCode is left at its default of 0, to the pay entry
        // activity.
        wechatAnswers(home, "WXPayEntryActivity", new PayResp());

        assertNotNull("no answer", answer.get());
        assertEquals("000000", answer.get().getString("retCode"));
    }

    @Test
    public void aMiniProgramAnswersItsPagesWithItsExtraData() {
        Activity home = NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        AtomicReference<JSONObject> h5 = call(home, "launchWxMiniProgram", "{\"miniProgramId\":\"gh_01\",\"path\":\"pages/pay\"}");
        // Both actions launch the same mini program, and the one WeChat reply below must answer
        // both pending calls.
        AtomicReference<JSONObject> um = call(home, "pullUpMiniProgramForUmPlugin", "{\"miniProgramId\":\"gh_01\"}");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // extMsg is the data the mini program hands back; both answers must carry it unchanged as
        // retData.
        resp.extMsg = "{\"orderId\":\"O-1\"}";
        wechatAnswers(home, "WXEntryActivity", resp);

        assertNotNull("no answer", h5.get());
        assertEquals(resp.extMsg, h5.get().getString("retData"));
        assertEquals(resp.extMsg, um.get().getString("retData"));
    }

    /** Plays WeChat's part: starts the app's page entry with resp, as WeChat answers a request, and runs it. */
    private static void wechatAnswers(Activity home, String entry, BaseResp resp) {
        // Builds the arguments WeChat's SDK sends: for entry WXPayEntryActivity the target class
        // is <package>.wxapi.WXPayEntryActivity inside the app's own package.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = home.getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // Writes the response fields into the bundle, where the entry activity's WeChat API reads
        // them back.
        resp.toBundle(args.bundle);
        // Adds the message token that WeChat puts on a reply.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Stops the test at once if send reports that the message was not sent.
        assertTrue(MMessageActV2.send(home, args));
        // next runs the activity that the send started, as the system would, and idle then lets it
        // deliver the answer.
        NewUser.next();
        NewUser.idle(300);
    }

    /** Sends the page's event for action (which a plugin must take) and returns where its answer arrives. */
    private static AtomicReference<JSONObject> call(Activity activity, String action, String param) {
        // A fresh reference for each call, so each test reads only its own action's answer; it
        // stays null if no answer comes.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // sendEvent reports whether a plugin took the event; false fails the test and names the
        // action.
        assertTrue(action + " reaches no plugin", MPNebula.sendEvent(
                new H5Event(action, JSONObject.parseObject(param), PAGE, activity), r -> {
                    // Each answer overwrites the previous one, so a plugin that answers twice
                    // leaves its second answer.
                    answer.set(r);
                    return true;
                }));
        // Idles after every call, so answers given right away are in place; answers that need
        // further work rely on the test's own idle.
        NewUser.idle(500);
        return answer;
    }
}
