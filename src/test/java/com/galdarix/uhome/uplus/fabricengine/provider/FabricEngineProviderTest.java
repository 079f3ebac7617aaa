/*
 * Parses a JSON rule config with Gson and turns it through FabricEngineProvider.transform into an
 * engine group. It then checks that group two ways: it runs the group's engine over sample devices
 * to check the counted result, and it loads a config whose rule has no action to check that the
 * load yields null.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceBasicInfo;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A fabric property computed by the engine that the rule config describes, over the devices its
 * range includes.
 */
public class FabricEngineProviderTest {

    /**
     * One fabric, "onCount". Its includes hold both a type id ("T-AC") and a big class ("1a"), it
     * excludes type "T-OLD", and it has one AND rule that counts devices whose onOffStatus equals
     * "true".
     */
    private static final String RULES = "{\"devices\":[],\"fabrics\":[{"
            + "\"name\":\"onCount\",\"desc\":\"devices switched on\",\"priority\":0,"
            + "\"includes\":[\"T-AC\",\"1a\"],\"excludes\":[\"T-OLD\"],"
            + "\"rules\":[{\"operator\":\"AND\",\"priority\":0,"
            + "\"conditions\":[{\"name\":\"onOffStatus\",\"operator\":\"EQUALS\",\"value\":[\"true\"]}],"
            + "\"action\":{\"name\":\"COUNT\",\"propertyName\":\"onCount\"}}]}]}";

    /**
     * Each call parses and transforms the config again, so every test gets its own group.
     */
    private FabricEngineProvider.FabricEngineGroup load() {
        return new FabricEngineProvider().transform(new Gson().fromJson(RULES, FabricPropertyRuleConfig.class));
    }

    @Test
    public void countsTheIncludedDevicesThatAreOn() {
        // Expected count 2. d1 (T-AC, on) and d2 (big class 1a, on) count. d3 is off. d4 matches
        // 1a but its type is excluded. d5 matches no include.
        List<FabricDevice> devices = Arrays.asList(
                device("d1", "T-AC", "1", "true"),
                device("d2", "T-X", "1a", "true"),
                device("d3", "T-AC", "1", "false"),
                device("d4", "T-OLD", "1a", "true"),
                device("d5", "T-TV", "2", "true"));

        FabricState state = load().getFabricEngine().calculate(devices);

        // The count comes back as the string "2", and the same two devices are recorded under the
        // property.
        assertEquals("2", state.getProperties().get("onCount").getValue());
        assertEquals(2, state.getDevicesByProperty("onCount").size());
    }

    @Test
    public void aRuleWithoutActionFailsTheWholeLoad() {
        // Removing only the action makes transform return null for the whole config, not a group
        // without that rule.
        String broken = RULES.replace(",\"action\":{\"name\":\"COUNT\",\"propertyName\":\"onCount\"}", "");
        assertNull(new FabricEngineProvider().transform(new Gson().fromJson(broken, FabricPropertyRuleConfig.class)));
    }

    private static FabricDevice device(String id, String typeId, String bigClass, String on) {
        FabricDeviceBasicInfo info = new FabricDeviceBasicInfo();
        info.setDeviceId(id);
        info.setTypeId(typeId);
        info.setBigClass(bigClass);
        FabricDevice device = new FabricDevice();
        device.setBasicInfo(info);
        device.setAttribute(new FabricDeviceAttribute("onOffStatus", on, true, 0, new FabricAttributeValueRange()));
        return device;
    }
}
