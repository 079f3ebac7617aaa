/*
 * Bottom-anchored dialog showing a wheel picker over a list of strings, with a title and OK and
 * cancel labels. onCreate inflates the layout and routes both buttons to one OnClickListener. It
 * also sets the picker's range to the list's indices and applies any index stored earlier. The
 * view setters use views bound in onCreate, so they only work once the dialog has been created,
 * for example by show(). The caller tells the buttons apart by the view passed to onClick, and
 * reads the choice with getSelectIndex.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.galdarix.uhome.uplus.cms.presentation.R;

import java.util.List;

public class WheelSelectDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvOk;
    private TextView tvCancel;
    private NumberPickerView pickerView;
    private WheelSelectDialog.OnClickListener onClickListener;

    private Context context = null;
    private List<String> data;
    private int selectIndex;


    /**
     * Receives the tapped label view. The dialog does not dismiss itself, so the listener must do
     * so if needed.
     */
    public interface OnClickListener {
        void onClick(View v);
    }

    public WheelSelectDialog(@NonNull Context context, List<String> data) {
        super(context);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_scroll_select, null);
        initView(view);

        // The listener is looked up at click time, so it can be set after onCreate but must be set
        // before any tap.
        tvCancel.setOnClickListener(v -> onClickListener.onClick(v));
        tvOk.setOnClickListener(v -> onClickListener.onClick(v));

        // The list is read only here, so calling setData after creation does not change the shown
        // values. For 3 items, the range is 0 to 2.
        pickerView.setDisplayedValues(data.toArray(new String[0]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(data.size() - 1);
        // An index stored before creation is applied here.
        pickerView.setValue(selectIndex);
        // Wrapping is off, so the wheel stops at the first and last items.
        pickerView.setWrapSelectorWheel(false);

        setContentView(view);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show. The dialog
            // spans the full width and sits on the bottom edge, with no y offset.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);


            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.y = 0;
            window.setAttributes(lp);
        }
    }

    private void initView(View view) {
        pickerView = (NumberPickerView) view.findViewById(R.id.picker);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);

    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        pickerView.setValue(selectIndex);
    }

    public void setPositiveText(String t) {
        tvOk.setText(t);
    }

    public void setPositiveTextColor(int color) {
        tvOk.setTextColor(color);
    }

    public void setNegativeText(String t) {
        tvCancel.setText(t);
    }

    public void setNegativeTextColor(int color) {
        tvCancel.setTextColor(color);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setOnClickListener(WheelSelectDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the picker's live value, an index into the data list, rather than the stored
     * selectIndex.
     */
    public int getSelectIndex() {
        return pickerView.getValue();
    }

}
