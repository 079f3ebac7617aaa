// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): only what the camera pages call.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    final Context context;
    final OnOptionsSelectListener selectListener;
    int layoutRes;
    CustomListener customListener;
    float lineSpacingMultiplier = 1.6f;
    ViewGroup decorView;
    boolean outSideCancelable = true;
    String titleText;
    int titleSize;
    int titleColor;
    String cancelText;
    int cancelColor;
    String submitText;
    int submitColor;
    int contentTextSize;
    int textColorCenter;
    Typeface typeface;
    int dividerColor;
    int selectOption;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        this.layoutRes = layoutRes;
        this.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup value) {
        this.decorView = value;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean value) {
        this.outSideCancelable = value;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String value) {
        this.titleText = value;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int value) {
        this.titleSize = value;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int value) {
        this.titleColor = value;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String value) {
        this.cancelText = value;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int value) {
        this.cancelColor = value;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String value) {
        this.submitText = value;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int value) {
        this.submitColor = value;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int value) {
        this.contentTextSize = value;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int value) {
        this.textColorCenter = value;
        return this;
    }

    public OptionsPickerBuilder setTypeface(Typeface value) {
        this.typeface = value;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int value) {
        this.dividerColor = value;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int value) {
        this.selectOption = value;
        return this;
    }

    /**
     * Only the layout and its listener, outside-tap cancelling, the title and the selected row
     * reach the view. Line spacing, decor view, title size and colour, button texts and colours,
     * content size, centre colour, typeface and divider colour are kept but never applied, whereas
     * the library applies them all to the picker.
     */
    public <T> OptionsPickerView<T> build() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, selectListener, layoutRes, customListener);
        view.setCancelable(outSideCancelable);
        if (titleText != null) {
            view.setTitleText(titleText);
        }
        view.setSelectOptions(selectOption);
        return view;
    }
}
