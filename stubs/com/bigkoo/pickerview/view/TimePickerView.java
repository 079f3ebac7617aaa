// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only what the camera pages call.
// One NumberPicker per shown field (year, month, day, hours, minutes, seconds) under the page's own
// layout, drawn in the given view; returnData reports the date the wheels show.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener selectListener;
    private final ViewGroup decorView;
    private final LinearLayout root;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar date = Calendar.getInstance();
    private boolean keyBackCancelable = true;

    public TimePickerView(Context context, OnTimeSelectListener selectListener, int layoutRes,
                          CustomListener customListener, boolean[] type, ViewGroup decorView) {
        this.selectListener = selectListener;
        this.decorView = decorView;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View header = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(header);
            if (customListener != null) {
                customListener.customLayout(header);
            }
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && type[i]) {
                NumberPicker wheel = new NumberPicker(context);
                wheel.setMinValue(date.getActualMinimum(FIELDS[i]));
                // Years here run from the calendar's minimum to 2100 and months show Calendar's 0
                // to 11, whereas the library offers 1900 to 2100 and months 1 to 12.
                wheel.setMaxValue(FIELDS[i] == Calendar.YEAR ? 2100 : date.getActualMaximum(FIELDS[i]));
                wheels[i] = wheel;
                row.addView(wheel);
            }
        }
        root.addView(row);
        setDate(date);
    }

    public void setKeyBackCancelable(boolean cancelable) {
        this.keyBackCancelable = cancelable;
    }

    public void setDate(Calendar calendar) {
        date.setTime(calendar.getTime());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(date.get(FIELDS[i]));
            }
        }
    }

    /** Draws the wheels in the view given at build time. */
    public void show(View v, boolean withAnim) {
        // v and withAnim are ignored and nothing animates, while the library keeps v as the
        // clicked view that returnData reports.
        if (decorView != null && root.getParent() == null) {
            decorView.addView(root);
        }
    }

    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                picked.set(FIELDS[i], wheels[i].getValue());
            }
        }
        if (selectListener != null) {
            selectListener.onTimeSelect(picked.getTime(), root);
        }
    }
}
