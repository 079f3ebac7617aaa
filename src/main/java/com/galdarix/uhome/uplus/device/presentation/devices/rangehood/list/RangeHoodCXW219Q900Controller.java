/*
 * Drives the list card for a second range hood model, which has a light toggle and a wind-speed
 * button that opens a popup grid of speed choices. onCreate runs in a fixed order: look up the
 * views, build the popup and its adapter over the shared popList, then paint the card. Clicking
 * the speed button refills popList from the VM's speed beans and toggles the popup. Picking a grid
 * item sends that speed to the VM and closes the popup. Every VM change repaints the card through
 * refreshStatus.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 油烟机，风速，照明
 */
public class RangeHoodCXW219Q900Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    RangeHoodCXW219Q900VM rangeHood900VM;

    /**
     * 风速
     */
    private ControlButton rangeHoodSpeed;
    /**
     * 照明
     */
    private ControlButton rangeHoodLight;

    /**
     * This is the backing list handed to the popup adapter. It is changed in place and the adapter
     * is then notified, so it must not be swapped for a new list.
     */
    private List<ItemButtonBean> popList;

    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;


    public RangeHoodCXW219Q900Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new RangeHoodCXW219Q900VM(deviceInfo));
        rangeHood900VM = (RangeHoodCXW219Q900VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_rangehood_cxw219q900, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        initPop();
        // refreshStatus needs both the views from initViews and the VM's beans, so it runs last.
        refreshStatus();
    }

    private void initViews() {
        // The device icon is set only here; refreshStatus never updates it.
        mIvDeviceIcon.setImageResource(rangeHood900VM.getDeviceIcon());
        rangeHoodSpeed = (ControlButton) mRootView.findViewById(R.id.btn_rangehood_speed);
        rangeHoodLight = (ControlButton) mRootView.findViewById(R.id.btn_rangehood_light);

        rangeHoodSpeed.setOnClickListener(this);
        rangeHoodLight.setOnClickListener(this);
    }

    private void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * Works as a toggle: a click while the popup is showing dismisses it. The popup is always
     * anchored to the speed button.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(rangeHoodSpeed, pos);
        }
    }

    public void dismissPop() {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        }
    }

    private void refreshStatus(){

        mBtnPower.setImageResource(rangeHood900VM.getPowerVM().icon);
        mViewWifi.setImageResource(rangeHood900VM.getDeviceStatusIcon());
        // The warning view is shown only while the VM reports an alarm.
        mViewWarning.setVisibility(rangeHood900VM.isAlarm() ? View.VISIBLE : View.GONE);
        refreshControlButton(rangeHoodSpeed, rangeHood900VM.getSpeedVM());
        refreshControlButton(rangeHoodLight, rangeHood900VM.getLightVM());

        // Label colours are decided here, not taken from the beans. The speed label is blue
        // whenever the hood is online and powered, even at no speed. The light label is blue only
        // when online and lit.
        if(rangeHood900VM.isOnline()&&rangeHood900VM.isPower()){
            rangeHoodSpeed.setTextColor(R.color.light_blue);
        }else{
            rangeHoodSpeed.setTextColor(R.color.light_gray);
        }

        if(rangeHood900VM.isOnline()&&rangeHood900VM.isLight()){
            rangeHoodLight.setTextColor(R.color.light_blue);
        }else{
            rangeHoodLight.setTextColor(R.color.light_gray);
        }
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_power) {
            rangeHood900VM.execPower();
        } else if (viewId == R.id.btn_rangehood_speed) {
            // The list is refilled on each click from getSpeedList. That list holds the same five
            // beans whose isSelect flags the last sync set.
            popList.clear();
            popList.addAll(rangeHood900VM.getSpeedList());
            itemPopAdapter.notifyDataSetChanged();
            showPop(0);
        } else if (viewId == R.id.btn_rangehood_light) {
            rangeHood900VM.execLight();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup uses the VM's list rather than popList. Both hold the same beans in the same
        // order, because popList is copied from it when the popup opens.
        ItemButtonBean itemButtonBean = rangeHood900VM.getSpeedList().get(position);
        if (itemButtonBean != null) {
            // Passes the bean's text resource id, which execSpeed maps back to a speed enum.
            rangeHood900VM.execSpeed(itemButtonBean.text);
            dismissPop();
        }
    }
}
