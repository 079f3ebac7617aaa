/*
 * Wires the submit and cancel buttons of the type picker's custom layout to the fragment's
 * typePicker. Submit delivers the current choice and then closes the picker. Cancel closes it
 * without delivering anything.
 */
package com.galdarix.uhome.hcamera.history;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

class PickerCustomLayoutListener implements CustomListener
{
    final CameraHistoryAIFragment fragment;

    PickerCustomLayoutListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void customLayout(View v)
    {
        // The layout passed in must contain btnSubmit and btnCancel, or the setOnClickListener
        // calls below fail on a null view.
        TextView tvSubmit = (TextView)v.findViewById(R.id.btnSubmit);
        TextView ivCancel = (TextView)v.findViewById(R.id.btnCancel);

        tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ViewClickInjector.viewOnClick(this, v);
                // returnData runs before dismiss so the picker hands over its selection while it
                // is still showing.
                fragment.typePicker.returnData();
                fragment.typePicker.dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ViewClickInjector.viewOnClick(this, v);
                fragment.typePicker.dismiss();
            }
        });
    }
}
