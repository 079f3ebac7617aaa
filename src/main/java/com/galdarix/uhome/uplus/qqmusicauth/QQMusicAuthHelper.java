/*
 * Launches QMusicAuthActivity from the given activity with a plain Intent carrying no extras.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import android.app.Activity;
import android.content.Intent;

public class QQMusicAuthHelper {

    public static void startAuth(Activity activity){
        Intent intent =new Intent(activity,QMusicAuthActivity.class);
        activity.startActivity(intent);
    }
}
