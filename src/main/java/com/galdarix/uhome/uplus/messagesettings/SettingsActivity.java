/*
 * Shows four message categories (activity, family, community, device), each with a checkbox that
 * shows or hides a tappable no-disturb time label. Taps on a label go to the presenter, which
 * calls back showEditNoDisturbTimeRange to open a bottom-sheet picker. The picker's OK button
 * passes the chosen range to the matching presenter save method, picked through settedViewId. The
 * presenter then answers with a setX call that updates the label text, its visibility and the
 * checkbox.
 */
package com.galdarix.uhome.uplus.messagesettings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

public class SettingsActivity extends Activity implements View.OnClickListener, SettingsContract.View {
    private TextView activityMessageTime;
    private CheckBox activityMessageNotice;
    private TextView familyMessageTime;
    private CheckBox familyMessageNotice;
    private TextView communityMessageTime;
    private CheckBox communityMessageNotice;
    private TextView deviceMessageTime;
    private CheckBox deviceMessageNotice;
    private View backView;
    /**
     * Id of the time label that opened the picker. The OK handler reads it to choose which save
     * method to call, so it must be set before the dialog is shown. It stays 0 until a label is
     * tapped.
     */
    private int settedViewId;
    private MProgressDialog mProgressDialog;
    /**
     * Created in onCreate rather than handed in through setPresenter. Click handlers and the
     * picker dialog call it directly.
     */
    private SettingsContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Runs before the presenter is created, so all view fields exist before any presenter
        // callback can touch them.
        initView();
        presenter = new SettingsPresenter(this,this);
    }
    /**
     * 初始化控件
     */
    private void initView() {
        mProgressDialog = new MProgressDialog(this);
        activityMessageTime = (TextView) findViewById(R.id.activity_message_time);
        activityMessageNotice = (CheckBox) findViewById(R.id.activity_message_notice);
        // The time label is visible only while its checkbox is checked. The same listener also
        // runs when the setX methods change the box from code.
        activityMessageNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                activityMessageTime.setVisibility(View.VISIBLE);
            } else {
                activityMessageTime.setVisibility(View.GONE);
            }
        });
        familyMessageTime = (TextView)findViewById(R.id.family_message_time);
        familyMessageNotice = (CheckBox) findViewById(R.id.family_message_notice);
        familyMessageNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                familyMessageTime.setVisibility(View.VISIBLE);
            } else {
                familyMessageTime.setVisibility(View.GONE);
            }
        });
        communityMessageTime = (TextView)findViewById(R.id.community_message_time);
        communityMessageNotice = (CheckBox) findViewById(R.id.community_message_notice);
        communityMessageNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                communityMessageTime.setVisibility(View.VISIBLE);
            } else {
                communityMessageTime.setVisibility(View.GONE);
            }
        });
        deviceMessageTime = (TextView) findViewById(R.id.device_message_time);
        deviceMessageNotice = (CheckBox) findViewById(R.id.device_message_notice);
        deviceMessageNotice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                deviceMessageTime.setVisibility(View.VISIBLE);
            } else {
                deviceMessageTime.setVisibility(View.GONE);
            }
        });
        backView = findViewById(R.id.settings_back_iocn);
        // All four time labels and the back icon share this activity's onClick, which tells them
        // apart by view id.
        backView.setOnClickListener(this);
        activityMessageTime.setOnClickListener(this);
        communityMessageTime.setOnClickListener(this);
        deviceMessageTime.setOnClickListener(this);
        familyMessageTime.setOnClickListener(this);
    }

    /**
     * Left empty because onCreate assigns the presenter field itself.
     */
    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_message_time) {
            // Recorded before the presenter call because that call opens the picker at once. The
            // OK handler later reads this id to route the result.
            settedViewId = i;
            presenter.editActivityMessageTime();
        }else if (i == R.id.family_message_time) {
            settedViewId = i;
            presenter.editFamilyMessageTime();
        }else if (i == R.id.community_message_time) {
            settedViewId = i;
            presenter.editCommunityMessageTime();
        }else if (i == R.id.device_message_time) {
            settedViewId = i;
            presenter.editDeviceMessageTime();
        }else if (i == R.id.settings_back_iocn) {
            presenter.goBack();
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call, with four pickers preset to the given start
     * and end. The hour pickers run 0–23 and the minute pickers 0–59, so values outside those
     * ranges cannot be returned.
     */
    public void showTimePickerDialog(final int startTimeH, final int startTimeM, int endTimeH, int endTimeM) {
        // 创建对话框
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(SettingsActivity.this, R.style.BottomSheetDialogStyle);
        // 获取要弹出的布局
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pick_wake_up_lay, null);
        View cancl = contentView.findViewById(R.id.cancl);
        View ok = contentView.findViewById(R.id.done);
        final NewNumberPicker starth = (NewNumberPicker) contentView.findViewById(R.id.start_h);
        final NewNumberPicker startm = (NewNumberPicker) contentView.findViewById(R.id.start_m);
        final NewNumberPicker endh = (NewNumberPicker) contentView.findViewById(R.id.end_h);
        final NewNumberPicker endm = (NewNumberPicker) contentView.findViewById(R.id.end_m);
        starth.setMaxValue(23);
        starth.setMinValue(0);
        starth.setValue(startTimeH);
        startm.setMaxValue(59);
        startm.setMinValue(0);
        startm.setValue(startTimeM);

        endh.setMaxValue(23);
        endh.setMinValue(0);
        endh.setValue(endTimeH);
        endm.setMaxValue(59);
        endm.setMinValue(0);
        endm.setValue(endTimeM);

        starth.setFocusable(true);
        starth.setFocusableInTouchMode(true);
        startm.setFocusable(true);
        startm.setFocusableInTouchMode(true);
        endh.setFocusable(true);
        endh.setFocusableInTouchMode(true);
        endm.setFocusable(true);
        endm.setFocusableInTouchMode(true);
        cancl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A range whose start equals its end, for example 08:15–08:15, is rejected with a
                // toast, and the dialog stays open. A start later than the end, for example
                // 22:00–07:00, passes this check.
                if(starth.getValue()==endh.getValue()&&startm.getValue()==endm.getValue()){
                    new MToast(SettingsActivity.this,"不能选择相同时间");
                }else {
                    bottomSheetDialog.dismiss();
                    // Routes by the label recorded in onClick. If no label id matches, the dialog
                    // closes and nothing is saved.
                    if(settedViewId==R.id.activity_message_time){
                        presenter.saveActivityMessageTime(starth.getValue(),startm.getValue(),endh.getValue(),endm.getValue());
                    }else if(settedViewId==R.id.family_message_time){
                        presenter.saveFamilyMessageTime(starth.getValue(),startm.getValue(),endh.getValue(),endm.getValue());
                    }else if(settedViewId==R.id.community_message_time){
                        presenter.saveCommunityMessageTime(starth.getValue(),startm.getValue(),endh.getValue(),endm.getValue());
                    }else if(settedViewId==R.id.device_message_time){
                        presenter.saveDeviceMessageTime(starth.getValue(),startm.getValue(),endh.getValue(),endm.getValue());
                    }
                }
            }
        });
        // The content must be set first, because the sheet's parent container only exists after
        // this call.
        bottomSheetDialog.setContentView(contentView);
        View parent = (View) contentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measured with no size limit so that the peek height below equals the full content
        // height, and the sheet opens fully expanded.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        parent.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Pins the sheet to the top, centred horizontally, of the dialog's coordinator layout
        // instead of its default placement.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
        bottomSheetDialog.show();
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // Guards the show or dismiss calls in case initView has not yet created the dialog.
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void setCommunityMessage(boolean isNotice, String time) {
        // Applies the text whether or not notice is on, so the label already holds the range when
        // it is shown again.
        communityMessageTime.setText(time);
        if (isNotice) {
            communityMessageTime.setVisibility(View.VISIBLE);
        }
        else {
            communityMessageTime.setVisibility(View.GONE);
        }
        // Calling setChecked also fires the checkbox listener, which sets the same visibility as
        // the lines above.
        if (communityMessageNotice.isChecked() != isNotice) {
            communityMessageNotice.setChecked(isNotice);
        }
    }

    @Override
    public void setActivityMessageTime(boolean isNotice, String time) {
        activityMessageTime.setText(time);
        if (isNotice) {
            activityMessageTime.setVisibility(View.VISIBLE);
        }
        else {
            activityMessageTime.setVisibility(View.GONE);
        }
        if (activityMessageNotice.isChecked() != isNotice) {
            activityMessageNotice.setChecked(isNotice);
        }

    }

    @Override
    public void setDeviceMessage(boolean isNotice, String time) {
        deviceMessageTime.setText(time);
        if (isNotice) {
            deviceMessageTime.setVisibility(View.VISIBLE);
        }
        else {
            deviceMessageTime.setVisibility(View.GONE);
        }
        if (deviceMessageNotice.isChecked() != isNotice) {
            deviceMessageNotice.setChecked(isNotice);
        }

    }

    @Override
    public void setFamilyMessage(boolean isNotice, String time) {
        familyMessageTime.setText(time);
        if (isNotice) {
            familyMessageTime.setVisibility(View.VISIBLE);
        }
        else {
            familyMessageTime.setVisibility(View.GONE);
        }
        if (familyMessageNotice.isChecked() != isNotice) {
            familyMessageNotice.setChecked(isNotice);
        }

    }

    @Override
    public void showEditNoDisturbTimeRange(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        // Opens the picker preset to the presenter's values. The result comes back through the OK
        // handler, not through a return value.
        showTimePickerDialog(startTimeH,startTimeM,endTimeH,endTimeM);
    }

    @Override
    public void exit() {
        finish();
    }
}
