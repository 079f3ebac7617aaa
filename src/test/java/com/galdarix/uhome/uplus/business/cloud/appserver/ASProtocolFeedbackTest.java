/*
 * Runs the app server protocol against a local server whose base URL is put in ApiServer's
 * local-server property before each test and cleared after it. Each test calls one ASProtocol
 * method, idles the main looper until the callback fires, then checks the parsed result, the error
 * type and code, or the request the server received. The cases are feedback with replies, a
 * refused answer with its retCode, the note list, and register's nested profile body.
 */
package com.galdarix.uhome.uplus.business.cloud.appserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDNoteListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The older shell's cloud protocol: a request goes to the app server and its answer is parsed into the result
 * (the user's feedback with replies); a refused answer carries the server's code and no data.
 */
@RunWith(RobolectricTestRunner.class)
public class ASProtocolFeedbackTest {
    private StandInCloudServer server;
    /**
     * The callback appends to both lists on every call, so the same index pairs a result with its
     * error.
     */
    private final List<HDFeedbackInfoResult> results = new ArrayList<>();
    private final List<HDError> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps later tests from being sent to a server that is already
        // stopped.
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    private void getFeedback() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ASProtocol.getInstance(app).getFeedback(app, "u7", 1, 20, (result, error) -> {
            results.add(result);
            errors.add(error);
        });
        // The loop ends at the first callback or after 100 rounds of 50 ms. Each round idles the
        // main looper so callbacks posted there run. The check after it fails both when no
        // callback arrives and when more than one does.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
    }

    @Test
    public void feedbackAnswerIsParsedWithItsReplies() throws Exception {
        // The answer is a JSON array of feedback items, each with its own "replys" list, and is
        // read back through getmFeedBackInfos and getReplys.
        server.answer("/appserver/users/u7/feedback",
                "[{\"content\":\"q1\",\"createDate\":\"d1\",\"replys\":[{\"content\":\"a1\",\"createDate\":\"d2\"}]}]");
        getFeedback();

        // Checks the HTTP method as well as the path, which includes the user ID passed to
        // getFeedback.
        assertEquals("POST /appserver/users/u7/feedback", server.getRequests().get(0));
        // The callback gets an HDError even on success, with the OK type.
        assertEquals(ErrorType.OK, errors.get(0).getErrorType());
        assertEquals("q1", results.get(0).getmFeedBackInfos().get(0).getContent());
        assertEquals("a1", results.get(0).getmFeedBackInfos().get(0).getReplys().get(0).getContent());
    }

    @Test
    public void refusedAnswerCarriesTheServersCode() throws Exception {
        // A body carrying retCode is reported as UHOME_PROTOCOL_ERROR with the code string passed
        // through unchanged. A result is still delivered, but its feedback list is null.
        server.answerRaw("/appserver/users/u7/feedback", "{\"retCode\":\"22801\",\"retInfo\":\"token invalid\"}");
        getFeedback();

        assertEquals(ErrorType.UHOME_PROTOCOL_ERROR, errors.get(0).getErrorType());
        assertEquals("22801", errors.get(0).getCode());
        assertNull(results.get(0).getmFeedBackInfos());
    }

    @Test
    public void noteListAnswerCarriesItsNotes() throws Exception {
        server.answer("/appserver/notes", "{\"currPage\":1,\"noteInfo\":[{\"noteId\":\"n1\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        List<HDNoteListResult> notes = new ArrayList<>();
        // Only the result is collected here, so notes.get(0) throws if no callback came within the
        // wait.
        ASProtocol.getInstance(app).getNoteList(app, 1, "u7", null, 1, (result, error) -> notes.add(result));
        for (int i = 0; i < 100 && notes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("n1", notes.get(0).getNoteList().get(0).getNoteId());
    }

    @Test
    public void registerSendsTheProfileAsAnObject() throws Exception {
        server.answer("/appserver/invitation/register", "{}");
        Application app = RuntimeEnvironment.getApplication();
        List<HDError> registerErrors = new ArrayList<>();
        // The profile is passed as a map. The body must nest it as an object under
        // user.userProfile.userProfile, and getJSONObject fails if it was sent as a string
        // instead.
        ASProtocol.getInstance(app).register(app, "13800000000", 0, Collections.singletonMap("nickName", "n1"),
                "pw", "", (result, error) -> registerErrors.add(error));
        for (int i = 0; i < 100 && registerErrors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, registerErrors.size());

        JSONObject body = new JSONObject(server.getRequestBodies().get(0));
        JSONObject profile = body.getJSONObject("user").getJSONObject("userProfile").getJSONObject("userProfile");
        assertEquals("n1", profile.getString("nickName"));
    }
}
