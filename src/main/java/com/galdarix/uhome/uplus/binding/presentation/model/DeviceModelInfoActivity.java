/*
 * Hosts the device model selection screen. It reads the class1 and brand extras from the launching
 * intent, reuses or adds a DeviceModelInfoFragment in the content container, then builds a
 * DeviceModelInfoPresenter from that fragment, this activity, both extras and the model-list
 * source from DeviceBindInjection.
 */
package com.galdarix.uhome.uplus.binding.presentation.model;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;

public class DeviceModelInfoActivity extends FragmentActivity {

    private static final String TAG = DeviceModelInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_model);

        // getStringExtra yields null for a missing extra, and both values go to the presenter
        // unchecked.
        String class1Name = getIntent().getStringExtra("class1");
        String brand = getIntent().getStringExtra("brand");

        DeviceModelInfoFragment modelInfoFragment = (DeviceModelInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_modelinfo_content);
        // After recreation the fragment manager has already restored the fragment, so adding only
        // when none is found keeps a second copy from stacking in the container.
        if(modelInfoFragment == null){
            modelInfoFragment = new DeviceModelInfoFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_modelinfo_content, modelInfoFragment)
                    .commit();
        }

        new DeviceModelInfoPresenter(modelInfoFragment, this, class1Name, brand, DeviceBindInjection.provideGetModelList());
    }
}
