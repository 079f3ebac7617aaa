/*
 * Hosts the device page in a hybrid web view inside DeviceControlDetailActivity and coordinates
 * its touches with the activity's scroll container. onCreateView builds the web view and the touch
 * handler, then onViewCreated sets the user agent and loads launchUrl, so the web view exists
 * before any load.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uphybrid.UpHybridFragment;
import com.galdarix.uhome.uplus.device.presentation.R;

public class DeviceH5Fragment extends UpHybridFragment {

    public static final String WEB_PARAMS = "web_params";

    private DeviceControlDetailActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be DeviceControlDetailActivity, whose scroll layout the
        // touch listener uses.
        activity = (DeviceControlDetailActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_device_h5, null);
        createWebView(view, R.id.upHybridContainer);
        initUi();
        // Page load timeout in milliseconds: 60 * 1000 = 60000, one minute.
        cordovaPreferences.set("LoadUrlTimeoutValue", 60 * 1000);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appendUserAgent("App/Uplus");
        loadUrl(launchUrl);
    }

    private void initUi() {
        appView.getEngine().getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int ScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // Integer math: for a 1200-px view on a 1920-px screen, half is 600 and 1200 - 640
                // = 560, so any touch above y=600 counts as upper and lets the parent scroll.
                boolean isUp = event.getY() < v.getMeasuredHeight() / 2 || event.getY() < v.getMeasuredHeight() - ScreenHeight / 3;
                if (event.getAction() == MotionEvent.ACTION_UP || isUp) {
                    //允许scroll
                    activity.getLayoutScroll().requestDisallowInterceptTouchEvent(false);
                    appView.getEngine().getView().setFocusable(false);//焦点交给父控件
                } else {
                    //拦截事件，禁止Scroll
                    activity.getLayoutScroll().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the web view still handle every event.
                return false;
            }
        });
    }
}
