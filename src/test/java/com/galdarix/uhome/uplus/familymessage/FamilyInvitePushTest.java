/*
 * Feeds two push messages through the local NEW_MESSAGE broadcast after FamilyMessageIniter has
 * set up, and checks that only the invitation leaves a FamilyService job pending. The queued work
 * is then replayed by hand: a FamilyService is built and its onHandleWork is called by reflection,
 * while a receiver registered for the invite action collects what comes out. Static state in
 * LocalBroadcastManager and JobIntentService is reset first, so everything registers against this
 * test's application.
 */
package com.galdarix.uhome.uplus.familymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.familymessage.data.FamilyMessageIniter;
import com.galdarix.uhome.uplus.familymessage.data.FamilyService;
import com.galdarix.uhome.uplus.familymessage.presentation.join.InviteJoinFamilyReceiver;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Family join and invite: only family pushes become work for FamilyService, which turns an invitation into the
 * invite broadcast for the join page (inviter, family, invitation code, message id); signed out, no page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInvitePushTest {

    /**
     * Builds one push JSON in which only apiType varies; the msgId, inviter name and mobile,
     * family id and invitation code are what the invite broadcast must carry later.
     */
    private static String push(String apiType) {
        return "{\"msgId\":\"m1\",\"body\":{\"view\":{\"content\":\"hi\"},\"extData\":{\"api\":{\"apiType\":\"" + apiType
                + "\",\"params\":{\"invitorInfo\":{\"name\":\"Tom\",\"mobile\":\"13800001111\"},"
                + "\"familyInfo\":{\"familyId\":\"f1\"},\"invitationCode\":\"c9\"}}}}}";
    }

    private static void newMessage(Application app, String message) {
        Intent intent = new Intent("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE").putExtra("MESSAGE", message);
        // sendBroadcastSync delivers to matching receivers before it returns, so the job checks
        // that follow need no looper idling.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    }

    @Test
    public void invitationPushReachesTheInviteReceiverAndOtherPushesAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // both keep a process-wide instance bound to the first application (and its receivers) of the test JVM
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        UpUserDomainInjection.initialize(app);
        // Runs after the reset, so whatever the initer registers lands on the new
        // LocalBroadcastManager instance for this application.
        FamilyMessageIniter.init(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<Intent> invites = new ArrayList<>();
        // Collects each intent sent on this application's local manager with ACTION_INVITE.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invites.add(intent);
            }
        }, new IntentFilter(InviteJoinFamilyReceiver.ACTION_INVITE));

        newMessage(app, push("DEV_ALARM"));
        // A device alarm push must not schedule FamilyService's job; checking it first means the
        // pending job seen next can only come from the invitation.
        assertNull(shadowOf(jobs).getPendingJob(FamilyService.JOB_ID));
        newMessage(app, push("INVITE_USER_JOIN_FAMILY"));
        assertNotNull(shadowOf(jobs).getPendingJob(FamilyService.JOB_ID));

        // The work intent is built again here, not read back from the scheduler, and carries the
        // parsed push under "message" as UpPushMessage.build returns it.
        Intent work = new Intent(app, FamilyService.class)
                .putExtra("message", UpPushMessage.build(push("INVITE_USER_JOIN_FAMILY")));
        // the queued work, as the job engine hands it to the service's work thread
        Method handleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handleWork.setAccessible(true);
        // create() runs the service's onCreate before the work is handled; onHandleWork is
        // protected on JobIntentService, hence the reflective call.
        handleWork.invoke(Robolectric.buildService(FamilyService.class, work).create().get(), work);
        // Idling the main looper lets anything the work posted to the main thread run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, invites.size());
        Intent invite = invites.get(0);
        // Extras are renamed on the way: the invitorInfo name and mobile become ownerName and
        // ownerMobile, invitationCode becomes inviteCode, and msgId comes from the top level of
        // the push.
        assertEquals("f1", invite.getStringExtra("familyId"));
        assertEquals("Tom", invite.getStringExtra("ownerName"));
        assertEquals("13800001111", invite.getStringExtra("ownerMobile"));
        assertEquals("c9", invite.getStringExtra("inviteCode"));
        assertEquals("m1", invite.getStringExtra("msgId"));
        // No user signs in during this test, so the invite must not start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
