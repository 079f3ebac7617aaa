package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The family plugin's floor, room and member calls of the H5 pages reach the family cloud and answer success. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FamilyPluginCloudJobTest {

    @Test
    public void floorRoomAndMemberActionsReachTheCloud() throws Exception {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\",\"ownerId\":\"10001\","
                + "\"floorInfos\":[{\"floorId\":\"FL1\",\"rooms\":[{\"roomId\":\"R1\",\"roomName\":\"客厅\"}]}]}]}");
        cloud.answer("floor/create", "{\"floorId\":\"FL2\"}");

        JSONObject floor = NebulaCall.call("createFamilyFloorForFamily", new JSONObject().put("familyId", "F1").put("floorOrderId", "2"));
        // the new floor comes with the family list again, and with it the room R1
        NewUser.idle(500);
        JSONObject[] answers = {
                NebulaCall.call("familyAddRoomForFamily", new JSONObject().put("familyId", "F1").put("floorId", "FL1")
                        .put("roomName", "Kitchen").put("roomClass", "kitchen")),
                NebulaCall.call("updateRoomNameForFamily", new JSONObject().put("familyId", "F1").put("roomId", "R1")
                        .put("roomName", "Hall")),
                NebulaCall.call("familyRemoveRoomForFamily", new JSONObject().put("familyId", "F1").put("roomId", "R1")),
                NebulaCall.call("adminInviteMemberForFamily", new JSONObject().put("familyId", "F1").put("userId", "10002")
                        .put("memberName", "Bob")),
                NebulaCall.call("adminDeleteMemberForFamily", new JSONObject().put("familyId", "F1").put("memberId", "10002"))};

        assertEquals("FL2", floor.getJSONObject("retData").getString("floorId"));
        for (JSONObject answer : answers) {
            assertEquals(String.valueOf(answer), "000000", answer.getString("retCode"));
        }
        List<String> requests = cloud.getRequests();
        for (String path : new String[]{"room/create", "room/modify", "room/delete", "member/invite", "member/delete"}) {
            assertTrue(path, requests.contains("POST /api-gw/wisdomfamily/family/v1/" + path));
        }
    }
}
