/*
 * Drives the detail screen for one child unit of a multi-line air conditioner: it inflates layouts
 * into host containers, binds them to a MultiLineChildVM and turns taps into view-model commands.
 * onCreate must run first, because it fills every view and popup field in a fixed order: views,
 * popups, listeners, then a full refresh. Each refresh copies view-model state into the top, main
 * and extend panels, and onVMChanged repeats that refresh. Temperature taps are batched through a
 * Handler, and mode and speed choices share one popup list. Two helpers convert clock strings
 * between 24-hour form and morning/afternoon labelled form.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.MultiLineChild;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DateTimePopupWindow;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多联机子设备控制层
 */
public class MultiLineChildController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MultiLineChildController.class.getSimpleName();

    /**
     * Analytics event codes are keyed either by a view id, looked up in onClick, or by a string
     * resource id, looked up in onItemClick from an item's content description. An id missing from
     * the map yields null, which is passed to Analytics.onEvent unchanged.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.btn_add, "1004104001");
        put(R.id.btn_reduce, "1004104002");
        put(R.id.btn_mode, "1004104003");
        put(R.id.btn_speed, "1004104004");
        put(R.id.title_right, "1004104005");
        put(R.string.air_condition_extend_tb, "1004104006");
        put(R.string.air_condition_extend_lr, "1004104007");
        put(R.string.air_condition_extend_lock, "1004104008");
        put(R.string.air_condition_extend_health, "1004104009");
        put(R.string.air_condition_extend_elect, "1004104010");
        put(R.id.cb_start, "1004104011");
        put(R.id.cb_end, "1004104012");
        put(R.string.device_mode_hot, "1004104013");
        put(R.string.device_mode_cool, "1004104014");
        put(R.string.device_mode_cs, "1004104015");
        put(R.string.device_mode_sf, "1004104016");
        put(R.string.device_mode_smart, "1004104017");
        put(R.string.device_speed_g, "1004104018");
        put(R.string.device_speed_z, "1004104019");
        put(R.string.device_speed_d, "1004104020");
        put(R.string.device_speed_a, "1004104021");
    }};

    private Activity activity;
    private TextView curBtn;// 对应屏
    private TextView titleView;// 标题
    private ImageView btnPowerView;// 开关按钮
    private ViewGroup layoutTop;// 上部分
    private LinearLayout layoutRight;// 状态区（电量/温度）
    private TextView rightKey;// 标记
    private TextView rightValue;// 电量或温度
    private ViewGroup layoutMain;// 中部
    private LinearLayout layoutDeviceMain;// 控制中部
    private ViewGroup layoutExtend;// 扩展
    private LinearLayout mBongWristbandLayout; // 防丢标签图标layout
    private View deviceBg;// 顶部bg
    private ImageView deviceIcon;// 电器图标
    private ImageView deviceStatusIcon; // 电器状态图标

    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private ControlButton btnSpeed;
    private TextView tvTempture;
    private TextView tvSsd;

    // extend view
    private NoScrollGridView gridView;
    private DeviceExtendAdapter deviceExtendAdapter;
    private List<ItemButtonBean> extendList;
    private TextView btnStartTime;
    private TextView btnEndTime;
    private LinearLayout onOffLayout;
    private CheckBox cbStart;
    private CheckBox cbEnd;

    // 模式和风速弹出层
    private ItemPopupWindowAdapter itemPopAdapter;
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private List<ItemButtonBean> popList;

    /**
     * Created in the constructors; onCreate reassigns it through getDeviceVM, which returns this
     * same field.
     */
    private MultiLineChildVM airConditionVM = null;

    // datetime pop
    private DateTimePopupWindow dateTimePopupWindow;
    private TextView btnOk;
    private TextView btnCancel;

    /**
     * Pending target temperature shown in tvTempture. refreshTitlePanel seeds it from the view
     * model, and setTemp steps it before the Handler sends it.
     */
    private int temp = 0;

    /**
     * Device id used only for the wristband-tag check; it is an empty string when no DeviceInfo
     * was given.
     */
    private String mAirConditionMAC;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the controller. Any message sends the current temp value; setTemp only posts what 1,
     * with a one-second delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            airConditionVM.execTemperatureSetting(temp, setUICallback(0, false));
        }
    };

    /**
     * Builds the view model for the device; no view is touched until onCreate.
     */
    public MultiLineChildController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        airConditionVM = new MultiLineChildVM(deviceInfo);
        if (deviceInfo != null) {
            mAirConditionMAC = deviceInfo.getDeviceId();
        } else {
            mAirConditionMAC = "";
        }
    }

    /**
     * Same as the two-argument constructor, but hands subDevId to the view model.
     */
    public MultiLineChildController(Activity activity, DeviceInfo deviceInfo, String subDevId) {
        this.activity = activity;
        Log.logger().info("MultiLineSubId, MultiLineChildController subDevId=" + subDevId);
        airConditionVM = new MultiLineChildVM(deviceInfo, subDevId);
        if (deviceInfo != null) {
            mAirConditionMAC = deviceInfo.getDeviceId();
        } else {
            mAirConditionMAC = "";
        }
    }

    /**
     * Order matters: addListeners needs the views from initViews and the popup grid and buttons
     * from initPop, and refreshStatus needs every view field already set.
     */
    @Override
    public void onCreate() {
        airConditionVM = (MultiLineChildVM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return (AbsDeviceVM) airConditionVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null; the UI is inflated into the activity's own containers in initViews instead.
     */
    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        Log.logger().info("MultiLineChildController   onVMChanged.");
        refreshStatus();
    }

    // 初始化UI控件
    public void initViews() {
        // Each call adds another copy of the three layouts to the host containers, so this must
        // run only once per screen.
        layoutDeviceMain = (LinearLayout) activity.findViewById(R.id.layout_device_main);
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);

        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);

        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition, null));
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition_extend, null));

        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        // The right status area is inflated inside the top layout, so the top layout has to be
        // added first.
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);

        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi); // 状态icon

        mBongWristbandLayout = (LinearLayout) layoutTop.findViewById(R.id.layout_bong_wristband);

        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
        tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
        gridView.setVisibility(View.GONE);// 该控件不需要显示出来
        btnStartTime = (TextView) layoutExtend.findViewById(R.id.btn_start_time);
        btnEndTime = (TextView) layoutExtend.findViewById(R.id.btn_end_time);
        // extendList is the adapter's backing list; refreshExtend refills this same instance
        // rather than replacing it, so the adapter keeps seeing the current data.
        extendList = new ArrayList<ItemButtonBean>();
        extendList.addAll(airConditionVM.getExtendList());
        deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
        gridView.setAdapter(deviceExtendAdapter);
        onOffLayout = (LinearLayout) layoutExtend.findViewById(R.id.layout_time_on_off);
        onOffLayout.setVisibility(View.GONE);
        cbStart = (CheckBox) layoutExtend.findViewById(R.id.cb_start);
        cbEnd = (CheckBox) layoutExtend.findViewById(R.id.cb_end);

        // getTimeInfo has an empty body, so the time buttons keep their layout text.
        getTimeInfo();
    }

    /**
     * 初始化弹出层
     */
    public void initPop() {
        // popList is shared by the mode and speed popups; onClick clears and refills it before
        // each showPop.
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);

        // dateTimePopupWindow
        dateTimePopupWindow = new DateTimePopupWindow(activity);
        // Only the OK and Cancel buttons of the date-time popup are kept, so that addListeners can
        // route their clicks to onClick.
        btnCancel = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_cancel);
        btnOk = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_ok);
    }

    /**
     * 上部分状态刷新
     */
    private void refreshTitlePanel() {
        // Placeholder for the room temperature when the view model has none and the unit is off or
        // offline.
        final String defaultValue = activity.getString(R.string.device_attr_default_value);
        // The background follows power alone, while the icons and colours below need the unit to
        // be both powered and online.
        if (airConditionVM.isPower()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        if (airConditionVM.isPower() && airConditionVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.dev_detail_multiline_sel);
            // The two states draw the title button from different getPowerVM fields (icon here,
            // background in the else branch). The mode and speed buttons do the reverse with
            // getModeVM.
            btnPowerView.setImageResource(airConditionVM.getPowerVM().icon);
            // 模式 风速字体蓝色
            btnMode.setTextColor(R.color.device_font_blue);
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(airConditionVM.getModeVM().background);
            btnSpeed.setBackgroud(airConditionVM.getModeVM().background);

            // 右侧显示温度
            rightValue.setText(airConditionVM.getRealTemp() + "℃");
            tvSsd.setVisibility(View.VISIBLE);
            // 风扇模式不需要高亮
            refreshTempRes(airConditionVM.getCurMode() == MultiLineChild.ModeEnum.MODE_WIND);
            btnStartTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnEndTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            deviceIcon.setImageResource(R.drawable.dev_detail_multiline_nor);
            btnPowerView.setImageResource(airConditionVM.getPowerVM().background);
            // 模式 风速字体灰色
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(airConditionVM.getModeVM().icon);
            btnSpeed.setBackgroud(airConditionVM.getModeVM().icon);
            // 右侧显示温度
            if (!TextUtils.isEmpty(airConditionVM.getRealTemp())) {
                rightValue.setText(airConditionVM.getRealTemp() + "℃");
            } else {
                rightValue.setText(defaultValue);
            }
            tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvSsd.setVisibility(View.GONE);
            tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnStartTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnEndTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }

        // Each refresh resets temp to the view model's value, so steps from setTemp that are not
        // yet sent are replaced, both on screen and in temp. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException. An empty one shows 0 while temp keeps its
        // previous value.
        if (!TextUtils.isEmpty(airConditionVM.getTemprature())) {
            tvTempture.setText(airConditionVM.getTemprature());
            tvSsd.setVisibility(View.VISIBLE);
            temp = Integer.valueOf(airConditionVM.getTemprature());
        } else {
            tvTempture.setText("0");
            tvSsd.setVisibility(View.VISIBLE);
        }
        titleView.setText(airConditionVM.getName());
        // The wristband-tag layout is hidden with INVISIBLE rather than GONE, so it still takes up
        // its space.
        if (BtUtil.isShowBongWristband(activity, mAirConditionMAC)) {
            mBongWristbandLayout.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandLayout.setVisibility(View.INVISIBLE);
        }

        // The lock icon takes priority over whatever status icon the view model reports.
        if (airConditionVM.isLock()) {
            deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            deviceStatusIcon.setImageResource(airConditionVM.getDeviceStatusIcon());
        }

        rightKey.setText(activity.getString(R.string.device_temp_air_condition));
        // The time buttons and checkboxes depend only on being online, not on power.
        btnStartTime.setEnabled(airConditionVM.isOnline());
        btnEndTime.setEnabled(airConditionVM.isOnline());
        cbStart.setEnabled(airConditionVM.isOnline());
        cbEnd.setEnabled(airConditionVM.isOnline());
    }

    /**
     * true greys the set temperature and its unit label, false makes them blue; refreshTitlePanel
     * and onItemClick both call it.
     */
    private void refreshTempRes(boolean b) {
        if (b) {
            tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
        } else {
            tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    /**
     * controll 中部状态刷新
     */
    private void refreshMainPanel() {
        // Temperature steps are enabled only when the unit is powered and unlocked; setTemp adds
        // its own online check on top of this.
        btnPowerView.setEnabled(airConditionVM.getPowerVM().isEnable);
        btnReduce.setEnabled(!airConditionVM.isPower() || airConditionVM.isLock() ? false : true);
        btnAdd.setEnabled(!airConditionVM.isPower() || airConditionVM.isLock() ? false : true);

        refreshMode();
        refreshSpeed();
    }


    private void refreshExtendPanel() {
        refreshExtend();
    }

    /**
     * 刷新界面
     */
    public void refreshStatus() {
        // Title first, then main, then extend; each panel reads the view model on its own.
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    // ##############UI操作相关方法##########################################################

    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        // 温度
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        // The hidden extend grid and the popup grid share onItemClick, which tells items apart by
        // their content description.
        gridView.setOnItemClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        cbStart.setOnClickListener(this);
        cbEnd.setOnClickListener(this);
        cbStart.setOnClickListener(this);
        cbEnd.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // The event is logged by view id before the click is dispatched.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.title_left) {
            activity.onBackPressed();
        } else if (id == R.id.title_right) {// 开机或者关机
            // Passes true on every tap, whatever the current power state.
            airConditionVM.execPower(true, setUICallback(v.getId(), true));
        } else if (id == R.id.btn_reduce) {// 减温度
            setTemp(1);
        } else if (id == R.id.btn_add) {// 增温度
            setTemp(2);
        } else if (id == R.id.btn_mode) {// 模式
            // The popup list is refilled from the view model on each open, so it reflects the
            // current selection.
            popList.clear();
            popList.addAll(airConditionVM.getModeList());
            itemPopAdapter.notifyDataSetChanged();

            showPop(0);
        } else if (id == R.id.btn_speed) {// 风速
            popList.clear();
            popList.addAll(airConditionVM.getSpeedList());
            // When wind mode is selected, the item at index 3 is dropped from the speed list. The
            // speed list must therefore hold at least four items here.
            if (airConditionVM.getModeVMSf().isSelect) {
                popList.remove(3);
            }
            itemPopAdapter.notifyDataSetChanged();

            showPop(1);
        }
    }

    /**
     * 刷新模式
     */
    private void refreshMode() {
        // If several items are selected the last one wins; if none is, the button keeps its
        // previous icon and name.
        btnMode.setEnabled(airConditionVM.getModeVM().isEnable);
        for (int i = 0; i < airConditionVM.getModeList().size(); i++) {
            if (airConditionVM.getModeList().get(i).isSelect) {
                btnMode.setIcon(airConditionVM.getModeList().get(i).icon);
                btnMode.setName(airConditionVM.getModeList().get(i).text);
            }
        }
    }

    /**
     * 刷新风速
     */
    private void refreshSpeed() {
        btnSpeed.setEnabled(airConditionVM.getSpeedVM().isEnable);
        for (int i = 0; i < airConditionVM.getSpeedList().size(); i++) {
            if (airConditionVM.getSpeedList().get(i).isSelect) {
                btnSpeed.setIcon(airConditionVM.getSpeedList().get(i).icon);
                btnSpeed.setName(airConditionVM.getSpeedList().get(i).text);
            }
        }
    }

    /**
     * 刷新extend
     */
    private void refreshExtend() {
        // notifyDataSetInvalidated, rather than notifyDataSetChanged, makes the grid rebuild its
        // views from the refilled list.
        extendList.clear();
        extendList.addAll(airConditionVM.getExtendList());
        deviceExtendAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items carry their string resource id as content description. A description that is not
        // an integer makes Integer.valueOf throw NumberFormatException. Example: an item whose
        // description is the id of device_mode_cool sends MODE_REFRIGERATION.
        int id = Integer.valueOf(view.getContentDescription().toString());
        Analytics.onEvent(activity, EVENT_MAP.get(id));

        // Each mode choice updates the temperature colour at once, before the view model answers;
        // only wind mode greys it.
        if (id == R.string.device_mode_hot) {
            refreshTempRes(false);
            airConditionVM.execMode(MultiLineChild.ModeEnum.MODE_HEAT, setUICallback(view.getId(), true));
        } else if (id == R.string.device_mode_cool) {
            refreshTempRes(false);
            airConditionVM.execMode(MultiLineChild.ModeEnum.MODE_REFRIGERATION, setUICallback(view.getId(), true));
        } else if (id == R.string.device_mode_cs) {
            refreshTempRes(false);
            airConditionVM.execMode(MultiLineChild.ModeEnum.MODE_DEHUMI, setUICallback(view.getId(), true));
        } else if (id == R.string.device_mode_sf) {
            refreshTempRes(true);
            airConditionVM.execMode(MultiLineChild.ModeEnum.MODE_WIND, setUICallback(view.getId(), true));
        } else if (id == R.string.device_mode_smart) {
            refreshTempRes(false);
            airConditionVM.execMode(MultiLineChild.ModeEnum.MODE_COMFORT, setUICallback(view.getId(), true));
        }

        // Called for every item; a mode id matches none of the speed ids checked there, so at most
        // one command is sent per click.
        handleSpeedItemClick(id, view);


        // Both adapters are notified and the popup is closed, whatever item was picked.
        itemPopAdapter.notifyDataSetChanged();
        deviceExtendAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * Maps the four speed item ids, in the order checked, to 3, 2, 1 and 0; any other id sends
     * nothing.
     */
    private void handleSpeedItemClick(int id, View view) {
        if (id == R.string.device_speed_gf) {
            airConditionVM.execSpeed(3, setUICallback(view.getId(), true));
        } else if (id == R.string.device_speed_zf) {
            airConditionVM.execSpeed(2, setUICallback(view.getId(), true));
        } else if (id == R.string.device_speed_df) {
            airConditionVM.execSpeed(1, setUICallback(view.getId(), true));
        } else if (id == R.string.device_speed_af) {
            airConditionVM.execSpeed(0, setUICallback(view.getId(), true));
        }
    }

    /**
     * Acts as a toggle: a tap while the popup is open only closes it, without showing the refilled
     * list.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropUp(this.layoutMain, pos);
        }
    }

    private void getTimeInfo() {
    }


    private void saveTimeInfo(String startTime, String endTime) {
    }

    /**
     * Example: with temp at 16, a reduce tap leaves it at 16 but still restarts the one-second
     * timer.
     */
    private void setTemp(int type) {
        // Taps made while offline are ignored completely, and the display is left untouched.
        if (!airConditionVM.isOnline()) {
            return;
        }

        if (1 == type) {
            // Steps only within 16 to 30 and never while wind mode is selected; the display is
            // rewritten either way.
            if (temp > 16 && !airConditionVM.getModeVMSf().isSelect) {
                temp--;
            }
            // Debounce: each tap cancels the pending send and posts a new one a second later, so a
            // burst of taps sends only the final value. Example: three add taps from 24 within a
            // second send 27 once.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }

            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            if (temp < 30 && !airConditionVM.getModeVMSf().isSelect) {
                temp++;
            }

            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }

            mHandler.sendEmptyMessageDelayed(1, 1000);
        }

        // Shows the local value at once, before the device reports back.
        tvTempture.setText(temp + "");
    }

    /**
     * Returns its input unchanged.
     */
    private String splitTime(String time) {
        return time;
    }

    /**
     * Expects a 24-hour "HH:mm" string and shows it on the button with a morning or afternoon
     * label.
     */
    private void setStartTime(String startTime) {
        String time = parseTimeToLocal(startTime);
        btnStartTime.setText(time);
    }

    private void setEndTime(String endTime) {
        String time = parseTimeToLocal(endTime);
        btnEndTime.setText(time);
    }

    // 时间转换
    private String parseTimeToLocal(String timeString) {
        // Default returned for an empty input or for any parse failure; the exception is printed
        // and then swallowed.
        String result = "上午 08:00";
        if (!TextUtils.isEmpty(timeString)) {
            try {
                String[] times = timeString.split(":");
                int hour = Integer.valueOf(times[0]);
                int min = Integer.valueOf(times[1]);
                // hour / 13 equals 1 for hours 13 to 25, so hour 12 keeps the morning label.
                // Examples: "14:30" gives hour 2 and "下午 02:30"; "12:05" gives "上午 12:05"; "09:00"
                // gives "上午 09:00". Only the first two colon fields are read, so "14:30:00" also
                // works.
                boolean afternoon = hour / 13 == 1;
                if (afternoon) {
                    hour -= 12;
                    result = String.format("下午 %02d:%02d", hour, min);
                } else {
                    result = String.format("上午 %02d:%02d", hour, min);
                }
                Log.logger().info("timeconv", "parseTimeToLocal timeString = " + timeString + ", result=" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Turns the labelled form back into "HH:mm:00". The label must be separated from the clock by
     * exactly one space.
     */
    private String parseTimeToServer(String timeString) {
        String result = "上午 08:00";
        if (!TextUtils.isEmpty(timeString)) {
            try {
                String[] times = timeString.split(" ");
                // Any label other than "上午" counts as afternoon.
                boolean afternoon = !"上午".equals(times[0].trim());
                String[] clock = times[1].split(":");
                int hour = Integer.valueOf(clock[0]);
                int min = Integer.valueOf(clock[1]);
                if (afternoon) {
                    hour += 12;
                    // The wrap keeps the hour below 24. Examples: "下午 02:30" gives 14 and
                    // "14:30:00"; "下午 12:00" gives 24, wrapped to 0, so "00:00:00"; "上午 12:05"
                    // stays "12:05:00".
                    if (hour >= 24) {
                        hour -= 24;
                    }
                }
                result = String.format("%02d:%02d:00", hour, min);
                Log.logger().info("timeconv", " timeString = " + timeString + ", result=" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On empty or failed input this returns the labelled default, not the "HH:mm:00" form.
        return result;
    }

    /**
     * Both wrappers turn a time-button label back into the form built by parseTimeToServer.
     */
    private String getStartTime(String startTime) {
        return parseTimeToServer(startTime);
    }

    private String getEndTime(String endTime) {
        return parseTimeToServer(endTime);
    }

}
