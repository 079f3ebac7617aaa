/*
 * Supplies the Android Context for the delegate interface by forwarding to the shared AppContext
 * holder, keeping no state itself.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.delegate;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;

public class PackAppContext implements AppContextDelegate {

    public PackAppContext() {

    }

    @Override
    public Context getContext() {
        return AppContext.getContext();
    }
}
