/*
 * Renders one list card for a food-cleaning device and forwards taps to FoodCleanHjc501VM. The
 * constructor creates the view model and inflates the card layout. onCreate looks up the card's
 * views and registers their click listeners. onVMChanged copies each mode bean's enabled flag,
 * background and text colour, plus the power icon, alarm state and work time, into those views.
 * onVMChanged reads view fields that are set only in onCreate, so it relies on onCreate having run
 * first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.foodcleaning.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class FoodCleanHjc501Controller extends DeviceListBaseController {
    private ImageView mBtnGrain;
    private TextView mBtnGrainName;
    private ImageView mBtnTableware;
    private TextView mBtnTablewareName;
    private ImageView mBtnFruit;
    private TextView mBtnFruitName;
    private ImageView mBtnMeat;
    private TextView mBtnMeatName;
    private TextView mTvStatus;

    /**
     * Typed reference to the same view model given to the superclass, so its mode getters and exec
     * methods can be called without a cast each time.
     */
    private FoodCleanHjc501VM deviceVM;

    public FoodCleanHjc501Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity,new FoodCleanHjc501VM(activity, deviceInfo));
        // Inflated with a null parent, so the layout is attached to no container here; getView
        // returns this root for placement.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_food_clean_hjc501, null);
        deviceVM = (FoodCleanHjc501VM) getDeviceVM();
    }

    /**
     * Called only from onCreate. Every view that onVMChanged and onClick use is found here, so a
     * new tappable view needs both a lookup and a listener here.
     */
    private void initViews() {
        mTvStatus = ((TextView) mRootView.findViewById(R.id.tv_status));
        mBtnGrain = ((ImageView) mRootView.findViewById(R.id.iv_grain));
        mBtnGrainName = ((TextView) mRootView.findViewById(R.id.tv_grain_name));
        mBtnTableware = ((ImageView) mRootView.findViewById(R.id.iv_tableware));
        mBtnTablewareName = ((TextView) mRootView.findViewById(R.id.tv_tableware_name));
        mBtnFruit = ((ImageView) mRootView.findViewById(R.id.iv_fruit));
        mBtnFruitName = ((TextView) mRootView.findViewById(R.id.tv_fruit_name));
        mBtnMeat = ((ImageView) mRootView.findViewById(R.id.iv_meat));
        mBtnMeatName = ((TextView) mRootView.findViewById(R.id.tv_meat_name));

        // Only the four mode icons get this controller as their listener in this class; tv_status
        // gets none here.
        mBtnGrain.setOnClickListener(this);
        mBtnTableware.setOnClickListener(this);
        mBtnFruit.setOnClickListener(this);
        mBtnMeat.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        // After the base refresh, each mode button is enabled only when the view model marked it
        // so; when the device is offline or powered off, all four stay disabled.
        super.onVMChanged();
        mBtnGrain.setEnabled(deviceVM.getModeVMGrain().isEnable);
        mBtnTableware.setEnabled(deviceVM.getModeVMTableware().isEnable);
        mBtnFruit.setEnabled(deviceVM.getModeVMFruit().isEnable);
        mBtnMeat.setEnabled(deviceVM.getModeVMMeat().isEnable);
        mBtnPower.setEnabled(deviceVM.getPower().isEnable);

        // The warning shows only for ALARM and is GONE otherwise, so it takes no layout space.
        mViewWarning.setVisibility(deviceVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());

        // The label is followed by the view model's work time, which stays "-/-" until a sync
        // reads a value from an online device.
        mTvStatus.setText( activity.getString(R.string.work_time)+ deviceVM.getWorkTime());

        // Icons are fixed; only the background and text colour change: blue for an active mode
        // while powered on, grey otherwise.
        mBtnGrain.setImageResource(R.drawable.clean_grain);
        mBtnGrain.setBackgroundResource(deviceVM.getModeVMGrain().background);
        mBtnGrainName.setTextColor(activity.getResources().getColor(deviceVM.getModeVMGrain().textColor));

        mBtnTableware.setImageResource(R.drawable.clean_tableware);
        mBtnTableware.setBackgroundResource(deviceVM.getModeVMTableware().background);
        mBtnTablewareName.setTextColor(activity.getResources().getColor(deviceVM.getModeVMTableware().textColor));

        mBtnFruit.setImageResource(R.drawable.clean_fruit);
        mBtnFruit.setBackgroundResource(deviceVM.getModeVMFruit().background);
        mBtnFruitName.setTextColor(activity.getResources().getColor(deviceVM.getModeVMFruit().textColor));

        mBtnMeat.setImageResource(R.drawable.clean_meat);
        mBtnMeat.setBackgroundResource(deviceVM.getModeVMMeat().background);
        mBtnMeatName.setTextColor(activity.getResources().getColor(deviceVM.getModeVMMeat().textColor));

        mBtnPower.setImageResource(deviceVM.getPower().icon);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; each id below then triggers one view model action, and any
        // other id does nothing here.
        super.onClick(v);

        int id = v.getId();
        if(id == R.id.tv_status){
           startDetailActivity();
        }else if(id == R.id.iv_grain){
            deviceVM.execGrain();

        }else if(id == R.id.iv_tableware){
            deviceVM.execTableware();
        }else if(id == R.id.iv_fruit){
            deviceVM.execFruit();

        }else if(id == R.id.iv_meat){
            deviceVM.execMeat();

        }else if(id == R.id.iv_power){
            deviceVM.execPower();
        }
    }


}
