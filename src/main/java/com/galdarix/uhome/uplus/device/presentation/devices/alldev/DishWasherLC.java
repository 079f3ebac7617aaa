/*
 * Drives the dishwasher list card. The constructor pairs the card with a new DishWasherVM and
 * inflates its layout, and onCreate looks up the views and builds the program popup. onVMChanged
 * copies the view model's state into the views, and onClick sends taps back to the view model.
 * onCreate must run before the other two, because they use the view fields it fills in. The popup
 * grid's adapter is created by whichever of onVMChanged or the program tap comes first; later
 * calls reuse it and only notify it.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class DishWasherLC extends DeviceListBaseController {

    private TextView tvProgram;
    private ImageView ivProgram;
    private View vProgram;
    private TextView tvRunning;
    private ImageView ivRunning;
    private View vRunning;
    private TextView tvControl;
    private ImageView ivControl;
    private View vControl;

    private View vDivider;

    private ItemPopupWindow mProgPanel;
    private ItemPopupWindowAdapter mProgAdapter;
    private NoScrollGridView mProgGridView;

    public DishWasherLC(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here and handed to the base class; the root view is inflated
        // only after super returns.
        super(activity, new DishWasherVM(deviceInfo));

        mRootView = activity.getLayoutInflater()
                .inflate(R.layout.layout_card_alldev_dish_washer, null);
    }

    /**
     * The cast holds because the constructor always passes a DishWasherVM to the base class.
     */
    private DishWasherVM getDishWasherVM() {
        return (DishWasherVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        vProgram = mRootView.findViewById(R.id.layout_mode);
        ivProgram = ((ImageView) mRootView.findViewById(R.id.iv_mode));
        tvProgram = ((TextView) mRootView.findViewById(R.id.tv_mode_name));

        vRunning = mRootView.findViewById(R.id.layout_running_mode);
        ivRunning = (ImageView) mRootView.findViewById(R.id.iv_running_mode);
        tvRunning = (TextView) mRootView.findViewById(R.id.tv_running_mode_name);

        vDivider = mRootView.findViewById(R.id.v_layout_button_divider);

        ivControl = (ImageView) mRootView.findViewById(R.id.iv_control_icon);
        tvControl = (TextView) mRootView.findViewById(R.id.tv_control_name);
        vControl = mRootView.findViewById(R.id.layout_control);

        mProgPanel = new ItemPopupWindow(activity, 6);
        // The grid is found inside the popup's content view, so the popup has to exist before this
        // lookup.
        mProgGridView = mProgPanel.getContentView().findViewById(R.id.grid);


        // All three icons route to this class's onClick, which tells them apart by view id.
        ivProgram.setOnClickListener(this);
        ivRunning.setOnClickListener(this);
        ivControl.setOnClickListener(this);

    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        DishWasherVM dishWasherVM = getDishWasherVM();

        /*告警设置*/
        mViewWarning.setVisibility(dishWasherVM.isAlarm() ? View.VISIBLE : View.GONE);

        /*设备图标*/
        mIvDeviceIcon.setImageResource(dishWasherVM.getDeviceIcon());

        // 设备状态
        mViewWifi.setImageResource(dishWasherVM.getDeviceStatusIcon());

        /*儿童锁*/
        ivChildLock.setVisibility(dishWasherVM.isChildLockOn() ? View.VISIBLE : View.GONE);

        // 按钮
        mBtnPower.setImageResource(dishWasherVM.getPowerVM().icon);

        // Without function panels, only the control entry is shown. With panels, control is hidden
        // and the program and running buttons each follow their own view-model flag.
        if (!dishWasherVM.hasFunctionPanels()) {
            vDivider.setVisibility(View.GONE);
            vProgram.setVisibility(View.GONE);
            vRunning.setVisibility(View.GONE);
            vControl.setVisibility(View.VISIBLE);

            ItemButtonBean controlVM = dishWasherVM.getControlVM();

            // Enabled state, text color and background come from the control bean, so its isEnable
            // value decides whether the control layout reacts.
            vControl.setEnabled(controlVM.isEnable);
            tvControl.setTextColor(activity.getResources().getColor(controlVM.textColor));
            ivControl.setBackgroundResource(controlVM.background);

        } else {
            vControl.setVisibility(View.GONE);

            // The divider only separates two buttons, so it is visible only when both program and
            // running mode are shown.
            if (dishWasherVM.isShowWashingProgram() && dishWasherVM.isShowRunningMode()) {
                vDivider.setVisibility(View.VISIBLE);
            } else {
                vDivider.setVisibility(View.GONE);
            }

            if (dishWasherVM.isShowWashingProgram()) {
                vProgram.setVisibility(View.VISIBLE);
                ItemButtonBean programVM = dishWasherVM.getWashingProgramVM();
                tvProgram.setText(programVM.text);
                tvProgram.setTextColor(activity.getResources().getColor(programVM.textColor));
                ivProgram.setImageResource(programVM.icon);
                ivProgram.setBackgroundResource(programVM.background);
                ivProgram.setEnabled(programVM.isEnable);

                // The list is handed to the adapter only when it is first created; later refreshes
                // just call notifyDataSetChanged on the existing adapter.
                mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();

                if (mProgAdapter == null) {
                    mProgAdapter = new ItemPopupWindowAdapter(activity, dishWasherVM.getWashingProgramList());
                    mProgGridView.setAdapter(mProgAdapter);
                } else {
                    ((ItemPopupWindowAdapter) mProgGridView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                vProgram.setVisibility(View.GONE);
            }

            if (dishWasherVM.isShowRunningMode()) {
                vRunning.setVisibility(View.VISIBLE);
                ItemButtonBean runningModeVM = dishWasherVM.getRunningModeVM();
                tvRunning.setText(runningModeVM.text);
                tvRunning.setTextColor(activity.getResources().getColor(runningModeVM.textColor));
                ivRunning.setImageResource(runningModeVM.icon);
                ivRunning.setBackgroundResource(runningModeVM.background);
                ivRunning.setEnabled(runningModeVM.isEnable);
            } else {
                vRunning.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the id checks below then cover the
        // card-specific buttons.
        super.onClick(view);

        int id = view.getId();

        if (id == R.id.iv_power) {  //电源
            // Each action runs only when its bean's isEnable is true, so taps on a disabled button
            // do nothing.
            if (getDishWasherVM().getPowerVM().isEnable) {
                getDishWasherVM().changePowerStatus();
            }

        } else if (id == R.id.iv_control_icon) { //设置
            startDetailActivity();

        } else if (id == R.id.iv_running_mode) { //运行模式
            if (getDishWasherVM().getRunningModeVM().isEnable) {
                getDishWasherVM().changeRunningStatus();
            }

        } else if (id == R.id.iv_mode) {   //洗碗程序
            if (getDishWasherVM().getWashingProgramVM().isEnable) {
                // 适配器可能已在 onVMChanged 中创建，监听器需在此处始终设置
                mProgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the view model's current program list. A null entry
                        // is ignored, and the popup then stays open.
                        ItemButtonBean itemVM = getDishWasherVM().getWashingProgramList().get(position);
                        if (itemVM != null) {
                            // The program is changed by the item's text field, and the popup
                            // closes only after that call returns.
                            getDishWasherVM().changeWashingProgram(itemVM.text);

                            mProgPanel.dismiss();
                        }
                    }
                });

                mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();
                if (mProgAdapter == null) {
                    mProgAdapter = new ItemPopupWindowAdapter(activity,
                            getDishWasherVM().getWashingProgramList());

                    mProgGridView.setAdapter(mProgAdapter);
                } else {
                    ((ItemPopupWindowAdapter) mProgGridView.getAdapter()).notifyDataSetChanged();
                }

                // A second tap while the popup is showing closes it instead of opening it again.
                if (mProgPanel.isShowing()) {
                    mProgPanel.dismiss();
                } else {
                    mProgPanel.showAsDropDown(ivProgram, 1);
                }

            }
        }
    }
}
