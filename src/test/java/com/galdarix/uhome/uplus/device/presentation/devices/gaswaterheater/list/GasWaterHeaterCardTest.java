/*
 * Builds a powered, RUNNING GasWaterHeaterGeneral that has no set temperature and runs it through
 * the CB1 card controller and the general card controller. Each of the four tests builds a fresh
 * device and card in a bare activity. Each then calls assertStepKeepsPlaceholder with either the
 * minus or the plus view id. The helper creates the card view and fires the device change
 * callback. It drains the main looper, checks for "-/-", clicks, and checks for "-/-" again.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gaswaterheater.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;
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

/** A gas water heater card that is on but has no set temperature shows "-/-"; plus or minus leaves it as it is. */
@RunWith(RobolectricTestRunner.class)
public class GasWaterHeaterCardTest {

    private DeviceInfo poweredDeviceWithoutSetting() {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        try {
            // UpCloud accepts one initialization per run; the IllegalStateException from a repeat
            // call is swallowed, so every test can use this helper.
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        RedPointManager.initialize();
        UpCloudDevice cloudDevice = new UpCloudDevice();
        cloudDevice.setType(new UpCloudDeviceType("", "", "", "0"));
        // The heater is built on a cloud record that carries a type, and on a proxy toolkit that
        // answers every call with null.
        GasWaterHeaterGeneral device = new GasWaterHeaterGeneral(cloudDevice, (UpDeviceToolkit) Proxy.newProxyInstance(
                UpDeviceToolkit.class.getClassLoader(), new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> null));
        // RUNNING with power on, and no set temperature ever written, is the state under test.
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        device.setPowerOn(true);
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);
        info.setRelation(new DeviceRelation());
        info.setWarranty(new DeviceWarranty());
        info.setProduct(new DeviceProduct());
        info.setBasic(new DeviceBasic());
        return info;
    }

    private void assertStepKeepsPlaceholder(DeviceListBaseController card, int stepId) {
        card.prepareCreate();
        // The change callback pushes the device state to the card; idling the main looper then
        // runs anything posted to it before the text is read.
        card.getDeviceVM().getDevice().invokeDeviceChangeCallback();
        shadowOf(Looper.getMainLooper()).idle();
        TextView temp = card.getView().findViewById(R.id.tv_temp);
        // Precondition: the placeholder must show before the click, or the second check would
        // prove nothing.
        assertEquals("-/-", temp.getText().toString());

        // A plus or minus from no set value must not produce a number.
        card.getView().findViewById(stepId).performClick();

        assertEquals("-/-", temp.getText().toString());
    }

    /**
     * Each test takes a new device from poweredDeviceWithoutSetting, so no state carries over from
     * an earlier click.
     */
    @Test
    public void cb1MinusOnPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new GasWaterHeaterCB1Controller(activity, poweredDeviceWithoutSetting()), R.id.iv_less);
    }

    @Test
    public void cb1PlusOnPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new GasWaterHeaterCB1Controller(activity, poweredDeviceWithoutSetting()), R.id.iv_add);
    }

    @Test
    public void generalMinusOnPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new GasWaterHeaterGeneralController(activity, poweredDeviceWithoutSetting()), R.id.iv_less);
    }

    @Test
    public void generalPlusOnPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertStepKeepsPlaceholder(new GasWaterHeaterGeneralController(activity, poweredDeviceWithoutSetting()), R.id.iv_add);
    }
}
