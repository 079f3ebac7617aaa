/*
 * Parses a template list answer with Gson and round-trips it through ObjectOutputStream and
 * ObjectInputStream. writeObject throws NotSerializableException if the result or any nested
 * template, device or instance object can't be serialized. The copy must still carry the
 * template's name and the instance's id.
 */
package com.galdarix.uhome.uplus.business.smartscene.entities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The template list answer, with a template and its instance, goes through Java serialization, as in an intent. */
public class AllSceneResultTest {

    @Test
    public void templateListWithInstanceSurvivesSerialization() throws Exception {
        AllSceneResult result = new Gson().fromJson("{\"retCode\":\"00000\",\"templateList\":[{\"id\":\"t1\",\"name\":\"Leave\","
                + "\"templateDevslist\":[{\"deviceId\":\"d1\"}],\"instances\":[{\"id\":\"i1\",\"templateId\":\"t1\"}]}]}",
                AllSceneResult.class);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(result);
        }
        AllSceneResult copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (AllSceneResult) in.readObject();
        }

        // Reading nested fields of the copy checks that the inner lists were written, not just the
        // outer object.
        assertEquals("Leave", copy.templateList.get(0).name);
        assertEquals("i1", copy.templateList.get(0).instances.get(0).id);
    }
}
