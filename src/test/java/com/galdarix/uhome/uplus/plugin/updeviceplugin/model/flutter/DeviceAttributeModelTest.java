/*
 * Checks that a date value range keeps its begin date, end date and format as separate keys when a
 * device attribute model is turned into JSON for Flutter. The test builds one attribute with a
 * DATE range, puts it into the model's engine attributes, converts the model and reads the
 * dataDate object back.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.model.flutter;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device state sent to Flutter pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAttributeModelTest {

    @Test
    public void aDateRangeKeepsItsEndDateAndFormatUnderTheirOwnKeys() throws Exception {
        // All three fields hold different strings, so a value written under the wrong key would
        // fail one of the assertions.
        ValueRange.DataDate date = new ValueRange.DataDate();
        date.setBeginDate("2024-01-01");
        date.setEndDate("2024-12-31");
        date.setFormat("yyyy-MM-dd");
        ValueRange range = new ValueRange();
        range.setType(ValueRange.Type.DATE);
        range.setDataDate(date);
        Attribute attribute = new Attribute();
        attribute.setValueRange(range);
        DeviceAttributeModel model = new DeviceAttributeModel();
        // The field is set directly; toJson reads it to build the "engineAttributes" array.
        model.engineAttributes = Collections.singletonList(attribute);

        // The path is engineAttributes[0].valueRange.dataDate.
        JSONObject dataDate = DeviceAttributeModel.toJson(model).getJSONArray("engineAttributes")
                .getJSONObject(0).getJSONObject("valueRange").getJSONObject("dataDate");

        assertEquals("2024-01-01", dataDate.optString("beginDate"));
        // The end date and format are checked under their own keys, apart from the begin date.
        assertEquals("2024-12-31", dataDate.optString("endDate"));
        assertEquals("yyyy-MM-dd", dataDate.optString("format"));
    }
}
