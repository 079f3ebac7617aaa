package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.familymessage.presentation.join.InviteJoinFamilyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An application to join the family, as the family push service hands it to the admin: Refuse answers it. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FamilyApplicationRefuseJobTest {

    @Test
    public void refuseSendsTheReply() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        NewUser.signIn(cloud);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(InviteJoinFamilyReceiver.ACTION_APPLY_JOIN).putExtra("applicationId", "AP1")
                        .putExtra("familyId", "F1").putExtra("msgId", "m2").putExtra("content", "Ann asks to join"));
        NewUser.next();

        NewUser.tap("Refuse");
        String reply = "POST /api-gw/wisdomfamily/family/v1/application/reply";
        for (int i = 0; i < 100 && !cloud.getRequests().contains(reply); i++) {
            NewUser.idle(100);
        }

        assertTrue(cloud.getRequests().toString(), cloud.getRequests().contains(reply));
    }
}
