/*
 * Runs getEntireList with an unknown type through the resource plugin and waits for the callback's
 * answer. It must report failure with 900003 and send no retData.
 */
package com.galdarix.uhome.nebula.resource.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The page's getEntireList call through the resource plugin. */
@RunWith(RobolectricTestRunner.class)
public class NebulaResourceListTest {

    @Test
    public void unknownResourceTypeIsAnIllegalArgument() throws InterruptedException {
        AtomicReference<org.json.JSONObject> answer = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();
        NebulaGetEntireList action = new NebulaGetEntireList();
        // An unknown type is refused before the resource manager is asked.
        action.setDelegate(new UpResourcePlugin(null));
        // The callback is the only path the answer takes; the loop below waits on it for up to
        // about two seconds.
        action.setCallback((isSuccess, result, context) -> {
            success.set(isSuccess);
            answer.set(result);
        });
        JSONObject param = new JSONObject();
        param.put("type", "noSuchType");
        H5Event event = new H5Event("getEntireList", param, null, null);
        action.execute(event, event);
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(answer.get());
        assertFalse(success.get());
        // 900003 marks an illegal argument, and a refusal carries no retData.
        assertEquals("900003", answer.get().optString("retCode"));
        assertFalse(answer.get().has("retData"));
    }
}
