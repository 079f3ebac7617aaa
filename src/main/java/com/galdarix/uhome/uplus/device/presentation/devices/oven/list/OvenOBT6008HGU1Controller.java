/*
 * Drives one oven card in the device list: it builds the card from a view model, shows power,
 * connection, child-lock, alarm, remaining-time and bake-mode state, and sends power and start
 * commands. onCreate finds the views, builds the mode popup and draws the card once; every later
 * view-model change redraws it through refreshTitlePanel, which ends in refreshMode. Tapping the
 * mode button fills the popup from the view model's mode list. Picking an entry marks it selected
 * in that list and stores the mode in currentMode, which the start button passes to
 * execRunningStatus.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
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

public class OvenOBT6008HGU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private ControlButton btnMode;
    private OvenOBT6008HGU1VM obt6008HGU1VM;
    /**
     * Mode sent by the start button; it stays BACKMODE0 until a popup entry is picked, and
     * refreshTitlePanel resets it to BACKMODE0 whenever the oven is off.
     */
    private OvenOBT6008HGU1.BakeMode currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
    /**
     * Position of the picked entry in the mode list, -1 until a pick; each pick stores the same
     * number it passes to changeBakeMode.
     */
    private int currentModeIndex = -1;
    private boolean status;
    private ControlButton mBntStart;
    private TextView remainTime;
    /**
     * 菜单选择
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    public OvenOBT6008HGU1Controller(final Activity activity, final DeviceInfo deviceInfo) {
        super(activity, new OvenOBT6008HGU1VM(deviceInfo));
        // Keeps a typed reference to the view model handed to super, so oven-specific calls need
        // no cast later.
        obt6008HGU1VM = (OvenOBT6008HGU1VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(
                R.layout.layout_card_obt6008hgu1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Views must be found before refreshTitlePanel writes to them, and the popup must exist
        // before the mode button can be tapped.
        initViews();
        initPop();
        refreshTitlePanel();
    }

    private void initViews() {
        mIvDeviceIcon.setImageResource(obt6008HGU1VM.getDeviceIcon());
        mBntStart = (ControlButton) this.mRootView
                .findViewById(R.id.iv_start);
        btnMode = (ControlButton) this.mRootView
                .findViewById(R.id.btn_oven_mode);
        remainTime = (TextView) this.mRootView
                .findViewById(R.id.tv_status);

        remainTime.setText(R.string.list_purifier_time_desc);
        btnMode.setName(R.string.oven_mode);
        mBntStart.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        // The mode button is enabled only when the oven is both online and powered; otherwise it
        // is grayed and disabled.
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
        // A baking time of "0" counts as no time, so the remaining time is shown only when powered
        // and the value differs from "0"; otherwise the default description is restored.
        String tempTime = obt6008HGU1VM.getBarkingTime();
        //烘焙时长
        if (obt6008HGU1VM.isPower() && !TextUtils.equals(tempTime, "0")) {
            remainTime.setText(activity.getString(R.string.rest_time) + ": "
                    + obt6008HGU1VM.getBarkingTime());
        } else {
            remainTime.setText(activity.getString(R.string.list_purifier_time_desc));
        }

        // 开关状态
        mBtnPower.setImageResource(obt6008HGU1VM.getPowerVM().icon);

        //断网等状态显示
        mViewWifi.setImageResource(obt6008HGU1VM.getDeviceStatusIcon());

        //童锁状态显示
        ivChildLock.setVisibility(obt6008HGU1VM.isChildLock() ? View.VISIBLE : View.GONE);

        //警报状态显示
        mViewWarning.setVisibility(obt6008HGU1VM.isAlarm() ? View.VISIBLE : View.GONE);

        //烘焙模式显示
        refreshMode();

        //烘焙模式复位到初始状态
        if (!obt6008HGU1VM.isPower()) {
            // After power-off, a later start sends BACKMODE0 unless a mode is picked again.
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
        }
    }

    public void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // The adapter is built on popList itself, so the mode button can clear and refill that
        // list and call notifyDataSetChanged without making a new adapter.
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * Toggles the popup: a second tap on the mode button while it is open closes it.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();

        } else {
            itemPop.showAsDropDown(btnMode, pos);
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Any view-model change redraws the whole card, not just the field that changed.
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Power and start go straight to the view model; the start command carries whatever mode
        // currentMode holds at that moment.
        if (i == R.id.iv_power) {
            obt6008HGU1VM.execPower();

        } else if (i == R.id.iv_start) {
            obt6008HGU1VM.execRunningStatus(currentMode);

        } else if (i == R.id.btn_oven_mode) {
            // While powered and running the menu does not open, so the mode cannot change during
            // baking; when powered but not started, or when off, it opens with a fresh copy of the
            // mode list.
            if (obt6008HGU1VM.isPower()) {
                if (!obt6008HGU1VM.isStart()) {
                    popList.clear();
                    popList.addAll(obt6008HGU1VM.getModeList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(0);
                }
            } else {
                popList.clear();
                popList.addAll(obt6008HGU1VM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                showPop(0);
            }
        }
    }

    /**
     * 刷新烘焙模式
     */
    private void refreshMode() {
        // The button is first drawn from the mode and empty-mode beans; the loop below redraws it
        // from the selected entry when one exists.
        refreshControlButton(btnMode, obt6008HGU1VM.getModeVM());
        refreshControlButton(btnMode, obt6008HGU1VM.getNothingMode());

        // Base text color is blue only when powered and not child-locked; a selected entry below
        // overrides it.
        if (obt6008HGU1VM.isPower() && !obt6008HGU1VM.isChildLock()) {
            btnMode.setTextColor(R.color.device_font_blue);
        } else {
            btnMode.setTextColor(R.color.device_font_gray);
        }
        //选中的烘焙模式：运行中置灰，否则置蓝
        for (ItemButtonBean btnBean : obt6008HGU1VM.getModeList()) {
            // The selected entry is recolored in the view model's list: gray while running, blue
            // otherwise, and the mode button takes the same text color.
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

        refreshControlButton(mBntStart, obt6008HGU1VM.getmBntStartVM());
    }

    /**
     * Clears every selection flag before setting one, so at most one entry is selected; pos must
     * be a valid index in the mode list or get throws.
     */
    private void changeBakeMode(int pos) {
        for (ItemButtonBean bean : obt6008HGU1VM.getModeList()) {
            bean.isSelect = false;
        }
        obt6008HGU1VM.getModeList().get(pos).isSelect = true;
        itemPopAdapter.notifyDataSetChanged();
        refreshMode();
    }

    /**
     * 模式选择菜单
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid cell's content description holds a string resource id as text; it is parsed
        // back to an int and matched against the mode labels. For example a cell tagged
        // oven_hot_down gives changeBakeMode(2), index 2 and BACKMODE4.
        int msgId = NumberConert.parseInt(view.getContentDescription().toString());
        if (msgId == R.string.oven_hot_up_out_down) {
            changeBakeMode(0);
            currentModeIndex = 0;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE2;

        } else if (msgId == R.string.oven_hot_up_out_down_wind) {
            changeBakeMode(1);
            currentModeIndex = 1;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE3;

        } else if (msgId == R.string.oven_hot_down) {
            changeBakeMode(2);
            currentModeIndex = 2;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE4;

        } else if (msgId == R.string.oven_hot_up_in) {
            changeBakeMode(3);
            currentModeIndex = 3;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE5;

        } else if (msgId == R.string.oven_hot_up_in_up_out) {
            changeBakeMode(4);
            currentModeIndex = 4;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE6;

        } else if (msgId == R.string.oven_hot_up_in_wind) {
            changeBakeMode(5);
            currentModeIndex = 5;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE7;

        }
        // Runs after every tap to check the remaining five labels; an id already matched above
        // matches none of these, so no tap is handled twice. The popup closes even when nothing
        // matched.
        onItemClickExtend(msgId);
        itemPop.dismiss();
    }

    /**
     * Entries 6 to 10 map to BACKMODE8 to BACKMODE12; across both methods the mode number is
     * always the index plus two, e.g. oven_ferment gives index 9 and BACKMODE11.
     */
    private void onItemClickExtend(int msgId) {
        if (msgId == R.string.oven_hot_back_down_wind) {
            changeBakeMode(6);
            currentModeIndex = 6;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE8;

        } else if (msgId == R.string.oven_hot_back_wind) {
            changeBakeMode(7);
            currentModeIndex = 7;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE9;

        } else if (msgId == R.string.oven_unfreeze) {
            changeBakeMode(8);
            currentModeIndex = 8;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE10;

        } else if (msgId == R.string.oven_ferment) {
            changeBakeMode(9);
            currentModeIndex = 9;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE11;

        } else if (msgId == R.string.oven_hot_pre) {
            changeBakeMode(10);
            currentModeIndex = 10;
            currentMode = OvenOBT6008HGU1.BakeMode.BACKMODE12;
        }
    }
}
