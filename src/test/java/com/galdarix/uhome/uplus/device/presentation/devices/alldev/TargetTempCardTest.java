/*
 * Builds a LogicEngineDevice in STANDBY on a proxy toolkit and wraps it with empty relation,
 * warranty, product and basic records. It feeds that device to HeatPumpsLC and OvenLC cards inside
 * a bare Robolectric activity. onlineDevice also starts preferences, UpCloud and RedPointManager,
 * and it runs before each card is constructed. assertStepKeepsPlaceholder creates the card view,
 * records the temperature text, clicks plus or minus and checks that the text has not changed.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.devices.wifi.alldev.LogicEngineDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceBasic;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceProduct;
import com.galdarix.uhome.uplus.device.domain.model.DeviceWarranty;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** A card whose device has not reported a target temperature yet shows the placeholder; plus or minus leaves it as it is. */
@RunWith(RobolectricTestRunner.class)
public class TargetTempCardTest {

    private DeviceInfo onlineDevice() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        // UpCloud can be initialized once per run; a second call throws IllegalStateException,
        // which is swallowed so every test can call this helper.
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        RedPointManager.initialize();
        // The dynamic proxy answers every UpDeviceToolkit method with null; a method with a
        // primitive return type would throw NullPointerException when unboxing that null.
        LogicEngineDevice device = new LogicEngineDevice(null, (UpDeviceToolkit) Proxy.newProxyInstance(
                UpDeviceToolkit.class.getClassLoader(), new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> null));
        // Nothing here sets a target temperature, so the card has only its placeholder to show.
        device.changeDeviceStatus(UpDeviceStatus.STANDBY);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);
        // The card gets non-null, empty records for relation, warranty, product and basic.
        info.setRelation(new DeviceRelation());
        info.setWarranty(new DeviceWarranty());
        info.setProduct(new DeviceProduct());
        info.setBasic(new DeviceBasic());
        return info;
    }

    private void assertStepKeepsPlaceholder(DeviceListBaseController card, int stepId) {
        // prepareCreate builds the card view; the text is read after it, so shown holds whatever
        // placeholder the card put there.
        card.prepareCreate();
        TextView temp = card.getView().findViewById(R.id.tv_temp);
        String shown = temp.getText().toString();

        // The click must leave the text as it was; a step taken from a missing value would put a
        // number in place of the placeholder.
        card.getView().findViewById(stepId).performClick();

        assertEquals(shown, temp.getText().toString());
    }

    @Test
    public void heatPumpPlusOnPlaceholder() {
        // A plain Activity, set up by Robolectric, gives the card its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new HeatPumpsLC(activity, onlineDevice()), R.id.iv_add);
    }

    @Test
    public void ovenMinusOnPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new OvenLC(activity, onlineDevice()), R.id.iv_less);
    }
}
