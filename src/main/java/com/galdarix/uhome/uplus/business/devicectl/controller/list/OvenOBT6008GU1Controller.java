/*
 * Drives the list card for one oven model. It builds the card from a layout, copies the view
 * model's power, connection, alarm, child-lock and mode state onto the title panel and two control
 * buttons, and turns taps into view-model commands. onCreate must run first, because initViews,
 * initPop and refreshTitlePanel fill the fields that the click handlers read. Each onVMChanged
 * reruns refreshTitlePanel, which sets the status flag through refreshMode. onClick checks that
 * flag before it refills the shared popList from getModeList and opens the popup. Picking a grid
 * item sends the matching mode and marks that item selected in the view model's list.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenOBT6008GU1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * 微烤一体机
 *
 */
public class OvenOBT6008GU1Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    // 微烤一体机 ViewModel
    private OvenOBT6008GU1VM obt6008GU1VM;

    // 按钮和数据
    private ControlButton btnMode, mBntStart;
    /**
     * Grid popup of mode choices, created once in initPop and opened or closed by showPop.
     */
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Backing list of the popup adapter. It is cleared and refilled from getModeList on each
     * opening, so the adapter shows the same beans the view model holds.
     */
    private List<ItemButtonBean> popList;
    // 灰色状态: true 不可点击（无操作） false 进行下一步操作
    private boolean status;


    /**
     * Inflates the card layout with no parent. It casts the view model handed to the superclass
     * back to its oven type so the oven-specific calls can be reached.
     */
    public OvenOBT6008GU1Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new OvenOBT6008GU1VM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_obt6008gu1, null);
        obt6008GU1VM = (OvenOBT6008GU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        // The base setup goes first, because the later steps use inherited views such as
        // mIvDeviceIcon and mBtnPower.
        super.onCreate();
        initViews();
        initPop();
        // Needs initViews to have bound mBntStart and btnMode, because it writes to both. It then
        // calls refreshMode, which sets the enabled state of btnMode again in every branch and so
        // overrides the state set in initViews.
        refreshTitlePanel();
    }

    private void initViews() {
        mIvDeviceIcon.setImageResource(obt6008GU1VM.getDeviceIcon());
        mBntStart = (ControlButton) mRootView.findViewById(R.id.iv_start);
        // Clicks on both buttons arrive in onClick, which tells them apart by view id.
        mBntStart.setOnClickListener(this);

        // 模式选择按钮
        btnMode = (ControlButton) mRootView.findViewById(R.id.btn_oven_mode);
        btnMode.setName(R.string.oven_mode);
        btnMode.setOnClickListener(this);

        // 重要: 设备在线 && POWER 开 显示 按钮 可点击
        // 设备离线 || POWER 关  显示  暗图标 不可点击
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
        mBtnPower.setImageResource(obt6008GU1VM.getPowerVM().icon);
        mViewWifi.setImageResource(obt6008GU1VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(obt6008GU1VM.isAlarm() ? View.VISIBLE : View.GONE);
        // 重要: 童锁关闭 点击串口响应 按钮亮起
        // 童锁打开 不能点击串口   按钮亮度变暗
        mBntStart.setEnabled(!obt6008GU1VM.isChildLockOpen());
        // The start button's icon, text, background and text colour all come from one bean
        // supplied by the view model.
        mBntStart.setIcon(obt6008GU1VM.getmBntStartVM().icon);
        mBntStart.setName(obt6008GU1VM.getmBntStartVM().text);
        mBntStart.setBackgroud(obt6008GU1VM.getmBntStartVM().background);
        mBntStart.setTextColor(obt6008GU1VM.getmBntStartVM().textColor);
        refreshMode();

    }

    /**
     * 初始化弹出的模式选择界面
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        // The grid is bound to popList, so later changes to that list appear after
        // notifyDataSetChanged. Item taps go to onItemClick.
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * 得到弹出子的模式窗口 和 传入的按钮位置
     * @param pos 按钮位置
     */
    public void showPop(int pos) {
        // Works as a toggle: a tap on the mode button while the popup is open closes it instead of
        // reopening it. pos is passed on with btnMode as the anchor.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(btnMode, pos);
        }
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Every view-model change redraws the title panel, the start button and the mode button.
        refreshTitlePanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_power:
                obt6008GU1VM.execPower(setUICallback(mBtnPower.getId(), true));
                break;
            case R.id.iv_start:
                // 发送0x0001
                obt6008GU1VM.execRunningStatus(1, setUICallback(mBntStart.getId(), true));
                break;

            case R.id.btn_oven_mode:
                // status is set only by refreshMode. It is true when the device is offline,
                // powered off, getBrakingStatus is true or the child lock is open, and in those
                // cases the list is not opened.
                if (status) {
                    // 不弹出模式选择
                    itemPopAdapter.notifyDataSetChanged();
                } else {
                    // Refilled on each opening so the popup shows the current selection flags of
                    // the view model's beans.
                    popList.clear();
                    popList.addAll(obt6008GU1VM.getModeList());
                    itemPopAdapter.notifyDataSetChanged();
                    showPop(2);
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
        if (obt6008GU1VM.isOnline() && obt6008GU1VM.isPower()) {

            // Falls back to the nothing-mode bean when no bean is flagged. If several beans are
            // flagged, the last one in list order wins.
            ItemButtonBean selelctItem = obt6008GU1VM.getNothingMode();
            for (ItemButtonBean btnBean : obt6008GU1VM.getModeList()) {
                if (btnBean.isSelect) {
                    selelctItem = btnBean;
                }
            }
            // 刷新选择按钮的图片和文字
            refreshControlButton(btnMode, selelctItem);
            // Example: online and powered with the child lock open gives a gray, disabled button
            // and status true, so onClick will not open the list.
            if (!obt6008GU1VM.getBrakingStatus() && !obt6008GU1VM.isChildLockOpen()) {
                btnMode.setBackgroud(obt6008GU1VM.getModeVM().background);
                btnMode.setTextColor(R.color.device_font_blue);
                btnMode.setEnabled(true);
                status = false;

            } else {
                btnMode.setBackgroud(R.drawable.icon_bg_gray);
                btnMode.setTextColor(R.color.msg_center_content_color);
                btnMode.setEnabled(false);
                status = true;
            }

        } else {
            // 设备离线或POWER关时显示未选择模式，文字置灰
            refreshControlButton(btnMode, obt6008GU1VM.getNothingMode());
            btnMode.setTextColor(R.color.msg_center_content_color);
            // As in the gray branch above, the button is disabled and status is set here, so a
            // click does not open the mode list.
            btnMode.setEnabled(false);
            status = true;
        }
    }

    /**
     * 切换选择模式
     * @param index 列表下标
     */
    private void changeMode(int index) {
        // Clears every flag first so only the chosen bean stays selected. index must lie inside
        // getModeList, or get throws IndexOutOfBoundsException. The mode button is not redrawn
        // here; it shows the selection on the next refreshTitlePanel.
        for (ItemButtonBean btnBean : obt6008GU1VM.getModeList()) {
            btnBean.isSelect = false;
        }
        obt6008GU1VM.getModeList().get(index).isSelect = true;
        itemPopAdapter.notifyDataSetChanged();

    }

    /**
     * Item 项对应点击事件 并发送对应控制码 执行对应模式更新界面
     * @param adapterView  Item对应的adapterView
     * @param view         Item对应的view
     * @param i            Item编号
     * @param l            Item对应的行id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //根据点击Item编号动态显示给按钮设置中的文字
        //将界面文字改为对应的模式
        //并填写运行模式的下发控制码
        switch (NumberConert.parseInt(view.getContentDescription().toString())) {
            // Each grid item's content description holds the string resource id of its label,
            // which is parsed back to an int and matched here. The index passed to changeMode
            // assumes getModeList keeps the modes in this order, for example oven_baking at
            // position 1.
            case R.string.oven_3d:         // 烤箱3D烤
                // 1.下发模式 2.更新按钮 3.选中效果
                obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_3D, setUICallback(view.getId(), true));
                changeMode(0);
                break;
            case R.string.oven_baking:          // 传统烤
                obt6008GU1VM.execMode(Oven.ModeEnum.TRADITION_BAKING, setUICallback(view.getId(), true));
                changeMode(1);
                break;
            case R.string.oven_hot_wibd_bbq:         // 热风循环烧烤
                obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_BBQ, setUICallback(view.getId(), true));
                changeMode(2);
                break;
            case R.string.oven_bbq:         // 烧烤
                obt6008GU1VM.execMode(Oven.ModeEnum.BBQ, setUICallback(view.getId(), true));
                changeMode(3);
                break;
            case R.string.oven_tradition_bbq:         // 对流烤
                obt6008GU1VM.execMode(Oven.ModeEnum.CONVECTION_BAKING, setUICallback(view.getId(), true));
                changeMode(4);
                break;
            case R.string.oven_thaw:         // 解冻
                obt6008GU1VM.execMode(Oven.ModeEnum.THAW, setUICallback(view.getId(), true));
                changeMode(5);
                break;
            case R.string.oven_hot_wind_all_bbq:         // 热风全烧烤
                obt6008GU1VM.execMode(Oven.ModeEnum.HOT_WIND_ALL_BBQ, setUICallback(view.getId(), true));
                changeMode(6);
                break;
            case R.string.oven_bottom_bbq:         // 底部烧烤
                obt6008GU1VM.execMode(Oven.ModeEnum.BOTTOM_BBQ, setUICallback(view.getId(), true));
                changeMode(7);
                break;

        }
        // The popup closes after any tap, including one whose id matches no case, which sends
        // nothing.
        itemPop.dismiss();
    }

}
