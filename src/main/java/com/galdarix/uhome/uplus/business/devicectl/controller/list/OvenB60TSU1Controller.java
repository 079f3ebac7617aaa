/*
 * Drives a device-list card for an oven. The view model and layout are created in the constructor,
 * but views are wired only in onCreate, which must run before any refresh or click. The mode
 * button opens a drop-down grid of modes from the view model; picking one sends a mode command and
 * marks that entry selected. Each view-model change reruns refreshTitlePanel, which sets the mode
 * button's state from online, power, braking and child-lock state and then calls refreshSpeed to
 * redraw the mode and start buttons.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.Oven;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenB60TSU1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class OvenB60TSU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    private ItemPopupWindow itemPop;
    private OvenB60TSU1VM ovenB60TSU1VM;
    /**
     * True while braking or the child lock is active, as set in refreshTitlePanel; while true, the
     * mode button does not open the popup.
     */
    private boolean status;
    private ControlButton mBntStart;
    private ControlButton btnMode;
    /**
     * Backs the popup adapter; it is refilled in place so the adapter sees the new contents.
     */
    private List<ItemButtonBean> popList;


    public OvenB60TSU1Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new OvenB60TSU1VM(device));

        // Sets the inherited root view to this oven's card layout.
        super.mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_obt6008gu1, null);
        ovenB60TSU1VM = (OvenB60TSU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        // Base setup runs before initViews, which reads inherited views such as mIvDeviceIcon.
        super.onCreate();
        initViews();
        // initPop must come before refreshTitlePanel, because refreshSpeed notifies itemPopAdapter
        // when the oven is off, and the adapter would still be null.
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
        // The mode button is enabled only when the oven is both online and powered.
        if (ovenB60TSU1VM.isOnline() && ovenB60TSU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().background);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(true);
        }else{
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }

    }

    /**
     * Order matters: the lock check runs first, the online/power check may then re-enable the
     * button, and the final lock check disables it again, so braking or the child lock wins.
     * refreshSpeed runs last and sets the button's face.
     */
    private void refreshTitlePanel() {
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
        mViewWarning.setVisibility(ovenB60TSU1VM.isAlarm() ? View.VISIBLE : View.GONE);

        if (ovenB60TSU1VM.isOnline() && ovenB60TSU1VM.isPower()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setEnabled(true);
        }else{
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().icon);
            btnMode.setEnabled(false);
        }
        if (ovenB60TSU1VM.getBrakingStatus() || ovenB60TSU1VM.isChildLockOpen()) {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(ovenB60TSU1VM.getModeVM().background);
            btnMode.setEnabled(false);
        }
        refreshSpeed();
    }

    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView()
                .findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * Toggles the popup: a tap while it is showing closes it, and pos is passed through to the
     * drop-down call.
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
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_power:
                // Power and start commands go through the view model; start always passes 1.
                ovenB60TSU1VM.execPower(setUICallback(mBtnPower.getId(), true));
                break;
            case R.id.iv_start:
                ovenB60TSU1VM.execRunningStatus(1, setUICallback(mBntStart.getId(), true));
                break;
            case R.id.btn_oven_mode:

                // While locked, a tap only refreshes the adapter and the popup stays closed;
                // otherwise the list is refilled from the view model and the popup toggled.
                if (status) {
                    itemPopAdapter.notifyDataSetChanged();
                } else {
                    popList.clear();
                    popList.addAll(ovenB60TSU1VM.getModeList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * When powered and unlocked, the button is reset to the no-mode face and then switched to the
     * current mode's face if any entry is selected. When locked, it shows the child-lock face and
     * is disabled. When off, every selection is cleared so the popup shows none.
     */
    private void refreshSpeed() {
        if (ovenB60TSU1VM.isPower()) {
            if (!ovenB60TSU1VM.isChildLockOpen() && !ovenB60TSU1VM.getBrakingStatus()) {
                btnMode.setEnabled(true);
                refreshControlButton(btnMode, ovenB60TSU1VM.getNothingMode());
                for (ItemButtonBean btnBean : ovenB60TSU1VM.getModeList()) {
                    if (btnBean.isSelect) {
                        refreshControlButton(btnMode, ovenB60TSU1VM.getModeVM());
                    }
                }
            } else {
                refreshControlButton(btnMode, ovenB60TSU1VM.getChildLock());
                btnMode.setEnabled(false);
            }

        } else {

            for (ItemButtonBean btnBean : ovenB60TSU1VM.getModeList()) {
                btnBean.isSelect = false;
            }
            itemPopAdapter.notifyDataSetChanged();
            refreshControlButton(btnMode, ovenB60TSU1VM.getNothingMode());
            btnMode.setEnabled(false);
        }

        // The start button is redrawn from its view-model state in every branch.
        mBntStart.setIcon(ovenB60TSU1VM.getmBntStartVM().icon);
        mBntStart.setBackgroundResource(ovenB60TSU1VM.getmBntStartVM().background);
    }

    /**
     * Leaves exactly one entry selected; position must be within the mode list, or get throws
     * IndexOutOfBoundsException.
     */
    private void changeSpeed(int position) {
        for (ItemButtonBean btnBean : ovenB60TSU1VM.getModeList()) {
            btnBean.isSelect = false;
        }
        ovenB60TSU1VM.getModeList().get(position).isSelect = true;
        refreshSpeed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cell's content description must hold a string resource id as digits; non-numeric
        // text throws NumberFormatException. The index passed to changeSpeed is fixed per mode,
        // not the clicked position: BBQ marks entry 3 and hot-wind BBQ marks 2, so getModeList's
        // order must match these indices.
        int address = Integer.valueOf(view.getContentDescription().toString());
        switch (address) {
            case R.string.oven_3d:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_3D, setUICallback(view.getId(), true));
                changeSpeed(0);
                break;
            case R.string.oven_baking:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.TRADITION_BAKING, setUICallback(view.getId(), true));
                changeSpeed(1);
                break;
            case R.string.oven_bbq:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.BBQ, setUICallback(view.getId(), true));
                changeSpeed(3);
                break;
            case R.string.oven_hot_wibd_bbq:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_BBQ, setUICallback(view.getId(), true));
                changeSpeed(2);
                break;
            case R.string.oven_thaw:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.THAW, setUICallback(view.getId(), true));
                changeSpeed(5);
                break;
            case R.string.oven_hot_wind_all_bbq:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.HOT_WIND_ALL_BBQ, setUICallback(view.getId(), true));
                changeSpeed(6);
                break;
            case R.string.oven_tradition_bbq:
                ovenB60TSU1VM.execMode(Oven.ModeEnum.CONVECTION_BAKING, setUICallback(view.getId(), true));
                changeSpeed(4);
            default:

                break;
        }
        // The popup closes after any item, including one that matches no mode.
        itemPop.dismiss();
    }

}
