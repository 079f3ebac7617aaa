/*
 * Drives a fridge detail screen that shows only the title bar and the web area: onCreate finds the
 * shared layouts through DeviceDetailViewAgent, hides the top, main and extend sections, and
 * refreshNativeUI writes the device name into the title. Each VM change repeats that title
 * refresh; the click handler only checks that the view model exists.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.fridge.list.FridgeBCD458WDEjuVM;

public class Fridge458Controller extends AbsDeviceController implements View.OnClickListener {
     private Activity activity;
    /**
     * The view model whose name supplies the title text.
     */
    private FridgeBCD458WDEjuVM vm = null;
    private ViewGroup mLayoutTitle, mLayoutTop, mLayoutMain, mLayoutExtend, mLayoutWeb;
    private View mView1,mView2;
     /**
     * Creates a new DeviceController instance.
     */
    public Fridge458Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.vm = new FridgeBCD458WDEjuVM(deviceInfo);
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
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb= DeviceDetailViewAgent.getLayoutWeb(activity);
        // view_1 and view_2 are looked up on the whole activity rather than inside one of the
        // layouts above, and both are shown.
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.VISIBLE);
        mView1.setVisibility(View.VISIBLE);
        mView2.setVisibility(View.VISIBLE);

        // Fills the title immediately so it is not blank before the first VM change.
        refreshNativeUI();
    }

    private void refreshNativeUI() {
        if (vm == null) return;

        final TextView tvTitle = (TextView) activity.findViewById(R.id.title_center);
        // This text is replaced a few lines later by the device name, so the name is what ends up
        // shown.
        tvTitle.setText(activity.getString(R.string.fridge));

        ImageView btnRight = (ImageView) activity.findViewById(R.id.title_right);
        btnRight.setVisibility(View.GONE);
        tvTitle.setText(vm.getName());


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
    public View getView() {
        // Returns null; the screen content comes from the activity layouts found in initViews.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (vm == null) return;

        switch (v.getId()) {

        }
    }

}
