/*
 * List card controller for the three-burner gas cooker. The constructor creates the VM and
 * inflates the card layout. onCreate hides the power button, looks up the three burner text views
 * and does a first render. Every VM change redraws the top panel (icon, wifi, warning, power
 * button state) and the main panel, which shows on/off per burner or "-/-" while offline.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class GasCookerJztQha933U1Controller extends DeviceListBaseController {
    private final static String TAG = GasCookerJztQha933U1Controller.class.getSimpleName();
    private String emptyStr = "-/-";
    private TextView tvLeftPower;
    private TextView tvRightPower;
    private TextView tvMiddlePower;
    private GasCookerJztQha9331U1VM devVM;

    public GasCookerJztQha933U1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasCookerJztQha9331U1VM(deviceInfo));
        // The cast matches the VM instance just passed to super and gives access to the gas-cooker
        // getters.
        this.devVM = (GasCookerJztQha9331U1VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gas_cooker_jztqha9331u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initLayout must run before onVMChanged, because refreshMainPanel writes to the text
        // views it looks up.
        initLayout();
        onVMChanged();
    }

    public void initLayout() {
        // The power button is hidden, yet refreshTopPanel still sets its image, selected and
        // enabled state on every change.
        this.mBtnPower.setVisibility(View.GONE);
        this.tvLeftPower = (TextView) mRootView.findViewById(R.id.leftPower);
        this.tvRightPower = (TextView) mRootView.findViewById(R.id.rightPower);
        this.tvMiddlePower = (TextView) mRootView.findViewById(R.id.middlePower);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshTopPanel();
        refreshMainPanel();
    }

    private void refreshTopPanel() {
        mBtnPower.setImageResource(R.drawable.dev_card_power_ic);
        mIvDeviceIcon.setImageResource(R.drawable.icon_dhz_blue);
        mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(devVM.isAlarm() ? View.VISIBLE : View.GONE);
        mBtnPower.setSelected(devVM.isLeftOnOff());
        mBtnPower.setEnabled(devVM.isLeftOnOffEnable());
    }


    private void refreshMainPanel() {
        if (null == devVM) return;
        // Offline shows "-/-" on all three burners; online shows the localized on or off text for
        // each burner.
        if (!devVM.isOnline()) {
            this.tvLeftPower.setText(emptyStr);
            this.tvRightPower.setText(emptyStr);
            this.tvMiddlePower.setText(emptyStr);
        } else {
            String on = activity.getString(R.string.gas_cooker_on);
            String off = activity.getString(R.string.gas_cooker_off);
            this.tvLeftPower.setText(devVM.isLeftOnOff() ? on : off);
            this.tvRightPower.setText(devVM.isRightOnOff() ? on : off);
            this.tvMiddlePower.setText(devVM.isMiddleOnOff() ? on : off);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

}
