/*
 * Gives the privacy module a new UplusPrivacyLoadingView on each getLoadingView call, built from
 * the supplied context.
 */
package com.galdarix.uhome.uplus.privacy;

import android.content.Context;

import com.galdarix.uhome.upprivacy.UpPrivacyLoadingViewProvider;
import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

public class UplusPrivacyLoadingViewProvider implements UpPrivacyLoadingViewProvider {
    @Override
    public UpPrivacyLoadingView getLoadingView(Context context) {
        return new UplusPrivacyLoadingView(context);
    }
}
