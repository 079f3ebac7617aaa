/*
 * Embeds a hybrid web page inside DeviceControlDetailActivity's scrolling layout. After the layout
 * and web view are created, the page at launchUrl is loaded. A touch listener on the web view
 * decides, on each event, whether the outer scroll container may take over the drag or must leave
 * it to the page.
 */
package com.galdarix.uhome.uplus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uphybrid.UpHybridFragment;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;

public class DeviceH5Fragment extends UpHybridFragment {

    public static final String WEB_PARAMS = "web_params";
    /**
     * The cast in onCreateView means this fragment works only inside DeviceControlDetailActivity.
     */
    private DeviceControlDetailActivity activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (DeviceControlDetailActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_device_h5, null);
        createWebView(view, R.id.upHybridContainer);
        initUi();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until onViewCreated so the web view built in onCreateView already exists.
        loadUrl(launchUrl);
    }

    private void initUi() {
        appView.getEngine().getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // 触摸点位于上方区域时，把滑动交还给外层滚动容器
                boolean up = false;
                // The touch counts as upper when it is above half the view height or above the
                // view height minus a third of the screen (integer division). With view 1200 and
                // screen 1800, both limits are 600, so y = 500 is upper.
                if (motionEvent.getY() < view.getMeasuredHeight() / 2 || motionEvent.getY() < view.getMeasuredHeight() - screenHeight / 3) {
                    up = true;
                }
                // On release or an upper touch the outer scroll may intercept again; otherwise the
                // web view keeps the gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || up) {
                    activity.getLayoutScroll().requestDisallowInterceptTouchEvent(false);
                    appView.getEngine().getView().setFocusable(false);
                } else {
                    activity.getLayoutScroll().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the web view still handle every event itself.
                return false;
            }
        });
    }
}
