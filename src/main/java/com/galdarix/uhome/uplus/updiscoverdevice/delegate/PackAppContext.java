/*
 * Implements AppContextDelegate by returning the Context held by AppContext.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate;

import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;

/**
 * AppContext委托实现类
 */
public class PackAppContext implements AppContextDelegate {
    @Override
    public Context getContext() {
        return AppContext.getContext();
    }
}
