/*
 * Exercises three older oven models against a proxy toolkit that records each executeOperation
 * command. Each test checks one of three things: the recorded command, the group names that an
 * overridden setGroupAttrList receives, or the prompt parsed from an attribute list. Every oven is
 * built without a cloud device, and every callback is passed as null.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.oven;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The older ovens send the command the user picked (resume resumes, the first baking mode starts) and read back their own prompts. */
@RunWith(RobolectricTestRunner.class)
public class OvenCommandTest {

    private final List<UpDeviceCommand> sent = new ArrayList<>();

    /**
     * Only executeOperation is recorded, and every other toolkit method returns null.
     */
    private UpDeviceToolkit recordingToolkit() {
        return (UpDeviceToolkit) Proxy.newProxyInstance(UpDeviceToolkit.class.getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeOperation")) {
                        sent.add((UpDeviceCommand) args[1]);
                    }
                    return null;
                });
    }

    @Test
    public void resumeSendsTheResumeCommand() {
        OvenB60TSU1 oven = new OvenB60TSU1(null, recordingToolkit());

        // The check expects exactly one command whose attribute map holds the single resume entry
        // and nothing more.
        oven.execRunningStatus(Oven.RunningStatusEnum.RESUME, null);

        assertEquals(1, sent.size());
        assertEquals(Collections.singletonMap(OvenB60TSU1Command.ATTR_RESUME, OvenB60TSU1Command.BASE_VALUE_RESUME),
                sent.get(0).getAttributes());
    }

    @Test
    public void theFirstBakingModeStarts() {
        final List<String> groups = new ArrayList<>();
        // This override does not call super, so it captures the group name and nothing reaches the
        // toolkit or sent.
        OvenOBT6008HGU1 oven = new OvenOBT6008HGU1(null, recordingToolkit()) {
            @Override
            public void setGroupAttrList(String groupName, List<UpAttribute> attrList, UpDeviceCallback<UpAttrAlarmResult> callback) {
                groups.add(groupName);
            }
        };

        // BACKMODE1 leads to exactly one group call, the start group.
        oven.execOvenStart(OvenOBT6008HGU1.BakeMode.BACKMODE1, null);

        assertEquals(Collections.singletonList(OvenOBT6008HGU1Command.KEY_GROUP_START), groups);
    }

    @Test
    public void theBakingFinishPromptIsReadAsBakingFinished() {
        OvenOBT6008GU1 oven = new OvenOBT6008GU1(null, recordingToolkit());

        // analysisAttributeData is called directly with one prompt attribute instead of waiting
        // for a device report.
        oven.analysisAttributeData(Collections.<UpAttribute>singletonList(
                new UpDeviceAttribute(OvenOBT6008GU1Command.ATTR_PROMPT_MESSAGE, "30v0P5")));

        // That prompt value is read as the BAKING_FINISH prompt.
        assertEquals(OvenOBT6008GU1.PromptMessageEnum.BAKING_FINISH, oven.getPromptMessage());
    }
}
