/*
 * Renders the list card for the mother-baby purifier from an AirPurifierMotherBabyVM. The
 * constructor creates the VM and inflates the card layout, onCreate binds the views and click
 * listeners, and onVMChanged copies the VM's bean state and readings into those views. Taps on the
 * status area open the detail screen, while the sleep, auto and power buttons call the matching VM
 * command, whose result comes back through the VM.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/*
 *母婴空气净化器
 * */
public class AirPurifierMotherBabyController extends DeviceListBaseController {

    private AirPurifierMotherBabyVM mPurfierMagicVM;
    private TextView mTvLeftStatus;
    private TextView mTvRightStatus;
    private View mTvStatus;

    private ImageView mBtnSleep;
    private TextView mBtnSleepName;

    private ImageView mBtnAuto;
    private TextView mBtnAutoName;



    public AirPurifierMotherBabyController(Activity context, DeviceInfo deviceInfo) {
        // The VM is created here and handed to the base class; the cast below recovers it with its
        // concrete type for the card-specific getters.
        super(context, new AirPurifierMotherBabyVM(context, deviceInfo));
        mRootView = context.getLayoutInflater().inflate(R.layout.layout_card_airpurifier_mother_baby, null);
        mPurfierMagicVM = (AirPurifierMotherBabyVM) getDeviceVM();
    }

    private void initViews() {
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvLeftStatus = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        mTvRightStatus = (TextView) mRootView.findViewById(R.id.tv_right_desc);

        mBtnSleep = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSleepName = (TextView) mRootView.findViewById(R.id.tv_mode_name);

        mBtnAuto= (ImageView) mRootView.findViewById(R.id.iv_speed);
        mBtnAutoName=(TextView) mRootView.findViewById(R.id.tv_speed_name);

        mTvStatus.setOnClickListener(this);
        mBtnAuto.setOnClickListener(this);
        mBtnSleep.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        mBtnSleep.setEnabled(mPurfierMagicVM.getModeVMSleep().isEnable);
        mBtnAuto.setEnabled(mPurfierMagicVM.getModeVMZd().isEnable);
        mBtnPower.setEnabled(mPurfierMagicVM.getPower().isEnable);

        mViewWarning.setVisibility(mPurfierMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(mPurfierMagicVM.getDeviceIcon());
        mViewWifi.setImageResource(mPurfierMagicVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mPurfierMagicVM.isLock()?View.VISIBLE:View.GONE);

        mTvLeftStatus.setText(activity.getString(R.string.baby_pm)+mPurfierMagicVM.getPm2dot5());
        mTvRightStatus.setText(activity.getString(R.string.baby_quality)+mPurfierMagicVM.getAirQuality());

        // The button images are fixed; only backgrounds and text colors follow the device state.
        mBtnAuto.setImageResource(R.drawable.device_speed_auto);
        mBtnAuto.setBackgroundResource(mPurfierMagicVM.getModeVMZd().background);
        mBtnAutoName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getModeVMZd().textColor));
        mBtnSleep.setImageResource(R.drawable.air_purifier_mode_sleep);
        mBtnSleep.setBackgroundResource(mPurfierMagicVM.getModeVMSleep().background);
        mBtnSleepName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getModeVMSleep().textColor));
        mBtnPower.setImageResource(mPurfierMagicVM.getPower().icon);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The mode image view triggers the sleep toggle and the speed image view triggers the auto
        // toggle.
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
        } else if (i == R.id.iv_mode) {
            mPurfierMagicVM.execSleep();
        } else if (i == R.id.iv_speed) {
            mPurfierMagicVM.execAuto();
        } else if (i == R.id.iv_power) {
            mPurfierMagicVM.execPower();
        }
    }
}
