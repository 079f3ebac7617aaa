/*
 * Drives the control screen of an air device that has modes, fan speeds and extra feature toggles.
 * The title panel shows power, status and readings, the main panel holds mode and speed buttons,
 * and the extend panel is a grid of toggles. The mode and speed buttons refill one shared popup
 * list from the model and show it. Taps on popup or grid items are dispatched by the string
 * resource id stored in the tapped view's content description, then sent to the model with a UI
 * callback. Each model change redraws all three panels from the model's current beans.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.AirMagicVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class AirMagicController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ElectricHeaterController";

    /**
     * Per instance, so each controller keeps the model of its own device.
     */
    private AirMagicVM airMagicVM = null;

    /* 已上报的组合模式 */
    private int reportedComboMode = 0;

    private Activity activity;
    private ImageView btnPowerView;

    private TextView titleView;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;

    /**
     * Reused attribute list, cleared and refilled on every title redraw.
     */
    private List<DeviceAttributeView.Item> items;

    private DeviceAttributeView arrView;


    private View deviceBg;
    private ImageView deviceStatusIcon;
    private DeviceExtendAdapter deviceExtendAdapter;
    /**
     * Local list backing the extend adapter. refreshExtend replaces its contents in place, so the
     * adapter keeps the same list object.
     */
    private List<ItemButtonBean> extendList;
    private NoScrollGridView gridView;
    /**
     * Backing list of the popup adapter, shared by mode and speed. Each button click replaces its
     * contents before the popup is shown.
     */
    private List<ItemButtonBean> popList;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    private ImageView deviceIcon;

    private ControlButton btnMode;
    private ControlButton btnSpeed;

    public AirMagicController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        airMagicVM = new AirMagicVM(device);
    }


    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the assignment keeps the model built in the
        // constructor.
        airMagicVM = (AirMagicVM) this.getDeviceVM();
        initViews();
        initPop();
        addListeners();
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
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Fills the activity's top, main and extend containers with inflated layouts and finds their
     * views. Must run before addListeners and refreshStatus, which use these views.
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_magic, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_magic_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);


        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
        extendList = new ArrayList<ItemButtonBean>();
        extendList.addAll(airMagicVM.getExtendList());
        deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
        // The column count equals the number of extend items present at creation, so they all sit
        // in one row.
        gridView.setNumColumns(extendList.size());
        gridView.setAdapter(deviceExtendAdapter);

        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
        items = new ArrayList<DeviceAttributeView.Item>();
    }

    /**
     * The popup, its grid and its adapter over popList are built once. Later content changes go
     * only through popList and notifyDataSetChanged.
     */
    public void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void refreshTitlePanel() {
        // Power and online together choose the active look. When active, the power button uses its
        // bean's icon and the mode and speed buttons use their beans' background. When inactive,
        // the power button uses its bean's background and the mode and speed buttons use their
        // beans' icon as background.
        if (airMagicVM.isPower() && airMagicVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        if (airMagicVM.isPower() && airMagicVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.air_magic_icon_select);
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
        // The lock icon replaces the status icon only when the device is locked, online and
        // powered; otherwise the model's status icon is shown.
        if (airMagicVM.isLock() && airMagicVM.isOnline() && airMagicVM.isPower()) {
            deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            deviceStatusIcon.setImageResource(airMagicVM.getDeviceStatusIcon());
        }
        titleView.setText(airMagicVM.getName());

        items.clear();
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        // Readings depend only on online state, not on power, unlike the panel colors. Offline
        // shows the placeholder for both humidity and PM2.5.
        if (airMagicVM.isOnline()) {
            items.add(new DeviceAttributeView.Item(airMagicVM.getHumidity() + "%", "湿度"));
            items.add(new DeviceAttributeView.Item(airMagicVM.getPm2dot5(), "PM2.5"));
        } else {
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "湿度"));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, "PM2.5"));
        }
        arrView.setItems(items);

    }


    private void refreshMainPanel() {
        refreshMode();
        refreshSpeed();
    }

    private void refreshExtendPanel() {
        refreshExtend();
    }

    /**
     * Full redraw, run on create and on every model change: the power button's enabled state, then
     * the title, main and extend panels, all read afresh from the model.
     */
    public void refreshStatus() {
        btnPowerView.setEnabled(airMagicVM.getPowerVM().isEnable);
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click is sent to analytics before it is handled, including ids that match no case
        // below.
        AnalyticsV200.onEvent(activity, this, view.getId());

        switch (view.getId()) {
            case R.id.title_right:
                // Power is sent as a synchronous operation, with the callback keyed by the clicked
                // view's id.
                airMagicVM.execPower(setUICallback(view.getId(), true));
                break;
            case R.id.title_left:
                activity.onBackPressed();
                break;
            case R.id.btn_mode:
                // Mode and speed share popList, so it is cleared before adding. showPop receives 0
                // for mode and 1 for speed.
                popList.clear();
                popList.addAll(airMagicVM.getModeList());
                showPop(0);
                break;
            case R.id.btn_speed:
                popList.clear();
                popList.addAll(airMagicVM.getSpeedList());
                showPop(1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items carry their label's string resource id as content description, which is parsed
        // back to an int here; a missing or non-numeric description throws. For example, the
        // low-speed item resolves to R.string.device_speed_d and sends SPEED_SLOW.
        int descResId = Integer.valueOf(view.getContentDescription().toString());

        AnalyticsV200.onEvent(activity, this, descResId);
        switch (descResId) {
            // Extend toggles are sent only when their bean is enabled, and with isSyncOperation
            // false.
            case R.string.air_magic_extend_light:
                //亮度
                if (airMagicVM.getExtendVMLight().isEnable) {
                    airMagicVM.execExtend(AirMagicVM.ExtendEnum.LIGHT, setUICallback(view.getId(), false));
                }
                break;
            case R.string.air_magic_extend_lock:
                //锁定
                if (airMagicVM.getExtendVMLock().isEnable) {
                    airMagicVM.execExtend(AirMagicVM.ExtendEnum.LOCK, setUICallback(view.getId(), false));
                }
                break;
            case R.string.air_magic_extend_sleep:
                //休眠
                if (airMagicVM.getExtendVMSleep().isEnable) {
                    airMagicVM.execExtend(AirMagicVM.ExtendEnum.SLEEP, setUICallback(view.getId(), false));
                }
                break;
            // Mode and speed items are sent without an enabled check, and with isSyncOperation
            // true.
            case R.string.device_mode_jh:
                //净化
                airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_CLEAN, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_smart:
                //智能
                airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_SMART, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_js:
                //加湿
                airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_WET, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_sf:
                //送风
                airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_WIND, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_cs:
                //除湿
                airMagicVM.execMode(AirCubeHaier.ModeEnum.MODE_DRY, setUICallback(view.getId(), true));
                break;
            case R.string.device_speed_d:
                //低
                airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SLOW, setUICallback(view.getId(), true));
                break;
            case R.string.device_speed_z:
                //中
                airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_MID, setUICallback(view.getId(), true));
                break;
            case R.string.device_speed_g:
                //高
                airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_HIGH, setUICallback(view.getId(), true));
                break;
            case R.string.device_speed_jy:
                //静音
                airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_SILENT, setUICallback(view.getId(), true));
                break;
            case R.string.device_speed_qj:
                //强劲
                airMagicVM.execSpeed(AirCubeHaier.SpeedEnum.SPEED_STRONG, setUICallback(view.getId(), true));
                break;

        }
        // After any item tap, from either the popup or the extend grid, both adapters are
        // refreshed and the popup is closed.
        itemPopAdapter.notifyDataSetChanged();
        deviceExtendAdapter.notifyDataSetChanged();
        itemPop.dismiss();

    }

    private void refreshMode() {
        btnMode.setEnabled(airMagicVM.getModeVM().isEnable);
        // Combined modes are checked first. Dehumidify or humidify together with purify gets its
        // own icon and label, and an analytics event is sent once each time the combination is
        // entered.
        if (airMagicVM.getModeVMCs().isSelect && airMagicVM.getModeVMJh().isSelect) {
            if (reportedComboMode != R.string.device_mode_cs_jh) {
                reportedComboMode = R.string.device_mode_cs_jh;
                AnalyticsV200.onEvent(activity, this, R.string.device_mode_cs_jh);
            }
            btnMode.setIcon(R.drawable.device_mode_cs_jh);
            btnMode.setName(R.string.device_mode_cs_jh);
        } else if (airMagicVM.getModeVMJs().isSelect && airMagicVM.getModeVMJh().isSelect) {
            if (reportedComboMode != R.string.device_mode_js_jh) {
                reportedComboMode = R.string.device_mode_js_jh;
                AnalyticsV200.onEvent(activity, this, R.string.device_mode_js_jh);
            }
            btnMode.setIcon(R.drawable.device_mode_js_jh);
            btnMode.setName(R.string.device_mode_js_jh);
        } else {
            // Outside a combination the marker resets, so entering the same combination again
            // later reports again. The loop sets the button from the selected bean. If several are
            // selected the last one wins; if none is selected the previous icon and name stay.
            reportedComboMode = 0;
            for (int i = 0; i < airMagicVM.getModeList().size(); i++) {
                if (airMagicVM.getModeList().get(i).isSelect) {
                    btnMode.setIcon(airMagicVM.getModeList().get(i).icon);
                    btnMode.setName(airMagicVM.getModeList().get(i).text);
                }
            }
        }
    }

    /**
     * Same rule as plain modes: the last selected speed bean sets the icon and name, and with none
     * selected the button keeps what it showed.
     */
    private void refreshSpeed() {
        btnSpeed.setEnabled(airMagicVM.getSpeedVM().isEnable);
        for (int i = 0; i < airMagicVM.getSpeedList().size(); i++) {
            if (airMagicVM.getSpeedList().get(i).isSelect) {
                btnSpeed.setIcon(airMagicVM.getSpeedList().get(i).icon);
                btnSpeed.setName(airMagicVM.getSpeedList().get(i).text);
            }
        }
    }

    /**
     * Refills the shared list in place and invalidates the adapter, so the grid rebuilds its item
     * views. The column count set in initViews is not changed here.
     */
    private void refreshExtend() {
        extendList.clear();
        extendList.addAll(airMagicVM.getExtendList());
        deviceExtendAdapter.notifyDataSetInvalidated();
    }

    /**
     * Works as a toggle: a tap on either button while the popup is open only closes it, even
     * though popList was just refilled for the tapped button.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }


}
