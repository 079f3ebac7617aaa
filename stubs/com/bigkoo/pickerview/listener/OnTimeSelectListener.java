// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only what the camera pages call.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
