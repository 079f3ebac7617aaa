/*
 * Drives the detail screen of an electric water heater. It inflates the heater layouts into
 * containers supplied by DeviceDetailViewAgent, wires the controls to this object as listener, and
 * repaints them from ElectricHeaterVM in refreshStatus, which also runs from onVMChanged. User
 * actions go the other way: clicks, grid picks and popup confirmations call exec methods on the
 * VM, each with a callback from setUICallback. Times are shown as a prefix plus HH:mm by
 * formatTime and parsed back by onClick and splitTime, so those three must stay in step. Target
 * temperature taps are debounced through a Handler and sent one second after the last tap.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.HeaterElectric;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.ElectricHeaterVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DateTimePopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click, grid-item and checked-change listener for all of its own views, so a single
 * onClick switch on the view id dispatches every button action.
 */
public class ElectricHeaterController extends AbsDeviceController
        implements View.OnClickListener, AdapterView.OnItemClickListener, CheckBox.OnCheckedChangeListener {

    private static final String TAG = "ElectricHeaterController";

    private Activity activity;
    /**
     * Per instance, so each controller keeps the VM of its own device.
     */
    private ElectricHeaterVM electricHeaterVM = null;

    /**
     * Target temperature shown in tvTempture and sent by mHandler; setTemp moves it within the
     * current mode's bounds, and refreshTitlePanel resyncs it from the device reading whenever
     * that reading parses as an integer.
     */
    private int temp = 0;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private ImageView btnPowerView;
    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private ControlButton btnSpeed;
    private TextView btnTime1;
    private TextView btnTemp1;
    private TextView btnTime2;
    private TextView btnTemp2;
    private TextView btnTimeDtyd;
    private CheckBox cbOrder1;
    private CheckBox cbOrder2;
    private CheckBox cbDtyd;
    private TextView tvTempture;
    private TextView tvSsd;

    private TextView titleView;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;
    private LinearLayout layoutDeviceMain;
    private LinearLayout layoutRight;
    private TextView rightKey;
    private TextView rightValue;
    private ViewGroup layoutTop;

    /**
     * The text view whose popup is open. The time and temperature cases of onClick set it, and the
     * OK handler and doSetting read it, so OK only works after one of those cases has run.
     */
    private TextView curBtn;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * Backs itemPopAdapter; onClick refills it in place with the mode list, so the adapter keeps
     * pointing at this same list object.
     */
    private List<ItemButtonBean> popList;

    /**
     * Shared by every time and temperature button; the int passed to showAtLocation is 0 for
     * booking times, 2 for booking temperatures and 1 for the night range, and OK copies
     * getContentText(curBtn) back into curBtn.
     */
    private DateTimePopupWindow dateTimePopupWindow;
    private TextView btnCancel;
    private TextView btnOk;

    // Sends the pending temperature once the delayed message fires
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // temp is read when the message fires, not when it was posted, so only the value left
            // by the last tap is sent.
            electricHeaterVM.exceTemperatureSet(temp, setUICallback(0, false));
        }
    };

    /**
     * Builds the VM from the device at once, so getDeviceVM returns it even before onCreate; no
     * views exist yet at this point.
     */
    public ElectricHeaterController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        electricHeaterVM = new ElectricHeaterVM(device);
    }

    /**
     * Order matters: addListeners touches views from both initViews and initPop, and refreshStatus
     * paints those views, so each step depends on the ones before it. The view fields stay null
     * until initViews runs.
     */
    @Override
    public void onCreate() {
        electricHeaterVM = (ElectricHeaterVM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return electricHeaterVM;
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
     * Adds freshly inflated layouts to the top, right, main and extend containers on every call,
     * so a second call would stack duplicates. The lookups that follow search inside those
     * containers, so inflation must come first.
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutDeviceMain = (LinearLayout) activity.findViewById(R.id.layout_device_main);
        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);
        layoutMain = (LinearLayout) activity.findViewById(R.id.layout_main);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_electric_heater, null));
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_electric_heater_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
        tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);

        btnTime1 = (TextView) layoutExtend.findViewById(R.id.btn_time_1);
        btnTemp1 = (TextView) layoutExtend.findViewById(R.id.btn_temp_1);
        btnTime2 = (TextView) layoutExtend.findViewById(R.id.btn_time_2);
        btnTemp2 = (TextView) layoutExtend.findViewById(R.id.btn_temp_2);
        btnTimeDtyd = (TextView) layoutExtend.findViewById(R.id.btn_time_dtyd);
        cbOrder1 = (CheckBox) layoutExtend.findViewById(R.id.cb_order_1);
        cbOrder2 = (CheckBox) layoutExtend.findViewById(R.id.cb_order_2);
        cbDtyd = (CheckBox) layoutExtend.findViewById(R.id.cb_dtyd);
    }

    /**
     * Creates the mode grid popup backed by popList and the shared date-time popup, and caches the
     * date-time popup's Cancel and OK views so addListeners can attach this controller to them.
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);

        dateTimePopupWindow = new DateTimePopupWindow(activity);
        btnCancel = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_cancel);
        btnOk = (TextView) dateTimePopupWindow.getContentView().findViewById(R.id.btn_ok);
    }

    /**
     * Paints header, colours and the temperature readout from the VM. The powered-and-online
     * branch uses blue text and VM-chosen icons and backgrounds; any other state greys them and
     * disables the booking buttons.
     */
    private void refreshTitlePanel() {
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        if (electricHeaterVM.isPower()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        if (electricHeaterVM.isPower() && electricHeaterVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.electric_heater_icon_select);
            btnPowerView.setImageResource(electricHeaterVM.getPowerVM().icon);
            btnMode.setTextColor(R.color.device_font_blue);
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(electricHeaterVM.getModeVM().background);
            btnSpeed.setBackgroud(electricHeaterVM.getSpeedVM().background);
            rightValue.setText(electricHeaterVM.getRealTemp() + "℃");
            tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd.setVisibility(View.VISIBLE);
            tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnTime1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnTemp1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnTime2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnTemp2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnTimeDtyd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            // Both bookings on locks the four booking buttons; refreshExtend later calls setEnable
            // again, and that later call decides the final state.
            if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
                setEnable(false);
            } else {
                setEnable(true);
            }
        } else {
            deviceIcon.setImageResource(R.drawable.electric_heater_icon_normal);
            // Off or offline, the power button shows the power VM's background image instead of
            // its icon.
            btnPowerView.setImageResource(electricHeaterVM.getPowerVM().background);
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(R.drawable.icon_bg_gray);
            btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
            // Off or offline, the last known reading is still shown if the VM has one, otherwise
            // the default placeholder string.
            if (!TextUtils.isEmpty(electricHeaterVM.getRealTemp())) {
                rightValue.setText(electricHeaterVM.getRealTemp() + "℃");
            } else {
                rightValue.setText(attrDefaultValue);
            }
            tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvSsd.setVisibility(View.GONE);
            tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTime1.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTemp1.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTime2.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTemp2.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTimeDtyd.setTextColor(activity.getResources().getColor(R.color.light_gray));
            setEnable(false);
        }

        // Offline with no reading shows 0. Otherwise the reading is shown and, when it parses,
        // copied into temp so the plus and minus buttons start from the device value; the literal
        // text null or an empty reading shows 0 and leaves temp unchanged.
        if ((!electricHeaterVM.isOnline()) && TextUtils.isEmpty(electricHeaterVM.getCurTemp())) {
            tvTempture.setText("0");
            tvSsd.setVisibility(View.VISIBLE);
        } else {
            tvTempture.setText(electricHeaterVM.getCurTemp());
            tvSsd.setVisibility(View.VISIBLE);
            String aa = "null";
            if (aa.equals(electricHeaterVM.getCurTemp()) || TextUtils.isEmpty(electricHeaterVM.getCurTemp())) {
                tvTempture.setText("0");
            } else {
                temp = Integer.valueOf(electricHeaterVM.getCurTemp());
            }
        }

        deviceStatusIcon.setImageResource(electricHeaterVM.getDeviceStatusIcon());
        btnSpeed.setName(electricHeaterVM.getSpeedVM().text);

        titleView.setText(electricHeaterVM.getName());
        rightKey.setText(activity.getString(R.string.device_temp_elect));
    }

    /**
     * Plus and minus work only when mid-temperature save is off and the power VM is selected; for
     * example, powered on with save off enables both. refreshMode and refreshSpeed then paint the
     * mode and speed buttons.
     */
    private void refreshMainPanel() {
        btnReduce.setEnabled((!electricHeaterVM.isMidTemperatureSave()) && electricHeaterVM.getPowerVM().isSelect);
        btnAdd.setEnabled((!electricHeaterVM.isMidTemperatureSave()) && electricHeaterVM.getPowerVM().isSelect);

        refreshMode();
        refreshSpeed();
    }

    /**
     * Online, booking temperatures get the °C suffix exactly as received and the three checkboxes
     * mirror the VM. Offline, empty temperatures show -/- and every checkbox is cleared.
     * setChecked here fires onCheckedChanged whenever the state flips, which recomputes the
     * booking button enables.
     */
    private void refreshExtendPanel() {
        String schedule1Time = electricHeaterVM.getCurBook1Time();  //定时1
        String schedule2Time = electricHeaterVM.getCurBook2Time();  //定时2
        String dtydStartTime = electricHeaterVM.getDynamicNightStartTime();  //定时功率开始时间
        String dtydEndTime = electricHeaterVM.getDynamicNightEndTime();  //定时功率结束时间
        String temperature1 = electricHeaterVM.getCurBook1Temper();
        String temperature2 = electricHeaterVM.getCurBook2Temper();

        btnTime1.setText(formatTime(schedule1Time));
        btnTime2.setText(formatTime(schedule2Time));

        setBtnTimeDtydText(dtydStartTime, dtydEndTime);

        if (electricHeaterVM.isOnline()) {
            btnTemp1.setText(temperature1 + "°C");
            btnTemp2.setText(temperature2 + "°C");

            cbOrder1.setChecked(electricHeaterVM.isHotWaterBook1Enable());
            cbOrder2.setChecked(electricHeaterVM.isHotWaterBool2Enable());
            cbDtyd.setChecked(electricHeaterVM.isDynamicNightElectricOn());
        } else {
            if (!TextUtils.isEmpty(temperature1)) {
                btnTemp1.setText(temperature1 + "°C");
            } else {
                btnTemp1.setText("-/-");
            }

            if (!TextUtils.isEmpty(temperature2)) {
                btnTemp2.setText(temperature2 + "°C");
            } else {
                btnTemp2.setText("-/-");
            }

            cbOrder1.setChecked(false);
            cbOrder2.setChecked(false);
            cbDtyd.setChecked(false);
        }
    }

    /**
     * Joins two formatTime strings with a hyphen; for example, 06:00 and 22:00 give 上午 06:00-下午
     * 10:00. If either side is empty, the result is -/-. onClick and doSetting split on that
     * hyphen.
     */
    private void setBtnTimeDtydText(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && (!TextUtils.isEmpty(endTime))) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(formatTime(startTime));
            stringBuffer.append("-");
            stringBuffer.append(formatTime(endTime));
            btnTimeDtyd.setText(stringBuffer.toString());
        } else {
            btnTimeDtyd.setText("-/-");
        }
    }

    /**
     * Turns HH:mm into a prefixed 12-hour text. Hours above 12 get the 下午 prefix and lose 12,
     * padded to two digits: 14:30 gives 下午 02:30. A leading 0 or an hour of 12 or less keeps the
     * text as is under 上午: 09:15 gives 上午 09:15 and 12:00 gives 上午 12:00. Empty or null gives -/-.
     * The hour check reads the first two characters, so the input needs a two-digit hour.
     */
    private String formatTime(String setTime) {
        String btnText;
        if (!TextUtils.isEmpty(setTime)) {
            if (!setTime.startsWith("0") && Integer.valueOf(setTime.substring(0, 2)) > 12) {
                int time = (Integer.valueOf(setTime.split(":")[0])) - 12;
                btnText = "下午 " + (time < 10 ? "0" + time : time) + ":" + setTime.split(":")[1];
            } else {
                btnText = "上午 " + setTime;
            }
        } else {
            btnText = "-/-";
        }
        return btnText;
    }

    /**
     * Power is clickable only while online. refreshExtend runs last, so its setEnable call and
     * speed disable decide the final enabled state over what the earlier panels set.
     */
    public void refreshStatus() {
        btnPowerView.setEnabled(electricHeaterVM.isOnline());
        refreshTitlePanel();
        refreshMainPanel();
        refreshExtendPanel();
        refreshExtend();
    }

    /**
     * The checkboxes get both listeners: a click sends the toggle command to the device, while
     * checked-change only recomputes which booking buttons are enabled.
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
        btnTime1.setOnClickListener(this);
        btnTemp1.setOnClickListener(this);
        btnTime2.setOnClickListener(this);
        btnTemp2.setOnClickListener(this);
        btnTimeDtyd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        cbOrder1.setOnCheckedChangeListener(this);
        cbOrder2.setOnCheckedChangeListener(this);
        cbDtyd.setOnCheckedChangeListener(this);
        cbOrder1.setOnClickListener(this);
        cbOrder2.setOnClickListener(this);
        cbDtyd.setOnClickListener(this);
    }

    /**
     * Every click is logged with its view id before being dispatched on that id.
     */
    @Override
    public void onClick(View v) {
        AnalyticsV200.onClick(activity, ElectricHeaterController.class, v.getId());
        switch (v.getId()) {
            case R.id.btn_cancel:
                dateTimePopupWindow.dismiss();
                break;
            case R.id.btn_ok:
                // OK writes the picked value into curBtn first, because doSetting parses the
                // command value back out of that text.
                curBtn.setText(dateTimePopupWindow.getContentText(curBtn));
                dateTimePopupWindow.dismiss();
                doSetting();
                break;
            case R.id.title_right:
                electricHeaterVM.execPower(setUICallback(v.getId(), true));
                break;
            case R.id.title_left:
                activity.onBackPressed();
                break;
            // setTemp treats 2 as raise and 1 as lower.
            case R.id.btn_add:
                setTemp(2);
                break;
            case R.id.btn_reduce:
                setTemp(1);
                break;
            case R.id.btn_mode:
                // The grid reuses popList, so it is refilled and the adapter notified before the
                // popup shows.
                popList.clear();
                popList.addAll(electricHeaterVM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                showPop(0);
                break;
            case R.id.btn_speed:
                // This button sends the mid-temperature save command, not a speed value.
                electricHeaterVM.execMidTemperatureSave(setUICallback(v.getId(), true));
                break;
            case R.id.btn_time_1:
                curBtn = btnTime1;
                // The popup is preset only when the button text reads "prefix HH:mm" as formatTime
                // writes it. Index 1 is the time part, split again on ':' for hour and minute.
                String[] time1Strings = btnTime1.getText().toString().split(" ");
                dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0, electricHeaterVM.getModeVMShrs().isSelect);
                if (time1Strings.length > 1) {
                    dateTimePopupWindow.refreshForwardView(time1Strings[0], time1Strings[1].split(":")[0], time1Strings[1].split(":")[1]);
                }
                break;
            case R.id.btn_temp_1:
                curBtn = btnTemp1;
                dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 2, electricHeaterVM.getModeVMShrs().isSelect);
                dateTimePopupWindow.refreshTempView(btnTemp1.getText().toString());
                break;
            case R.id.cb_order_1:
                // A checkbox click sends the booking status command; its checked state is
                // repainted from the VM on the next refresh.
                electricHeaterVM.execHotWaterBook1Status(setUICallback(v.getId(), false));
                break;
            case R.id.btn_time_2:
                curBtn = btnTime2;
                String[] time2Strings = btnTime2.getText().toString().split(" ");
                dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 0, electricHeaterVM.getModeVMShrs().isSelect);
                if (time2Strings.length > 1) {
                    dateTimePopupWindow.refreshForwardView(time2Strings[0], time2Strings[1].split(":")[0], time2Strings[1].split(":")[1]);
                }
                break;
            case R.id.btn_temp_2:
                curBtn = btnTemp2;
                dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 2, electricHeaterVM.getModeVMShrs().isSelect);
                dateTimePopupWindow.refreshTempView(btnTemp2.getText().toString());
                break;
            case R.id.cb_order_2:
                electricHeaterVM.execHotWaterBook2Status(setUICallback(v.getId(), false));
                break;
            case R.id.btn_time_dtyd:
                curBtn = btnTimeDtyd;
                // Splits the "start-end" text written by setBtnTimeDtydText, then splits each half
                // on the space between the prefix and the time. The popup is preset only when the
                // button holds both times in that form.
                String[] dtyds = btnTimeDtyd.getText().toString().split("-");
                String[] startStrings = dtyds[0].split(" ");
                // With -/- the split gives an empty start and / as end, each one token long, so
                // nothing is preset. Text without a hyphen reuses the start tokens as the end.
                String[] endStrings = dtyds.length > 1 ? dtyds[1].split(" ") : startStrings;
                dateTimePopupWindow.showAtLocation(layoutDeviceMain, Gravity.BOTTOM, 0, 0, 1);
                if (startStrings.length > 1 && endStrings.length > 1) {
                    dateTimePopupWindow.refreshForwardView(startStrings[0], startStrings[1].split(":")[0], startStrings[1].split(":")[1]);
                    dateTimePopupWindow.refreshAfterView(endStrings[0], endStrings[1].split(":")[0], endStrings[1].split(":")[1]);
                }
                break;
            case R.id.cb_dtyd:
                electricHeaterVM.execDynamicNightElectricOn(setUICallback(v.getId(), false));
                break;
            default:
                break;
        }
    }

    /**
     * Grid items carry a string resource id as their content description. It is parsed to an int,
     * logged, and matched against the three mode labels to pick the scene mode. Unknown ids send
     * nothing but still close the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsV200.onEvent(activity, this, Integer.valueOf(view.getContentDescription().toString()));
        switch (Integer.valueOf(view.getContentDescription().toString())) {
            case R.string.device_mode_ly:
                electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.BATH_HEAT_SCENE, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_yg:
                electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.BATHTUB_HEAD_SCENE, setUICallback(view.getId(), true));
                break;
            case R.string.device_mode_shrs:
                electricHeaterVM.execMode(HeaterElectric.SceneModeEnum.NORMAL_HEAT_SCENE, setUICallback(view.getId(), true));
                break;
            default:
                break;
        }

        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * Walks the whole mode list. If several entries are selected the last one wins, and with none
     * selected the button keeps its previous icon and name.
     */
    private void refreshMode() {
        btnMode.setEnabled(electricHeaterVM.isPower());
        for (int i = 0; i < electricHeaterVM.getModeList().size(); i++) {
            if (electricHeaterVM.getModeList().get(i).isSelect) {
                btnMode.setIcon(electricHeaterVM.getModeList().get(i).icon);
                btnMode.setName(electricHeaterVM.getModeList().get(i).text);
            }
        }
    }

    /**
     * Highlighted only when mid-temperature save is on and shrs mode is not selected; otherwise
     * the same icon shows on grey.
     */
    private void refreshSpeed() {
        btnSpeed.setEnabled(electricHeaterVM.isPower());
        if (electricHeaterVM.isMidTemperatureSave() && !electricHeaterVM.getModeVMShrs().isSelect) {
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnSpeed.setIcon(electricHeaterVM.getSpeedVM().icon);
            btnSpeed.setBackgroud(electricHeaterVM.getSpeedVM().background);
        } else {
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setIcon(electricHeaterVM.getSpeedVM().icon);
            btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
        }
    }
    /**
     * In shrs mode speed is disabled after refreshSpeed enabled it. The shrs flag is also passed
     * to setEnable, which branches on that same flag.
     */
    private void refreshExtend() {
        if (electricHeaterVM.getModeVMShrs().isSelect) {
            btnSpeed.setEnabled(false);
        }
        setEnable(electricHeaterVM.getModeVMShrs().isSelect);
    }

    /**
     * Toggles the popup, so a tap while it is shown closes it instead of reopening it.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain,pos);
        }
    }

    /**
     * Each case ticks its checkbox locally, sends the value parsed from curBtn's text, then sends
     * the enable command only if the VM still reports that booking or night mode off. The tick
     * happens before the VM updates, so the onCheckedChanged it fires reads the old VM state.
     */
    private void doSetting() {
        switch (curBtn.getId()) {
            case R.id.btn_time_1:
                cbOrder1.setChecked(true);
                electricHeaterVM.execHotWaterBook1TimeSet(splitTime(curBtn.getText().toString().trim()), setUICallback(curBtn.getId(), false));
                if (!electricHeaterVM.isHotWaterBook1Enable()) {
                    electricHeaterVM.execHotWaterBook1Status(setUICallback(curBtn.getId(), false));
                }
                break;
            case R.id.btn_temp_1:
                cbOrder1.setChecked(true);
                electricHeaterVM.execBook1TemperSet(splitTemper(curBtn.getText().toString().trim()), setUICallback(curBtn.getId(), false));
                if (!electricHeaterVM.isHotWaterBook1Enable()) {
                    electricHeaterVM.execHotWaterBook1Status(setUICallback(curBtn.getId(), false));
                }
                break;
            case R.id.btn_time_2:
                cbOrder2.setChecked(true);
                electricHeaterVM.execHotWaterBook2TimeSet(splitTime(curBtn.getText().toString().trim()), setUICallback(curBtn.getId(), false));
                if (!electricHeaterVM.isHotWaterBool2Enable()) {
                    electricHeaterVM.execHotWaterBook2Status(setUICallback(curBtn.getId(), false));
                }
                break;
            case R.id.btn_temp_2:
                cbOrder2.setChecked(true);
                electricHeaterVM.execBook2TemperSet(splitTemper(curBtn.getText().toString().trim()), setUICallback(curBtn.getId(), false));
                if (!electricHeaterVM.isHotWaterBool2Enable()) {
                    electricHeaterVM.execHotWaterBook2Status(setUICallback(curBtn.getId(), false));
                }
                break;
            case R.id.btn_time_dtyd:
                cbDtyd.setChecked(true);
                // Splits the start-end text; for example, 上午 06:00-下午 10:00 gives 06:00 and 22:00
                // after splitTime. times[1] requires the text to contain a hyphen.
                String[] times = curBtn.getText().toString().trim().split("-");
                String startTime = splitTime(times[0]);
                String endTime = splitTime(times[1]);
                electricHeaterVM.execDynamicNightElectricTimeSet(startTime, endTime, setUICallback(curBtn.getId(), true));
                if (!electricHeaterVM.isDynamicNightElectricOn()) {
                    electricHeaterVM.execDynamicNightElectricOn(setUICallback(curBtn.getId(), false));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reverses formatTime. A leading digit 0 is dropped first, so a bare 09:15 becomes 9:15. Then
     * the 上午 prefix is removed, or a 下午 hour gets 12 added: 下午 02:30 gives 14:30, 上午 09:15 gives
     * 09:15, and 下午 12:05 gives 00:05, since 12 plus 12 is 24.
     */
    private String splitTime(String time) {
        String result;
        if ("0".equals(String.valueOf(time.charAt(0)))) {
            result = time.substring(1);
        } else {
            result = time;
        }

        if (result.contains("上午 ")) {
            result = result.replace("上午 ", "");
        } else if (result.contains("下午 ")) {
            if (Integer.valueOf(result.replace("下午 ", "").split(":")[0]) + 12 == 24) {
                result = "00:"+result.replace("下午 ", "").split(":")[1];
            } else {
                result = Integer.valueOf(result.replace("下午 ", "").split(":")[0]) + 12 + ":"+result.replace("下午 ", "").split(":")[1];
            }
        }
        return result;
    }

    /**
     * Keeps the text before °C: 55°C gives 55, and text without the suffix is returned whole.
     */
    private String splitTemper(String temper) {
        return temper.split("°C")[0];
    }

    /**
     * Ignores which box changed and its new state. It reads both booking flags from the VM, so the
     * result follows the device, not the tap, until the VM updates.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
            btnTime1.setEnabled(false);
            btnTemp1.setEnabled(false);
            btnTime2.setEnabled(false);
            btnTemp2.setEnabled(false);
        } else {
            btnTime1.setEnabled(true);
            btnTemp1.setEnabled(true);
            btnTime2.setEnabled(true);
            btnTemp2.setEnabled(true);
        }
    }

    /**
     * Sets the final enables. In shrs mode the whole extend panel is cleared, disabled and greyed.
     * Otherwise the buttons start enabled, both bookings on disables the four booking buttons, and
     * power off disables every button and sets the checkboxes to isEnable. isEnable matters only
     * in that power-off checkbox case, because both branches reset the buttons it sets first.
     */
    private void setEnable(boolean isEnable) {
        btnTime1.setEnabled(isEnable);
        btnTemp1.setEnabled(isEnable);
        btnTime2.setEnabled(isEnable);
        btnTemp2.setEnabled(isEnable);
        if (electricHeaterVM.getModeVMShrs().isSelect) {
            // Clearing the boxes fires onCheckedChanged, which may re-enable the booking buttons;
            // the disables that follow run after it and win.
            cbOrder1.setChecked(false);
            cbOrder2.setChecked(false);
            cbDtyd.setChecked(false);
            cbOrder1.setEnabled(false);
            cbOrder2.setEnabled(false);
            cbDtyd.setEnabled(false);
            btnTime1.setEnabled(false);
            btnTemp1.setEnabled(false);
            btnTime2.setEnabled(false);
            btnTemp2.setEnabled(false);
            btnTimeDtyd.setEnabled(false);
            btnTime1.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTemp1.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTime2.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTemp2.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnTimeDtyd.setTextColor(activity.getResources().getColor(R.color.light_gray));

        } else {
            btnTime1.setEnabled(true);
            btnTemp1.setEnabled(true);
            btnTime2.setEnabled(true);
            btnTemp2.setEnabled(true);
            btnTimeDtyd.setEnabled(true);
            if (electricHeaterVM.isHotWaterBook1Enable() && electricHeaterVM.isHotWaterBool2Enable()) {
                btnTime1.setEnabled(false);
                btnTemp1.setEnabled(false);
                btnTime2.setEnabled(false);
                btnTemp2.setEnabled(false);
            }
            if (!electricHeaterVM.isPower()) {
                cbOrder1.setEnabled(isEnable);
                cbOrder2.setEnabled(isEnable);
                cbDtyd.setEnabled(isEnable);
                btnTime1.setEnabled(false);
                btnTemp1.setEnabled(false);
                btnTime2.setEnabled(false);
                btnTemp2.setEnabled(false);
                btnTimeDtyd.setEnabled(false);
            } else {
                cbOrder1.setEnabled(true);
                cbOrder2.setEnabled(true);
                cbDtyd.setEnabled(true);
            }
        }
    }

    /**
     * Shrs mode keeps the target between 40 and 65, other modes between 35 and 75. Raising takes
     * the max with the lower bound, so a temp of 0 in shrs jumps to 40 and 64 goes to 65. Lowering
     * stops at the lower bound, so 41 goes to 40 and 40 stays.
     */
    private void setTemp(int type) {
        if (1 == type) {
            if (electricHeaterVM.getModeVMShrs().isSelect) {
                if (40 < temp) {
                    temp--;
                }
            } else {
                if (35 < temp) {
                    temp--;
                }
            }
            // Drops any pending send and reposts message 1, so taps less than a second apart
            // restart the delay and only the final temp is sent, one second after the last tap.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            if (electricHeaterVM.getModeVMShrs().isSelect) {
                if (temp < 65) {
                    temp = Math.max(temp + 1, 40);
                }
            } else {
                if (temp < 75) {
                    temp = Math.max(temp + 1, 35);
                }
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
        // The readout updates immediately, ahead of the device; refreshTitlePanel overwrites it
        // with the device reading on the next refresh.
        tvTempture.setText(temp + "");
    }
}
