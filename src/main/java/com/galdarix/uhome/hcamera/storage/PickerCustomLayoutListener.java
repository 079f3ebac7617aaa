package com.galdarix.uhome.hcamera.storage;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

/**
 * Wires the custom submit and cancel buttons of the event type picker.
 */
final class PickerCustomLayoutListener implements CustomListener {
    final StorageVideoAiFragment this$0;

    PickerCustomLayoutListener(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void customLayout(View layoutRes) {
        final TextView submitBtn = (TextView) layoutRes.findViewById(R.id.btnSubmit);
        TextView cancelBtn = (TextView) layoutRes.findViewById(R.id.btnCancel);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // returnData passes the current wheel choice to the picker's select listener, so
                // it must run before dismiss.
                this$0.typePicker.returnData();
                this$0.typePicker.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // Cancel closes the picker without returning a selection.
                this$0.typePicker.dismiss();
            }
        });
    }
}
