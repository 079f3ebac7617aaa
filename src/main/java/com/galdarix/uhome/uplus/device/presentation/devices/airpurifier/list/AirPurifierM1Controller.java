/*
 * Drives one air purifier list card: the constructor inflates the card layout, onCreate wires its
 * views and a speed popup, and each onVMChanged copies enabled flags, icons, colors and texts from
 * an AirPurifierM1VM onto the views. onClick routes taps: the status text opens the detail screen,
 * the mode area requests auto mode, the speed area toggles a popup grid of the VM's speed beans,
 * and the power button toggles power. Choosing a grid item sends that bean's text id as the speed
 * request.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class AirPurifierM1Controller extends DeviceListBaseController {

    private AirPurifierM1VM mPurfierMagicVM;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private TextView mTvModeName;
    private TextView mTvSpeedName;
    private TextView mTvStatus;

    private View mLayoutMode;
    private View mLayoutSpeed;

    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mSpeedGridView;

    private ItemPopupWindowAdapter mSpeedAdapter;

    /**
     * The VM is created here for the base controller, then read back via getDeviceVM and cast to
     * reach AirPurifierM1VM-only methods.
     */
    public AirPurifierM1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirPurifierM1VM(activity, deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airpurifier_m1, null);
        mPurfierMagicVM = (AirPurifierM1VM) getDeviceVM();
    }

    /**
     * Called from onCreate after super.onCreate; onVMChanged dereferences these fields, so they
     * must be set before it runs.
     */
    private void initViews() {

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);

        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mSpeedPanel = new ItemPopupWindow(activity, 2);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the two must stay in one
                // order; the bean's text resource id is the speed request, and the panel closes
                // only when a bean was found.
                ItemButtonBean itemButtonBean = mPurfierMagicVM.getSpeedList().get(position);
                if (itemButtonBean != null) {
                    mPurfierMagicVM.execSpeed(itemButtonBean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        mLayoutMode.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);

    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Enabled flags come straight from the VM beans, so a disabled area does not fire its
        // click listener.
        mLayoutMode.setEnabled(mPurfierMagicVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mPurfierMagicVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mPurfierMagicVM.getPower().isEnable);
        // The warning view shows only while the VM status is ALARM.
        mViewWarning.setVisibility(mPurfierMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(mPurfierMagicVM.getDeviceIcon());
        mViewWifi.setImageResource(mPurfierMagicVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mPurfierMagicVM.isLock() ? View.VISIBLE : View.GONE);
        mTvStatus.setText(mPurfierMagicVM.getStatusText());

        mBtnMode.setImageResource(mPurfierMagicVM.getMode().icon);
        mBtnMode.setBackgroundResource(mPurfierMagicVM.getMode().background);
        mTvModeName.setText(mPurfierMagicVM.getMode().text);
        // textColor holds a color resource id, resolved to a color value here.
        mTvModeName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getMode().textColor));

        mBtnSpeed.setImageResource(mPurfierMagicVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mPurfierMagicVM.getSpeed().background);
        mTvSpeedName.setText(mPurfierMagicVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getSpeed().textColor));

        mBtnPower.setImageResource(mPurfierMagicVM.getPower().icon);

        // The adapter is created on the first call over the VM's live list; later calls only
        // notify it, because the beans change in place.
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();

        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mPurfierMagicVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }


    @Override
    public View getView() {
        return this.mRootView;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; the ids below are then matched in turn.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();

        } else if (i == R.id.layout_mode) {
            // The mode area opens no picker; it asks the VM for auto mode directly.
            mPurfierMagicVM.execAutoMode();

        } else if (i == R.id.layout_speed) {
            // A second tap on the speed area closes the popup instead of reopening it.
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 1);
            }

        } else if (i == R.id.iv_power) {
            mPurfierMagicVM.execPower();

        }
    }
}
