/*
 * Hosts the device type selection page under its page route. onCreate inflates a container and
 * reuses the fragment already in it, or adds a new one. It then builds the presenter with the
 * type-list use case, which links fragment and presenter together.
 */
package com.galdarix.uhome.uplus.binding.presentation.type;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.vdn.annotation.Page;

@Page(name = "bindConfig/productInfo/bigclassSel.html", url = "bindConfig/productInfo/bigclassSel.html")
public class DeviceTypeInfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_classinfo);

        // Looks for an existing fragment first, so that when the activity is recreated the
        // restored fragment is reused instead of a second one being added.
        DeviceTypeInfoFragment classInfoFragment = (DeviceTypeInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_classinfo_content);

        if (classInfoFragment == null) {
            classInfoFragment = new DeviceTypeInfoFragment();
            // commit() only schedules the add. The presenter built below is therefore set on the
            // fragment before the fragment's onCreateView calls start().
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_classinfo_content, classInfoFragment)
                    .commit();
        }

        // The presenter registers itself with the fragment
        new DeviceTypeInfoPresenter(classInfoFragment,
                DeviceBindInjection.provideGetTypeList());
    }

}
