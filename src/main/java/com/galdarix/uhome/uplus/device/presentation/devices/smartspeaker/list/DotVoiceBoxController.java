/*
 * Drives a device-list card for the dot voice box, backed by a DotVoiceBoxVM that the constructor
 * creates and keeps a typed reference to. onCreate binds the views and paints once, and each
 * change in the view model repaints through refreshStatus. Tapping the status text or the mode
 * area opens the detail screen, and a click on the view with id iv_power asks the view model to
 * toggle power.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.list;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class DotVoiceBoxController extends DeviceListBaseController {

    private TextView mTvStatus;
    private LinearLayout layoutMode;

    public DotVoiceBoxController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DotVoiceBoxVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_dot_voice_box, null);
        dotVoiceBoxVM = (DotVoiceBoxVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        refreshStatus();
    }

    /**
     * Must run before refreshStatus and before any click, because the status text listener and the
     * mode area listener are both wired here.
     */
    private void initViews() {
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        layoutMode = mRootView.findViewById(R.id.layout_mode);

        mTvStatus.setOnClickListener(this);

        layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailActivity();
            }
        });
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    /**
     * The power button is hidden, yet its icon is still updated from the view model; the warning
     * marker shows only while the status is ALARM.
     */
    private void refreshStatus() {
        if (dotVoiceBoxVM != null) {
            mIvDeviceIcon.setImageResource(dotVoiceBoxVM.getDeviceIcon());
            mViewWifi.setImageResource(dotVoiceBoxVM.getDeviceStatusIcon());
            mViewWarning.setVisibility((getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE));
            mBtnPower.setVisibility(View.GONE);
            mBtnPower.setImageResource(dotVoiceBoxVM.getPower().icon);
        }
    }


    private DotVoiceBoxVM dotVoiceBoxVM;

    /**
     * The base handler runs first; after it, only the two ids below are handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();

        } else if (i == R.id.iv_power) {
            Log.e("voicebox", "power click");
            dotVoiceBoxVM.execPower();

        }
    }


}
