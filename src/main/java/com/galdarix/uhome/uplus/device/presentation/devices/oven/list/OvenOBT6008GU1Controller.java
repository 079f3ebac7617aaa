/*
 * Drives the device-list card for one oven model: it inflates the card layout, wires a power
 * button, a start button and a mode button to the view model, and mirrors the view model's state
 * onto those widgets. onCreate must run before any click, since it builds the views and the mode
 * popup that the click handlers use. Device changes arrive through onVMChanged, which repaints the
 * title panel and the mode button. Choosing a mode opens a grid popup fed from the view model's
 * shared mode list; a pick sends the mode command, marks the matching bean selected and closes the
 * popup.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class OvenOBT6008GU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {
    private ControlButton mBntStart;
    private ControlButton btnMode;
    private OvenOBT6008GU1VM obt6008GU1VM;
    /**
     * After each mode-button click this holds the same bean objects as the view model's mode list,
     * so selection flags changed there show up in the popup once the adapter is notified.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Set by refreshMode: true while the oven is online and powered but braking or child-locked,
     * false otherwise; when true, a mode-button click only refreshes the adapter instead of
     * opening the popup.
     */
    private boolean status;

    public OvenOBT6008GU1Controller(Activity activity, DeviceInfo deviceInfo) {
        // The view model is built here and handed to the base class; the cast below keeps a typed
        // reference to that same object.
        super(activity, new OvenOBT6008GU1VM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_obt6008gu1, null);
        obt6008GU1VM = (OvenOBT6008GU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must come before refreshTitlePanel, which reads mBntStart and btnMode, and
        // initPop must run before any mode click, which uses the popup adapter.
        initViews();
        initPop();
        refreshTitlePanel();
    }

    private void initViews() {
        // 各种UI的初始化
        mIvDeviceIcon.setImageResource(obt6008GU1VM.getDeviceIcon());
        mBntStart = (ControlButton) mRootView.findViewById(R.id.iv_start);
        mBntStart.setOnClickListener(this);
        btnMode = (ControlButton) mRootView.findViewById(R.id.btn_oven_mode);// 模式选中项按钮
        btnMode.setName(R.string.oven_mode);
        btnMode.setOnClickListener(this);
        // This styling is provisional: refreshTitlePanel, called from onCreate right after, ends
        // in refreshMode, which restyles the mode button from the current state.
        if (obt6008GU1VM.isOnline() && obt6008GU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(obt6008GU1VM.getModeVM().background);
            btnMode.setIcon(obt6008GU1VM.getModeVM().icon);
            btnMode.setEnabled(true);
        } else {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(obt6008GU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }
    }

    private void refreshTitlePanel() {
        // 各种UI的刷新
        mBtnPower.setImageResource(obt6008GU1VM.getPowerVM().icon);
        mViewWifi.setImageResource(obt6008GU1VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(obt6008GU1VM.isAlarm() ? View.VISIBLE : View.GONE);
        ivChildLock.setVisibility(obt6008GU1VM.isChildLockOpen() ? View.VISIBLE : View.GONE);

        // Start is enabled only when the oven is online, powered and not child-locked; for
        // example, online and powered with the lock on leaves it disabled.
        mBntStart.setEnabled(obt6008GU1VM.isOnline() && obt6008GU1VM.isPower() && !obt6008GU1VM.isChildLockOpen());
        mBntStart.setIcon(obt6008GU1VM.getmBntStartVM().icon);
        mBntStart.setName(obt6008GU1VM.getmBntStartVM().text);
        mBntStart.setBackgroud(obt6008GU1VM.getmBntStartVM().background);
        refreshMode();
    }

    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }


    public void showPop(int pos) {
        // Acts as a toggle: a call while the popup is open closes it instead of reopening it.
        if (itemPop.isShowing()) itemPop.dismiss();
        else itemPop.showAsDropDown(btnMode, pos);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_power) {
            // execPower sends the opposite of the current power state; setUICallback ties the
            // result to the pressed button's id.
            this.obt6008GU1VM.execPower(setUICallback(mBtnPower.getId(), true));
        } else if (id == R.id.iv_start) {
            // Status 1 maps to the START command in the view model, which ignores it while the
            // oven is off.
            this.obt6008GU1VM.execRunningStatus(1, setUICallback(mBntStart.getId(), true));
        } else if (id == R.id.btn_oven_mode) {
            if (status) {
                itemPopAdapter.notifyDataSetChanged();
            } else {
                // The list is refilled from the view model on each open, so the popup shows the
                // latest selection flags before it drops down below the mode button.
                popList.clear();
                popList.addAll(obt6008GU1VM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                this.showPop(2);
            }
        }
    }

    private void refreshMode() {
        if (obt6008GU1VM.isOnline() && obt6008GU1VM.isPower()) {
            // Starts from the placeholder bean. If several beans are flagged, the last selected
            // one in list order wins, and with none selected the placeholder is shown.
            ItemButtonBean selelctItem = obt6008GU1VM.getNothingMode();
            for (ItemButtonBean btnBean : obt6008GU1VM.getModeList()) {
                if (btnBean.isSelect) selelctItem = btnBean;
            }
            refreshControlButton(btnMode, selelctItem);
            // Braking or child lock grays out and disables the button even while powered, and sets
            // status so a click does not open the popup.
            if (obt6008GU1VM.getBrakingStatus() || obt6008GU1VM.isChildLockOpen()) {
                btnMode.setBackgroud(R.drawable.icon_bg_gray);
                btnMode.setTextColor(R.color.msg_center_content_color);
                btnMode.setEnabled(false);
                status = true;
            } else {
                btnMode.setBackgroud(obt6008GU1VM.getModeVM().background);
                btnMode.setTextColor(R.color.device_font_blue);
                btnMode.setEnabled(true);
                status = false;
            }
        } else {
            // Offline or powered off: the placeholder bean is shown and the button is disabled.
            refreshControlButton(btnMode, obt6008GU1VM.getNothingMode());
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(R.drawable.icon_bg_gray);
            btnMode.setEnabled(false);
            status = false;
        }
    }

    private void changeMode(int index) {
        // Clears every flag first so only one bean in the shared list ends up selected; index must
        // be within the list's eight entries.
        for (ItemButtonBean btnBean : OvenOBT6008GU1VM.getModeList()) {
            btnBean.isSelect = false;
        }
        OvenOBT6008GU1VM.getModeList().get(index).isSelect = true;
        itemPopAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked cell's content description carries a string resource id as text; it is
        // parsed back to an integer to find which mode was picked.
        Integer resId = NumberConert.parseInt(view.getContentDescription().toString());
        // Each index passed to changeMode is that bean's position in the list built by the view
        // model's init: 3D is 0, baking 1, and so on through bottom BBQ at 7.
        if (resId.equals(R.string.oven_3d)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_3D, setUICallback(view.getId(), true));
            changeMode(0);
        } else if (resId.equals(R.string.oven_baking)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.TRADITION_BAKING, setUICallback(view.getId(), true));
            changeMode(1);
        } else if (resId.equals(R.string.oven_hot_wibd_bbq)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_BBQ, setUICallback(view.getId(), true));
            changeMode(2);
        } else if (resId.equals(R.string.oven_bbq)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.BBQ, setUICallback(view.getId(), true));
            changeMode(3);
        } else if (resId.equals(R.string.oven_tradition_bbq)) {
            // The oven_tradition_bbq label sends CONVECTION_BAKING, matching the bean that init
            // builds with the convection icon.
            obt6008GU1VM.execMode(Oven.ModeEnum.CONVECTION_BAKING, setUICallback(view.getId(), true));
            changeMode(4);
        } else if (resId.equals(R.string.oven_thaw)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.THAW, setUICallback(view.getId(), true));
            changeMode(5);
        } else if (resId.equals(R.string.oven_hot_wind_all_bbq)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_ALL_BBQ, setUICallback(view.getId(), true));
            changeMode(6);
        } else if (resId.equals(R.string.oven_bottom_bbq)) {
            obt6008GU1VM.execMode(Oven.ModeEnum.BOTTOM_BBQ, setUICallback(view.getId(), true));
            changeMode(7);
        }
        // The popup closes after any pick, including a cell whose id matches none of the modes.
        itemPop.dismiss();
    }
}
