/*
 * Renders a smart toilet card in a device list and forwards taps to its view model. The
 * constructor inflates the card and pairs it with a ClosesToolVM, onCreate finds the views, and
 * refreshStatus copies icons, alarm state, button beans and nozzle text onto them. refreshStatus
 * runs after onCreate and again on each onVMChanged, so initViews must run first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.closestool;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class ClosesToolController extends DeviceListBaseController {

    private Activity mActivity;
    private ClosesToolVM devVM;

    private TextView mTvStatus;
    private ControlButton btnCleanStink;
    private ControlButton btnECO;

    public ClosesToolController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here for the base class, then read back through getDeviceVM
        // and cast into devVM.
        super(activity, new ClosesToolVM(activity, deviceInfo));
        this.mActivity = activity;
        // Inflated without a parent; getView hands this root to the caller to place.
        mRootView = activity.getLayoutInflater().inflate(
                R.layout.layout_card_close_tool, null);
        devVM = (ClosesToolVM) getDeviceVM();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        refreshStatus();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        btnCleanStink = (ControlButton) mRootView.findViewById(R.id.btn_clean_stink);
        btnECO = (ControlButton) mRootView.findViewById(R.id.btn_eco);
        // The controller is the listener for all three views, so every tap reaches onClick below.
        btnCleanStink.setOnClickListener(this);
        btnECO.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return this.mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        if (devVM != null) {
            mIvDeviceIcon.setImageResource(devVM.getDeviceIcon());
            mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
            mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
            // The power button stays hidden for this device, though its icon is still taken from
            // the power bean.
            mBtnPower.setVisibility(View.GONE);
            mBtnPower.setImageResource(devVM.getPower().icon);
            refreshControlButton(btnCleanStink, devVM.getCleanStinkVM());
            refreshControlButton(btnECO, devVM.getEcoVM());
            mTvStatus.setText(devVM.getStatusText());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();

        } else if (i == R.id.btn_clean_stink) {
            // The view model calls onStart on this callback and then passes it into the device
            // command.
            devVM.execCleanStink(setUICallback(i, true));

        } else if (i == R.id.btn_eco) {
            devVM.execECO(setUICallback(i, true));

        }

    }

    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        // Values of zero or below, such as the -1 placeholders from ClosesToolVM.init, are skipped
        // so the button keeps what it showed; isEnable is applied whenever both arguments are
        // non-null.
        if (btn != null && data != null) {
            if (data.text > 0) {
                btn.setName(data.text);
            }
            if (data.textColor > 0) {
                btn.setTextColor(data.textColor);
            }
            if (data.icon > 0) {
                btn.setIcon(data.icon);
            }
            if (data.background > 0) {
                btn.setBackgroud(data.background);
            }
            btn.setEnabled(data.isEnable);
        }
    }
}
