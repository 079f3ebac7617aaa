/*
 * Sends a voice command through VoiceManager to a local HTTP server and checks the parsed answer.
 * The server answers with return code 62005 and two candidate devices. Its base URL reaches the
 * API layer through a system property. The handler's two callbacks store the result or the error
 * in one list, which the test polls while idling the main looper.
 */
package com.galdarix.uhome.uplus.business.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusVoiceControlResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice control (older shell): the spoken text goes to the app server's voice control; when the server can't tell
 * which device is meant (code 62005) the answer carries the candidate devices.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {
    private StandInCloudServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void ambiguousCommandAnswersTheCandidateDevices() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        // The reply is sent as given: code 62005, plus a data.result holding the return text and
        // two candidates.
        server.answerRaw("/appserver/voice/control", "{\"retCode\":\"62005\",\"retInfo\":\"which one\",\"data\":{\"result\":"
                + "{\"returnText\":\"Which air conditioner?\",\"candidateDeviceList\":[{\"aliasName\":\"Bedroom\",\"class2\":\"ac\"},"
                + "{\"aliasName\":\"Hall\",\"class2\":\"ac\"}]}}}");
        Application app = RuntimeEnvironment.getApplication();
        List<Object> answers = new ArrayList<>();
        VoiceManager.getInstance().sendVoiceDeviceControl(app, "u7", "f1", 1, "turn on the air conditioner",
                new ResultHandler<UplusVoiceControlResult>() {
                    @Override
                    public void onSuccess(UplusVoiceControlResult result) {
                        answers.add(result);
                    }

                    @Override
                    public void onFailure(HDError error, UplusVoiceControlResult result) {
                        // Both callbacks add to the same list, so the cast below fails if the
                        // answer arrived as an error instead of a result.
                        answers.add(error);
                    }
                });
        // Up to 100 rounds of 50 ms, idling the main looper each time so callbacks posted there
        // run.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The 62005 answer is expected to arrive through onSuccess with its retCode kept.
        UplusVoiceControlResult result = (UplusVoiceControlResult) answers.get(0);
        assertEquals("62005", result.getRetCode());
        CandidateDeviceResult candidates = result.getData().getResult();
        assertEquals("Which air conditioner?", candidates.getReturnText());
        // Both candidate entries of the reply are expected in the parsed list.
        assertEquals(2, candidates.getCandidateDeviceList().size());
    }
}
