package com.galdarix.uhome.componentinit;

import android.app.Application;

/**
 * A component's part in the app's start: preInit runs while the application attaches, initialize
 * once the start goes on (as set in {@link ComponentPropertyCollections}).
 */
public interface IUpInit {

    void preInit(Application context);

    void initialize(Application context);
}
