/*
 * Host hook that supplies the progress view CommonWebActivity lays over its WebView; returning
 * null shows none.
 */
package com.galdarix.uhome.upprivacy;

import android.content.Context;

import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

/**
 * 由宿主提供隐私页面加载网页时显示的loading样式
 */
public interface UpPrivacyLoadingViewProvider {
    UpPrivacyLoadingView getLoadingView(Context context);
}
