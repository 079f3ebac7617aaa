/*
 * Supplies a new UplusWebviewLoadingView for each getLoadingView call, so every caller gets its
 * own instance.
 */
package com.galdarix.uhome.uplus.features.nebula;

import android.content.Context;

import com.galdarix.uhome.uplus.nebula.ui.provider.UpSystemWebLoadingViewProvider;
import com.galdarix.uhome.uplus.nebula.ui.widget.UpSystemWebLoadingView;

public class UplusWebviewLoadingViewProvider implements UpSystemWebLoadingViewProvider {

    @Override
    public UpSystemWebLoadingView getLoadingView(Context context) {
        return new UplusWebviewLoadingView(context);
    }

}
