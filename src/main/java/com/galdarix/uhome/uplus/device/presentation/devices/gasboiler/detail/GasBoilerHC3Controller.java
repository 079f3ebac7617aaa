/*
 * Drives the gas boiler detail screen. onCreate inflates the top and main layouts into the host
 * activity's containers, finds the widgets, builds the mode popup, wires click listeners and
 * paints everything from the GasBoilerHC3VM. Clicks call the model's exec methods with callbacks
 * from setUICallback, and every model change repaints the screen through onVMChanged and
 * refreshStatus. A temperature plus or minus press updates the shown value at once and posts a
 * delayed Handler message, so only the last of a quick series of presses reaches the device.
 * onCreate must run before any refresh, because the refresh methods use fields that initViews and
 * initPop set.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 采暖炉详情控制器
 *
 */
public class GasBoilerHC3Controller extends AbsDeviceController implements View.OnClickListener {
    /**
     * Host activity, used for view lookups, resources, strings and starting the dial intent.
     */
    private Activity activity;
    
    private ImageView btnPowerView;
    private TextView titleView;
    private DeviceAttributeView attrView;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    
    private LinearLayout layoutDeviceMain;
    private List<DeviceAttributeView.Item> items;
    private List<ItemButtonBean> popList;
    
    private ImageView deviceStatusIcon;
    private ImageView deviceIcon;
    private View deviceBg;

    /**
     * Each controller keeps its own model, so a delayed message that fires later goes to this
     * controller's device.
     */
    private GasBoilerHC3VM gasBoilerVM = null;
    
