/*
 * Hosts the Hiwifi configuration countdown screen. It places one HiwifiConfigFragment in the
 * layout container and pairs it with a new HiwifiConfigPresenter. The back key goes to the
 * fragment's stop dialog instead of closing the screen.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.galdarix.uhome.uplus.binding.R;

/**
 * 加载绑定服务Fragment.
 */

public class HiwifiConfigActivity extends FragmentActivity {

    private HiwifiConfigFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_device_countdown);
        createViewAndPresenter();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never finishes the activity directly; the user has to
        // confirm in the dialog.
        fragment.showStopBindingDialog();
    }

    private void createViewAndPresenter() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment the manager already holds, for example after recreation, so a second
        // copy is not added; a new presenter is still built each time.
        fragment = (HiwifiConfigFragment) fragmentManager.findFragmentById(R.id.fl_countdown_content);
        if (fragment == null) {
            fragment = new HiwifiConfigFragment();
            fragmentManager.beginTransaction().add(R.id.fl_countdown_content, fragment).commit();
        }
        new HiwifiConfigPresenter(fragment, getApplication());
    }
}
