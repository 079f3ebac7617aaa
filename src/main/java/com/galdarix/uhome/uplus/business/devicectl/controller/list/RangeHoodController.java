/*
 * Drives a range hood card in the device list. The constructor inflates the card and builds the
 * view model, onCreate binds the views and click handlers, and each onVMChanged repaints the
 * speed, light, delay and power controls from the view model. A popup grid lists the speeds;
 * picking one sends that speed to the view model and closes the popup. Views are bound only in
 * onCreate, so onVMChanged must not run before it, or the view fields are still null.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.RangeHoodVM;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

/**
 * 油烟机控制器
 *
 */
public class RangeHoodController extends DeviceListBaseController {

    /**
     * Grid inside mSpeedPanel; its item positions index straight into the view model's speed list.
     */
    private NoScrollGridView mSpeedGridView;
    /**
     * Created on the first onVMChanged and reused on later refreshes.
     */
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ItemPopupWindow mSpeedPanel;
    private TextView mTvSpeedName;
    private TextView mTvLightName;
    private TextView mTvDelayName;
    private ImageView mBtnSpeed;
    private ImageView mBtnLight;
    private ImageView mBtnDelay;

    private View mLayoutSpeed, mLayoutLight, mLayoutDelay;
    private RangeHoodVM mRangeHoodVM;

    public RangeHoodController(Activity activity, UpLegacyDevice device) {
        super(activity, new RangeHoodVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_rangehood, null);
        // Casts the base class's view model back to its concrete type, which holds as long as
        // getDeviceVM returns the RangeHoodVM passed to super.
        mRangeHoodVM = (RangeHoodVM) getDeviceVM();
    }

    private void initViews() {
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mBtnLight = (ImageView) mRootView.findViewById(R.id.iv_light);
        mBtnDelay = (ImageView) mRootView.findViewById(R.id.iv_delay);

        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mTvLightName = (TextView) mRootView.findViewById(R.id.tv_light_name);
        mTvDelayName = (TextView) mRootView.findViewById(R.id.tv_delay_name);

        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);
        mLayoutDelay = mRootView.findViewById(R.id.layout_delay);
        // The popup's content view must contain R.id.grid, or the lookup below returns null and
        // setting the listener fails.
        mSpeedPanel = new ItemPopupWindow(activity, 3);
        // 绑定列表
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into getSpeedList(), the same list the adapter is
                // built from, so rows and beans line up; a null entry is ignored and the popup
                // stays open.
                ItemButtonBean bean = mRangeHoodVM.getSpeedList().get(position);
                if (bean != null) {
                    // The chosen row's text is sent as the speed value.
                    mRangeHoodVM.execSpeed(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // 绑定事件
        mLayoutSpeed.setOnClickListener(this);
        mLayoutLight.setOnClickListener(this);
        mLayoutDelay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling and the analytics record run for every tapped view before the
        // switch.
        AnalyticsV200.onClick(activity, RangeHoodController.class, v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                mRangeHoodVM.execPower();
                break;
            case R.id.layout_light:
                mRangeHoodVM.execLight();
                break;
            case R.id.layout_speed:
                // Tapping the speed area toggles the popup: a second tap closes it instead of
                // reopening it.
                if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mLayoutSpeed, 0);
                }
                break;
            case R.id.layout_delay:
                // 相当于预约
                if (mRangeHoodVM.getSpeed().isEnable) {
                    mRangeHoodVM.execDelay();
                }
                break;
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // 可用状态
        mLayoutSpeed.setEnabled(mRangeHoodVM.getSpeed().isEnable);
        mLayoutLight.setEnabled(mRangeHoodVM.getLight().isEnable);
        mLayoutDelay.setEnabled(mRangeHoodVM.getDelay().isEnable);

        mBtnPower.setEnabled(mRangeHoodVM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mRangeHoodVM.getDeviceIcon());
        mViewWifi.setImageResource(mRangeHoodVM.getDeviceStatusIcon());
        // The network hint shows when the MAC is null or empty; any non-empty MAC hides it.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mRangeHoodVM.getMac()) ? View.VISIBLE : View.GONE);

        mBtnSpeed.setImageResource(mRangeHoodVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mRangeHoodVM.getSpeed().background);
        mTvSpeedName.setText(mRangeHoodVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getSpeed().textColor));

        mBtnLight.setBackgroundResource(mRangeHoodVM.getLight().background);
        mTvLightName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getLight().textColor));

        mBtnDelay.setBackgroundResource(mRangeHoodVM.getDelay().background);
        mTvDelayName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getDelay().textColor));

        mBtnPower.setImageResource(mRangeHoodVM.getPower().icon);
        // The adapter is read back from the grid rather than from the field, so a grid from a
        // fresh initViews gets its own adapter on the next refresh.
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        if (mSpeedAdapter == null) {
            // On the first refresh the current speed list is bound; later refreshes only call
            // notifyDataSetChanged on the existing adapter.
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mRangeHoodVM.getSpeedList());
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
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
