/*
 * Renders the detail header for a device that has no dedicated controller. The constructor builds
 * an OriginalDeviceVM from the DeviceInfo, and onCreate inflates the shared top layout into the
 * activity's containers. Each model change then sets the title to the device name and takes the
 * header icon and status icon from the model. The status icon is hidden when the status is UNDEF.
 * onCreate must run before onVMChanged, because the refresh methods use the views it finds.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class OriginalDeviceController extends AbsDeviceController {

    /**
     * Per instance, so getDeviceVM returns the model built for this controller's device.
     */
    private OriginalDeviceVM originalDeviceVM = null;

    //自有的属性
    private TextView titleView;
    private ViewGroup layoutTop;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private Activity activity;

    public OriginalDeviceController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        originalDeviceVM = new OriginalDeviceVM(deviceInfo);
    }


    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the assignment leaves the model unchanged.
        originalDeviceVM = (OriginalDeviceVM) getDeviceVM();
        initViews();
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return originalDeviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        // The status icon starts hidden; refreshTopPanel shows it again for any status other than
        // UNDEF.
        layoutTop.findViewById(R.id.iv_wifi).setVisibility(View.GONE);
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        // This is the view hidden just above, kept here for status updates.
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
    }

    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
    }

    private void refreshTitlePanel() {
        // The field starts as null, so refreshes are skipped until a model exists.
        if (originalDeviceVM != null) {
            titleView.setText(originalDeviceVM.getName());
        }
    }

    private void refreshTopPanel() {
        if (originalDeviceVM != null) {
            deviceIcon.setImageResource(originalDeviceVM.getDeviceIcon());
            deviceStatusIcon.setImageResource(originalDeviceVM.getDeviceStatusIcon());
            // Example: a device with connection mode nonintel is UNDEF and shows no status icon; a
            // wifi device is NOLINK and shows one.
            switch (originalDeviceVM.getStatus()) {
                case UNDEF:
                    deviceStatusIcon.setVisibility(View.GONE);
                    break;
                default:
                    deviceStatusIcon.setVisibility(View.VISIBLE);
                    break;
            }
            // The background is enabled on every refresh, whatever the status.
            deviceBg.setEnabled(true);
        }
    }


}
