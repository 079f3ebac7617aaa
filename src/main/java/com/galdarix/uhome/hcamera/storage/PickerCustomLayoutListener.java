/*
 * Wires the custom buttons of the type picker's layout. Submit hands the current wheel selection
 * out and then closes the picker. Cancel only closes it, so no type change or reload happens.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

final class PickerCustomLayoutListener implements CustomListener {
    final StorageVideoAiFragment fragment;

    PickerCustomLayoutListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void customLayout(View layoutRes) {
        final TextView submitBtn = (TextView) layoutRes.findViewById(R.id.btnSubmit);
        TextView cancelBtn = (TextView) layoutRes.findViewById(R.id.btnCancel);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // returnData runs before dismiss so the picker's OnOptionsSelectListener, here
                // OptionsSelectListener, receives the choice while the picker is still intact.
                fragment.typePicker.returnData();
                fragment.typePicker.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                fragment.typePicker.dismiss();
            }
        });
    }
}
