/*
 * Checks that a template list parsed by Gson can be written with ObjectOutputStream and read back
 * with ObjectInputStream after an instance parsed from a separate instance answer is attached to
 * its template. The round trip throws NotSerializableException if any object reachable from the
 * response, the added instance included, is not Serializable.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.response;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The template list answer, with an instance on its template, goes through Java serialization, as in an intent. */
public class SceneTemplateResponseTest {

    @Test
    public void templateWithInstanceSurvivesSerialization() throws Exception {
        Gson gson = new Gson();
        SceneTemplateResponse templates = gson.fromJson(
                "{\"retCode\":\"00000\",\"templateList\":[{\"id\":\"t1\",\"name\":\"Leave\"}]}", SceneTemplateResponse.class);
        SceneInstanceResponse instances = gson.fromJson(
                "{\"retCode\":\"00000\",\"instances\":[{\"id\":\"i1\",\"templateId\":\"t1\",\"familyId\":\"f1\"}]}",
                SceneInstanceResponse.class);
        // Links instance i1 to template t1, so the written object graph includes an instance
        // object and not just the template.
        templates.templateList.get(0).instanceList.addAll(instances.instances);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(templates);
        }
        SceneTemplateResponse copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (SceneTemplateResponse) in.readObject();
        }

        assertEquals("i1", copy.templateList.get(0).instanceList.get(0).id);
    }
}
