/*
 * Fragment that builds its own full-size container, has the base class create the WebView inside
 * it, and loads launchUrl once the view exists.
 */
package com.galdarix.uhome.uphybrid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleUpHybridFragment extends UpHybridFragment {

    /**
     * 创建一个铺满的{@link UpHybridContainer}并在其中创建WebView.
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UpHybridContainer webViewContainer = new UpHybridContainer(getActivity());
        webViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The WebView is created inside the container before the container is returned, so it
        // already exists when onViewCreated loads the page.
        createWebView(webViewContainer);
        return webViewContainer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 加载HTML页面
        loadUrl(launchUrl);
    }
}
