package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.app.Activity;

/**
 * What the share plugin asks of the system: whether QQ is installed.
 */
public interface AndroidSystemProvider {

    boolean checkQQInstalled(Activity activity);
}
