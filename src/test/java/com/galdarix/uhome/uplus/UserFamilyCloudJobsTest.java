/*
 * Each test agrees to privacy, signs in against the cloud NewUser holds, and tells that cloud what
 * to answer for the paths it needs. It then drives the app through local broadcasts, taps or
 * plugin calls, and checks both the requests the cloud recorded and the user domain's families.
 * The call() helper turns the plugin platform's callback into a plain return value by idling until
 * an answer arrives. Waits here poll in rounds of idle(100), up to 100 rounds, rather than
 * sleeping a fixed time.
 */
package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.familymessage.presentation.join.InviteJoinFamilyReceiver;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The signed-in user's own data and families on the cloud, as a new user reaches them: the family invitation and
 * join-application pages (opened by the broadcasts the family push service sends), the user plugin's address calls
 * and the family plugin's floor, room and member calls (through the plugin platform the H5 pages use).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class UserFamilyCloudJobsTest {

    /**
     * The action's answer once it came (at most 10 s of {@link NewUser#idle}); an error answers its code as
     * "retCode", an action the plugins don't know "notImplemented"; null if none came.
     */
    private static JSONObject call(String action, JSONObject args) {
        // The holder is shared between the callback and the poll loop below; whichever callback
        // runs sets it, and a later call would overwrite it.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Goes through the Nebula platform's call helper, the route the H5 pages use, so the same
        // handlers run as they do for a page.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("test", action, args, null, new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject content) {
                answer.set(content);
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                // Only the error code is kept, under the same "retCode" key a success carries, so
                // callers can read both answers alike.
                answer.set(new JSONObject(Collections.singletonMap("retCode", errorCode)));
            }

            @Override
            public void notImplemented() {
                answer.set(new JSONObject(Collections.singletonMap("retCode", "notImplemented")));
            }
        });
        // Returns as soon as any callback has answered; after 100 empty rounds the method returns
        // null.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            NewUser.idle(100);
        }
        return answer.get();
    }

    @Test
    public void invitationJoinSendsTheReplyAndTheFamilyListRefreshes() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        // The intent goes through LocalBroadcastManager, so it reaches only receivers registered
        // with that manager inside the app.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(InviteJoinFamilyReceiver.ACTION_INVITE).putExtra("familyId", "F2").putExtra("ownerName", "Tom")
                        .putExtra("ownerMobile", "13800001111").putExtra("inviteCode", "C9").putExtra("msgId", "m1"));
        NewUser.next();
        // The list with F2 is set after the invitation page opens, so the refresh that follows the
        // join is the one that returns F2.
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\"},"
                + "{\"familyId\":\"F2\",\"familyName\":\"Tom的家\"}]}");

        NewUser.tap("Join");
        // a new user is first asked to agree to the family privacy notice
        NewUser.tap("Main agree");
        Family current = null;
        for (int i = 0; i < 100 && (current == null || !"F2".equals(current.familyId())); i++) {
            NewUser.idle(100);
            current = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily();
        }

        List<String> requests = cloud.getRequests();
        // indexOf finds the first reply request, and the list request must come at or after it, so
        // the list loaded at sign-in does not count.
        int reply = requests.indexOf("POST /api-gw/wisdomfamily/family/v1/invitation/reply");
        assertTrue(requests.toString(), reply >= 0);
        assertTrue(requests.subList(reply, requests.size()).contains("POST /api-gw/wisdomfamily/family/v4/family/list"));
        assertEquals("F2", current.familyId());
    }

    @Test
    public void applicationRefuseSendsTheReply() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(InviteJoinFamilyReceiver.ACTION_APPLY_JOIN).putExtra("applicationId", "AP1")
                        .putExtra("familyId", "F1").putExtra("msgId", "m2").putExtra("content", "Ann asks to join"));
        NewUser.next();

        NewUser.tap("Refuse");
        String reply = "POST /api-gw/wisdomfamily/family/v1/application/reply";
        // Polls until the reply request is recorded, since the refuse tap sends it asynchronously.
        for (int i = 0; i < 100 && !cloud.getRequests().contains(reply); i++) {
            NewUser.idle(100);
        }

        assertTrue(cloud.getRequests().toString(), cloud.getRequests().contains(reply));
    }

    @Test
    public void addressIsCreatedListedAndDeleted() throws Exception {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        // createAddress answers with a bare JSON string, which the plugin passes back as
        // retData.addrId, "A1".
        cloud.answer("address/v1/createAddress", "\"A1\"");
        cloud.answer("address/v1/getAddressList", "[{\"addrId\":\"A1\",\"receiverName\":\"Ann\",\"isDefault\":true,"
                + "\"addrInfo\":{\"province\":\"Shandong\",\"line1\":\"1 Road\"}}]");

        JSONObject created = call("createAddressForUser", new JSONObject().put("receiverName", "Ann")
                .put("isDefault", true).put("addrInfo", new JSONObject().put("province", "Shandong").put("line1", "1 Road")));
        NewUser.idle(500);
        JSONArray listed = call("getAddressesForUser", new JSONObject()).getJSONObject("retData").getJSONArray("addresses");
        // The list answer is emptied before the delete, so the two lists read one and then zero
        // addresses, matching the cloud before and after.
        cloud.answer("address/v1/getAddressList", "[]");
        JSONObject deleted = call("deleteAddressForUser", new JSONObject().put("addrId", "A1"));
        NewUser.idle(500);
        JSONArray left = call("getAddressesForUser", new JSONObject()).getJSONObject("retData").getJSONArray("addresses");

        assertEquals("A1", created.getJSONObject("retData").getString("addrId"));
        assertEquals(1, listed.length());
        assertEquals("Ann", listed.getJSONObject(0).getString("receiverName"));
        assertEquals("1 Road", listed.getJSONObject(0).getJSONObject("addrInfo").getString("line1"));
        // "000000" is the retCode these plugin calls answer with on success.
        assertEquals("000000", deleted.getString("retCode"));
        // Address requests go under /scs/, while the family requests in the other tests go under
        // /api-gw/wisdomfamily/.
        assertTrue(cloud.getRequests().contains("POST /scs/address/v1/deleteAddress"));
        assertEquals(0, left.length());
    }

    @Test
    public void familyFloorRoomAndMemberActionsReachTheCloud() throws Exception {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\",\"ownerId\":\"10001\","
                + "\"floorInfos\":[{\"floorId\":\"FL1\",\"rooms\":[{\"roomId\":\"R1\",\"roomName\":\"客厅\"}]}]}]}");
        // The floor id "FL2" returned here is what the floor call must report in retData.
        cloud.answer("floor/create", "{\"floorId\":\"FL2\"}");

        JSONObject floor = call("createFamilyFloorForFamily", new JSONObject().put("familyId", "F1").put("floorOrderId", "2"));
        // the new floor comes with the family list again, and with it the room R1
        NewUser.idle(500);
        // Each call waits for its own answer before the next begins, so the five actions reach the
        // cloud one after another and in this order.
        JSONObject[] answers = {
                call("familyAddRoomForFamily", new JSONObject().put("familyId", "F1").put("floorId", "FL1")
                        .put("roomName", "Kitchen").put("roomClass", "kitchen")),
                call("updateRoomNameForFamily", new JSONObject().put("familyId", "F1").put("roomId", "R1")
                        .put("roomName", "Hall")),
                call("familyRemoveRoomForFamily", new JSONObject().put("familyId", "F1").put("roomId", "R1")),
                call("adminInviteMemberForFamily", new JSONObject().put("familyId", "F1").put("userId", "10002")
                        .put("memberName", "Bob")),
                call("adminDeleteMemberForFamily", new JSONObject().put("familyId", "F1").put("memberId", "10002"))};

        assertEquals("FL2", floor.getJSONObject("retData").getString("floorId"));
        for (JSONObject answer : answers) {
            // The whole answer is the message, so a failing action shows its retCode and any data.
            assertEquals(String.valueOf(answer), "000000", answer.getString("retCode"));
        }
        List<String> requests = cloud.getRequests();
        // Each of the five actions must have hit its own path under family/v1.
        for (String path : new String[]{"room/create", "room/modify", "room/delete", "member/invite", "member/delete"}) {
            assertTrue(path, requests.contains("POST /api-gw/wisdomfamily/family/v1/" + path));
        }
    }

    @Test
    public void createdFamilyComesWithTheFamilyList() throws Exception {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        // Both answers are set before the call: create returns "F3", and the list that follows
        // contains F3, so getFamilyById can find it.
        cloud.answer("family/v1/family/create", "\"F3\"");
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\"},"
                + "{\"familyId\":\"F3\",\"familyName\":\"新家\"}]}");

        JSONObject created = call("createFamilyForFamily", new JSONObject().put("familyName", "新家").put("familyPosition", "青岛")
                .put("familyLocation", new JSONObject().put("longitude", "120.3").put("latitude", "36.0").put("cityCode", "101120201")));
        Family family = null;
        // Polls until the refreshed list holds F3, up to 100 rounds.
        for (int i = 0; i < 100 && family == null; i++) {
            NewUser.idle(100);
            family = UpUserDomainInjection.provideUserDomain().getUser().getFamilyById("F3");
        }

        assertEquals(String.valueOf(created), "F3", created.getJSONObject("retData").getString("familyId"));
        assertTrue(cloud.getRequests().contains("POST /api-gw/wisdomfamily/family/v1/family/create"));
        assertEquals("新家", family.getInfo().getFamilyName());
    }

    @Test
    public void familyListRefreshFetchesEachFamilysDetail() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        // The detail answer is set before sign-in, so it is ready when the list loaded at sign-in
        // asks for F1's detail.
        cloud.answer("family/v1/family/info", "{\"familyId\":\"F1\",\"familyName\":\"我的家\","
                + "\"floorInfos\":[{\"floorId\":\"FL1\",\"rooms\":[{\"roomId\":\"R1\",\"roomName\":\"客厅\"}]}]}");
        NewUser.signIn(cloud);
        Family family = UpUserDomainInjection.provideUserDomain().getUser().getFamilyById("F1");
        // The same family object is read on each round, so the detail must fill its floor list in
        // place for the loop to end.
        for (int i = 0; i < 100 && family.getInfo().getFloorList().isEmpty(); i++) {
            NewUser.idle(100);
        }

        assertTrue(cloud.getRequests().contains("POST /api-gw/wisdomfamily/family/v1/family/info"));
        assertEquals("客厅", family.getInfo().getFloorList().get(0).getRooms().get(0).getName());
    }
}