    private CheckBox cbCaiNuan;// 制热
    private ImageView btnReduce;// 制热减温度
    private ImageView btnAdd;//  制热加温度
    private TextView tvTemperature;// 制热温度
    private TextView tvSsd;// 摄氏度
    private CheckBox cbHotWater;// 制热水
    private ImageView btnWaterReduce;// 制热水减温度
    private ImageView btnWaterAdd;// 制热水加温度
    private TextView tvWaterTemperature;// 制热水温度
    private TextView tvWaterSsd;// 摄氏度
    private TextView tvError;// 错误代码
    private Button btnPhone;// 售后电话
    private ControlButton btnMode;// 模式
    private ControlButton btnSetTime;// 同步时间
    private ControlButton btnReset;// 重置
    private View viewSetTime;// 同步时间分割线
    /**
     * Pending heating setpoint, read by mHandler only when message 1 fires, so the value at fire
     * time is what gets sent.
     */
    private int targetCainuanTemp = 0;
    /**
     * Pending hot water setpoint, read by mHandler only when message 2 fires.
     */
    private int targetHotWaterTemp = 0;
    // 延迟下发设定温度，连续点击只发送最后一次
    private Handler mHandler = new Handler() {

        // The handler is built without a Looper argument, so it runs on the looper of the thread
        // that constructs the controller.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1 is posted by setCainuanTargetTemp and code 2 by
            // setHotWaterTargetTemp; any other code is ignored.
            if (msg.what == 1) {
                gasBoilerVM.execCaiNuanTemp(String.valueOf(targetCainuanTemp),
                        setUICallback(0, false));
            } else if (msg.what == 2) {
                gasBoilerVM.execHotWaterTemp(String.valueOf(targetHotWaterTemp),
                        setUICallback(0, false));
            }
        }

    };
    
    /**
     * This creates the model for this device.
     */
    public GasBoilerHC3Controller(Activity activity, DeviceInfo deviceInfo){
        this.activity = activity;
        gasBoilerVM = new GasBoilerHC3VM(deviceInfo);
    }
    
    @Override
    public void onCreate() {
        // initViews must come first because initPop, addListeners and refreshStatus all use the
        // fields it fills; refreshStatus then paints the initial state.
        initViews();
        initPop();
        addListeners();
        refreshStatus();
        
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return gasBoilerVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Views are added straight into the activity's containers in initViews, so no root view is
        // handed back here.
        return null;
    }
    
    @Override
    protected void onVMChanged() {
        // Each model change repaints all three panels, not just the part that changed.
        refreshStatus();
    }

    public void initViews(){
        
        layoutDeviceMain = (LinearLayout)activity.findViewById(R.id.layout_device_main);//ContentView层
        
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        
        // The title bar's operate view serves as the power button; refreshTitlePanel sets its
        // enabled and selected state.
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // Inflating with a null parent means the layout's root params are ignored. Calling
        // initViews again would add a second copy of the layout.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        
        // top层控件初始化
        deviceIcon = (ImageView)layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView)layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);
        
        layoutMain = (LinearLayout)activity.findViewById(R.id.layout_main);
        // The boiler controls layout is appended to layout_main, and all the lookups below search
        // inside it.
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_gas_boiler, null));
        // 控件初始化
        cbCaiNuan = (CheckBox) layoutMain.findViewById(R.id.cb_cainuan);
        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        tvTemperature = (TextView) layoutMain.findViewById(R.id.tv_temperature);
        tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
        cbHotWater = (CheckBox) layoutMain.findViewById(R.id.cb_hotwater);
        btnWaterReduce = (ImageView) layoutMain.findViewById(R.id.btn_water_reduce);
        btnWaterAdd = (ImageView) layoutMain.findViewById(R.id.btn_water_add);
        tvWaterTemperature = (TextView) layoutMain.findViewById(R.id.tv_water_temperature);
        tvWaterSsd = (TextView) layoutMain.findViewById(R.id.tv_water_ssd);
        tvError = (TextView) layoutMain.findViewById(R.id.tv_error);
        btnPhone = (Button) layoutMain.findViewById(R.id.btn_phone);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        btnSetTime = (ControlButton) layoutMain.findViewById(R.id.btn_set_time);
        btnReset = (ControlButton) layoutMain.findViewById(R.id.btn_reset);
        
        attrView=(DeviceAttributeView)activity.findViewById(R.id.attr_area);
        attrView.setVisibility(View.VISIBLE);
        // refreshTopPanel clears and refills this list on every repaint, then hands it to
        // attrView.
        items = new ArrayList<DeviceAttributeView.Item>();
    }
    
    public void initPop() {
        // 弹出菜单
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity,2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // The adapter holds popList itself, so onClick refills that same list in place and
        // notifies the adapter rather than replacing it.
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void refreshTitlePanel() {
        
        // Both the enabled and selected state come from the model's power item.
        btnPowerView.setEnabled(gasBoilerVM.getPowerVM().isEnable);
        btnPowerView.setSelected(gasBoilerVM.getPowerVM().isSelect);
        titleView.setText(gasBoilerVM.getName());
    }
    
    private void refreshTopPanel() {
        titleView.setText(gasBoilerVM.getName());
        
        //wifi 图标
        deviceStatusIcon.setImageResource(gasBoilerVM.getDeviceStatusIcon());
        //detail图标
        deviceIcon.setImageResource(gasBoilerVM.getDeviceDetailIcon());

        // The top background is enabled only when the device is both powered on and online.
        deviceBg.setEnabled(gasBoilerVM.isPowerOn() && gasBoilerVM.isOnline());
        
        if (items != null) {
            items.clear();
        }
        
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        // Online, the three readings are shown with the temperature unit appended. Offline, each
        // label gets the default placeholder instead. In both cases the view gets the same three
        // labels in the same order.
        if (gasBoilerVM.isOnline()) {
            
            items.add(new DeviceAttributeView.Item(gasBoilerVM.getChTemp() + activity.getString(R.string.temperature_unit), activity.getString(R.string.gas_boiler_ch_temperature)));
            items.add(new DeviceAttributeView.Item(gasBoilerVM.getDhwTemp() + activity.getString(R.string.temperature_unit), activity.getString(R.string.gas_boiler_dhw_temperature)));
            items.add(new DeviceAttributeView.Item(gasBoilerVM.getIndoorTemp() + activity.getString(R.string.temperature_unit), activity.getString(R.string.bong_indoor_temperature)));
           
        } else {
            items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.gas_boiler_ch_temperature)));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.gas_boiler_dhw_temperature)));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.bong_indoor_temperature)));
        }
        
        attrView.setItems(items);
    }

    public void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
    }
    
    private void refreshMainPanel() {
        refershCbEnable();
        refreshCaiNuanTemperature();
        refreshHotWaterTemperature();
        refreshMode();
        refreshSetTime();
        refreshReset();
        refreshAlarms();
    }
    
    private void refershCbEnable() {
        // Both checkboxes are enabled only when the device is enabled and no alarm is on. Each is
        // checked only if it is enabled and its mode is active. For example, with an alarm on,
        // both show unchecked even if heating is active.
        boolean isEnable = gasBoilerVM.isDevEnable() && !gasBoilerVM.isAlarmOn();
        boolean isCheckCb = true;
        cbCaiNuan.setEnabled(isEnable);
        cbHotWater.setEnabled(isEnable);
        isCheckCb = isEnable && gasBoilerVM.isCaiNuan();
        cbCaiNuan.setChecked(isCheckCb);
        isCheckCb = isEnable && gasBoilerVM.isHotWater();
        cbHotWater.setChecked(isCheckCb);
    }
    
    private void refreshAlarms(){
        if(gasBoilerVM == null ||gasBoilerVM.getDevice() == null){
            return;
        }
        // Shows only the last entry of the alarm list. A null or empty list shows the "none"
        // string.
        List<String> alarmList = gasBoilerVM.getGasUpDevice().getAlarms();
        if (alarmList != null && alarmList.size() != 0) {
            if (alarmList.size() > 0) {
                tvError.setText(alarmList.get(alarmList.size() - 1));
            }
        }else{
            // 无报警信息
            tvError.setText(activity.getString(R.string.gas_boiler_none));
        }
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        cbCaiNuan.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        cbHotWater.setOnClickListener(this);
        btnWaterReduce.setOnClickListener(this);
        btnWaterAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSetTime.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnPhone.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // title_left is tested on its own rather than in the chain below. Every click then falls
        // through to setDeviceTemp, which acts only on the heating and hot water ids.
        int id = v.getId();
        if (id == R.id.title_left) {
            activity.onBackPressed();
        }
        
        if (id == R.id.title_right) {
            gasBoilerVM.execPower(setUICallback(v.getId(), true));
        } else if (id == R.id.btn_mode) {
            // The popup content is rebuilt from the model's antifreezing status list on each
            // press, then the popup is toggled.
            popList.clear();
            popList.addAll(gasBoilerVM.getAntifreezingStatusList());
            itemPopAdapter.notifyDataSetChanged();
            showPop(0);
        } else if (id == R.id.btn_set_time) {
            gasBoilerVM.execSyncTime("00:00" , setUICallback(v.getId(), true));
        } else if (id == R.id.btn_reset) {
            gasBoilerVM.execReset(setUICallback(v.getId(), false));
        } else if (id == R.id.btn_phone) {
            takeShouHouPhone();
        }
        // Ids already handled above match nothing in setDeviceTemp, so the two dispatchers never
        // both act on one click.
        setDeviceTemp(v , id);
        
    }
    
    private void setDeviceTemp(View v , int id){
        // When hot water is not active, a heating checkbox press goes to execPower instead of
        // execCaiNuan. The hot water branch below mirrors this with the heating state.
        if (id == R.id.cb_cainuan) {
            if (!gasBoilerVM.isHotWater()) {
                gasBoilerVM.execPower(setUICallback(v.getId(), true));
            } else {
                gasBoilerVM.execCaiNuan(setUICallback(id, true));
            }
        } else if (id == R.id.btn_reduce) {
            setCainuanTargetTemp(-1);
        } else if (id == R.id.btn_add) {
            setCainuanTargetTemp(+1);
        } else if (id == R.id.cb_hotwater) {
            if (!gasBoilerVM.isCaiNuan()) {
                gasBoilerVM.execPower(setUICallback(v.getId(), true));
            } else {
                gasBoilerVM.execHotWater(setUICallback(id, true));
            }
        } else if (id == R.id.btn_water_reduce) {
            setHotWaterTargetTemp(-1);
        } else if (id == R.id.btn_water_add) {
            setHotWaterTargetTemp(+1);
        }
        
    }
    
    /**
     * 
     * @function  takeShouHouPhone:拨打售后电话
     * @return void
     */
    private void takeShouHouPhone() {
        // The number dialled is whatever text the button currently shows.
        String phoneNum = btnPhone.getText().toString();
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // Limits which package may resolve the dial intent.
        intent.setPackage("com.galdarix.uhome.uplus");
        activity.startActivity(intent);
    }
    
    private void refreshCaiNuanTemperature() {
        // Falls back to "0" when the model value is empty or is the literal text "null".
        String targetTemp = "0";
        if (!TextUtils.isEmpty(gasBoilerVM.getCnTargetTemp()) && !"null".equals(gasBoilerVM.getCnTargetTemp())) {
            targetTemp = gasBoilerVM.getCnTargetTemp();
        }
        // Only the integer part is used for the limit checks, while the full string is displayed.
        // For example, "45.5" checks against 45 but shows 45.5.
        String[] temp=targetTemp.split("\\.");
        targetTempCaiNuanViewChange(gasBoilerVM.isCanChangeTargetTemp(), Integer.parseInt(temp[0]));
        tvTemperature.setText(targetTemp);
    }
    
    private void refreshHotWaterTemperature() {
        String targetTemp = "0";
        if (!TextUtils.isEmpty(gasBoilerVM.getHwTargetTemp()) && !"null".equals(gasBoilerVM.getHwTargetTemp())) {
            targetTemp = gasBoilerVM.getHwTargetTemp();
        }
        // Same split as heating: the integer part drives the button states and the full string is
        // shown.
        String[] temp=targetTemp.split("\\.");
        targetTempHotWaterViewChange(gasBoilerVM.isCanChangeTargetTemp(), Integer.parseInt(temp[0]));
        tvWaterTemperature.setText(targetTemp);
    }
    
    private void refreshMode(){
        // The mode button mirrors the model's antifreezing item: enabled state, text color,
        // background, label and icon.
        btnMode.setEnabled(gasBoilerVM.getItemAntifreezingStatus().isEnable);
        btnMode.setTextColor(gasBoilerVM.getItemAntifreezingStatus().textColor);
        btnMode.setBackgroud(gasBoilerVM.getItemAntifreezingStatus().background);
        btnMode.setName(gasBoilerVM.getItemAntifreezingStatus().text);
        btnMode.setIcon(gasBoilerVM.getItemAntifreezingStatus().icon);
    }
    
    private void refreshSetTime() {
       // When time sync is not supported, the button and its separator are hidden. Nothing in this
       // class makes them visible again, so once hidden they stay hidden. The item styling below
       // is still applied either way.
       if (!gasBoilerVM.isCanSetTime()) {
           btnSetTime.setVisibility(View.GONE);
           viewSetTime = layoutMain.findViewById(R.id.view_set_time);
           viewSetTime.setVisibility(View.GONE);
       }
       btnSetTime.setEnabled(gasBoilerVM.getItemSyncTime().isEnable);
       btnSetTime.setTextColor(gasBoilerVM.getItemSyncTime().textColor);
       btnSetTime.setBackgroud(gasBoilerVM.getItemSyncTime().background);
       btnSetTime.setName(gasBoilerVM.getItemSyncTime().text);
       btnSetTime.setIcon(gasBoilerVM.getItemSyncTime().icon);
    }
    
    private void refreshReset() {
        // The reset button mirrors the model's reset item in the same way as the mode and sync
        // buttons.
        btnReset.setEnabled(gasBoilerVM.getItemReset().isEnable);
        btnReset.setTextColor(gasBoilerVM.getItemReset().textColor);
        btnReset.setBackgroud(gasBoilerVM.getItemReset().background);
        btnReset.setName(gasBoilerVM.getItemReset().text);
        btnReset.setIcon(gasBoilerVM.getItemReset().icon);
    }
    
    public void showPop(int pos) {
        // Repeated mode presses alternate between showing the popup under layoutMain and
        // dismissing it.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }
    
    /**
     * 
     * @function  targetTempCaiNuanViewChange:采暖设定温度控件显示
     * @return void
     */
    private void targetTempCaiNuanViewChange(boolean enable, int temp) {
        // Both buttons first take the enable flag. If the heating mode is off while enable is
        // true, they stay enabled but are tinted gray with gray text.
        btnAdd.setEnabled(enable);
        btnReduce.setEnabled(enable);
        // 1. 未开机,设定温度字体灰色,按钮变灰,按钮点击事件不触发
        int addViewColorID = R.color.light_gray;
        int reduceViewColorID = R.color.light_gray;
        if (!enable || !gasBoilerVM.isCaiNuan()) {
            tvTemperature.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // 只有开机状态、
            addViewColorID = R.color.light_blue;
            reduceViewColorID = R.color.light_blue;
            tvTemperature.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
           // At or above the maximum, plus is disabled and grayed. Otherwise, at or below the
           // minimum, minus is disabled. For example, with a maximum of 80 and a temperature of
           // 80, plus turns gray and minus stays blue.
           if (temp >= gasBoilerVM.getMaxCNTargetTemp()) {
                btnAdd.setEnabled(false);
                addViewColorID = R.color.light_gray;
            } else if (temp <= gasBoilerVM.getMinCNTargetTemp()) {
                btnReduce.setEnabled(false);
                reduceViewColorID = R.color.light_gray;
            }
        }
        // The tint is applied last, so it reflects whichever gray or blue choice the checks above
        // settled on.
        btnAdd.setColorFilter(activity.getResources().getColor(addViewColorID));
        btnReduce.setColorFilter(activity.getResources().getColor(reduceViewColorID));
    }
    
    /**
     * 
     * @function  targetTempHotWaterViewChange:热水设定温度控件显示
     * @return void
     */
    private void targetTempHotWaterViewChange(boolean enable, int temp){
        btnWaterAdd.setEnabled(enable);
        btnWaterReduce.setEnabled(enable);
        // 1. 未开机,设定温度字体灰色,按钮变灰,按钮点击事件不触发
        int addWaterViewColorID = R.color.light_gray;
        int reduceWaterViewColorID = R.color.light_gray;
        // Same rules as heating, but gated on the hot water mode and checked against the hot water
        // limits.
        if (!enable || !gasBoilerVM.isHotWater()) {
            tvWaterTemperature.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            tvWaterSsd.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // 只有开机状态
            addWaterViewColorID = R.color.light_blue;
            reduceWaterViewColorID = R.color.light_blue;
            tvWaterTemperature.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvWaterSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            if (temp >= gasBoilerVM.getMaxDhwTargetTemp()) {
                btnWaterAdd.setEnabled(false);
                addWaterViewColorID = R.color.light_gray;
            } else if (temp <= gasBoilerVM.getMinDhwTargetTemp()) {
                btnWaterReduce.setEnabled(false);
                reduceWaterViewColorID = R.color.light_gray;
            }
        }
        btnWaterAdd.setColorFilter(activity.getResources().getColor(addWaterViewColorID));
        btnWaterReduce.setColorFilter(activity.getResources().getColor(reduceWaterViewColorID));
    }
    
    /**
     * 
     * @function  setCainuanTargetTemp:设定采暖温度
     * @param     temp:1(增加温度)/-1(主动降低温度)
     * @return void
     */
    private void setCainuanTargetTemp(int temp){
        // Presses do nothing unless heating mode is on.
        if (gasBoilerVM.isCaiNuan()) {
            String currentTemperature = tvTemperature.getText().toString().trim();
            String[] temps = currentTemperature.split("\\.");
            // The new value builds on the displayed text, not the model, so quick presses add up.
            // From 45, two plus presses give 46 and then 47, and only 47 is sent once the delay
            // expires.
            targetCainuanTemp = Integer.parseInt(temps[0]) + temp;
            // The buttons are repainted for the new value before the range check, so an
            // out-of-range press still grays out the button at the limit.
            targetTempCaiNuanViewChange(true, targetCainuanTemp);
            // An out-of-range value returns without posting or changing the text. For example,
            // with a maximum of 80 and 80 shown, plus gives 81 and nothing is sent.
            if (gasBoilerVM.getMinCNTargetTemp() > targetCainuanTemp
                    || gasBoilerVM.getMaxCNTargetTemp() < targetCainuanTemp) {
                return;
            }
            // Removing the pending message and reposting restarts the one-second window, so only
            // the last press in a burst is sent.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1000);
            tvTemperature.setText(String.valueOf(targetCainuanTemp));
        }
        
    }
    
    /**
     * 
     * @function  setHotWaterTargetTemp:设定热水温度
     * @param     temp:1(增加温度)/-1(主动降低温度)
     * @return void
     */
    private void setHotWaterTargetTemp(int temp){
        // Mirrors setCainuanTargetTemp for hot water: it requires hot water mode, builds on the
        // shown text, rejects values outside the hot water limits, and debounces through message
        // 2.
        if (gasBoilerVM.isHotWater()) {
            String currentTemperature = tvWaterTemperature.getText().toString().trim();
            String[] temps = currentTemperature.split("\\.");
            targetHotWaterTemp = Integer.parseInt(temps[0]) + temp;
            targetTempHotWaterViewChange(true, targetHotWaterTemp);
            if (gasBoilerVM.getMinDhwTargetTemp() > targetHotWaterTemp
                    || gasBoilerVM.getMaxDhwTargetTemp() < targetHotWaterTemp) {
                return;
            }
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            // Message 2 is sent after 1000 ms unless another press replaces it first.
            mHandler.sendEmptyMessageDelayed(2, 1000);
            tvWaterTemperature.setText(String.valueOf(targetHotWaterTemp));
        }
    }

}
