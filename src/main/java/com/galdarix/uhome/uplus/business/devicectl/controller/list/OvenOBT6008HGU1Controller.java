/*
 * Drives the list card for a second oven model, where picking a mode only records it. onItemClick
 * stores a BakeMode in currentMode and restyles the selection, and the start button later sends
 * execRunningStatus with that stored mode. refreshTitlePanel runs again on every onVMChanged. It
 * shows the remaining time, shows a lock icon in place of the connection icon while the oven is
 * powered, started and child-locked, restyles the mode and start buttons, and resets currentMode
 * when the device is off. onCreate must run before any callback, since it binds the views and the
 * popup those paths use.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenOBT6008HGU1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒸烤一体机
 *
 */
public class OvenOBT6008HGU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    // 蒸烤一体机 ViewModel
    private OvenOBT6008HGU1VM obt6008HGU1VM;
    // 当前选择模式
    private OvenOBT6008HGU1.BakeMode currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
    // 当前选择模式下标
    private int currentModeIndex = -1;
    // 按钮和数据
    private TextView remainTime;
    private ControlButton btnMode, mBntStart;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Backing list of the popup adapter, cleared and refilled from getModeList each time the mode
     * list opens.
     */
    private List<ItemButtonBean> popList;
    // 灰色状态: true 不可点击（无操作） false 进行下一步操作
    private boolean status;


    /**
     * Inflates the card layout with no parent. It casts the view model passed to the superclass
     * back to its oven type for the oven-specific calls.
     */
    public OvenOBT6008HGU1Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new OvenOBT6008HGU1VM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_obt6008hgu1, null);
        obt6008HGU1VM = (OvenOBT6008HGU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        initPop();
        // Runs after initViews because it writes to remainTime, btnMode and mBntStart, which
        // initViews binds.
        refreshTitlePanel();
    }

    private void initViews() {
        mIvDeviceIcon.setImageResource(obt6008HGU1VM.getDeviceIcon());
        mBntStart = (ControlButton) mRootView.findViewById(R.id.iv_start);
        btnMode = (ControlButton) mRootView.findViewById(R.id.btn_oven_mode);
        remainTime = (TextView) mRootView.findViewById(R.id.tv_status);
        // The status line starts with the default text. refreshTitlePanel replaces it with the
        // remaining time once the device reports one.
        remainTime.setText(R.string.list_purifier_time_desc);
        btnMode.setName(R.string.oven_mode);
        mBntStart.setOnClickListener(this);
        btnMode.setOnClickListener(this);


        // 重要: 设备在线 && POWER 开 显示 按钮 可点击
        // 设备离线 || POWER 关  显示  暗图标 不可点击
        if (obt6008HGU1VM.isOnline() && obt6008HGU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(obt6008HGU1VM.getModeVM().background);
            btnMode.setBackgroud(obt6008HGU1VM.getModeVM().icon);
            btnMode.setEnabled(true);
        } else {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(obt6008HGU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }
    }

    private void refreshTitlePanel() {
        // 设备标题处更新工作时间
        String tempTime = obt6008HGU1VM.getBarkingTime();
        // Both "0" and "00:00" count as no remaining time and show the default text. Any other
        // value, such as "12:30", appears after the rest-time label as "label: 12:30".
        if (TextUtils.equals(tempTime, "0") || TextUtils.equals(tempTime, "00:00")) {
            remainTime.setText(activity.getString(R.string.list_purifier_time_desc));
        } else {
            remainTime.setText(activity.getString(R.string.rest_time) + ": " +
                    obt6008HGU1VM.getBarkingTime());
        }
        mBtnPower.setImageResource(obt6008HGU1VM.getPowerVM().icon);

        // POWER开关开启并且启动后，童锁开就显示童锁图标，否则显示原始图标
        if (obt6008HGU1VM.isPower() && obt6008HGU1VM.isChildLock() && obt6008HGU1VM.isStart()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(obt6008HGU1VM.getDeviceStatusIcon());
        }

        mViewWarning.setVisibility(obt6008HGU1VM.isAlarm() ? View.VISIBLE : View.GONE);
        refreshMode();
        // When the device is off, the stored pick is dropped and currentMode goes back to
        // BACKMODE0. Pressing start after a power cycle without a new pick therefore sends
        // BACKMODE0. The isSelect flags in the mode list are not cleared here.
        if (!obt6008HGU1VM.isPower()) {
            // 关机重置烤箱模式选择
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
        }
    }

    /**
     * 初始化弹出的模式选择界面
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        // The grid is bound to popList, so refills show after notifyDataSetChanged. Item taps go
        // to onItemClick.
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * 得到弹出子的模式窗口 和 传入的按钮位置
     * @param pos 按钮位置
     */
    public void showPop(int pos) {
        // Works as a toggle: a tap on the mode button while the popup is open closes it instead of
        // reopening it.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnMode, pos);
        }
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Every view-model change redraws the time, the icons and both buttons.
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_power:
                obt6008HGU1VM.execPower();
                break;
            case R.id.iv_start:
                // 按当前选择的模式下发运行状态
                obt6008HGU1VM.execRunningStatus(currentMode);
                break;

            case R.id.btn_oven_mode:
                // 只有设备处于工作状态，模式选择反灰，不可点击
                if (obt6008HGU1VM.isPower() && obt6008HGU1VM.isStart()) {
                    // 点击无响应
                } else {
                    // The list opens unless the device is both powered and started. While the
                    // device is powered off the list still opens, so a mode can be picked before
                    // power-on.
                    popList.clear();
                    popList.addAll(obt6008HGU1VM.getModeList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新模式
     */
    private void refreshMode() {
        // 刷新选择按钮的图片和文字
        refreshControlButton(btnMode, obt6008HGU1VM.getModeVM());
        refreshControlButton(btnMode, obt6008HGU1VM.getNothingMode());

        // 关机时按钮文字变灰色
        if (!obt6008HGU1VM.isPower()) {
            // The text colour here follows power only. The loop below overrides it when it finds a
            // selected bean.
            btnMode.setTextColor(R.color.device_font_gray);
        } else {
            btnMode.setTextColor(R.color.device_font_blue);
        }

        // Restyles the view model's own beans, so the popup grid shows the same gray or blue
        // styling the next time it draws. The selected bean is the last one passed to
        // refreshControlButton for btnMode. Example: a selected bean while the oven is started
        // gets the gray background and gray text.
        for (ItemButtonBean btnBean : obt6008HGU1VM.getModeList()) {
            if (btnBean.isSelect) {
                if (obt6008HGU1VM.isStart()) {
                    btnBean.background = R.drawable.icon_bg_gray;
                    btnBean.textColor = R.color.device_font_gray;
                    btnMode.setTextColor(R.color.device_font_gray);
                } else {
                    btnBean.background = R.drawable.icon_bg_blue;
                    btnBean.textColor = R.color.device_font_blue;
                    btnMode.setTextColor(R.color.device_font_blue);
                }
                refreshControlButton(btnMode, btnBean);
            }
        }
        // The start button is restyled from its own view-model bean after the mode button.
        refreshControlButton(mBntStart, obt6008HGU1VM.getmBntStartVM());
    }

    /**
     * 切换选择模式
     * @param index 列表下标
     */
    private void changeBakeMode(int index) {
        // Clears every flag so only the chosen bean stays selected. index must lie inside
        // getModeList, or get throws. refreshMode runs right away, so the button shows the pick
        // without waiting for a view-model change.
        for (ItemButtonBean btnBean : obt6008HGU1VM.getModeList()) {
            btnBean.isSelect = false;
        }
        obt6008HGU1VM.getModeList().get(index).isSelect = true;
        itemPopAdapter.notifyDataSetChanged();
        refreshMode();
    }

    /**
     * Item 项对应点击事件 记录选择的模式并更新界面
     * @param adapterView  Item对应的adapterView
     * @param view         Item对应的view
     * @param i            Item编号
     * @param l            Item对应的行id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //根据点击Item编号动态显示给按钮设置中的文字
        //将界面文字改为对应的模式
        //并记录启动时下发的运行模式
        switch (NumberConert.parseInt(view.getContentDescription().toString())) {
            // Each item's content description holds the string resource id of its label, parsed
            // back to an int. Each list position n maps to BakeMode BACKMODE n+2; for example,
            // oven_hot_down is position 2 and BACKMODE4. Nothing is sent to the device here.
            case R.string.oven_hot_up_out_down:         // 上下有风烤
                changeBakeMode(0);
                currentModeIndex = 0;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE2;
                break;
            case R.string.oven_hot_up_out_down_wind:    // 上下有风烤
                changeBakeMode(1);
                currentModeIndex = 1;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE3;
                break;
            case R.string.oven_hot_down:                // 下部烘烤
                changeBakeMode(2);
                currentModeIndex = 2;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE4;
                break;
            case R.string.oven_hot_up_in:               // 上部烘烤
                changeBakeMode(3);
                currentModeIndex = 3;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE5;
                break;
            case R.string.oven_hot_up_in_up_out:        // 上下无风烤
                changeBakeMode(4);
                currentModeIndex = 4;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE6;
                break;
            case R.string.oven_hot_up_in_wind:          // 风烤
                changeBakeMode(5);
                currentModeIndex = 5;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE7;
                break;
            case R.string.oven_hot_back_down_wind:      // 上下偏心风烤
                changeBakeMode(6);
                currentModeIndex = 6;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE8;
                break;
            case R.string.oven_hot_back_wind:           // 烧烤
                changeBakeMode(7);
                currentModeIndex = 7;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE9;
                break;
            case R.string.oven_unfreeze:                // 解冻
                changeBakeMode(8);
                currentModeIndex = 8;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE10;
                break;
            case R.string.oven_ferment:                 // 发酵
                changeBakeMode(9);
                currentModeIndex = 9;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE11;
                break;
            case R.string.oven_hot_pre:                 // 预热
                changeBakeMode(10);
                currentModeIndex = 10;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE12;
                break;
            case R.string.oven_clean:                  // 清洗
                changeBakeMode(11);
                currentModeIndex = 11;
                currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE13;
                break;
            // An id that matches no case leaves the selection and currentMode unchanged.
            default:
                break;
        }
        // The popup closes after every item tap, whether or not a mode was recorded.
        itemPop.dismiss();
    }

}
