package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

/**
 * What the live video plugin asks of the app: show the floating live window over an activity, close it.
 */
public interface UpLivePluginDelegate {

    void showFloatWindow(Activity activity);

    void closeFloatWindow();
}
