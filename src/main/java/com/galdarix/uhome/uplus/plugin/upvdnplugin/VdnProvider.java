package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import android.os.Bundle;

import com.galdarix.uhome.vdn.PageResultListener;

/**
 * The page navigation the VDN plugin's actions use.
 */
public interface VdnProvider {

    void goToPage(String url);

    void goToPageForResult(String url, PageResultListener listener);

    void goBackWithResult(Bundle result);
}
