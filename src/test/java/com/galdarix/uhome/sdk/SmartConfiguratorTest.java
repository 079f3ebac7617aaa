/*
 * Checks the smart-link flow of the shared SmartConfigurator singleton under Robolectric. Each
 * test sets the shadowed Wi-Fi state with wifi, calls startConfig and stopConfig, and compares the
 * codes the callbacks collect. The singleton keeps its running configuration between calls and
 * between tests, so tearDown stops whatever a test left running before the next one starts. Time
 * limits are driven by advancing the main looper's clock, not by real waiting.
 */
package com.galdarix.uhome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Const;
import com.galdarix.uhome.sdk.model.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Smart-link configuration of a module onto the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfiguratorTest {

    /**
     * Every outcome code passed to callBack, in arrival order. A success is stored as RET_OK so
     * that one list can be compared.
     */
    private final List<Integer> failures = new ArrayList<>();
    /**
     * Codes handed to the stop callbacks of stopConfig, kept apart from start outcomes.
     */
    private final List<Integer> stopCodes = new ArrayList<>();

    private final OperateCallBack callBack = new OperateCallBack() {
        @Override
        public void onSuccess(Device device) {
            failures.add(Const.ErrorCode.RET_OK);
        }

        @Override
        public void onFailure(ConfigException exception) {
            // A failure contributes its ConfigException code, which is the value the assertions
            // compare.
            failures.add(exception.getCode());
        }
    };

    private SmartConfigurator configurator() {
        // The tests expect every call to reach the same instance, since the busy and stop checks
        // span several calls.
        return SmartConfigurator.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers a Wi-Fi NetworkInfo for TYPE_WIFI, either connected or disconnected, with the
     * shadow ConnectivityManager, so the configurator's Wi-Fi check sees the chosen state.
     */
    private static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    @After
    public void tearDown() {
        // The stop result is ignored because a test that already stopped gets a not-doing code
        // here.
        configurator().stopConfig(code -> { });
    }

    @Test
    public void configWithoutAckEndsAtItsTimeLimit() {
        wifi(true);
        // Passes an explicit 5000 ms limit. The timeout only fires when the test advances the main
        // looper's clock.
        configurator().startConfig("home", "secret", ConfigType.YD_HF_SMART_LINK, 5000, callBack);
        // At 4999 ms, one short of the limit, no outcome may have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(failures.isEmpty());
        // The last millisecond reaches 5000 ms, and exactly one RET_TIMEOUT_ERR must be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(Const.ErrorCode.RET_TIMEOUT_ERR), failures);
    }

    @Test
    public void startIsRefusedWithoutWifiOrParamsAndWhileBusy() {
        // Without Wi-Fi the call gives RET_WIFI_CONNECT_ERR even though its parameters are valid.
        wifi(false);
        configurator().startConfig("home", "secret", ConfigType.YD_MX_SMART_LINK, callBack);
        wifi(true);
        // An empty SSID is refused with RET_INVALID_PARA_ERR and must not leave a configuration
        // running.
        configurator().startConfig("", "secret", ConfigType.YD_MX_SMART_LINK, callBack);
        // This start is accepted and reports nothing yet. The identical next call therefore finds
        // the configurator busy and gets RET_CONFIG_DEV_BUSY_ERR, which is why the expected list
        // holds three codes for four calls.
        configurator().startConfig("home", "secret", ConfigType.YD_MX_SMART_LINK, callBack);
        configurator().startConfig("home", "secret", ConfigType.YD_MX_SMART_LINK, callBack);
        assertEquals(List.of(Const.ErrorCode.RET_WIFI_CONNECT_ERR, Const.ErrorCode.RET_INVALID_PARA_ERR,
                Const.ErrorCode.RET_CONFIG_DEV_BUSY_ERR), failures);
    }

    @Test
    public void stopEndsTheRunningConfigAndSaysWhenNoneRuns() {
        wifi(true);
        // Uses the overload without a time limit, so the configuration stays running until it is
        // stopped.
        configurator().startConfig("home", "secret", ConfigType.YD_HF_SMART_LINK, callBack);
        // The first stop ends the running configuration: the start callback gets
        // RET_SMARTCONFIG_BE_CANCEL_ERR and the stop callback gets RET_OK.
        configurator().stopConfig(stopCodes::add);
        // A second stop finds nothing running. It answers RET_CANCEL_SMARTCONFIG_NOT_DOING_ERR and
        // leaves the start callback alone.
        configurator().stopConfig(stopCodes::add);
        assertEquals(List.of(Const.ErrorCode.RET_SMARTCONFIG_BE_CANCEL_ERR), failures);
        assertEquals(List.of(Const.ErrorCode.RET_OK, Const.ErrorCode.RET_CANCEL_SMARTCONFIG_NOT_DOING_ERR), stopCodes);
        // Advancing two minutes checks that nothing late, such as a timeout, reports again for the
        // cancelled configuration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, failures.size());
    }
}
