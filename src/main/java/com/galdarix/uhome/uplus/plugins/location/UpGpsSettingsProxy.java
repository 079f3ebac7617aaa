package com.galdarix.uhome.uplus.plugins.location;

import android.app.Activity;

/**
 * Supplies the page's Activity to the location plugin: the location switch check, the settings
 * page and the permission requests run against it.
 */
public interface UpGpsSettingsProxy {

    Activity getActivity();
}
