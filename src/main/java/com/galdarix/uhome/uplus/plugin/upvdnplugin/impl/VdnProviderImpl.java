/*
 * Carries out each VdnProvider call by forwarding it, with the same arguments, to the
 * VirtualDomain singleton. Nothing is checked or changed along the way, so empty urls and null
 * listeners reach VirtualDomain as given.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.impl;

import android.os.Bundle;

import com.galdarix.uhome.uplus.plugin.upvdnplugin.VdnProvider;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * Navigates through the app's VirtualDomain.
 */
public class VdnProviderImpl implements VdnProvider {

    @Override
    public void goToPage(String url) {
        VirtualDomain.getInstance().goToPage(url);
    }

    @Override
    public void goToPageForResult(String url, PageResultListener listener) {
        VirtualDomain.getInstance().goToPageForResult(url, listener);
    }

    @Override
    public void goBackWithResult(Bundle result) {
        VirtualDomain.getInstance().goBackWithResult(result);
    }
}
