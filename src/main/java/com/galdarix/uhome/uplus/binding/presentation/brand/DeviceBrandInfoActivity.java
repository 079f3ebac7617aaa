/*
 * Shows the brand picker for one device class by placing the brand fragment and wiring up a
 * presenter with the intent's "className" extra.
 */
package com.galdarix.uhome.uplus.binding.presentation.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;

/**
 * Hosts the brand list for a device class.
 */
public class DeviceBrandInfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_classinfo);

        // Looked up first so that a fragment restored after recreation is reused instead of being
        // added twice.
        DeviceBrandInfoFragment brandInfoFragment =
                (DeviceBrandInfoFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fl_classinfo_content);

        if ( brandInfoFragment == null ){

            brandInfoFragment = new DeviceBrandInfoFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_classinfo_content, brandInfoFragment).commit();
        }

        // The constructor calls setPresenter. Because commit only schedules the add, the
        // fragment's onCreateView, which calls start, runs after this line.
        new DeviceBrandInfoPresenter(
                brandInfoFragment,
                this,
                getIntent().getStringExtra("className"),
                DeviceBindInjection.provideGetBrandList());
    }

}
