/*
 * Each card is built on a real Robolectric activity from a heater subclass that records
 * temperatures instead of sending them. The card's device info is wired to the process-wide device
 * repository through reflection, and restoreRepository puts the earlier value back after every
 * test. Tests tap the card's + view, fire the device's change callback by hand to act as a report,
 * and then read the recorded sends or the card's text views.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.ElectricWaterHeaterJ7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceInfoRepository;
import com.galdarix.uhome.uplus.device.domain.model.DeviceBasic;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceProduct;
import com.galdarix.uhome.uplus.device.domain.model.DeviceWarranty;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The water heaters' list cards: what their +/- shows and sends and how their status line looks after the device reports. */
@RunWith(RobolectricTestRunner.class)
public class ElectricHeaterCardTest {

    /** The temperatures the card sent to the heater. */
    private final List<String> sent = new ArrayList<>();
    /**
     * The reflected DeviceInjection field, kept so restoreRepository can tell whether info() ran
     * and so has something to put back.
     */
    private Field repository;
    /**
     * The value the field held before info() overwrote it. It is restored after each test so later
     * tests in the same JVM see the original.
     */
    private Object repositoryBefore;

    /** A powered, online heater whose target is 50. */
    private ElectricWaterHeaterJ7 heater() {
        // The anonymous subclass replaces execTemperature so no command leaves the test. Every
        // call appends its argument to sent, and the callback is never invoked.
        ElectricWaterHeaterJ7 device = new ElectricWaterHeaterJ7(null, null) {
            @Override
            public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
                sent.add(temperature);
            }
        };
        // For this model curTemp holds the target (50) and realTemp the measured water (45), so
        // one tap on + is expected to yield 51.
        device.setPowerOn(true);
        device.setCurTemp("50");
        device.setRealTemp("45");
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        return device;
    }

    /**
     * Sets up the process-wide services the card reads, then wraps the device in a DeviceInfo.
     */
    private DeviceInfo info(UpLegacyDevice device) throws Exception {
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        try {
            // UpCloud can be initialized once per process and throws IllegalStateException on a
            // second attempt, so the exception is swallowed.
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        RedPointManager.initialize();
        // the card asks the cached device list whether a wristband is bound
        repository = DeviceInjection.class.getDeclaredField("deviceInfoRepository");
        repository.setAccessible(true);
        repositoryBefore = repository.get(DeviceInjection.getInstance());
        repository.set(DeviceInjection.getInstance(), DeviceInfoRepository.getInstance());
        // Every part of the info gets a fresh empty object rather than being left null.
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);
        info.setRelation(new DeviceRelation());
        info.setWarranty(new DeviceWarranty());
        info.setProduct(new DeviceProduct());
        info.setBasic(new DeviceBasic());
        return info;
    }

    /**
     * setup() drives the activity through create, start and resume so it can host the card's
     * views. prepareCreate builds the view that getView later returns, so it must run before any
     * findViewById.
     */
    private ElectricHeaterVController card(ElectricWaterHeaterJ7 device) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElectricHeaterVController card = new ElectricHeaterVController(activity, info(device));
        card.prepareCreate();
        return card;
    }

    @After
    public void restoreRepository() throws Exception {
        // Null when the test failed before info() reached the reflection step, in which case there
        // is nothing to restore.
        if (repository != null) {
            repository.set(DeviceInjection.getInstance(), repositoryBefore);
        }
    }

    /** A report that comes within the second after a tap on + still lets the tapped 51 reach the heater. */
    @Test
    public void plusSendsTheTappedTemperatureWhenAReportComesFirst() throws Exception {
        ElectricWaterHeaterJ7 device = heater();
        ElectricHeaterVController card = card(device);

        // The tap takes the target from 50 to 51. The report then arrives while the card is still
        // within its one-second window after the tap.
        card.getView().findViewById(R.id.iv_add).performClick();
        device.invokeDeviceChangeCallback();
        // Robolectric's paused main looper runs delayed tasks only when its clock is advanced.
        // Moving it on by 1000 ms runs whatever the tap posted for up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Exactly one send of 51 is expected. A report that reset the pending value to the
        // device's 50, or a second send, would change this list's string.
        assertEquals("[51]", sent.toString());
    }

    /** After the heater was offline once and is back, its status line has the colour it had before. */
    @Test
    public void statusLineLeavesItsOfflineGreyWhenBackOnline() throws Exception {
        ElectricWaterHeaterJ7 device = heater();
        ElectricHeaterVController card = card(device);
        TextView status = card.getView().findViewById(R.id.tv_status);
        // The colour the status line has while running, captured before any report.
        int online = status.getCurrentTextColor();

        // Each status change is followed by the callback so the card redraws for it. The offline
        // state is applied and reported first, then running.
        device.setDeviceStatus(UpDeviceStatus.OFFLINE);
        device.invokeDeviceChangeCallback();
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        device.invokeDeviceChangeCallback();

        assertEquals(online, status.getCurrentTextColor());
    }

    /** On the smart heater's card, a report that comes within the second after a tap on + leaves the tapped 51 shown. */
    @Test
    public void smartCardKeepsTheTappedTemperatureWhenAReportComesFirst() throws Exception {
        // The smart model uses setPower and setTargetTemp: here targetTemp is the target (50) and
        // curTemp the measured value (45), the reverse of the J7's curTemp.
        HeatElectricMachineSmart device = new HeatElectricMachineSmart(null, null);
        device.setPower(true);
        device.setTargetTemp("50");
        device.setCurTemp("45");
        device.setDeviceStatus(UpDeviceStatus.RUNNING);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElectricHeaterSmartController card = new ElectricHeaterSmartController(activity, info(device));
        card.prepareCreate();
        TextView temp = card.getView().findViewById(R.id.tv_temp);

        // The looper is not advanced, so this checks what the card shows right after a report that
        // follows the tap. The report still carries 50, and 51 must remain.
        card.getView().findViewById(R.id.iv_add).performClick();
        device.invokeDeviceChangeCallback();

        assertEquals("51", temp.getText().toString());
    }
}
