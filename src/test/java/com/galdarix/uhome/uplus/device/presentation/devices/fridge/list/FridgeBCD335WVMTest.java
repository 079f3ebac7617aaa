package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The BCD335W card's model sends the storage and freezer levels to its fridge. */
@RunWith(RobolectricTestRunner.class)
public class FridgeBCD335WVMTest {

    /** With the fridge gone from the card, setting either level sends and starts nothing, and does not crash. */
    @Test
    public void settingLevelsWithoutTheFridgeStartsNothing() {
        FridgeBCD335WVM vm = new FridgeBCD335WVM(new DeviceInfo());
        final List<String> started = new ArrayList<>();
        UIOperationResultCallback callback = new UIOperationResultCallback() {
            @Override
            public void onResult(UIOperationResult result) {
            }

            @Override
            public void onStart() {
                started.add("start");
            }
        };

        vm.execSetStoreTemperature("5", callback);
        vm.execSetFreezeTemperature("3", callback);

        assertEquals(0, started.size());
    }
}
