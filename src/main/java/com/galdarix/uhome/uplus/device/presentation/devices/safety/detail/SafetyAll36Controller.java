/*
 * Builds and refreshes the detail screen for a family of safety sensors that share one view model,
 * choosing the icon and whether the control checkbox is shown from the device's type id. The
 * constructor stores the activity and type id and builds the view model. onCreate then inflates
 * views into containers that DeviceDetailViewAgent looks up in the activity, and refreshStatus
 * paints them. Each later onVMChanged call repaints from the view model, and a tap on the checkbox
 * sends execSecurityCtrl to the view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.safety.list.SafetyAll36VM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

public class SafetyAll36Controller extends AbsDeviceController implements View.OnClickListener {

    private SafetyAll36VM safetyAll36VM;

    private Activity activity;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private ViewGroup layoutMain;
    private DeviceAttributeView attrView;
    private CheckBox safetyCtrl;
    /**
     * Captured once at construction and compared by exact string match in initViews,
     * refreshDeviceIcon and refreshDeviceIconExtend; an id matching none of the six tested values
     * leaves the icon and checkbox visibility as the inflated layout has them.
     */
    private String curTypeId;


    public SafetyAll36Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        curTypeId = deviceInfo.getTypeId();
        safetyAll36VM = new SafetyAll36VM(deviceInfo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDeviceVM returns the field set in the constructor, so this cast reads back the same
        // object. initViews must come before refreshStatus because refreshStatus dereferences
        // every view that initViews assigns.
        safetyAll36VM = (SafetyAll36VM) getDeviceVM();
        initViews();
        refreshStatus();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title operate button is hidden here, although refreshStatus still copies the power
        // view model's enabled and selected flags onto it.
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The top layout is inflated with no parent and appended to the activity's top container;
        // the lookups that follow search that container for the inflated ids.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);
        attrView = activity.findViewById(R.id.attr_area);
        attrView.setVisibility(View.VISIBLE);

        layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_detail_safety_light, null));
        safetyCtrl = layoutMain.findViewById(R.id.cb_safety_light);
        // The click forwards to execSecurityCtrl without reading the box's new checked state; the
        // next refreshStatus sets the shown state from the view model instead.
        safetyCtrl.setOnClickListener(v -> safetyAll36VM.execSecurityCtrl());
        // Icon and control visibility depend on the sensor type id
        if (TextUtils.equals(curTypeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            // Each branch here sets the _nor drawable; refreshStatus, which runs right after
            // initViews, swaps in the matching _sel drawable when the device is online.
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_hongwai_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640"))
        {
            // Of the six tested ids, this is the only one that hides the control checkbox, both
            // here and in refreshDeviceIcon.
            safetyCtrl.setVisibility(View.GONE);
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_jinjianniu_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_menci_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_qigan_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_shengguang_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(R.drawable.dev_detail_safety_yangan_nor);
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return safetyAll36VM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    private void refreshStatus() {
        btnPowerView.setEnabled(safetyAll36VM.getPowerVM().isEnable);
        btnPowerView.setSelected(safetyAll36VM.getPowerVM().isSelect);
        titleView.setText(safetyAll36VM.getName());
        titleView.setText(safetyAll36VM.getName());
        deviceStatusIcon.setImageResource(safetyAll36VM.getDeviceStatusIcon());
        refreshDeviceIcon();
        deviceBg.setEnabled(safetyAll36VM.isOnline());
        safetyCtrl.setEnabled(safetyAll36VM.isOnline());
        // Enabled and checked both require isOnline, so an offline device always shows a disabled,
        // unchecked box whatever isSecurityCtrl reports; online with isSecurityCtrl false gives
        // enabled and unchecked.
        safetyCtrl.setChecked(safetyAll36VM.isOnline() && safetyAll36VM.isSecurityCtrl());
    }


    private void refreshDeviceIcon() {
        // Online status alone picks the drawable variant, for example online with the first id
        // gives the hongwai _sel drawable, offline gives hongwai _nor.
        boolean isEnable = safetyAll36VM.isOnline();
        if (TextUtils.equals(curTypeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_hongwai_sel : R.drawable.dev_detail_safety_hongwai_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640"))
        {
            safetyCtrl.setVisibility(View.GONE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_jinjianniu_sel : R.drawable.dev_detail_safety_jinjianniu_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_menci_sel : R.drawable.dev_detail_safety_menci_nor);
        }
        // The six ids are split between this method and refreshDeviceIconExtend, and the two sets
        // are disjoint, so at most one branch across both methods sets the icon even though the
        // second method always runs.
        refreshDeviceIconExtend(isEnable);
    }

    private void refreshDeviceIconExtend(boolean isEnable) {
        if (TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")) {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_qigan_sel : R.drawable.dev_detail_safety_qigan_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_shengguang_sel : R.drawable.dev_detail_safety_shengguang_nor);
        } else if (TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740"))
        {
            safetyCtrl.setVisibility(View.VISIBLE);
            deviceIcon.setImageResource(isEnable ? R.drawable.dev_detail_safety_yangan_sel : R.drawable.dev_detail_safety_yangan_nor);
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts to the title bar's left and right buttons when this controller is their listener:
        // left goes back, right calls execPower.
        if (v.getId() == R.id.title_left) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.title_right) {
            safetyAll36VM.execPower();
        }
    }

}
