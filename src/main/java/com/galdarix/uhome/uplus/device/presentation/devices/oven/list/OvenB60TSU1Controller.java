/*
 * Drives one oven card in a device list: the constructor inflates the card layout and creates the
 * view-model, and onCreate looks up the start and mode buttons, builds the mode popup and paints
 * the card. Every later view-model change repaints the card through refreshTitlePanel, which sets
 * the mode button from online, power, child lock and braking state and then calls refreshSpeed to
 * choose the mode button's bean and paint the start button. Picking a popup item sends that mode
 * to the view-model and marks the matching entry in the view-model's static mode list by position.
 * initPop must run before refreshTitlePanel, because refreshSpeed notifies the popup adapter when
 * the oven is off.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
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

public class OvenB60TSU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private ControlButton mBntStart;
    private ControlButton btnMode;
    private ItemPopupWindow itemPop;
    /**
     * Backing list of the popup adapter, refilled from the view-model's static mode list on each
     * mode click, so it holds the same bean objects whose isSelect flags changeSpeed and
     * refreshSpeed change.
     */
    private List<ItemButtonBean> popList;//屏幕弹出框集合
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * True when the last refreshTitlePanel saw braking or an open child lock; onClick then does
     * not open the mode popup.
     */
    private boolean status;
    private OvenB60TSU1VM ovenB60TSU1VM;
    

    /**
     * The view-model is built here and handed to the base class, then read back with getDeviceVM
     * and cast so oven-specific calls are possible; no views are looked up until onCreate.
     */
    public OvenB60TSU1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new OvenB60TSU1VM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_obt6008gu1, null);
        ovenB60TSU1VM = (OvenB60TSU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: initViews assigns btnMode and mBntStart, and initPop creates
        // itemPopAdapter, and refreshTitlePanel and its refreshSpeed call use all of them.
        initViews();
        initPop();
        refreshTitlePanel();
    }

    private void initViews() {
        mIvDeviceIcon.setImageResource(ovenB60TSU1VM.getDeviceIcon());

        mBntStart = (ControlButton) mRootView.findViewById(R.id.iv_start);
        btnMode = (ControlButton) mRootView.findViewById(R.id.btn_oven_mode);
        btnMode.setName(R.string.oven_mode);
        mBntStart.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        // Only an online, powered oven gets a blue, enabled mode button; otherwise it is gray and
        // disabled, and onCreate repaints it again right after through refreshTitlePanel.
        if (ovenB60TSU1VM.isOnline() && ovenB60TSU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().background);
            btnMode
.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(true);
        } else {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode
.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }
    }

    private void refreshTitlePanel() {
        // Braking or an open child lock sets status for onClick and puts the child-lock bean on
        // the disabled mode button.
        if (ovenB60TSU1VM.getBrakingStatus() || ovenB60TSU1VM.isChildLockOpen()) {
            status = true;
            btnMode.setEnabled(false);
            refreshControlButton(btnMode, ovenB60TSU1VM.getChildLock());
        } else {
            btnMode.setEnabled(true);
            status = false;
        }

        mBtnPower.setImageResource(ovenB60TSU1VM.getPowerVM().icon);
        mViewWifi.setImageResource(ovenB60TSU1VM.getDeviceStatusIcon());
        ivChildLock.setVisibility(ovenB60TSU1VM.isChildLockOpen() ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(ovenB60TSU1VM.isAlarm() ? View.VISIBLE : View.GONE);
        // This block can re-enable the button that the first check just disabled, so the lock
        // check below must stay after it. Example: online, powered and child-locked gives
        // disabled, then enabled and blue here, then gray and disabled again below.
        if (ovenB60TSU1VM.isOnline() && ovenB60TSU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setEnabled(true);
        } else {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode
.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }

        if (ovenB60TSU1VM.getBrakingStatus() || ovenB60TSU1VM.isChildLockOpen()) {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode
.setBackgroud(ovenB60TSU1VM.getModeVM().background);
            btnMode.setEnabled(false);
        }
        // refreshSpeed runs last and sets the enabled state once more from power and lock.
        refreshSpeed();
    }

    /**
     * 初始化模式弹出框
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * 弹出窗口
     *
     * @param pos
     */
    public void showPop(int pos) {
        // Acts as a toggle: a second click on the mode button while the popup is open closes it
        // instead of showing it again.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnMode, pos);
        }
    }

    /**
     * The base handler runs first, then the whole card is repainted on each view-model change.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_power) {
            ovenB60TSU1VM.execPower(setUICallback(mBtnPower.getId(), true));

        } else if (i == R.id.iv_start) {//开始
            ovenB60TSU1VM.execRunningStatus(1, setUICallback(mBntStart.getId(), true));

        } else if (i == R.id.btn_oven_mode) {//模式
            // While braking or child-locked the popup is not opened; the adapter is only told to
            // redraw.
            if (status) {
                itemPopAdapter.notifyDataSetChanged();
            } else {
                // The popup list is rebuilt from the static list on every click, so it shows the
                // seven beans whose isSelect flags mark the current mode.
                popList.clear();
                popList.addAll(OvenB60TSU1VM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                showPop(2);
            }
        }
    }

    /**
     * Chooses which bean paints the mode button. Powered and unlocked shows the no-mode bean
     * unless some list entry is selected, in which case modeVM, which carries the current mode's
     * text and icon, is used. Powered but locked or braking shows the child-lock bean. Powered off
     * clears every selection and shows the no-mode bean disabled.
     */
    private void refreshSpeed() {
        if (ovenB60TSU1VM.isPower()) {
            if(!ovenB60TSU1VM.isChildLockOpen()&&!ovenB60TSU1VM.getBrakingStatus()){
                btnMode.setEnabled(true);
                refreshControlButton(btnMode, ovenB60TSU1VM.getNothingMode());
                // Any selected entry switches the painting to modeVM, and the result is the same
                // whichever entry matched.
                for (ItemButtonBean btnBean : OvenB60TSU1VM.getModeList()) {
                    if (btnBean.isSelect) {
                        refreshControlButton(btnMode, ovenB60TSU1VM.getModeVM());
                    }
                }
            }

            if (ovenB60TSU1VM.isChildLockOpen() || ovenB60TSU1VM.getBrakingStatus()) {
                refreshControlButton(btnMode, ovenB60TSU1VM.getChildLock());
                btnMode.setEnabled(false);
            }
        } else {
            for (ItemButtonBean btnBean : OvenB60TSU1VM.getModeList()) {
                btnBean.isSelect = false;
            }
            itemPopAdapter.notifyDataSetChanged();
            refreshControlButton(btnMode, ovenB60TSU1VM.getNothingMode());
            btnMode.setEnabled(false);

        }
// The start button is painted from its bean on every path, powered off included.
mBntStart.setIcon(ovenB60TSU1VM.getmBntStartVM().icon);
mBntStart.setBackgroundResource(ovenB60TSU1VM.getmBntStartVM().background);
    }

    /**
     * Clears every selection in the shared list and then marks one position. Positions follow the
     * order init adds the modes, from 0 for the 3D bean to 6 for the HOT_WIND_ALL_BBQ bean.
     */
    private void changeSpeed(int id) {
        for (ItemButtonBean btnBean : OvenB60TSU1VM.getModeList()) {
            btnBean.isSelect = false;
        }
        OvenB60TSU1VM.getModeList().get(id).isSelect = true;
        refreshSpeed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view's content description must hold a string resource id written in
        // decimal, or Integer.valueOf throws; the id is then matched against seven mode names.
        Integer itemName = (Integer) Integer.valueOf(view.getContentDescription().toString());
        // Each branch sends the mode to the view-model and then marks the list entry at that
        // mode's position, so the button repaints without waiting for a device update. Note that
        // the oven_tradition_bbq name maps to CONVECTION_BAKING at position 4.
        if (itemName.equals(R.string.oven_3d)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_3D, setUICallback(view.getId(), true));
            changeSpeed(0);
        } else if (itemName.equals(R.string.oven_baking)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.TRADITION_BAKING, setUICallback(view.getId(), true));
            changeSpeed(1);
        } else if (itemName.equals(R.string.oven_hot_wibd_bbq)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_BBQ, setUICallback(view.getId(), true));
            changeSpeed(2);
        } else if (itemName.equals(R.string.oven_bbq)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.BBQ, setUICallback(view.getId(), true));
            changeSpeed(3);
        } else if (itemName.equals(R.string.oven_tradition_bbq)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.CONVECTION_BAKING, setUICallback(view.getId(), true));
            changeSpeed(4);
        } else if (itemName.equals(R.string.oven_thaw)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.THAW, setUICallback(view.getId(), true));
            changeSpeed(5);
        }else if (itemName.equals(R.string.oven_hot_wind_all_bbq)) {
            ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_ALL_BBQ, setUICallback(view.getId(), true));
            changeSpeed(6);
        }
        // The popup closes even when no name matched, in which case no command is sent.
        itemPop.dismiss();
    }
}
