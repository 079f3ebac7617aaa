/*
 * Builds the device-list card for a water clarifier. The constructor inflates the card layout and
 * pairs it with a WaterClarifierVM. onCreate binds the status text and the detail area, and
 * onVMChanged repaints the power button, warning view, icons and the water-reading line from the
 * view model. Taps on the status text or the detail area open the detail screen, and a tap on the
 * power button asks the view model to toggle standby.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

public class WaterClarifierController extends DeviceListBaseController {

    private Activity activity;
    private final WaterClarifierVM waterClarifierVM;
    private MAlertDialog dialog;
    private TextView mTvStatus;
    private View mLayoutDetail;

    public WaterClarifierController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here and handed to the base class, then read back through
        // getDeviceVM so this class holds it under its concrete type.
        super(activity, new WaterClarifierVM(deviceInfo));
        this.activity = activity;
        // The layout is inflated with no parent, so the card is attached by whoever takes it from
        // getView.
        mRootView = this.activity.getLayoutInflater().inflate(R.layout.layout_card_waterclarifier, null);
        waterClarifierVM = (WaterClarifierVM) getDeviceVM();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        // The format string receives three already-formatted strings, for example "120mg/L",
        // "8mg/L" and "350L", or "-/-" for each value while the device is offline.
        mTvStatus.setText(
                String.format(activity.getString(R.string.water_clarifier_card_status),
                        waterClarifierVM.getTdsWaterInflow(), waterClarifierVM.getTdsWaterOut(),
                        waterClarifierVM.getWaterAll()));
        mLayoutDetail = mRootView.findViewById(R.id.layout_detail);
        // Both listeners route to this class's onClick, which starts the detail screen for either
        // id.
        mTvStatus.setOnClickListener(this);
        mLayoutDetail.setOnClickListener(this);
        mBtnPower.setEnabled(waterClarifierVM.getPowerVM().isEnable);
    }

    @Override
    protected void onVMChanged() {
        // The base refresh runs first, and then the shared card widgets are overwritten with this
        // device's values.
        super.onVMChanged();
        mBtnPower.setEnabled(waterClarifierVM.getPowerVM().isEnable);
        mBtnPower.setImageResource(waterClarifierVM.getPowerVM().icon);
        // Only the ALARM status shows the warning view; every other status hides it with GONE.
        mViewWarning.setVisibility(waterClarifierVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(waterClarifierVM.getDeviceIcon());
        mViewWifi.setImageResource(waterClarifierVM.getDeviceStatusIcon());
        mTvStatus.setText(
                String.format(activity.getString(R.string.water_clarifier_card_status),
                        waterClarifierVM.getTdsWaterInflow(), waterClarifierVM.getTdsWaterOut(),
                        waterClarifierVM.getWaterAll()));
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
    public void onClick(View view) {
        // The base handler sees every click first; the id checks below add this card's own
        // actions.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.layout_detail) {
            startDetailActivity();
        } else if (id == R.id.iv_power) {
            /**
             * 设备「开/关」机
             */
            waterClarifierVM.execStandby(setUICallback(view.getId(), true));
        }
    }

    @Override
    public DeviceUIOperationCallback setUICallback(int operationId, boolean isSyncOperation) {
        // The callback is keyed by the view model's class name and the clicked view id, and the
        // sync flag is passed through unchanged.
        return new DeviceUIOperationCallback(getActivity(), WaterClarifierVM.class.getName(), operationId,
                isSyncOperation);
    }

}
