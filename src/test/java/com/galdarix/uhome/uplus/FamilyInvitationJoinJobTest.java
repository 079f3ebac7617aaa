package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.familymessage.presentation.join.InviteJoinFamilyReceiver;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A family invitation, as the family push service hands it to the join page: Join answers it on the family cloud. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FamilyInvitationJoinJobTest {

    @Test
    public void joinSendsTheReplyAndTheFamilyListRefreshes() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(InviteJoinFamilyReceiver.ACTION_INVITE).putExtra("familyId", "F2").putExtra("ownerName", "Tom")
                        .putExtra("ownerMobile", "13800001111").putExtra("inviteCode", "C9").putExtra("msgId", "m1"));
        NewUser.next();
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
        int reply = requests.indexOf("POST /api-gw/wisdomfamily/family/v1/invitation/reply");
        assertTrue(requests.toString(), reply >= 0);
        assertTrue(requests.subList(reply, requests.size()).contains("POST /api-gw/wisdomfamily/family/v4/family/list"));
        assertEquals("F2", current.familyId());
    }
}
