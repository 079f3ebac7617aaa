/*
 * Runs the device logic engine over a recording device and a fixed configuration. setUp builds the
 * engine with a config source that parses CONFIG, and prepare must succeed. During prepare, the
 * recording device is attached and keeps the engine's listener so that tests can report attribute
 * changes through it. Commands that reach the device are collected in sent. The tests check that a
 * valid command is sent, that reported values update the engine, and that commands outside the
 * config's ranges or attributes are refused without anything being sent.
 */
package com.galdarix.uhome.uplus.logic.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.device.DeviceListener;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.source.ConfigDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

/**
 * The device logic engine over a device that records the commands it is sent and reports
 * attribute changes through the listener the engine attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogicEngineTest {

    private static final String DEVICE_ID = "DEV0001";

    /**
     * The configuration has three attributes: onOffStatus, a writable true or false list;
     * targetTemperature, writable, integers 16 to 30 in steps of 1; and roomTemperature,
     * read-only, integers 0 to 50. All other sections are empty.
     */
    private static final String CONFIG = "{"
            + "\"metadata\":{\"minParserVersion\":\"1.0.0\"},"
            + "\"baseInfo\":{\"typeId\":\"T1\",\"model\":{\"name\":\"M1\"}},"
            + "\"attributes\":["
            + "{\"name\":\"onOffStatus\",\"desc\":\"power\",\"defaultValue\":\"false\",\"readable\":true,\"writable\":true,"
            + "\"operationType\":\"I\",\"valueRange\":{\"type\":\"LIST\",\"dataList\":["
            + "{\"data\":\"true\",\"desc\":\"on\"},{\"data\":\"false\",\"desc\":\"off\"}]}},"
            + "{\"name\":\"targetTemperature\",\"defaultValue\":\"24\",\"readable\":true,\"writable\":true,"
            + "\"operationType\":\"I\",\"valueRange\":{\"type\":\"STEP\",\"dataStep\":"
            + "{\"dataType\":\"Integer\",\"step\":\"1\",\"minValue\":\"16\",\"maxValue\":\"30\"}}},"
            + "{\"name\":\"roomTemperature\",\"defaultValue\":\"20\",\"readable\":true,\"writable\":false,"
            + "\"valueRange\":{\"type\":\"STEP\",\"dataStep\":"
            + "{\"dataType\":\"Integer\",\"step\":\"1\",\"minValue\":\"0\",\"maxValue\":\"50\"}}}"
            + "],"
            + "\"alarms\":[],\"groupCommands\":[],\"modifiers\":[],\"constraints\":[],\"splitters\":[],\"businessAttr\":[]"
            + "}";

    /**
     * Every command the engine hands to the device, in order.
     */
    private final List<UpDeviceCommand> sent = new ArrayList<>();
    /**
     * Set when the engine attaches the device during prepare, and cleared on detach.
     */
    private DeviceListener deviceListener;
    private LogicEngine engine;

    @Before
    public void setUp() {
        Log.initialize();
        // Both config calls return the same CONFIG text, whichever lookup the engine uses.
        engine = new LogicEngine(DEVICE_ID, new RecordingDevice(), new ConfigDataSource() {
            @Override
            public Observable<DeviceConfig> loadConfig(UpDeviceBaseInfo deviceBaseInfo) {
                return Observable.fromCallable(() -> DeviceConfig.fromJson(new JSONObject(CONFIG)));
            }

            @Override
            public Observable<String> findConfig(String model, String typeId, String prodNo) {
                return Observable.just(CONFIG);
            }
        });
        // blockingFirst waits for prepare to finish, so each test starts with the config loaded
        // and the device attached.
        assertTrue(engine.prepare().blockingFirst().isSuccessful());
    }

    @Test
    public void operateSendsTheCommandComputedFromTheAttribute() {
        // 26 lies within targetTemperature's range of 16 to 30, so one command is computed and
        // sent.
        OperationResult result = engine.operate(new Command("targetTemperature", "26")).blockingFirst();

        assertTrue(result.toString(), result.isSuccessful());
        assertEquals(1, sent.size());
        // The sent command carries the new value under the attribute's own name.
        Map<String, String> attributes = sent.get(0).attributes();
        assertEquals("26", attributes.get("targetTemperature"));
    }

    @Test
    public void reportedAttributeUpdatesTheEngineState() {
        assertNotNull(deviceListener);
        // The device reported roomTemperature as 22 at first; reporting 27 through the attached
        // listener should replace it.
        deviceListener.onAttributesChange(Collections.<UpDeviceAttribute>singletonList(
                new DeviceAttribute("roomTemperature", "27")));

        assertEquals("27", engine.getAttributeByName("roomTemperature").getValue());
    }

    @Test
    public void commandsOutsideTheConfigAreRefused() {
        // roomTemperature is not writable, noSuchAttribute is not in the config, and 99 is above
        // targetTemperature's maximum of 30, so all three are refused.
        assertFalse(engine.calculate(new Command("roomTemperature", "30")).blockingFirst().isSuccessful());
        assertFalse(engine.calculate(new Command("noSuchAttribute", "1")).blockingFirst().isSuccessful());
        assertFalse(engine.operate(new Command("targetTemperature", "99")).blockingFirst().isSuccessful());
        // calculate and operate alike reject before anything reaches the device.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void unknownAttributeNameGivesNoAttribute() {
        assertNull(engine.getAttributeByName("noSuchAttribute"));
        // The attribute list holds exactly the three attributes in CONFIG.
        assertEquals(3, engine.getAttributeList().size());
    }

    /**
     * Answers every device call successfully, records commands, and keeps the listener the engine
     * attaches.
     */
    private class RecordingDevice implements DeviceInterface {

        @Override
        public UpDeviceResult<String> executeCommand(String did, UpDeviceCommand command, int timeoutSec) {
            sent.add(command);
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "ok");
        }

        @Override
        public UpDeviceResult<String> executeCommandWithTrace(String did, UpDeviceCommand command, int timeoutSec) {
            // The traced path delegates, so a command is recorded whichever of the two the engine
            // uses.
            return executeCommand(did, command, timeoutSec);
        }

        @Override
        public UpDeviceResult<String> attachDevice(String did, DeviceListener listener) {
            deviceListener = listener;
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "attached");
        }

        @Override
        public UpDeviceResult<String> detachDevice(String did) {
            deviceListener = null;
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "detached");
        }

        @Override
        public UpDeviceResult<UpDeviceBaseInfo> getBaseInfo(String did) {
            // The base info is built from a fixed string and the device id.
            return new UpDeviceResult<UpDeviceBaseInfo>(UpDeviceResult.ErrorCode.SUCCESS, new DeviceBaseInfo("generic", did));
        }

        @Override
        public UpDeviceResult<UpDeviceConnection> getConnection(String did) {
            // The device reports itself ready and online, with Bluetooth disconnected, no cautions
            // and no offline cause.
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, UpDeviceConnection.READY);
        }

        @Override
        public UpDeviceResult<UpDeviceConnection> getBleState(String did) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, UpDeviceConnection.DISCONNECTED);
        }

        @Override
        public UpDeviceResult<List<UpDeviceCaution>> getCautionList(String did) {
            return new UpDeviceResult<List<UpDeviceCaution>>(UpDeviceResult.ErrorCode.SUCCESS, new ArrayList<UpDeviceCaution>());
        }

        @Override
        public UpDeviceResult<List<UpDeviceAttribute>> getAttributeList(String did) {
            // These values are the engine's starting state: on, target 24, room 22.
            List<UpDeviceAttribute> list = new ArrayList<>();
            list.add(new DeviceAttribute("onOffStatus", "true"));
            list.add(new DeviceAttribute("targetTemperature", "24"));
            list.add(new DeviceAttribute("roomTemperature", "22"));
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, list);
        }

        @Override
        public UpDeviceResult<UpDeviceRealOnlineV2> getOnlineStatusV2(String did) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, UpDeviceRealOnlineV2.ONLINE_READY);
        }

        @Override
        public UpDeviceResult<UpDeviceOfflineCause> getUpDeviceOfflineCause(String did) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, UpDeviceOfflineCause.NONE);
        }
    }
}
