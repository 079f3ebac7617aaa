/*
 * Parses a fixed service answer with Gson into AllDeviceWashMachineCmdResponse, passes it to the
 * singleton manager's handleServerCmd, and reads the AllDeviceParameterBean that comes back.
 * ANSWER holds one setting with alarms, a base setting, two units named up and down, and a
 * top-level power command. The other tests remove parts of it or use a failing retCode, to show
 * which inputs still give parameters and which give null.
 */
package com.galdarix.uhome.uplus.device.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceParameterBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A washing machine type's command set from the wash adapter service becomes the parameters the
 * device page sends: machine kind, drums, power and drying commands, the alarm-cancel code.
 */
@RunWith(RobolectricTestRunner.class)
public class AllDeviceWashMachineCmdManagerTest {

    /**
     * The first alarm is tagged warn and the second OK, and the power command sits outside the
     * units; the assertions below rely on both.
     */
    private static final String ANSWER = "{\"retCode\":\"00000\",\"settings\":[{"
            + "\"alarms\":[{\"code\":\"a1\",\"tag\":\"warn\"},{\"code\":\"a0\",\"tag\":\"OK\"}],"
            + "\"baseSetting\":{\"type\":\"DoubleRoller\",\"typeId\":\"T1\"},"
            + "\"programmeSetting\":{"
            + "\"units\":[{\"name\":\"up\",\"functionSetting\":{\"supportCancel\":true},"
            + "\"programmes\":[{\"code\":\"p1\",\"name\":\"cotton\"}],"
            + "\"commonCommands\":[{\"number\":\"30\",\"code\":\"dry\",\"name\":\"Dry\","
            + "\"values\":[{\"code\":\"v0\",\"value\":\"0\"},{\"code\":\"v1\",\"value\":\"1\"}]}]},"
            + "{\"name\":\"down\",\"functionSetting\":{\"supportCancel\":false},\"programmes\":[],"
            + "\"commonCommands\":[]}],"
            + "\"commonCommands\":[{\"number\":\"5\",\"code\":\"power\","
            + "\"values\":[{\"code\":\"on\",\"value\":\"1\"}]}]}}]}";

    @Test
    public void answerBecomesDeviceParameters() {
        AllDeviceWashMachineCmdResponse response = new Gson().fromJson(ANSWER, AllDeviceWashMachineCmdResponse.class);
        AllDeviceParameterBean params = AllDeviceWashMachineCmdManager.getInstance().handleServerCmd(response);

        // The base type DoubleRoller sets both the double and the roller flags and leaves the
        // dryer flag false.
        assertTrue(params.isDouble());
        assertTrue(params.isRoller());
        assertFalse(params.isDryer());
        // The cancel code comes from the alarm tagged OK, a0, and not from the first alarm in the
        // list.
        assertEquals("a0", params.getAlarmCancel());
        assertEquals("up", params.getUpBucketName());
        assertEquals("down", params.getDownBucketName());
        // The up unit's supportCancel of true is what makes ending early supported for the up
        // drum.
        assertTrue(params.isEndNowUpSupport());
        // Programmes are keyed by their code, so p1 looks up the cotton programme.
        assertEquals("cotton", params.getProgramsUpMap().get("p1").getName());
        assertEquals("power", params.getOnStatusKey());
        // The power value is the code of the command's value, "on", and not the raw "1".
        assertEquals("on", params.getOnStatusValue());
        assertEquals("dry", params.getDryUp());
        // The first wash end tip is v1, so the v0 entry, whose value is 0, is not at the head of
        // this list.
        assertEquals("v1", params.getWashEndTipsUpList().get(0).getValue());
    }

    @Test
    public void answerWithoutBaseSettingStillGivesItsParameters() {
        AllDeviceWashMachineCmdResponse response = new Gson().fromJson(
                ANSWER.replace("\"baseSetting\":{\"type\":\"DoubleRoller\",\"typeId\":\"T1\"},", ""),
                AllDeviceWashMachineCmdResponse.class);
        AllDeviceParameterBean params = AllDeviceWashMachineCmdManager.getInstance().handleServerCmd(response);

        // Alarms and the top-level power command are still read when the base setting is missing.
        assertEquals("a0", params.getAlarmCancel());
        assertEquals("power", params.getOnStatusKey());
    }

    @Test
    public void failedAnswerGivesNoParameters() {
        AllDeviceWashMachineCmdResponse response = new Gson().fromJson(
                "{\"retCode\":\"10001\",\"settings\":[]}", AllDeviceWashMachineCmdResponse.class);
        // A retCode of 10001 with an empty settings array gives null rather than a bean.
        assertNull(AllDeviceWashMachineCmdManager.getInstance().handleServerCmd(response));
    }

    @Test
    public void answerWithoutSettingsGivesNoParameters() {
        AllDeviceWashMachineCmdResponse response = new Gson().fromJson(
                "{\"retCode\":\"00000\"}", AllDeviceWashMachineCmdResponse.class);
        // A success code with no settings key at all also gives null, so a missing list does not
        // make the manager throw.
        assertNull(AllDeviceWashMachineCmdManager.getInstance().handleServerCmd(response));
    }
}
