package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The user plugin's address calls of the H5 pages: an address is created, listed and deleted on the user center. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class UserAddressJobTest {

    @Test
    public void addressIsCreatedListedAndDeleted() throws Exception {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        cloud.answer("address/v1/createAddress", "\"A1\"");
        cloud.answer("address/v1/getAddressList", "[{\"addrId\":\"A1\",\"receiverName\":\"Ann\",\"isDefault\":true,"
                + "\"addrInfo\":{\"province\":\"Shandong\",\"line1\":\"1 Road\"}}]");

        JSONObject created = NebulaCall.call("createAddressForUser", new JSONObject().put("receiverName", "Ann")
                .put("isDefault", true).put("addrInfo", new JSONObject().put("province", "Shandong").put("line1", "1 Road")));
        NewUser.idle(500);
        JSONArray listed = NebulaCall.call("getAddressesForUser", new JSONObject()).getJSONObject("retData").getJSONArray("addresses");
        cloud.answer("address/v1/getAddressList", "[]");
        JSONObject deleted = NebulaCall.call("deleteAddressForUser", new JSONObject().put("addrId", "A1"));
        NewUser.idle(500);
        JSONArray left = NebulaCall.call("getAddressesForUser", new JSONObject()).getJSONObject("retData").getJSONArray("addresses");

        assertEquals("A1", created.getJSONObject("retData").getString("addrId"));
        assertEquals(1, listed.length());
        assertEquals("Ann", listed.getJSONObject(0).getString("receiverName"));
        assertEquals("1 Road", listed.getJSONObject(0).getJSONObject("addrInfo").getString("line1"));
        assertEquals("000000", deleted.getString("retCode"));
        assertTrue(cloud.getRequests().contains("POST /scs/address/v1/deleteAddress"));
        assertEquals(0, left.length());
    }
}
