/*
 * Implements AppContextDelegate by forwarding each request to the static AppContext.getContext().
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.delegate;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;

public class PackAppContext implements AppContextDelegate {
    @Override
    public Context getContext() {
        return AppContext.getContext();
    }
}
