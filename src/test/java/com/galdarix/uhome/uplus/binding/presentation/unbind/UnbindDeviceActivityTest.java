/*
 * Opens the unbind page for one device, gives it device info whose product barcode is "BC-1", and
 * clicks continue. It then checks that exactly one analytics item is stored for the bound user and
 * that it holds action code 1004180004 and the barcode. UpCloud and MobEvent are set up before the
 * activity is built.
 */
package com.galdarix.uhome.uplus.binding.presentation.unbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.AnalyticsItem;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Unbind a device (job: remove a device from the account): each button's click is recorded with its own action code. */
@RunWith(RobolectricTestRunner.class)
public class UnbindDeviceActivityTest {

    @Test
    public void continueClickIsRecordedWithItsActionCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only IllegalStateException is caught, so any other failure to initialize still ends the
        // test.
        try {
            UpCloud.getInitializer().setContext(context).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // The user ID bound here is also the key of the analytics lookup further down, so the two
        // must match.
        MobEvent.bindUserId(context, "user-unbind");
        MobEvent.setChannel(context, "local");
        UnbindDeviceActivity activity = Robolectric.buildActivity(UnbindDeviceActivity.class,
                new Intent().putExtra(UnbindDeviceActivity.INTENT_KEY_IDENTIFY, "0007A8A69F16")).setup().get();
        DeviceProduct product = new DeviceProduct();
        product.setBarcode("BC-1");
        DeviceInfo info = new DeviceInfo();
        info.setProduct(product);
        // The barcode that the recorded event must contain comes from this product, which is set
        // after the activity's setup.
        activity.setDeviceInfo(info);

        activity.findViewById(R.id.continue_unbind_btn).performClick();

        List<AnalyticsItem> items = Collections.emptyList();
        // Polls up to 100 times at 50 ms, about 5 seconds, and stops as soon as an item is found.
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            Thread.sleep(50);
            items = AnalyticsDao.getInstance(context).findItemsWithHeaders("user-unbind");
        }
        // Exactly one item: a second recorded event would fail this as well as none.
        assertEquals(1, items.size());
        // The stored content is raw bytes and is decoded as UTF-8. The assertion message prints
        // the whole content when the check fails.
        String content = new String(items.get(0).getContent(), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("1004180004") && content.contains("BC-1"));
    }
}
