/*
 * Builds and drives the detail screen for one AirMagic air-cube device, putting a title panel, a
 * mode and speed panel and a row of extra toggles into host containers taken from
 * DeviceDetailViewAgent. onCreate builds the views, builds the shared popup, wires the listeners
 * and paints once; after that, each onVMChanged repaints everything from the AirMagicVM. Taps on
 * the power, mode and speed buttons land in onClick, which fills one shared popup list with mode
 * or speed choices. Picks from that popup and from the extras grid both land in onItemClick, which
 * maps the item to a VM command. Most taps also send an analytics event keyed through EVENT_MAP.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircube.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AirMagic设备控制逻辑实现类
 */
public class AirMagicController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ElectricHeaterController";

    /**
     * Per instance, so each controller keeps the view model of its own device.
     */
    private AirMagicVM airMagicVM = null;

    /* 已上报的组合模式 */
    private int reportedComboMode = 0;

    /* 统计事件Map */
    private final static Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.title_right, "1004106001");
            put(R.string.air_magic_extend_sleep, "1004106002");
            put(R.string.air_magic_extend_lock, "1004106003");
            put(R.string.air_magic_extend_light, "1004106004");
            put(R.string.device_mode_sf, "1004106005");
            put(R.string.device_mode_cs, "1004106006");
            put(R.string.device_mode_jh, "1004106007");
            put(R.string.device_mode_smart, "1004106008");
            put(R.string.device_mode_js, "1004106009");
            put(R.string.device_mode_cs_jh, "1004106010");
            put(R.string.device_mode_js_jh, "1004106011");
            put(R.id.btn_speed, "1004106012");
            put(R.string.device_speed_qj, "1004106013");
            put(R.string.device_speed_g, "1004106014");
            put(R.string.device_speed_z, "1004106015");
            put(R.string.device_speed_d, "1004106016");
            put(R.string.device_speed_jy, "1004106017");
        }
    };

    private Activity activity;

    private View deviceBg;
    private TextView titleView;
    private ImageView btnPowerView;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private ControlButton btnMode;
    private ControlButton btnSpeed;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;

    private DeviceAttributeView arrView;
    private List<DeviceAttributeView.Item> items;

    /* extend */
    private DeviceExtendAdapter deviceExtendAdapter;
    private List<ItemButtonBean> extendList;
    private NoScrollGridView gridView;

    /* mode */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * 构造器
     */
    public AirMagicController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        // getDeviceVM returns this field, so the cast in onCreate gets back this same instance.
        this.airMagicVM = new AirMagicVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        // The steps run in order: initViews creates the buttons and grid, initPop creates
        // itemPopGrid, and addListeners needs both. refreshStatus runs last because it reads every
        // view set up before it.
        airMagicVM = (AirMagicVM) getDeviceVM();
        initViews(); /* 初始化各控件 */
        initPop(); /* 初始化popwindow */
        addListeners(); /* 添加监听 */
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return airMagicVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Returns null; the controller's layouts are placed into the host containers in initViews
        // instead.
        return null;
    }

    @Override
    protected void onVMChanged() {
        // Each VM change repaints all three panels in full, not just the part that changed.
        refreshStatus();
    }

    /**
     * 初始化各个控件
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The top, main and extend layouts are each inflated and added to the container that
        // DeviceDetailViewAgent returns for that region.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_magic, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_magic_extend, null));

        /*top*/
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        /*mode*/
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);

        /*speed*/
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);

        /* extend */
        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
        // This list instance is owned by the adapter for the rest of the controller's life;
        // refreshExtend refills it in place, so it must never be reassigned.
        extendList = new ArrayList<>();
        extendList.addAll(airMagicVM.getExtendList());
        deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);

        // One column per item, so the n extras fill one row: with three items from the VM, the
        // grid gets three columns.
        gridView.setNumColumns(extendList.size());
        gridView.setAdapter(deviceExtendAdapter);

        // Looked up on the activity, not inside the inflated layouts, so the host screen must
        // contain attr_area.
        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
        items = new ArrayList<>();
    }

    /**
     * 初始化PopWindow
     */
    public void initPop() {
        // One list feeds the popup adapter for both mode and speed choices; onClick clears and
        // refills it before each showPop.
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * 顶部面板
     */
    private void refreshTitlePanel() {
        // The panel is shown as active only when the device is both powered and online; being
        // offline or powered off each gives the grey look.
        if (airMagicVM.isPower() && airMagicVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        if (airMagicVM.isPower() && airMagicVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.air_magic_icon_select);
            // The icon and background fields are used one way round for the power button and the
            // other way round for the mode and speed buttons, in both branches.
            btnPowerView.setImageResource(airMagicVM.getPowerVM().icon);
            btnMode.setTextColor(R.color.device_font_blue);
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(airMagicVM.getModeVM().background);
            btnSpeed.setBackgroud(airMagicVM.getSpeedVM().background);
        } else {
            deviceIcon.setImageResource(R.drawable.air_magic_icon_normal);
            btnPowerView.setImageResource(airMagicVM.getPowerVM().background);
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(airMagicVM.getModeVM().icon);
            btnSpeed.setBackgroud(airMagicVM.getSpeedVM().icon);
        }

        // The lock icon needs lock, online and power all true; otherwise the VM's general status
        // icon is shown.
        if (airMagicVM.isLock() && airMagicVM.isOnline() && airMagicVM.isPower()) {
            deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            deviceStatusIcon.setImageResource(airMagicVM.getDeviceStatusIcon());
        }
        titleView.setText(airMagicVM.getName());
        items.clear();
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);

        if (airMagicVM.isOnline()) {
            // Online values come from the VM, with "%" added to humidity, so a humidity of 45
            // shows as "45%". Offline, both items show the default attribute string.
            items.add(new DeviceAttributeView.Item(airMagicVM.getHumidity() + "%", "湿度"));
            items.add(new DeviceAttributeView.Item(airMagicVM.getPm2dot5(), "PM2.5"));
        } else {
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "湿度"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "PM2.5"));
        }
        arrView.setItems(items);
    }

    /**
     * 中间面板
     */
    private void refreshMainPanel() {
        refreshMode();
        refreshSpeed();
    }

    /**
     * 底部面板
     */

    private void refreshExtendPanel() {
        refreshExtend();
    }


    /**
     * 刷新生成界面状态
     */
    public void refreshStatus() {
        // Power-button enablement is set before the panels are painted; the mode and speed buttons
        // get theirs in refreshMode and refreshSpeed.
        btnPowerView.setEnabled(airMagicVM.getPowerVM().isEnable);
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    /**
     * 添加事件监听
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);

        // One onItemClick serves both the extras grid and the popup grid, telling them apart only
        // by the clicked view's content description.
        gridView.setOnItemClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The event is sent before the branch, so it fires for every clicked id, including ones
        // that match no branch.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.title_left) {
            activity.onBackPressed();
        } else if (id == R.id.title_right) { /*电源开关*/
            airMagicVM.execPower(setUICallback(v.getId(), true));
        } else if (id == R.id.btn_mode) { //模式buton
            // Clicking the mode button while the popup is open still refills the list, but showPop
            // then closes the popup instead of reopening it.
            popList.clear();
            popList.addAll(airMagicVM.getModeList());
            showPop(0);
        } else if (id == R.id.btn_speed) { //风速按钮
            popList.clear();
            popList.addAll(airMagicVM.getSpeedList());
            showPop(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item view must carry its resource id as a decimal string in its content
        // description: Integer.valueOf throws NumberFormatException on anything else, and a null
        // description throws NullPointerException.
        int type = Integer.valueOf(view.getContentDescription().toString());
        Analytics.onEvent(activity, EVENT_MAP.get(type));
        // Mode and speed items call the VM with true as setUICallback's second argument, and the
        // extras call it with false. The two combined modes have no branch here; they show up only
        // as states derived in refreshMode.
        if(type == R.string.device_mode_sf){
            airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_WIND, setUICallback(view.getId(), true));
        } else if(type == R.string.device_mode_cs){
            airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_DRY, setUICallback(view.getId(), true));
        }  else if(type == R.string.device_mode_jh){
            airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_CLEAN, setUICallback(view.getId(), true));
        } else if(type == R.string.device_mode_smart){
            airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_SMART, setUICallback(view.getId(), true));
        } else if(type == R.string.device_mode_js){
            airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_WET, setUICallback(view.getId(), true));
        } else if(type == R.string.device_speed_qj){
            airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_STRONG, setUICallback(view.getId(), true));
        } else if(type == R.string.device_speed_g){
            airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_HIGH, setUICallback(view.getId(), true));
        } else if(type == R.string.device_speed_z){
            airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_MID, setUICallback(view.getId(), true));
        }  else if(type == R.string.device_speed_d){
            airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SLOW, setUICallback(view.getId(), true));
        } else if(type ==  R.string.device_speed_jy){
            airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SILENT, setUICallback(view.getId(), true));
        } else if(type == R.string.air_magic_extend_sleep){
            // An extra toggle sends a command only while its VM reports it enabled; a tap on a
            // disabled toggle still sends its analytics event.
            if (airMagicVM.getExtendVMSleep().isEnable) {
                airMagicVM.execExtend(AirMagicVM.ExtendEnum.SLEEP, setUICallback(view.getId(), false));
            }
        } else if(type == R.string.air_magic_extend_lock){
            if (airMagicVM.getExtendVMLock().isEnable) {
                airMagicVM.execExtend(AirMagicVM.ExtendEnum.LOCK, setUICallback(view.getId(), false));
            }
        } else if(type == R.string.air_magic_extend_light){
            if (airMagicVM.getExtendVMLight().isEnable) {
                airMagicVM.execExtend(AirMagicVM.ExtendEnum.LIGHT, setUICallback(view.getId(), false));
            }
        }
        // These run after every item click from either grid, so a tap on an extra also notifies
        // the popup adapter and calls dismiss on the popup.
        itemPopAdapter.notifyDataSetChanged();
        deviceExtendAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    private void refreshMode() {
        btnMode.setEnabled(airMagicVM.getModeVM().isEnable);

        // The two combined modes are checked before the single-mode list, so they get their own
        // icon and name. This event is sent once each time the combination is entered.
        if(airMagicVM.getModeVMCs().isSelect && airMagicVM.getModeVMJh().isSelect) {
            // Trace: when CS and JH are both selected, the first refresh sends the event and
            // stores the id, and later refreshes with the same state send nothing. When the mode
            // drops back to a single one, the field resets to 0, and entering CS and JH again
            // sends a new event. Going straight from CS+JH to JS+JH also sends one, because the
            // stored id differs.
            if (reportedComboMode != R.string.device_mode_cs_jh) {
                reportedComboMode = R.string.device_mode_cs_jh;
                Analytics.onEvent(activity, EVENT_MAP.get(R.string.device_mode_cs_jh));
            }
            btnMode.setIcon(R.drawable.device_mode_cs_jh);
            btnMode.setName(R.string.device_mode_cs_jh);
        } else if(airMagicVM.getModeVMJs().isSelect && airMagicVM.getModeVMJh().isSelect) {
            if (reportedComboMode != R.string.device_mode_js_jh) {
                reportedComboMode = R.string.device_mode_js_jh;
                Analytics.onEvent(activity, EVENT_MAP.get(R.string.device_mode_js_jh));
            }
            btnMode.setIcon(R.drawable.device_mode_js_jh);
            btnMode.setName(R.string.device_mode_js_jh);
        } else {
            reportedComboMode = 0;
            // If several modes are flagged selected, the last one in the list decides the icon and
            // name. If none is, the button keeps whatever it showed before.
            for (int i = 0; i < airMagicVM.getModeList().size(); i++) {
                if (((ItemButtonBean) airMagicVM.getModeList().get(i)).isSelect) {
                    btnMode.setIcon(((ItemButtonBean) airMagicVM.getModeList().get(i)).icon);
                    btnMode.setName(((ItemButtonBean) airMagicVM.getModeList().get(i)).text);
                }
            }
        }
    }

    private void refreshSpeed() {
        btnSpeed.setEnabled(airMagicVM.getSpeedVM().isEnable);
        // Same rule as the mode loop: the last selected speed wins, and if no speed is selected
        // the button is left unchanged.
        for (int i = 0; i < airMagicVM.getSpeedList().size(); i++) {
            if (((ItemButtonBean) airMagicVM.getSpeedList().get(i)).isSelect) {
                btnSpeed.setIcon(((ItemButtonBean) airMagicVM.getSpeedList().get(i)).icon);
                btnSpeed.setName(((ItemButtonBean) airMagicVM.getSpeedList().get(i)).text);
            }
        }
    }

    private void refreshExtend() {
        // Refilled in place so the adapter created in initViews sees the new items. The column
        // count set in initViews is not recomputed here.
        extendList.clear();
        extendList.addAll(airMagicVM.getExtendList());
        deviceExtendAdapter.notifyDataSetInvalidated();
    }

    /**
     * 显示或隐藏popWindow
     */
    public void showPop(int pos) {
        // Acts as a toggle. The pos argument is 0 for mode and 1 for speed and is passed straight
        // to ItemPopupWindow's showAsDropDown, with layoutMain as the anchor.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }
}
