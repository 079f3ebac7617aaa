/*
 * Checks the sign-request plugin's getSpecialSignForSignRequest and
 * dynamicSignRequestForSignRequest actions through the Nebula helper. During the test, the
 * manager's provider is replaced by one that answers app id "A1" and empty common headers.
 * tearDown puts a new UpSignRequestImpl back afterwards. The special sign reply must echo the
 * page's timestamp and give a hex SHA-256 digest of a string built from the request, which the
 * test recomputes with its own helper.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl.UpSignRequestImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page gets the signature for a request it sends itself; a dynamic sign request without url is refused. */
@RunWith(RobolectricTestRunner.class)
public class SpecialAndDynamicSignActionsTest {

    /**
     * Plain list: both replies must be present as soon as the calls return.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            // Both calls, including the refused one, must come back through onSuccess; onError
            // fails the test at once.
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the replaced provider does not carry over to
        // later tests that use this manager.
        SignRequestManager.getInstance().setSignRequestProvider(new UpSignRequestImpl());
    }

    @Test
    public void specialSignIsThePluginsSignatureAndMissingUrlIsRefused() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // The plugin manager is initialised before the provider is replaced and before any call.
        UpSignRequestPluginManager.getInstance().init();
        // The app's own id is decrypted natively, which the JVM can't load; the page passes its
        // id and key in the headers, so only the provider's id check is stood in for.
        SignRequestManager.getInstance().setSignRequestProvider(new SignRequestProvider() {
            @Override
            public String getAppId(Context context) {
                return "A1";
            }

            @Override
            public Map<String, String> getCommonHeaders(Context context) {
                return new HashMap<>();
            }
        });
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        // Timestamp, app id and key come from the page in these headers, and the expected digest
        // input uses exactly these three values.
        JSONObject headers = new JSONObject().put("appId", "A1").put("appKey", "K1").put("timestamp", "1700000000000");

        // The body has a blank after the colon, and signType asks for SHA256.
        nebula.callMethod("m", "getSpecialSignForSignRequest", new JSONObject()
                .put("url", "https://api.example/emuplus/x?y=1").put("body", "{\"a\": 1}")
                .put("signType", "SHA256").put("headers", headers), null, callBack);
        // This request carries only a method. Its reply comes through onSuccess with retCode
        // 000001, checked at the end.
        nebula.callMethod("m", "dynamicSignRequestForSignRequest", new JSONObject().put("method", "POST"), null, callBack);

        assertEquals(2, answers.size());
        JSONObject sign = answers.get(0).getJSONObject("retData");
        assertEquals("000000", answers.get(0).getString("retCode"));
        // The reply returns the page's own timestamp; a timestamp generated by the plugin would
        // not equal this fixed value.
        assertEquals("1700000000000", sign.getString("timestamp"));
        // The plugin signs path and query, the body without blanks, app id, key and timestamp.
        assertEquals(sha256("/emuplus/x?y=1{\"a\":1}A1K11700000000000"), sign.getString("sign"));
        assertEquals("000001", answers.get(1).getString("retCode"));
    }

    /**
     * Digests the UTF-8 bytes of source and writes each byte as two lower-case hex digits, so the
     * 32-byte digest gives 64 characters. %02x keeps leading zeros, so 0x0a prints as "0a". A
     * negative byte prints as its unsigned value, so -1 prints as "ff".
     */
    private static String sha256(String source) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
