/*
 * Builds the range hood detail screen inside the shared device-detail layout and keeps its buttons
 * in step with a RangeHoodVM. onCreate runs in a fixed order: initViews looks up and inflates the
 * views, initPop builds the speed popup, addListeners wires both, and refreshStatus paints the
 * current state. Clicks call the view model's exec methods with a callback from setUICallback. The
 * speed button instead fills the popup from the view model's speed list, and a popup pick is
 * turned into a RangeHoodSpeedEnum. Redrawing always goes through refreshStatus, which runs at
 * creation and on each onVMChanged.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB.RangeHoodSpeedEnum;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 烟机详情页
 *
 */

public class RangeHoodController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static String TAG = RangeHoodController.class.getSimpleName();
    /**
     * Per instance, so each controller keeps the view model of its own device.
     */
    private RangeHoodVM rangeHoodVM = null;
    /**
     * Maps a clicked view id to the analytics event id logged at the top of onClick; an id that is
     * not a key gives null.
     */
    private final static HashMap<Integer, String> CRHC_EVENT_MAP = new HashMap<>();

    private Activity activity;
    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop, layoutMain;
    private ImageView deviceIcon;
    private View deviceBg;

    private ControlButton btnSpeed;
    private ControlButton btnLight;
    private ControlButton btnDelay;
    private ImageView deviceStatusIcon;

    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    private List<ItemButtonBean> popList;

    static {
        CRHC_EVENT_MAP.put(R.id.title_right, "1004111001");
        CRHC_EVENT_MAP.put(R.id.btn_light, "1004111002");
        CRHC_EVENT_MAP.put(R.id.btn_delay, "1004111003");
        CRHC_EVENT_MAP.put(R.id.btn_speed, "1004111004");
    }

    /**
     * The view model is built here from deviceInfo, and onCreate reads it back through
     * getDeviceVM, which returns this same field.
     */
    public RangeHoodController(Activity act, DeviceInfo deviceInfo) {
        activity = act;
        rangeHoodVM = new RangeHoodVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        rangeHoodVM = (RangeHoodVM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return rangeHoodVM;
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
     * Must run before initPop, addListeners and refreshStatus, since they dereference these
     * fields. The title views come from DeviceDetailViewAgent, while the button lookups search
     * inside layoutTop and layoutMain, so they only find their views after the two addView calls
     * have appended the inflated layouts.
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_range_hood, null));
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon= (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
        btnLight = (ControlButton) layoutMain.findViewById(R.id.btn_light);
        btnDelay = (ControlButton) layoutMain.findViewById(R.id.btn_delay);
    }

    /**
     * The adapter is handed popList itself; onClick clears and refills this same list and then
     * calls notifyDataSetChanged rather than building a new list.
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * The background depends on power alone, while icons, colours and button backgrounds need both
     * power and online. For example, a hood that is powered but offline gets the blue background
     * but the normal icon and grey text.
     */
    private void refreshTitlePanel() {
        if (rangeHoodVM.isPower()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        if (rangeHoodVM.isPower() && rangeHoodVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.range_hood_icon_select);
            // The two branches read opposite fields of each bean: icon here versus background
            // below, and background here versus icon below.
            btnPowerView.setImageResource(rangeHoodVM.getPowerVM().icon);

            btnSpeed.setTextColor(R.color.device_font_blue);
            btnLight.setTextColor(R.color.device_font_blue);
            btnDelay.setTextColor(R.color.device_font_blue);

            btnSpeed.setBackgroud(rangeHoodVM.getSpeedVM().background);
            btnLight.setBackgroud(rangeHoodVM.getLightVM().background);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().background);
        } else {
            deviceIcon.setImageResource(R.drawable.range_hood_icon_normal);
            btnPowerView.setImageResource(rangeHoodVM.getPowerVM().background);

            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnLight.setTextColor(R.color.msg_center_content_color);
            btnDelay.setTextColor(R.color.msg_center_content_color);

            btnSpeed.setBackgroud(rangeHoodVM.getSpeedVM().icon);
            btnLight.setBackgroud(rangeHoodVM.getLightVM().icon);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().icon);
        }
        deviceStatusIcon.setImageResource(rangeHoodVM.getDeviceStatusIcon());
        btnSpeed.setName(rangeHoodVM.getSpeedVM().text);
        btnLight.setName(rangeHoodVM.getLightVM().text);
        btnDelay.setName(rangeHoodVM.getDelayVM().text);
        titleView.setText(rangeHoodVM.getName());
    }

    /**
     * Runs after refreshTitlePanel and overwrites part of it: speed icon and name, and the light
     * and delay colours, icons and backgrounds. The light button's enabled state is not set here.
     */
    private void refreshMainPanel() {
        btnSpeed.setEnabled(rangeHoodVM.getSpeedVM().isEnable);
        btnDelay.setEnabled(rangeHoodVM.getDelayVM().isEnable);

        // Takes the icon and text of the selected speed entry; if several were selected the last
        // one wins, and if none is selected the name set by refreshTitlePanel stays.
        for (int i = 0; i < rangeHoodVM.getSpeedList().size(); i++) {
            if (rangeHoodVM.getSpeedList().get(i).isSelect) {
                btnSpeed.setIcon((rangeHoodVM.getSpeedList().get(i).icon));
                btnSpeed.setName((rangeHoodVM.getSpeedList().get(i).text));
            }
        }
        // Offline or powered off forces the closed look even though syncDeviceData already selects
        // the off entry when offline, because the icon background here differs from the bean's.
        if (!rangeHoodVM.isPower() || !rangeHoodVM.isOnline()) {
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setIcon(R.drawable.device_speed_close);
            btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
            btnSpeed.setName(R.string.device_speed_no);
        }
        if (rangeHoodVM.isLightOn()) {
            btnLight.setTextColor(R.color.device_font_blue);
            btnLight.setIcon(rangeHoodVM.getLightVM().icon);
            btnLight.setBackgroud(R.drawable.icon_bg_blue);
        } else {
            btnLight.setTextColor(R.color.msg_center_content_color);
            btnLight.setIcon(rangeHoodVM.getLightVM().icon);
            btnLight.setBackgroud(R.drawable.icon_bg_gray);
        }

        if (rangeHoodVM.isDelayOn()) {
            btnDelay.setTextColor(R.color.device_font_blue);
            btnDelay.setIcon(rangeHoodVM.getDelayVM().icon);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().background);
        } else {
            btnDelay.setTextColor(R.color.msg_center_content_color);
            btnDelay.setIcon(rangeHoodVM.getDelayVM().icon);
            btnDelay.setBackgroud(R.drawable.icon_bg_gray);
        }
    }

    /**
     * The order matters: refreshMainPanel runs second so its speed, light and delay values win
     * over the title panel's.
     */
    public void refreshStatus() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * Every button click goes to onClick and every popup grid click goes to onItemClick.
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnLight.setOnClickListener(this);
        btnDelay.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(activity, CRHC_EVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.title_right) {
            rangeHoodVM.execPower(setUICallback(v.getId(), false));
        } else if (id == R.id.btn_speed) {
            // The popup list is rebuilt on every click so it carries the isSelect flags from the
            // latest sync.
            popList.clear();
            popList.addAll(rangeHoodVM.getSpeedList());
            itemPopAdapter.notifyDataSetChanged();
            showPop(0);
        } else if (id == R.id.btn_light) {
            rangeHoodVM.execLight(setUICallback(v.getId(), false));
        } else if (id == R.id.btn_delay) {
            // A delay command is sent only while the cached speed is not WIND_SPEED_OFF; otherwise
            // the click is only logged.
            if(rangeHoodVM.getCurSpeedStatus() != RangeHoodSpeedEnum.WIND_SPEED_OFF){
                rangeHoodVM.execDelay(setUICallback(v.getId(), false));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // 弹窗条目的 contentDescription 保存的是挡位文字的资源 id
        Integer textRes = Integer.valueOf(view.getContentDescription().toString());
        // The resource id is compared against the four speed strings; an id matching none of them
        // sends no command, but the popup is still refreshed and closed.
        if (textRes.equals(R.string.device_speed_rs)) {
            rangeHoodVM.execSpeed(RangeHoodSpeedEnum.WIND_SPEED_SOFT, setUICallback(view.getId(), true));
        } else if (textRes.equals(R.string.device_speed_ds)) {
            rangeHoodVM.execSpeed(RangeHoodSpeedEnum.WIND_SPEED_LOW, setUICallback(view.getId(), true));
        } else if (textRes.equals(R.string.device_speed_gs)) {
            rangeHoodVM.execSpeed(RangeHoodSpeedEnum.WIND_SPEED_HIGHT, setUICallback(view.getId(), true));
        } else if (textRes.equals(R.string.device_speed_no)) {
            rangeHoodVM.execSpeed(RangeHoodSpeedEnum.WIND_SPEED_OFF, setUICallback(view.getId(), true));
        }
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * Toggles the popup: a call while it is showing closes it instead of showing it again.
     */
    public void showPop(int position) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, position);
        }
    }
}
