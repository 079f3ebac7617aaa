/*
 * Listens for family-member broadcasts and either refreshes or ejects the family info screen
 * through its presenter. Add and name-change events, and delete or exit events about someone else,
 * restart the presenter only when the event's familyId matches the held family. A delete or exit
 * naming the current user first removes that family's stored messages, then calls
 * presenter.kickedFamily.
 */
package com.galdarix.uhome.uplus.familychat.presentation.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class FamilyMemberChangeReceiver extends BroadcastReceiver {

    private GetCurrentUser getCurrentUser;

    private Context context;
    private Family family;
    private FamilyInfoContract.Presenter presenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galdarix.uhome.uplus.familyMemberAdd".equals(action)) {
            String familyId = intent.getStringExtra("familyId");
            reloadIfSameFamily(familyId);
        } else if ("com.galdarix.uhome.uplus.familyMemberNameChanged".equals(action)) {
            reloadIfSameFamily(intent.getStringExtra("familyId"));
        } else if ("com.galdarix.uhome.uplus.familyMemberDelete".equals(action)
                || "com.galdarix.uhome.uplus.familyMemberExit".equals(action)) {
            String memberId = intent.getStringExtra("memberId");
            String familyId = intent.getStringExtra("familyId");
            // blockingFirst waits for the first current-user emission before the ids are compared.
            // If memberId is absent it is null, equals returns false, and the reload path runs.
            User user = getCurrentUser.executeUseCase().blockingFirst();
            if (user.getId().equals(memberId)) {
                MessageDataHelper messageDataHelper = new MessageDataHelper(this.context);
                messageDataHelper.deleteMessageByFamilyId(familyId, true);
                presenter.kickedFamily();
            } else {
                reloadIfSameFamily(familyId);
            }

        }
    }

    private void reloadIfSameFamily(String familyId) {
        // Compares against the held family's id, so broadcasts about other families are ignored.
        if (family.getFamilyId().equals(familyId)) {
            presenter.start();
        }
    }
}
