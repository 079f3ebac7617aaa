/*
 * Shows a fridge model whose detail screen is web-based. onCreate hides the native top, main and
 * attribute areas, shows the title and web areas and two divider views, and puts the device name
 * in the title. onVMChanged repeats the title refresh so the name follows the model. The click
 * handler has no cases, so no native control sends commands.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.FridgeBCD458WDEJUVM;

/**
 * 458 冰箱
 */
public class Fridge458Controller extends AbsDeviceController implements OnClickListener {
    /**
     * Held per instance, so each controller keeps the model of its own device.
     */
    private FridgeBCD458WDEJUVM vm = null; // 458电冰箱
    private String mac;
    private Activity activity;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutWeb;
    private ViewGroup mLayoutExtend;
    // 横分割的view
    private View mView1;
    private View mView2;

    public Fridge458Controller(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        vm = new FridgeBCD458WDEJUVM(upDevice);
        // The device address is kept, or an empty string when no device is given.
        mac = upDevice != null ? upDevice.getMac() : "";
    }

    @Override
    protected void onVMChanged() {
        refreshNativeUI();
    }

    @Override
    public void onCreate() {
        initViews();
    }

    private void initViews() {
        // 获取布局
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);// 头部，需要
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);// top布局，不需要
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity); // 主区域，不需要
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity); // 属性区域，不需要
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity); // 网页区域，需要

        // 横分割view
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        // 设置头部
        mLayoutTitle.setVisibility(View.VISIBLE);

        // 设置top布局
        mLayoutTop.setVisibility(View.GONE);

        // 设置主区域
        mLayoutMain.setVisibility(View.GONE);

        // 属性区域
        mLayoutExtend.setVisibility(View.GONE);

        // 网页区域
        mLayoutWeb.setVisibility(View.VISIBLE);

        // 横分割的view
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);

        refreshNativeUI();
    }

    /**
     * 刷新标题栏的设备名称
     */
    private void refreshNativeUI() {
        // Views are looked up from the activity on every call rather than taken from fields, so
        // this works even before initViews has run. The generic fridge text is set first and then
        // replaced by the model's name, and the right title image is hidden.
        if (vm != null) {
            TextView tvName = (TextView) activity.findViewById(R.id.title_center);
            tvName.setText(activity.getString(R.string.fridge));
            ImageView img = (ImageView) activity.findViewById(R.id.title_right);
            img.setVisibility(View.GONE);
            tvName.setText(vm.getName());
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return vm;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so every click falls to the default branch and does nothing.
        if (vm != null) {
            switch (v.getId()) {
            default:
                break;
            }
        }
    }

    @Override
    public View getView() {
        return null;
    }
}
