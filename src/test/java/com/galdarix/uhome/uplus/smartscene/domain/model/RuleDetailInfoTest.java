/*
 * Builds a RuleDetailInfo holding a nested ValueResult and ParamResult, serializes it to a byte
 * array and reads it back. Writing fails if either nested class is not Serializable. The read-back
 * values show both nested objects were restored rather than left null.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A rule's detail with its value and object set goes through Java serialization, as in an intent. */
public class RuleDetailInfoTest {

    @Test
    public void detailWithValueAndObjectSurvivesSerialization() throws Exception {
        RuleDetailInfo info = new RuleDetailInfo();
        info.setSceneId("s1");
        // The nested setters return their own object, which lets each nested value be built and
        // filled in one expression.
        info.setValue(new RuleDetailInfo.ValueResult().setDesc("26℃").setValue("26"));
        info.setObject(new RuleDetailInfo.ParamResult().setId("d1").setName("Air").setType("device"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        RuleDetailInfo copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (RuleDetailInfo) in.readObject();
        }

        assertEquals("26", copy.getValue().getValue());
        assertEquals("Air", copy.getObject().getName());
    }
}
