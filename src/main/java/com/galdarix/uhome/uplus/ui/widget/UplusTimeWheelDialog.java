/*
 * Shows a bottom-sheet dialog with four number wheels (start hour, start minute, end hour, end
 * minute) and passes the chosen range to a listener. The constructor inflates the layout, looks up
 * the wheels and buttons, wires the click handlers, then wraps the view in a BottomSheetDialog.
 * The wheel ranges of 0–23 and 0–59 are only set in setDefaultHourAndMinute, so callers should
 * call it before show. Confirming is refused when the start equals the end.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

public class UplusTimeWheelDialog {

    private Context context;
    private BottomSheetDialog bottomSheetDialog;
    private View contentView;
    private TextView cancelView;
    private TextView sureView;
    private NumberPickerView startHView;
    private NumberPickerView startMView;
    private NumberPickerView endHView;
    private NumberPickerView endMView;
    private OnTimeRangeListener onTimeRangeListener;

    public UplusTimeWheelDialog(Context context) {
        this.context = context;
        // Inflated with a null root, so the view has no parent until setContentView on the dialog
        // attaches it, which show relies on.
        contentView = LayoutInflater.from(context).inflate(R.layout.phone_number_time_wheel, null);
        initView(contentView);
        initListener();
        // The click handlers read bottomSheetDialog only when clicked, so creating the dialog
        // after initListener still works.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        bottomSheetDialog.setContentView(contentView);
    }

    private void initView(View view) {
        cancelView = view.findViewById(R.id.id_phone_number_pick_cancel);
        sureView = view.findViewById(R.id.id_phone_number_pick_sure);
        startHView = view.findViewById(R.id.id_phone_number_start_hour);
        startMView = view.findViewById(R.id.id_phone_number_start_minute);
        endHView = view.findViewById(R.id.id_phone_number_end_hour);
        endMView = view.findViewById(R.id.id_phone_number_end_minute);

        ComponentManager.setTextUi(cancelView, null, sureView);
    }

    private void initListener() {
        cancelView.setOnClickListener(v -> bottomSheetDialog.dismiss());

        sureView.setOnClickListener(v -> {
            // Only an exactly equal start and end are rejected; for example, 08:30–08:30 shows the
            // toast. There is no ordering check, so 22:00–06:00 is accepted.
            if (startHView.getValue() == endHView.getValue() &&
                    startMView.getValue() == endMView.getValue()) {
                new MToast(context, "开始时间与结束时间不允许相同");
                return;
            }
            // The dialog is dismissed before the callback runs; with no listener set, confirming
            // just closes it.
            bottomSheetDialog.dismiss();
            if (onTimeRangeListener != null) {
                onTimeRangeListener.onTimeRange(startHView.getValue(), startMView.getValue(),
                        endHView.getValue(), endMView.getValue());
            }
        });
    }

    public void show() {
        try {
            // The parent is the sheet container that setContentView placed the content in.
            // BottomSheetBehavior.from throws if that container carries no bottom-sheet behavior.
            View parent = (View) contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // A measure spec of 0 means unspecified, so the measured height is the content's
            // natural height. Using it as the peek height opens the sheet showing all of the
            // content.
            contentView.measure(0, 0);
            parent.setBackgroundColor(Color.TRANSPARENT);
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.logger().error("show time wheel dialog error", e);
        }
    }

    public void setDefaultHourAndMinute(int startH, int startM, int endH, int endM) {
        // Each range is set before its value, so the defaults land inside 0–23 and 0–59.
        startHView.setMaxValue(23);
        startHView.setMinValue(0);
        startMView.setMaxValue(59);
        startMView.setMinValue(0);
        endHView.setMaxValue(23);
        endHView.setMinValue(0);
        endMView.setMaxValue(59);
        endMView.setMinValue(0);
        startHView.setValue(startH);
        startMView.setValue(startM);
        endHView.setValue(endH);
        endMView.setValue(endM);
    }

    public void setOnTimeRangeListener(OnTimeRangeListener onTimeRangeListener) {
        this.onTimeRangeListener = onTimeRangeListener;
    }

    public interface OnTimeRangeListener {
        void onTimeRange(int startH, int startM, int endH, int endM);
    }
}
