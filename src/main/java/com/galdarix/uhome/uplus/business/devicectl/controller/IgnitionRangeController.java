/*
 * Drives the detail screen of a two-burner range by filling views the hosting activity already
 * owns, instead of returning a view of its own. The constructor wraps the device in an
 * IgnitionRangeVM. onCreate then finds and inflates the title, top and attribute areas, hooks the
 * click listener and renders once. Each VM change reruns refreshStatus, which turns online and
 * power state into colors, icons, the bottom temperature and one status text per range. Power
 * clicks go to the VM with a UICallback that shows and hides the activity's operate dialog.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.IgnitionRangeVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class IgnitionRangeController extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = IgnitionRangeController.class.getSimpleName();

    private Activity activity;

    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private LinearLayout layoutRight;

    private TextView rightKey;
    private TextView rightValue;

    private View deviceBg;
    private DeviceAttributeView arrView;
    /**
     * Reused across refreshes: it is cleared and refilled with exactly two entries, left range
     * then right range, before being handed to arrView.
     */
    private List<DeviceAttributeView.Item> itemList = new ArrayList<>();
    private IgnitionRangeVM ignitionRangeVM;

    public IgnitionRangeController(Activity activity, UpLegacyDevice mDevice){
        this.ignitionRangeVM = new IgnitionRangeVM(mDevice);
        this.activity = activity;

    }

    @Override
    public void onCreate() {
        ignitionRangeVM = (IgnitionRangeVM)getDeviceVM();
        // Views must be found before the listener is attached and before the first render, because
        // refreshStatus dereferences every field set in initViews.
        initViews();
        addListeners();
        onVMChanged();
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return ignitionRangeVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Returns null because the controller draws into the activity's existing layout through
        // DeviceDetailViewAgent rather than supplying its own view.
        return null;
    }

    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The shared top layout is inflated into layoutTop first, because top_right_area, the
        // device icon and the status icon are all looked up inside it afterwards.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        // The key/value panel goes into the right area, and its two text views later show the
        // bottom temperature label and value.
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
    }

    public void refreshStatus() {

        // Any exception during the refresh is logged and swallowed, so a failure midway leaves the
        // views updated only up to that point.
        try{
            rightKey.setText(getActivity().getString(R.string.ignition_bottom_temp));

            // The powered-on look needs both online state and a selected power VM. Offline or
            // powered off falls back to the grey background, the disabled icon and the power VM's
            // background image.
            if(ignitionRangeVM.isOnline() && ignitionRangeVM.getPowerVM().isSelect){
                deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
                deviceIcon.setImageResource(R.drawable.dev_detial_ignition_range_ic_nor);
                btnPowerView.setImageResource(ignitionRangeVM.getPowerVM().icon);
            }else{
                deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
                deviceIcon.setImageResource(R.drawable.dev_detial_ignition_range_ic_dis);
                btnPowerView.setImageResource(ignitionRangeVM.getPowerVM().background);
            }
            deviceStatusIcon.setImageResource(ignitionRangeVM.getDeviceStatusIcon());

            titleView.setText(ignitionRangeVM.getName());

            // Range texts, temperature and attribute items are only touched when the VM holds a
            // device; otherwise they keep their previous content.
            if(ignitionRangeVM.getUpDevice() != null){
                String leftRangeStateStr = "";
                String rightRangeStateStr = "";
                if(ignitionRangeVM.isOnline()){
                    if(ignitionRangeVM.getPowerVM().isSelect){
                        // A string id of zero or less means there is no status to show, which
                        // leaves that range's text empty.
                        if(ignitionRangeVM.getLeftRangeStatusStrId() > 0){
                            leftRangeStateStr = getActivity().getString(ignitionRangeVM.getLeftRangeStatusStrId());
                        }
                        if(ignitionRangeVM.getRightRangeStatusStrId() > 0){
                            rightRangeStateStr = getActivity().getString(ignitionRangeVM.getRightRangeStatusStrId());
                        }
                }else{
                        // Online but powered off, both ranges read as no fire while the
                        // temperature is still shown.
                        leftRangeStateStr = getActivity().getString(R.string.no_fire);
                        rightRangeStateStr = getActivity().getString(R.string.no_fire);
                    }
                    // The temperature string is shown as is with a Celsius sign, so "180" becomes
                    // "180℃", and null shows "-/-".
                    String temp = ignitionRangeVM.getUpDevice().getBottomTemp();
                    if (temp == null) {
                        rightValue.setText("-/-");
                    } else {
                        rightValue.setText(temp + "℃");
                    }
                }else{
                    // When offline, both ranges and the temperature show the "-/-" placeholder.
                    leftRangeStateStr = "-/-";
                    rightRangeStateStr = "-/-";
                    rightValue.setText("-/-");
                }

                itemList.clear();
                itemList.add(new DeviceAttributeView.Item(leftRangeStateStr, getActivity().getString(R.string.left_range)));
                itemList.add(new DeviceAttributeView.Item(rightRangeStateStr, getActivity().getString(R.string.right_range)));
                arrView.setItems(itemList);
            }

        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Power is only sent while online, and clicks made offline are ignored without
                // feedback.
                if(ignitionRangeVM.isOnline()){
                    ignitionRangeVM.execPower(new UICallback(v.getId()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ties a power operation to the activity's operate dialog, showing it on start and dismissing
     * it on any result, but only when the host is a DeviceControlDetailActivity.
     */
    class UICallback implements UIOperationResultCallback {

        private int operationId;

        public UICallback(int vid){
            this.operationId = vid;
        }

        @Override
        public void onStart() {
            if(activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity)activity).showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if(activity != null && activity instanceof DeviceControlDetailActivity) {
                ((DeviceControlDetailActivity)activity).dismissOperateDialog();
            }
        }
    }
}
