/*
 * Keeps the id of the current default family, taken from default-family-changed broadcasts, in a
 * static field. The stored id is replaced only when the broadcast carries a non-empty id that
 * differs from the one already kept.
 */
package com.galdarix.uhome.uplus.smartscene.data.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

public class FamilyChangeReceiver extends BroadcastReceiver {

    /** default family change action */
    public static final String ACTION_DEFAULT_FAMILY_CHANGED = "com.galdarix.uhome.uplus.family.DEFAULT_FAMILY_CHANGED";

    /**
     * Static, so the value is shared by all instances of the receiver; it stays null until the
     * first accepted broadcast.
     */
    public static String familyId;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        String newFamilyId = intent.getStringExtra("familyId");
        // Other actions, and broadcasts with an empty id, leave the stored id and context
        // untouched.
        if (isNeedRefresh(intent.getAction()) && !SceneCommonUtil.isEmpty(newFamilyId)) {
            // if change family
            if (TextUtils.isEmpty(familyId) || !familyId.equals(newFamilyId)) {
                this.context = context;
                familyId = newFamilyId;
            }
        }
    }



    private boolean isNeedRefresh(String action) {
        return TextUtils.equals(action, ACTION_DEFAULT_FAMILY_CHANGED);
    }
}
