/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.galdarix.uhome.cam;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
