/*
 * Hosts the Hiwifi setup screen: it places a ConfigFragment in its container, connects a new
 * ConfigPresenter to it, and sends the back key to the fragment's stop dialog instead of
 * finishing.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.galdarix.uhome.uplus.binding.R;

/**
 * 说明: Hiwifi配置界面
 */

public class ConfigActivity extends FragmentActivity {

    private ConfigFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_device_countdown);
        createViewAndPresenter();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. The fragment pauses the countdown and asks for
        // confirmation.
        fragment.showStopBindingDialog();
    }

    private void createViewAndPresenter() {

        FragmentManager fm = getSupportFragmentManager();

        // Reuses a fragment the system restored after recreation and adds a new one only when none
        // exists, which avoids stacking duplicates.
        fragment = (ConfigFragment) fm.findFragmentById(R.id.fl_countdown_content);

        if (fragment == null) {
            fragment = new ConfigFragment();
            fm.beginTransaction().add(R.id.fl_countdown_content, fragment).commit();
        }

        // The result is not stored: the constructor hands the presenter to the fragment through
        // setPresenter, and the fragment holds the only reference.
        new ConfigPresenter(fragment);
    }
}
