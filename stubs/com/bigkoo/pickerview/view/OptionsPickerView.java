// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only what the camera pages call.
// A bottom dialog with the page's own layout (its buttons call returnData and dismiss) and a
// one-column list of the options below it; returnData reports the chosen row.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final View header;
    private final NumberPicker wheel;
    private final OnOptionsSelectListener selectListener;
    private int selectOption;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener) {
        this.selectListener = selectListener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, root, false) : null;
        if (header != null) {
            root.addView(header);
            if (customListener != null) {
                customListener.customLayout(header);
            }
        }
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel);
        // The picker always opens as its own dialog pinned to the bottom, while the library by
        // default draws it into the activity's decor view with a slide animation.
        dialog = new Dialog(context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setTitleText(String text) {
        dialog.setTitle(text);
    }

    public void setPicker(List<T> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            T option = options.get(i);
            names[i] = option instanceof IPickerViewData
                    ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) {
            wheel.setDisplayedValues(names);
            wheel.setValue(Math.min(selectOption, names.length - 1));
        }
    }

    public void setSelectOptions(int option1) {
        selectOption = option1;
        wheel.setValue(option1);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public View findViewById(int id) {
        return header == null ? null : header.findViewById(id);
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(d -> listener.onDismiss(OptionsPickerView.this));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        if (selectListener != null) {
            // Options two and three are always 0 and the view is null, where the library reports
            // all three wheels and the clicked view.
            selectListener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }
}
