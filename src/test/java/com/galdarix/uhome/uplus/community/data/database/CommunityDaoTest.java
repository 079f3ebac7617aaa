/*
 * Builds a push Message whose body's ext data carries an API of type COMMUNITY_USER_LIKE with
 * nickname and userId params. It wraps the message in a CommunityPushMsgBean marked unread and
 * inserts it through CommunityDao. The table CommunityPushMessage is then read directly with SQL
 * through Persistence. The check therefore covers the columns actually written, not the DAO's own
 * read path.
 */
package com.galdarix.uhome.uplus.community.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.message.jpush.entity.Body;
import com.galdarix.uhome.uplus.message.jpush.entity.ExtData;
import com.galdarix.uhome.uplus.message.jpush.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Community notices: a received like push is stored as an unread row of its kind. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDaoTest {

    @Test
    public void receivedPushIsStoredUnread() {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", "Li");
        params.put("userId", "u1");
        ExtDataApi api = new ExtDataApi();
        // The api type constant must come back as the apiType column text "COMMUNITY_USER_LIKE".
        api.setApiType(CommunityDao.COMMUNITY_USER_LIKE);
        // nickname and userId go in as params and must come out as separate columns of the row.
        api.setParams(params);
        ExtData extData = new ExtData();
        extData.setApi(api);
        Body body = new Body();
        body.setExtData(extData);
        Message message = new Message();
        // The message id must be stored in the row's id column.
        message.setMsgId("m1");
        message.setBody(body);
        CommunityPushMsgBean bean = new CommunityPushMsgBean(message);
        // Unread 1 must be written as the integer 1 in the unread column.
        bean.setUnread(1);

        assertTrue(new CommunityDao(RuntimeEnvironment.getApplication()).insert(bean));

        Cursor cursor = new Persistence(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select id, apiType, nickname, userId, unread from CommunityPushMessage", null);
        // moveToFirst returning false would mean no row was written at all.
        assertTrue(cursor.moveToFirst());
        // All five columns are joined with spaces into one string, so a single failed assertion
        // shows every value that differs.
        assertEquals("m1 COMMUNITY_USER_LIKE Li u1 1", cursor.getString(0) + " " + cursor.getString(1) + " "
                + cursor.getString(2) + " " + cursor.getString(3) + " " + cursor.getInt(4));
        cursor.close();
    }
}
