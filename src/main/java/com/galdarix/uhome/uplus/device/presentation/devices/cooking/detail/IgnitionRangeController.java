/*
 * Drives the detail screen for a gas range with two burners, filling the host activity's shared
 * title and top layouts instead of returning its own view. onCreate runs in order: initViews
 * inflates and finds the views, addListeners attaches the power click, and onVMChanged paints the
 * first state. Each later view-model change goes through refreshStatus, which reads
 * IgnitionRangeVM to set the background, icons, bottom temperature and a two-item attribute list
 * for the left and right burners. A power tap calls execPower with a UICallback that shows and
 * then dismisses the host activity's operation dialog.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;

import java.util.ArrayList;
import java.util.List;

public class IgnitionRangeController extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = IgnitionRangeController.class.getSimpleName();
    private IgnitionRangeVM ignitionRangeVM;
    private TextView titleView;
    private ImageView btnPowerView;

    private ViewGroup layoutTop;
    private ImageView deviceIcon;
    private View deviceBg;
    private ImageView deviceStatusIcon;

    private TextView rightKey;
    private TextView rightValue;
    private LinearLayout layoutRight;

    private DeviceAttributeView arrView;
    private Activity activity;

    /**
     * Reused on each refresh: it is cleared and refilled with exactly the left burner item, then
     * the right one.
     */
    private List<DeviceAttributeView.Item> itemList=new ArrayList<>();

    public IgnitionRangeController(Activity activity, DeviceInfo deviceInfo) {
        ignitionRangeVM = new IgnitionRangeVM(deviceInfo);
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns the field set in the constructor, so this reassigns the same
        // instance.
        ignitionRangeVM = (IgnitionRangeVM) getDeviceVM();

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
        return null;
    }


    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The top layout is inflated into the shared area, and the right-area layout is then
        // inflated into its top_right_area. The key, value and icon views can only be found after
        // both inflations.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        layoutRight= (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        arrView=(DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);

    }

    public void refreshStatus() {
        // Any exception while painting is caught and logged, so the parts not yet reached keep
        // whatever they showed before.
        try {
            rightKey.setText(getActivity().getString(R.string.ignition_bottom_temp));

            // Online and powered on gives the blue background, the normal icon and the bean's icon
            // on the power button. Offline or powered off gives grey, the disabled icon and the
            // bean's background drawable.
            if (ignitionRangeVM.isOnline() && ignitionRangeVM.getPowerVM().isSelect) {
                deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
                deviceIcon.setImageResource(R.drawable.dev_detial_ignition_range_ic_nor);
                btnPowerView.setImageResource(ignitionRangeVM.getPowerVM().icon);

            } else {
                deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
                deviceIcon.setImageResource(R.drawable.dev_detial_ignition_range_ic_dis);
                btnPowerView.setImageResource(ignitionRangeVM.getPowerVM().background);
            }
            deviceStatusIcon.setImageResource(ignitionRangeVM.getDeviceStatusIcon());

            titleView.setText(ignitionRangeVM.getName());

            // Without an IgnitionRangeG2KG91 the method stops here, before the view model's burner
            // helpers, which need a non-null device.
            if (null==ignitionRangeVM.getUpDevice()){
                return;
            }

            String leftRangeStateStr="";
            String rightRangeStateStr="";

            if (ignitionRangeVM.isOnline()){

                if (ignitionRangeVM.getPowerVM().isSelect) {
                    // A string id of 0 means no known state, so that burner's text stays empty.
                    if (ignitionRangeVM.getLeftRangeStatusStrId()>0){
                        leftRangeStateStr=getActivity().getString(ignitionRangeVM.getLeftRangeStatusStrId());
                    }
                    if (ignitionRangeVM.getRightRangeStatusStrId()>0){
                        rightRangeStateStr=getActivity().getString(ignitionRangeVM.getRightRangeStatusStrId());
                    }
                }else{
                    leftRangeStateStr=getActivity().getString(R.string.no_fire);
                    rightRangeStateStr=getActivity().getString(R.string.no_fire);
                }
                // A reported bottom temperature of 180 shows as 180℃, and a null value shows -/-.
                String temp=ignitionRangeVM.getUpDevice().getBottomTemp();
                if (temp==null){
                    rightValue.setText("-/-");
                }else{
                    rightValue.setText(temp+"℃");
                }

            }else{
                // When the device is offline, both burners and the temperature show -/-.
                leftRangeStateStr="-/-";
                rightRangeStateStr="-/-";
                rightValue.setText("-/-");
            }

            itemList.clear();
            itemList.add(new DeviceAttributeView.Item(leftRangeStateStr,getActivity().getString(R.string.left_range)));
            itemList.add(new DeviceAttributeView.Item(rightRangeStateStr,getActivity().getString(R.string.right_range)));

            arrView.setItems(itemList);

        }catch (Exception e){
            Log.logger().error(TAG, e.getMessage());
        }

    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are ignored while the device is offline.
        if (i == R.id.title_right && ignitionRangeVM.isOnline()) {//switch
            ignitionRangeVM.execPower(new UICallback(v.getId()));
        }
    }


    /**
     * Passes operation progress to the host activity: the dialog is shown on start and dismissed
     * on result, but only when the activity is a DeviceControlDetailActivity.
     */
    class UICallback implements UIOperationResultCallback {

        private int operationId;

        public UICallback(int operationId) {
            this.operationId = operationId;
        }

        @Override
        public void onStart() {
            if(activity!=null&&activity instanceof DeviceControlDetailActivity){
                ((DeviceControlDetailActivity)activity).showOperateDialog();
            }
        }

        @Override
        public void onResult(UIOperationResult result) {
            if(activity!=null&&activity instanceof DeviceControlDetailActivity){
                ((DeviceControlDetailActivity)activity).dismissOperateDialog();
            }
        }
    }
}
