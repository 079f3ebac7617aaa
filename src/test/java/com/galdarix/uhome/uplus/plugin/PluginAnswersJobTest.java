package com.galdarix.uhome.uplus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** Plugin actions an H5 page of a new user calls through the Nebula container, and their answers. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class PluginAnswersJobTest {

    private static final H5Page PAGE = (H5Page) Proxy.newProxyInstance(H5Page.class.getClassLoader(),
            new Class<?>[]{H5Page.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? "https://app.example/app/pay.html" : null);

    @Test
    public void umsPayOfAGoodOrderAnswersUnpaid() {
        Activity home = NewUser.agree();

        AtomicReference<JSONObject> answer = call(home, "umsUnifyPayOrder", "{\"payType\":\"umspay\",\"payInfo\":\"{\\\"orderId\\\":\\\"O-1\\\"}\"}");
        // the SDK's result intent, which the system resolves to the app's activity for it
        NewUser.next();
        NewUser.idle(300);

        assertNotNull("no answer", answer.get());
        assertEquals("000000", answer.get().getString("retCode"));
        assertEquals("1000", answer.get().getJSONObject("retData").getString("resultCode"));
    }

    @Test
    public void aSignedRequestWithoutAnAppIdHeaderGoesOutSigned() {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answerRaw("/emuplus/orders", "{\"retCode\":\"00000\",\"orders\":[]}");
        Activity home = NewUser.agree();
        NewUser.signIn(cloud);

        AtomicReference<JSONObject> answer = call(home, "signRequestForSignRequest", "{\"url\":\"" + cloud.getBaseUrl()
                + "/emuplus/orders\",\"method\":\"POST\",\"body\":\"{\\\"page\\\":1}\",\"signType\":\"SHA256\"}");
        NewUser.idle(1500);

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
        assertEquals("000000", uploaded.get().getString("retCode"));
    }

    /** Sends the page's event for action (which a plugin must take) and returns where its answer arrives. */
    private static AtomicReference<JSONObject> call(Activity activity, String action, String param) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        assertTrue(action + " reaches no plugin", MPNebula.sendEvent(
                new H5Event(action, JSONObject.parseObject(param), PAGE, activity), r -> {
                    answer.set(r);
                    return true;
                }));
        NewUser.idle(500);
        return answer;
    }
}
