/*
 * Renders one fresh-air device card in a device list and turns taps into view-model commands. The
 * constructor inflates the card and creates its view model. onCreate finds the views and builds
 * two popup grids, one for mode and one for speed. onVMChanged repaints the card from the view
 * model's button beans and binds the grid adapters, so it relies on the views and grids that
 * onCreate set up. onClick opens or closes the popups or toggles power, and a grid pick passes the
 * chosen bean's text resource id to changeMode or changeSpeed before closing the popup.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

import android.app.Activity;
import android.view.View;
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

public class FreshAirSystemController extends DeviceListBaseController {

    /**
     * The same object handed to the superclass, cast once so the fresh-air-specific getters can be
     * reached without casting each time.
     */
    private FreshAirSystemVM mViewModel;

    private TextView mAirQuality;

    private ImageView mBtnMode;

    private ImageView mBtnSpeed;

    private TextView mTvModeName;

    private TextView mTvSpeedName;

    private View mLayoutMode;

    private View mLayoutSpeed;

    private ItemPopupWindow mModePanel;

    private ItemPopupWindow mSpeedPanel;

    private NoScrollGridView mModeGridView;

    private NoScrollGridView mSpeedGridView;

    private ItemPopupWindowAdapter mModeAdapter;

    private ItemPopupWindowAdapter mSpeedAdapter;

    public FreshAirSystemController(Activity context, DeviceInfo deviceInfo) {
        // The view model is built inline because the superclass constructor takes it; getDeviceVM
        // then returns that instance for the cast below.
        super(context, new FreshAirSystemVM(context, deviceInfo));
        // Inflated with a null parent, so the card is not attached here.
        mRootView = context.getLayoutInflater().inflate(R.layout.layout_card_fresh_air_system_hqr25bxf, null);
        mViewModel = (FreshAirSystemVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAirQuality = mRootView.findViewById(R.id.tv_left_desc);
        mBtnMode = mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = mRootView.findViewById(R.id.iv_speed);
        mTvModeName = mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = mRootView.findViewById(R.id.tv_speed_name);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        // The flags come from the view model's type-id check; if neither is set, the mode row
        // keeps the visibility its layout declares.
        if (mViewModel.isHQR25BXF()) {
            mLayoutMode.setVisibility(View.VISIBLE);
        } else if (mViewModel.isRFUM200MXP()) {
            mLayoutMode.setVisibility(View.GONE);
        }

        mModePanel = new ItemPopupWindow(activity, 2);
        // The grid is looked up inside the popup's content view by its fixed id, not in the card's
        // root view.
        mModeGridView = mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setNumColumns(2);
        mModeGridView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list that is given to the adapter in onVMChanged, so
            // grid order matches list order: heat first, then bypass.
            ItemButtonBean bean = (ItemButtonBean) mViewModel.getModeList().get(position);
            if (bean != null) {
                // Passes the string resource id; the view model compares it with the current mode
                // text and sends nothing when they match.
                mViewModel.changeMode(bean.text);
                mModePanel.dismiss();
            }
        });

        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mSpeedPanel = new ItemPopupWindow(activity, 2);
        mSpeedGridView = mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setNumColumns(2);
        // Mirrors the mode grid: position 0 is high and position 1 is low, which matches the order
        // of getSpeedList.
        mSpeedGridView.setOnItemClickListener((parent, view, position, id) -> {
            ItemButtonBean bean = (ItemButtonBean) mViewModel.getSpeedList().get(position);
            if (bean != null) {
                mViewModel.changeSpeed(bean.text);
                mSpeedPanel.dismiss();
            }
        });

        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Mode and speed are enabled only while the device is online and powered on; power is
        // enabled whenever the device is online.
        mLayoutMode.setEnabled(mViewModel.getMode().isEnable);
        mLayoutSpeed.setEnabled(mViewModel.getSpeed().isEnable);
        mBtnPower.setEnabled(mViewModel.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mViewModel.getDeviceIcon());
        mViewWifi.setImageResource(mViewModel.getDeviceStatusIcon());
        mBtnPower.setImageResource(mViewModel.getPower().icon);
        mBtnMode.setImageResource(mViewModel.getMode().icon);
        mBtnMode.setBackgroundResource(mViewModel.getMode().background);
        mTvModeName.setText(mViewModel.getMode().text);
        // textColor holds a color resource id, so it must be resolved into a color value before it
        // is applied.
        mTvModeName.setTextColor(activity.getResources().getColor(mViewModel.getMode().textColor));
        mBtnSpeed.setImageResource(mViewModel.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mViewModel.getSpeed().background);
        mTvSpeedName.setText(mViewModel.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mViewModel.getSpeed().textColor));

        // The adapter is created only on the first refresh. Later refreshes just notify it, which
        // works because the view model changes the same bean objects and lists in place.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mViewModel.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mViewModel.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }

        // The warning icon shows only in ALARM status and is hidden for every other status.
        mViewWarning.setVisibility((getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM
                ? View.VISIBLE : View.GONE));

        final Activity context = getActivity();
        // Online, the PM2.5 level text fills the template; offline, a default value fills the same
        // template.
        if (mViewModel.isOnline()) {
            mAirQuality.setText(context.getString(R.string.fresh_air_system_air_quality, mViewModel.getPm25LevelStr()));
        } else {
            String value = context.getString(R.string.fresh_air_system_default_value);
            mAirQuality.setText(context.getString(R.string.fresh_air_system_air_quality, value));
        }

        // This runs after the text was set, so for these two type ids it blanks the air quality
        // line whether the device is online or not.
        String deviceTypeId = mViewModel.getDevice().getTypeId();
        // These device types show no air quality text
        if ("111c1200240008100d8101504018000000000000000000000000000000000000".equals(deviceTypeId)
                || "111c1200240008100d8101504018004500000000000000000000000000000000".equals(deviceTypeId)) {
            mAirQuality.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own clicks first.
        super.onClick(view);
        int viewId = view.getId();
        // Tapping a row toggles its popup: a second tap closes it.
        if (viewId == R.id.layout_mode) {
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 0);
            }
        } else if (viewId == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                // The horizontal offset depends on the model flag; if neither flag is set, the
                // speed popup does not open.
                if(mViewModel.isRFUM200MXP()){
                    mSpeedPanel.showAsDropDown(mTvSpeedName, -1);
                } else if(mViewModel.isHQR25BXF()){
                    mSpeedPanel.showAsDropDown(mTvSpeedName, +1);
                }
            }
        } else if (viewId == R.id.iv_power) {
            // The view model reads the current power state and sends the opposite.
            mViewModel.switchPower();
        }
    }
}
