/*
 * Drives a device-list card for a two-zone range, showing each zone's power, temperature and time
 * from its view model. The constructor creates the view model and inflates the card, onCreate
 * looks up the six text views and then draws once, and every later view-model change redraws the
 * top strip and both zones.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectromagneticRangeCS36I2TGU1VM;

public class ElectromagneticRangeCS36I2TGU1Controller extends DeviceListBaseController {
    private static final String TAG = ElectromagneticRangeCS36I2TGU1Controller.class.getSimpleName();

    /**
     * Same object as the base's view model, held with its concrete type so the zone getters can be
     * called.
     */
    private ElectromagneticRangeCS36I2TGU1VM devVM;

    private TextView tvLeftPower;
    private TextView tvRightPower;

    private TextView tvLeftTem;
    private TextView tvRightTem;

    private TextView tvLeftTime;
    private TextView tvRightTime;

    public ElectromagneticRangeCS36I2TGU1Controller(Activity attachActivity, UpLegacyDevice device) {
        super(attachActivity, new ElectromagneticRangeCS36I2TGU1VM(device));
        // The cast holds because the constructor has just passed this very type to super.
        devVM = (ElectromagneticRangeCS36I2TGU1VM) getDeviceVM();
        mRootView = attachActivity.getLayoutInflater().inflate(R.layout.layout_card_electromagnetic_range_cs36i2tgu1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Views must be found before the first redraw, or refreshMainPanel would call setText on
        // null fields.
        initLayout();

        onVMChanged();
    }

    public void initLayout() {
        mBtnPower.setVisibility(View.GONE);
        tvLeftPower = (TextView) mRootView.findViewById(R.id.leftPower);
        tvRightPower = (TextView) mRootView.findViewById(R.id.rightPower);
        tvLeftTem = (TextView) mRootView.findViewById(R.id.leftTem);
        tvRightTem = (TextView) mRootView.findViewById(R.id.rightTem);
        tvLeftTime = (TextView) mRootView.findViewById(R.id.leftTime);
        tvRightTime = (TextView) mRootView.findViewById(R.id.rightTime);

        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the left zone's current on/off state; only the left zone is switched
                // from the card.
                devVM.execLeftOnOff(!devVM.isLeftOnOff(), setUICallback(true));
            }
        });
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

        // The power button's selected and enabled states follow the left zone alone.
        mBtnPower.setSelected(devVM.isLeftOnOff());
        mBtnPower.setEnabled(devVM.isLeftOnOffEnable());
    }

    private void refreshMainPanel() {
        if (devVM != null) {
            tvLeftPower.setText(devVM.getLeftPower());
            tvRightPower.setText(devVM.getRightPower());
            // Concatenating makes the argument a String, so if the getter returns a number,
            // setText shows it rather than looking it up as a resource id.
            tvLeftTem.setText("" + devVM.getLeftTem());
            tvRightTem.setText("" + devVM.getRightTem());
            tvLeftTime.setText(devVM.getLeftTime());
            tvRightTime.setText(devVM.getRightTime());
        }
    }
}
