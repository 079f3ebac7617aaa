/*
 * Registers the family message receivers with the app-local LocalBroadcastManager:
 * FamilyEventReceiver for new push messages, and InviteJoinFamilyReceiver for the invite and
 * apply-join actions that FamilyService broadcasts.
 */
package com.galdarix.uhome.uplus.familymessage.data;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.familymessage.presentation.join.InviteJoinFamilyReceiver;

public class FamilyMessageIniter {

    public static void init(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new FamilyEventReceiver(),
                        new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"));
        // Each call registers fresh receiver instances, so calling init twice delivers every
        // broadcast twice.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new InviteJoinFamilyReceiver(),
                        new IntentFilter("com.galdarix.uhome.uplus.family.invite"));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new InviteJoinFamilyReceiver(),
                        new IntentFilter("com.galdarix.uhome.uplus.family.apply.join"));

    }
}
