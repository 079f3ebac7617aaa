/*
 * Shake settings screen with a toggle for the feature and a row showing the voice wait time;
 * tapping the row opens a bottom picker. onCreate builds a ShakeSettingPresenter, which hands
 * itself back through setPresenter, and then binds views and listeners. onResume calls
 * presenter.start to load the stored values into the views. User actions go to the presenter,
 * which updates this screen through the View methods.
 */
package com.galdarix.uhome.uplus.shake.presentation.shakesetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.shake.ShakeInjection;

public class ShakeSettingActivity extends Activity implements View.OnClickListener, ShakeSettingContract.View {
    private static final String TAG = ShakeSettingActivity.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private ImageView backIcon;
    //摇一摇功能
    private View vShakeSet;
    private ToggleButton shakeSetSwitch;
    /**
     * True only while setShakeEnable changes the toggle in code. The change listener reads it to
     * tell those changes apart from user taps.
     */
    private boolean settingShakeEnable;

    //等待语音指令时间
    private View vWaitTime;
    private TextView txtWaitTime;

    //选择等待时间选择器
    private NewNumberPicker timePicker;
    /**
     * Holds the range last passed to showEditVoiceWaitTime, so the save handler can turn the
     * picker index back into its text.
     */
    private String[] timeArray;

    private ShakeSettingContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.shake_set_activity);
        // The result is not kept here. The presenter's constructor calls setPresenter, which fills
        // the presenter field before initListener or onResume can use it.
        new ShakeSettingPresenter(
                this,
                this,
                ShakeInjection.provideToggleShakeStatus(this),
                ShakeInjection.provideGetShakeStatus(),
                ShakeInjection.provideSetVoiceWaitTime(),
                ShakeInjection.provideGetVoiceWaitTime()
        );
        initView();
        initListener();
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        vShakeSet = findViewById(R.id.shake_set_bar);
        shakeSetSwitch = (ToggleButton) findViewById(R.id.shakeSetSwitch);
        vWaitTime = findViewById(R.id.wait_time_bar);
        txtWaitTime = (TextView) findViewById(R.id.wait_time);
    }

    private void initListener() {
        backIcon.setOnClickListener(this);
        // vShakeSet gets this listener, but onClick handles only the back icon and the wait-time
        // bar, so a click on that row has no effect here.
        vShakeSet.setOnClickListener(this);
        vWaitTime.setOnClickListener(this);
        // This also fires when setShakeEnable changes the checked state in code. Those changes
        // are ignored so loading the stored state neither logs a click nor saves the value again.
        shakeSetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingShakeEnable) {
                    return;
                }
                Analytics.onClickView(ShakeSettingActivity.this,R.id.shakeSetSwitch,AnalyticsEvents.eventMap);
                presenter.changeShakeEnable(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both settings are reloaded on every resume, not only when the screen is created.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iocn) {
            presenter.goBack();
        } else if (id == R.id.wait_time_bar) {
            // The presenter opens the picker only while shake is enabled.
            presenter.editVoiceWaitTime();
        }
    }

    //等待时间选择器
    private View initSetWaitTimeView(String waitTime,String[] timeRage) {
        timeArray=timeRage;
        // A fresh picker view is inflated each time it opens, and timePicker is replaced with the
        // new one.
        View setWaitTimeView = inflater.inflate(R.layout.shake_set_wait_time, null);
        timePicker = (NewNumberPicker) setWaitTimeView.findViewById(R.id.time_picker);
        timePicker.setDisplayedValues(timeArray);
        timePicker.setMinValue(0);
        // Positions 0 to length-1 map one to one onto timeArray; for the presenter's 56 entries
        // that is 0 to 55.
        timePicker.setMaxValue(timeArray.length - 1);
        // If waitTime matches no entry, for example the empty string before start has run,
        // setValue is never called.
        for(int i=0;i<timeArray.length;i++){
            if(timeArray[i].equals(waitTime)){
                timePicker.setValue(i);
                break;
            }
        }
        return setWaitTimeView;
    }

    private void showPickerdialog(View selectAddressView) {
        new MPopupWindow(mContext, 5, selectAddressView,
                new MPopupWindow.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the save control stores a value, and other clicks in the popup are
                        // ignored here.
                        if (view.getId() == R.id.txt_save) {
                            // The index is read at save time: index 25 gives timeArray[25], which
                            // is 30秒 for the 5 to 60 range.
                            String time = timeArray[timePicker.getValue()];
                            presenter.saveVoiceWaitTime(time);
                        }
                    }
                }).show(Gravity.BOTTOM);
    }

    @Override
    public void setShakeEnable(boolean isEnable) {
        // The flag is raised before setChecked and cleared after it, so the synchronous
        // onCheckedChanged sees it and skips both analytics and saving.
        settingShakeEnable = true;
        shakeSetSwitch.setChecked(isEnable);
        settingShakeEnable = false;
    }

    @Override
    public void setVoiceWaitTime(String waitTime) {
        txtWaitTime.setText(waitTime);
    }

    @Override
    public void showEditVoiceWaitTime(String waitTime, String[] timeRange) {
        View selectAddressView = initSetWaitTimeView(waitTime,timeRange);
        showPickerdialog(selectAddressView);
    }

    @Override
    public void jumpSettingPage() {
        // Going back just finishes this Activity.
        finish();
    }

    @Override
    public void setPresenter(ShakeSettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private static class AnalyticsEvents {
        /**
         * Double-brace initialisation creates an anonymous SparseArray with a single entry keyed
         * by the switch id, which Analytics.onClickView looks up by view id.
         */
        private static final SparseArray<String> eventMap = new SparseArray<String>() {{
            put(R.id.shakeSetSwitch, "1004180900");
        }};
    }
}
