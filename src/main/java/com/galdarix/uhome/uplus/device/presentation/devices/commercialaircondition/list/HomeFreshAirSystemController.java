/*
 * Builds and refreshes one list card for a fresh-air device. The constructor inflates the card
 * layout and creates the view model. onCreate looks up the views and builds two popup grids, and
 * onVMChanged repaints the card from the view model's button beans. Taps on the status text, mode
 * row and speed row open the detail screen or toggle a popup, and picking a grid cell passes that
 * cell's string resource id to the view model, which sends the command. The speed row and its
 * popup are shown and filled only when the view model reports the XL300AA variant. initViews must
 * have run before onVMChanged, which writes to the views it looks up.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.list;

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

public class HomeFreshAirSystemController extends DeviceListBaseController {
    
    /**
     * The same object returned by getDeviceVM(), cast once so the fresh-air specific getters and
     * commands can be called directly.
     */
    private HomeFreshAirSystemVM mAirConditionVM;
    private TextView mTvStatus;

    private View mLayoutSpeed;
    private View mLayoutMode;

    private ImageView mBtnSpeed;
    private ImageView mBtnMode;

    private TextView mTvSpeedName;
    private TextView mTvModeName;
    
    private ImageView mBongWristbandView;

    private String mAirConditionMAC;
    private NoScrollGridView mSpeedGridView;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mSpeedPanel;
    private ItemPopupWindow mModePanel;
    
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ItemPopupWindowAdapter mModeAdapter;

    public HomeFreshAirSystemController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new HomeFreshAirSystemVM(deviceInfo));
        // Falls back to an empty string when no DeviceInfo is passed, although the view model is
        // still built with the null value.
        mAirConditionMAC = (deviceInfo != null ? deviceInfo.getDeviceId() : "");
        // Inflated without a parent, so the root carries no layout params until a container adds
        // it; getView hands out this same root.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_home_fresh, null);
        mAirConditionVM = (HomeFreshAirSystemVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);

        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        // Only the XL300AA variant shows the speed row. For every other type the row is GONE, and
        // onVMChanged never gives the speed grid an adapter.
        if(mAirConditionVM.isXL300AA()){
            mLayoutSpeed.setVisibility(View.VISIBLE);
        }else{
            mLayoutSpeed.setVisibility(View.GONE);
        }
        
        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        // Each popup's content view holds a grid with id grid, and the item click listeners below
        // are attached to these grids.
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the view model's mode list directly. This lines up
                // because the grid's adapter is built on that same list in onVMChanged. A null
                // bean sends nothing and leaves the popup open.
                ItemButtonBean bean = mAirConditionVM.getModeList().get(position);
                if (null != bean) {
                    mAirConditionVM.execMode(bean.text);
                    mModePanel.dismiss();
                }
            }
        });
        
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup for speed. The speed list exists only for XL300AA, which is also the
                // only case where the row can be tapped.
                ItemButtonBean bean = mAirConditionVM.getSpeedList().get(position);
                if (null != bean) {
                    mAirConditionVM.execSpeed(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then the view id picks the action; ids not listed here do
        // nothing more.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.layout_mode) {
            // A second tap on the row closes the open popup instead of opening it again.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 1);
            }
        } else if (id == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
            }
        } else if (id == R.id.iv_power) {
            mAirConditionVM.execPower();
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        if(mAirConditionVM.isXL300AA()){
            mLayoutSpeed.setEnabled(mAirConditionVM.getSpeed().isEnable);
            mBtnSpeed.setImageResource(mAirConditionVM.getSpeed().icon);
            mBtnSpeed.setBackgroundResource(mAirConditionVM.getSpeed().background);
            mTvSpeedName.setText(mAirConditionVM.getSpeed().text);
            mTvSpeedName.setTextColor(activity.getResources().getColor(mAirConditionVM.getSpeed().textColor));
            
            // The adapter is created on the first repaint from the view model's list. Later
            // repaints only notify it, because the view model changes the isSelect flags on that
            // same list rather than replacing it.
            mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
            if (mSpeedAdapter == null) {
                mSpeedAdapter = new ItemPopupWindowAdapter(activity,mAirConditionVM.getSpeedList());
                mSpeedGridView.setAdapter(mSpeedAdapter);
            } else {
                mSpeedAdapter.notifyDataSetChanged();
            }
        }
        
        // The mode row is enabled, coloured and labelled from the summary bean. The view model
        // greys it out when the device is off, offline or locked.
        mLayoutMode.setEnabled(mAirConditionVM.getMode().isEnable);
        mBtnMode.setImageResource(mAirConditionVM.getMode().icon);
        mBtnMode.setBackgroundResource(mAirConditionVM.getMode().background);
        mTvModeName.setText(mAirConditionVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity,mAirConditionVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        
        mBtnPower.setEnabled(mAirConditionVM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mAirConditionVM.getDeviceIcon());
        mViewWifi.setImageResource(mAirConditionVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mAirConditionVM.isLock() ? View.VISIBLE : View.GONE);
        // The status text joins a fixed prefix with a level label. getIndoorPm25Level returns the
        // default-value string id unless the device is online and powered on.
        mTvStatus.setText(activity.getString(R.string.home_wind_pm25_level)+activity.getString(mAirConditionVM.getIndoorPm25Level()));
        mBtnPower.setImageResource(mAirConditionVM.getPower().icon);
        // The warning icon is shown only while the base status is ALARM.
        mViewWarning.setVisibility((getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE));
    }

}
