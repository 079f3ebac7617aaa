/*
 * Runs an air-purifier detail screen driven only by local state, with no device data read here.
 * onCreate builds an AirPurifierVM, preselects the first mode, speed and timer entries, and then
 * initView finds the views, builds the popup, fills the panels and attaches listeners, in that
 * order. The mode, speed and timer buttons load one shared popList from the matching list and
 * toggle a popup grid. Tapping a grid cell selects an entry by index and refreshes its button.
 * isPower and the health and child-lock beans are shared flags read by the refresh methods, and an
 * active child lock blocks every click except back and the lock itself.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.devicelist.GuideForDeviceActivity;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirPurifierVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智敏空气净化器详情设计
 */
public class TasteAirPurifierActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    /**
     * Receives the power icon and selected state, and is the title view given the click listener.
     */
    private ImageView btnPower;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;
    private ImageView wifiStatusIcon;
    private ImageView deviceIcon;
    private View deviceBg;
    private ControlButton btnMode;
    private ControlButton btnWindSpeed;
    private ControlButton btnTimer;
    private ControlButton btnHealth;
    private ControlButton btnChildLock;
    private ControlButton btnFilterStage;

    private TextView airQlyTextview;
    private DeviceAttributeView topAttrView;

    // 泡泡窗口
    private ItemPopupWindow mItemPopWindow;
    /**
     * Bound to popList, so every change to that list must be followed by notifyDataSetChanged
     * before the grid shows it.
     */
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView popItemGrid;

    // 需要弹出框的集合
    private ArrayList<ItemButtonBean> popList;

    /**
     * Supplies the option lists and the beans for power, health, child lock and filter; this
     * activity changes those beans' fields directly.
     */
    AirPurifierVM airPurifierVM;
    /**
     * Selection lives in each bean's isSelect flag; changeMode, changeSpeed and changeTimer leave
     * exactly one entry selected in their list.
     */
    private List<ItemButtonBean> modelList;
    private List<ItemButtonBean> speedList;
    private List<ItemButtonBean> timerList;

    /**
     * Created in addTopView and cleared and refilled by every refreshTopPanel call.
     */
    private ArrayList<DeviceAttributeView.Item> topAttrItems;
    /**
     * Read by switchPower and refreshWiFiStatus, and toggled in onClick.
     */
    private ItemButtonBean itemBtnHealth;
    private ItemButtonBean itemBtnChildLock;

    private int deviceNameId = R.string.air_purifier;
    /**
     * Starts true to match the setIsPower(true) call in initView; title_right clicks flip it.
     */
    private boolean isPower = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_taste_activity);

        // Launches the guide screen with type 2 when the preference is false or missing; this
        // screen is still built underneath it.
        if(!PreferencesUtils.getBoolean(this, "guide_for_device_detail", false)) {
            Intent intent = new Intent(this, GuideForDeviceActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }

        airPurifierVM = new AirPurifierVM(this, null, R.drawable.dev_detial_purifier_ic);
        modelList = airPurifierVM.getModeList();
        speedList = airPurifierVM.getSpeedList();
        timerList = airPurifierVM.getTimerList();

        // Ensures refreshModel, refreshSpeed and refreshTimer find a selected bean on first
        // display; get(0) throws if the view model returns an empty list.
        modelList.get(0).isSelect = true;
        speedList.get(0).isSelect= true;
        timerList.get(0).isSelect = true;
        initView();
    }

    /**
     * Order matters: addTopView must run before refreshPanel because refreshTopPanel uses
     * airQlyTextview and topAttrItems, and addListeners needs popItemGrid from initPopWindow.
     */
    private void initView() {
        // 头部
        titleView = DeviceDetailViewAgent.getTitleView(this);
        btnPower = DeviceDetailViewAgent.getTitleOperateView(this);
        titleView = DeviceDetailViewAgent.getTitleView(this);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(this);
        btnPowerView.setVisibility(View.VISIBLE);

        // layout
        layoutTop = DeviceDetailViewAgent.getLayoutTop(this);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(this);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(this);
        // Inflating with a null parent means the root element's layout parameters from XML are not
        // applied when the view is added.
        layoutTop.addView(LayoutInflater.from(this).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_main, null));
        layoutExtend.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_extend, null));

        deviceIcon = (ImageView)layoutTop.findViewById(R.id.device_icon);
        wifiStatusIcon = (ImageView)layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);

        // main
        btnMode = (ControlButton) findViewById(R.id.btn_mode);
        btnWindSpeed = (ControlButton) findViewById(R.id.btn_speed);
        btnTimer = (ControlButton) findViewById(R.id.btn_timer);
        // extend
        btnHealth = (ControlButton) layoutExtend.findViewById(R.id.btn_health);
        btnChildLock = (ControlButton) layoutExtend.findViewById(R.id.btn_child_lock);
        btnFilterStage = (ControlButton) layoutExtend.findViewById(R.id.btn_filter_stage);

        itemBtnHealth = airPurifierVM.getHealthVM();
        itemBtnChildLock = airPurifierVM.getChildLockVM();

        // Puts the view model in the on state, matching the initial isPower of true.
        airPurifierVM.setIsPower(true);

        initPopWindow();

        addTopView();
        refreshPanel();
        addListeners();
    }

    /**
     * Shows the top-right air quality area and the attribute strip; the attribute list starts
     * empty and is filled by refreshTopPanel.
     */
    private void addTopView() {
        ViewGroup topRightView = (ViewGroup)findViewById(R.id.top_right_area);
        topRightView.setVisibility(View.VISIBLE);
        
        topRightView.addView(LayoutInflater.from(this).inflate(R.layout.device_air_purifier_top_right, null));
        airQlyTextview = (TextView)topRightView.findViewById(R.id.tv_top_right_value);
                
        topAttrView = (DeviceAttributeView)findViewById(R.id.attr_area);
        topAttrView.setVisibility(View.VISIBLE);
        topAttrItems = new ArrayList<DeviceAttributeView.Item>();
    }

    /**
     * The grid adapter holds the same popList instance that onClick later clears and refills.
     */
    private void initPopWindow(){
        popList = new ArrayList<ItemButtonBean>();

        // 泡泡窗口
        mItemPopWindow = new ItemPopupWindow(this, 3);
        popItemGrid = (NoScrollGridView) mItemPopWindow.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(this, popList);
        popItemGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Acts as a toggle: a second click on any popup button closes the open popup. offsetX is
     * passed on unchanged as 0, 1 or 2 for mode, speed or timer.
     */
    private void showPopWindow(int offsetX){
        if(mItemPopWindow.isShowing()){
            mItemPopWindow.dismiss();
        }else{
            mItemPopWindow.showAsDropDown(layoutMain, offsetX);
        }
    }

    /**
     * switchPower runs last through refreshTitlePanel, so its power-based colors and backgrounds
     * override those set by the main and extend refreshes.
     */
    private void refreshPanel(){
        btnPower.setImageResource(airPurifierVM.getPowerVM().icon); // 设置开关图标
        btnPower.setVisibility(View.VISIBLE); // 显示开关图标

        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
        refreshTitlePanel();
    }

    private void refreshTitlePanel() {
        titleView.setText(deviceNameId);
        deviceIcon.setImageResource(airPurifierVM.getDeviceIcon());
        switchPower();
    }

    /**
     * The ic_wifi icon set first is replaced at the end by refreshTopPanel, which picks lock, wifi
     * or standby from the current state.
     */
    private void switchPower() {
        int wifiIcon = R.drawable.ic_wifi;
        wifiStatusIcon.setImageResource(wifiIcon);
        deviceIcon.setEnabled(isPower);
        deviceBg.setEnabled(isPower);
        btnPower.setSelected(isPower);

        btnMode.setEnabled(isPower);
        btnWindSpeed.setEnabled(isPower);
        btnTimer.setEnabled(isPower);
        btnHealth.setEnabled(isPower);
        btnChildLock.setEnabled(isPower);

        btnMode.setSelected(isPower);
        btnWindSpeed.setSelected(isPower);
        btnTimer.setSelected(isPower);

        // The blue text set here is overwritten for each selected bean when refreshModel,
        // refreshSpeed and refreshTimer call refreshControlButton, which applies dev_ctl_btn_sel.
        if (isPower) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnWindSpeed.setTextColor(R.color.device_font_blue);
            btnTimer.setTextColor(R.color.device_font_blue);

            // 除Mode，WindSpeed，timer其余按钮开关只控制颜色，不改变状态
            if (itemBtnHealth.isSelect) {
                btnHealth.setTextColor(R.color.device_font_blue);
                btnHealth.setIcon(R.drawable.air_purifier_health_on);
            }

            if (itemBtnChildLock.isSelect) {
                btnChildLock.setTextColor(R.color.device_font_blue);
                btnChildLock.setIcon(R.drawable.air_purifier_chlidlock_on);
            }

            // Mode，WindSpeed是点击后进行选择，不能出来后直接置为selected，所以要按照需求刷新
            refreshModel();
            refreshSpeed();
            refreshTimer();
        } else {
            // 恢复默认状态
            btnMode.setName(R.string.device_mode);
            btnWindSpeed.setName(R.string.device_speed);
            btnTimer.setName(R.string.air_purifier_timer);

            btnMode.setBackgroud(R.drawable.icon_bg_gray);
            btnWindSpeed.setBackgroud(R.drawable.icon_bg_gray);
            btnTimer.setBackgroud(R.drawable.icon_bg_gray);

            btnMode.setTextColor(R.color.msg_center_content_color);
            btnWindSpeed.setTextColor(R.color.msg_center_content_color);
            btnTimer.setTextColor(R.color.msg_center_content_color);

            // 默认状态设置
            btnHealth.setIcon(R.drawable.air_purifier_health_off);
            btnHealth.setTextColor(R.color.msg_center_content_color);

            btnChildLock.setIcon(R.drawable.air_purifier_chlidlock_off);
            btnChildLock.setTextColor(R.color.msg_center_content_color);
        }

        // Runs again after the power change so the status icon reflects the new isPower.
        refreshTopPanel(); // 刷新wifi图标
    }

    /**
     * Rebuilds the four fixed attribute items on every call, so repeated refreshes never grow the
     * list.
     */
    private void refreshTopPanel() {
        refreshWiFiStatus();

        airQlyTextview.setText(R.string.pm_good);
        airQlyTextview.setBackgroundResource(R.drawable.bg_air_quality_2);
        
        if (topAttrItems != null && topAttrItems.size() > 0) {
            topAttrItems.clear();
        }
        
        //TODO 真实数据
        topAttrItems.add(new DeviceAttributeView.Item("15%", getResources().getString(R.string.humidity)));
        topAttrItems.add(new DeviceAttributeView.Item("22", getResources().getString(R.string.temperature)));
        topAttrItems.add(new DeviceAttributeView.Item("60", getResources().getString(R.string.pm_2_5)));
        topAttrItems.add(new DeviceAttributeView.Item(getString(R.string.pm_good), getResources().getString(R.string.voc)));
        topAttrView.refreshView(topAttrItems);
    }

    /**
     * Power off shows standby whatever the lock state; power on shows the lock icon when the child
     * lock is selected, otherwise wifi.
     */
    private void refreshWiFiStatus() {
        int wifiIcon;
        if(isPower) {
            if (itemBtnChildLock.isSelect) {
                wifiIcon = R.drawable.ic_device_state_lock;
            } else {
                wifiIcon = R.drawable.ic_wifi;
            }
        } else {
            wifiIcon = R.drawable.ic_device_state_standby;
        }
        wifiStatusIcon.setImageResource(wifiIcon);
    }

    /**
     * Fills the three main buttons from the view model's own mode, speed and timer beans, then
     * refreshes the popup grid.
     */
    private void refreshMainPanel() {
        refreshControlButton(btnMode, airPurifierVM.getModeVM());
        refreshControlButton(btnWindSpeed, airPurifierVM.getSpeedVM());
        refreshControlButton(btnTimer,airPurifierVM.getTimerVM());

        if(itemPopAdapter != null){
            itemPopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies every selected bean in turn, so if several were selected the last one in list order
     * would win.
     */
    private void refreshModel() {
        for (ItemButtonBean btnBean : modelList) {
            if (btnBean.isSelect) {
                refreshControlButton(btnMode, btnBean);
            }
        }
    }

    private void refreshSpeed() {
        for (ItemButtonBean btnBean : speedList) {
            if (btnBean.isSelect) {
                refreshControlButton(btnWindSpeed, btnBean);
            }
        }
    }

    private void refreshTimer() {
        for (ItemButtonBean btnBean : timerList) {
            if (btnBean.isSelect) {
                refreshControlButton(btnTimer, btnBean);
            }
        }
    }
    
    /**
     * The filter bean's text is set to 0 so refreshControlButton skips setName(int) and shows
     * textValue instead.
     */
    private void refreshExtendPanel() {
        if (airPurifierVM != null) {
            refreshControlButton(btnHealth, airPurifierVM.getHealthVM());
            refreshControlButton(btnChildLock, airPurifierVM.getChildLockVM());
            
            // TODO 后期换成真实数据
            String phValue = getString(R.string.air_purifier_filter);
            int icon = R.drawable.air_purifier_filter_1;
            airPurifierVM.getFilterUsingTimeVM().icon = icon;
            airPurifierVM.getFilterUsingTimeVM().text = 0;
            airPurifierVM.getFilterUsingTimeVM().textValue = phValue;
            refreshControlButton(btnFilterStage, airPurifierVM.getFilterUsingTimeVM());
        }
    }

    /**
     * Example: isSelect false and isEnable true give NORMAL with dev_ctl_btn_nor; isSelect false
     * and isEnable false give DISABLE with the same color; isSelect true gives SELECTED with
     * dev_ctl_btn_sel.
     */
    private void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if(btn == null || data == null){
            return;
        }

        ControlButton.Status status = ControlButton.Status.DISABLE;
        int textColorId = R.color.dev_ctl_btn_nor;

        if(data.isSelect){
            status = ControlButton.Status.SELECTED;
            textColorId = R.color.dev_ctl_btn_sel;
        }else{
            if(data.isEnable){
                status = ControlButton.Status.NORMAL;
            }
        }

        btn.setStatus(status);
        btn.setTextColor(textColorId);
        
        if (data.text > 0) {
            btn.setName(data.text);
        }
        
        // Runs after the resource-id name, so a non-empty textValue wins when both are set.
        if (!TextUtils.isEmpty(data.textValue)) {
            btn.setName(data.textValue);
        }

        // For the three main buttons a positive background only triggers a background change; the
        // drawable itself is chosen by isPower, not by the bean's value. Other buttons never get a
        // background here.
        if(data.background > 0){
            if(btn.getId() == R.id.btn_mode || btn.getId() == R.id.btn_speed || btn.getId() == R.id.btn_timer){
                btn.setBackgroud(isPower ? R.drawable.icon_bg_blue_more : R.drawable.icon_bg_gray);
            }
        }

        if(data.icon > 0){
            btn.setIcon(data.icon);
        }
    }
   
    /**
     * The popup grid's item clicks are routed to onItemClick.
     */
    private void addListeners() {
        findViewById(R.id.nav_icon_back).setOnClickListener(this);
        btnPower.setOnClickListener(this);

        // main
        btnMode.setOnClickListener(this);
        btnWindSpeed.setOnClickListener(this);
        btnTimer.setOnClickListener(this);
        // extend
        btnHealth.setOnClickListener(this);
        btnChildLock.setOnClickListener(this);
        btnFilterStage.setOnClickListener(this);

        popItemGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 机器在童锁状态下，除了返回和童锁都不可点击
        if(v.getId() != R.id.btn_child_lock
                && v.getId() != R.id.nav_icon_back) {
            if (itemBtnChildLock.isSelect) {
                return ;
            }
        }

        switch (v.getId()) {
            case R.id.nav_icon_back:
                onBackPressed();
                break;
            // Flips the power flag in both this activity and the view model, then redraws all
            // power-dependent controls.
            case R.id.title_right:
                isPower = !isPower;
                airPurifierVM.setIsPower(isPower);
                switchPower();
                break;
            case R.id.btn_mode:
            {
                // Replaces the shared popup contents before toggling, so a click that closes an
                // open popup still swaps its list.
                popList.clear();
                popList.addAll(modelList);
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(0);
            }
        	break;
            case R.id.btn_speed:
            {
                popList.clear();
                popList.addAll(speedList);
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(1);
            }
            break;
            case R.id.btn_health:
                // 因为没有其他事件流程，所以直接在这里进行数据修改
                itemBtnHealth.isSelect = itemBtnHealth.isSelect ? false : true; 
                itemBtnHealth.isEnable = true;
                itemBtnHealth.icon = itemBtnHealth.isSelect ? R.drawable.air_purifier_health_on : R.drawable.air_purifier_health_off;
                refreshControlButton(btnHealth, itemBtnHealth);
                break;
            case R.id.btn_child_lock:
                itemBtnChildLock.isSelect = itemBtnChildLock.isSelect ? false : true; // 取反
                itemBtnChildLock.isEnable = true;
                itemBtnChildLock.icon = itemBtnChildLock.isSelect ? R.drawable.air_purifier_chlidlock_on : R.drawable.air_purifier_chlidlock_off;
                refreshControlButton(btnChildLock, itemBtnChildLock);
                // The child lock also decides the top status icon, so that icon is refreshed
                // together with the button.
                refreshWiFiStatus();
                break;
            case R.id.btn_timer:
            {
                popList.clear();
                popList.addAll(timerList);
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(2);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 弹出项的contentDescription保存的是其文字资源id
        int item = Integer.valueOf(view.getContentDescription().toString());
        switch (item) {
            // Each string id maps to a fixed index in its list, e.g. R.string.sleep selects
            // modelList.get(1); the case order must match the order in which the view model builds
            // each list.
            case R.string.intelligent:
                changeMode(0);
                break;
            case R.string.sleep:
                changeMode(1);
                break;
            case R.string.manual:
                changeMode(2);
                break;
            case R.string.clean_smoky:
                changeMode(3);
                break;
                
            case R.string.air_purifier_speed1:
                changeSpeed(0);
                break;
            case R.string.air_purifier_speed2:
                changeSpeed(1);
                break;
            case R.string.air_purifier_speed3:
                changeSpeed(2);
                break;
            case R.string.air_purifier_speed4:
                changeSpeed(3);
                break;
            case R.string.air_purifier_speed5:
                changeSpeed(4);
                break;

            // The timer ids map in list order: timer1 to 0, timer2 to 1, timer4 to 2, timer8 to 3
            // and cancel to 4.
            case R.string.air_purifier_timer1:
                changeTimer(0);
                break;
            case R.string.air_purifier_timer2:
                changeTimer(1);
                break;
            case R.string.air_purifier_timer4:
                changeTimer(2);
                break;
            case R.string.air_purifier_timer8:
                changeTimer(3);
                break;
            case R.string.air_purifier_timer_cancel:
                changeTimer(4);
                break;
        }
        mItemPopWindow.dismiss();
    }

    /**
     * Clears every flag before setting one, so exactly one mode stays selected; an index at or
     * beyond the list size throws.
     */
    private void changeMode(int index) {
        for (ItemButtonBean itemModelBen : modelList) {
            itemModelBen.isSelect = false;
        }
        modelList.get(index).isSelect = true;
        refreshModel();
    }

    /**
     * Same single-selection rule as changeMode, applied to the speed list and the speed button.
     */
    private void changeSpeed(int index) {
        for (ItemButtonBean itemModelBen : speedList) {
            itemModelBen.isSelect = false;
        }
        speedList.get(index).isSelect = true;
        refreshSpeed();
    }

    /**
     * Same single-selection rule as changeMode, applied to the timer list; index 4 is the cancel
     * entry.
     */
    private void changeTimer(int index) {
        for (ItemButtonBean itemModelBen : timerList) {
            itemModelBen.isSelect = false;
        }
        timerList.get(index).isSelect = true;
        refreshTimer();
    }
}
