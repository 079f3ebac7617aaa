package com.galdarix.uhome.upinit;

import android.app.Application;

/**
 * Sets up a kit or component named in the init config of the assets, and gives its injection.
 */
public interface Initializer<T extends Injection> {

    T initialize(Application application);
}
