/*
 * Confirms that an engine built with one property, once it has calculated a device, applies a
 * property added later through onPropertyAdd on the next calculate of that same device list.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine;

import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceBasicInfo;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The device engine runs on a device every property it holds, including ones added later. */
public class FabricDeviceEngineTest {

    @Test
    public void aPropertyAddedLaterRunsOnADeviceAlreadySeen() throws Exception {
        FabricDeviceEngine engine = new FabricDeviceEngine(Collections.singletonList(property("first")));
        List<FabricDevice> devices = Collections.singletonList(washer());
        // This first pass sees only "first", so the device is already known before the new
        // property arrives.
        engine.calculate(devices);

        engine.onPropertyAdd(Collections.singletonList(property("added")));
        engine.calculate(devices);

        // The assert relies on calculate storing each property's result in the device's attribute
        // map under the property's name.
        assertTrue(devices.get(0).getAttributes().containsKey("added"));
    }

    private static FabricEngineProperty property(String name) throws Exception {
        // The single include entry equals the washer's type id, so both properties apply to it.
        // The two trailing lists are left empty.
        return new FabricEngineProperty(name, name, 0, Collections.singletonList("T-WASH"),
                new ArrayList<>(), new ArrayList<>());
    }

    private static FabricDevice washer() {
        FabricDeviceBasicInfo info = new FabricDeviceBasicInfo();
        info.setDeviceId("w1");
        info.setTypeId("T-WASH");
        info.setBigClass("5");
        FabricDevice device = new FabricDevice();
        device.setBasicInfo(info);
        device.setAttribute(new FabricDeviceAttribute("onOffStatus", "true", true, 0, new FabricAttributeValueRange()));
        return device;
    }
}
