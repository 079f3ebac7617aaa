/*
 * Drives the detail screen of a two-bucket washing machine. It inflates its layouts into the host
 * activity's title, top, main and extend containers, binds click listeners, and redraws every
 * panel from WashingMachineC8VM each time refreshStatus runs. Nearly every read and write goes to
 * the bucket the VM reports as current: UPPER, or any other value, which is treated as the under
 * bucket. User choices arrive through one shared popup grid, the extend grid, or an hour-picking
 * dialog, are written into that bucket's WashProcedureC8 from the device, and are sent with
 * deviceVM.syncDeviceData before the screen is redrawn. onCreate must run before any click or VM
 * change, because it builds every view, the popup and the dialog that the handlers use.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureC8;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureC8Collection;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineC8;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.WashingMachineC8VM;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single listener for the title and main buttons, the appointment controls, the dialog
 * buttons and both grids. onClick tells sources apart by view id. onItemClick tells them apart by
 * the numeric content description of the tapped grid item, so popup items and extend items share
 * one dispatch path.
 */
public class WashingMachineC8Controller extends AbsDeviceController implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Each instance of this controller holds its own device and VM.
     */
    private WashingMachineC8 device;
    /**
     * Created in the constructor from the legacy device. onCreate reads it back through
     * getDeviceVM and takes the device from it.
     */
    private WashingMachineC8VM deviceVM;
    private static final String TAG = WashingMachineC8Controller.class.getSimpleName();
    /**
     * Hour labels for the appointment dialog. They are rebuilt on each tap of the appointment time
     * text and read back by the selected index when the dialog's right button is pressed.
     */
    private List<String> listData = new ArrayList<>();
    /**
     * Replaced by a new adapter every time showListDialog runs. The right-button branch of onClick
     * reads its selected index.
     */
    private DialogChooseInfoAdapter listAdapter;

    // -------------- 基本 --------------
    private TextView titleView;
    private ImageView btnPowerView;

    // -------------- TOP --------------
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private TextView rightKey;
    private TextView rightValue;
    private ViewGroup deviceArea;

    // -------------- MAIN --------------
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ControlButton btnStart;
    private ControlButton btnBucket;
    private ControlButton btnProc;
    private ControlButton btnWashTemperature;
    private ControlButton btnWashSpeed;

    // -------------- Extend --------------
    private ViewGroup layoutExtend;
    private CheckBox chbAppointment;
    private TextView txtAppointmentTime;
    private NoScrollGridView gridView;
    private View lineGridView;
    /**
     * Backing list of the extra-function grid. It is filled in initViews and refilled in place by
     * refreshExtendPanel before the adapter is notified.
     */
    private List<ItemButtonBean> extendList = new ArrayList<>();
    private DeviceExtendAdapter deviceExtendAdapter;

    /**
     * One popup is reused for the bucket, program, temperature and speed choices. Its grid shows
     * whatever popList holds when it opens.
     */
    private ItemPopupWindow itemPop;
    private MAlertDialogSelect listDialog;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Handed to itemPopAdapter in initPop. Each handler that opens the popup clears and refills
     * this same list before calling showPop.
     */
    private List<ItemButtonBean> popList;
    private ListView listView;
    private TextView txtClose;
    private TextView txtFinish;
    private Activity activity;

    /**
     * Only the VM is built here. The device field stays null until onCreate reads it from the VM,
     * so any code that touches device must not run before onCreate.
     */
    public WashingMachineC8Controller(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        deviceVM = new WashingMachineC8VM(device, false);
    }

    @Override
    public void onCreate() {
        // The VM comes from getDeviceVM, which returns the field set in the constructor.
        // The device is read from that VM.
        deviceVM = (WashingMachineC8VM) getDeviceVM();
        device = deviceVM.getUpDevice();
        // When the VM yields no device, no view is bound, no listener is set and nothing is drawn,
        // so the screen stays empty.
        if (device != null) {
            // The order matters. initViews fills the view fields, and initPop and initPopTime
            // create the popup grid and the dialog buttons. addListeners binds all of these, and
            // refreshStatus then writes into them, so moving either of the last two calls earlier
            // would hit null fields.
            initViews();
            initPop();
            initPopTime();
            addListeners();
            refreshStatus();
        }
    }

    /**
     * Inflates the top, main and extend layouts into containers that DeviceDetailViewAgent takes
     * from the activity, then caches every child view that later methods use. The right-hand key
     * and value texts come from a further layout inflated into the top layout's top_right_area.
     */
    private void initViews() {

        // -------------- 基本 --------------
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title's operate view is reused as the power button and made visible.
        // refreshTitlePanel later controls whether it is enabled and which image it shows.
        btnPowerView.setVisibility(View.VISIBLE);

        // -------------- TOP --------------
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        // -------------- MAIN --------------
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_wash_machine_c8, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_wash_machine_extend, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        deviceArea = (ViewGroup) layoutTop.findViewById(R.id.top_right_area);
        deviceArea.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) deviceArea.findViewById(R.id.device_right_key);
        rightValue = (TextView) deviceArea.findViewById(R.id.device_right_value);

        // -------------- MAIN --------------
        btnStart = (ControlButton) layoutMain.findViewById(R.id.btn_start);
        btnBucket = (ControlButton) layoutMain.findViewById(R.id.btn_bucket);
        btnProc = (ControlButton) layoutMain.findViewById(R.id.btn_proc);
        btnWashTemperature = (ControlButton) layoutMain.findViewById(R.id.btn_wash_temperature);
        btnWashSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_wash_speed);

        // -------------- Extend --------------
        chbAppointment = (CheckBox) layoutExtend.findViewById(R.id.chb_appointment);
        txtAppointmentTime = (TextView) layoutExtend.findViewById(R.id.txt_appointment_time);
        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
        lineGridView = layoutExtend.findViewById(R.id.line_grid_devie_detail);

        // 附加功能孵化
        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
            extendList.addAll(deviceVM.getUpperAdditionalList());
        } else {
            extendList.addAll(deviceVM.getUnderAdditionalList());
        }
        deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
        gridView.setAdapter(deviceExtendAdapter);
    }

    /**
     * Builds the shared popup and attaches an adapter over popList. The popup starts empty, and
     * click handlers fill popList just before it is shown.
     */
    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();

        itemPop = new ItemPopupWindow(activity, 4);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Caches the dialog's list view and its two buttons. No adapter is attached here;
     * showListDialog attaches a fresh one every time the dialog opens.
     */
    private void initPopTime() {
        listDialog = new MAlertDialogSelect(activity, 1);
        listView = (ListView) listDialog.findViewById(R.id.dialog_listview);
        txtClose = (TextView) listDialog.findViewById(R.id.left_btn);
        txtFinish = (TextView) listDialog.findViewById(R.id.right_btn);
    }

    /**
     * Both the popup grid and the extend grid report taps to onItemClick. Items from either grid
     * must therefore carry a content description that onItemClick can parse.
     */
    private void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnBucket.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        btnWashTemperature.setOnClickListener(this);
        btnWashSpeed.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        chbAppointment.setOnClickListener(this);
        txtAppointmentTime.setOnClickListener(this);
        txtClose.setOnClickListener(this);
        txtFinish.setOnClickListener(this);
    }

    /**
     * Called when the VM reports a change. The screen is redrawn and any open popup is closed, so
     * a choice list built before the change is dropped.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
        itemPop.dismiss();
    }

    /**
     * Redraws all five panels in a fixed order. The appointment panel can also write the
     * appointment hour into the procedure and sync it, so a plain refresh can send data to the
     * device.
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
        refreshAppointmentPanel();
        // The checkbox is cleared after the appointment panel has already been drawn. The panel
        // shows the unchecked state, and clears the stored hour, on the next refreshStatus.
        if (!deviceVM.isDevConfigurable()) {
            chbAppointment.setChecked(false);
        }
    }

    /**
     * The power button is enabled only while the device is online. It shows the power VM's icon
     * when power can be changed and the device is online, and the power VM's background drawable
     * otherwise.
     */
    private void refreshTitlePanel() {
        titleView.setText(deviceVM.getName());

        btnPowerView.setEnabled(deviceVM.isOnline());
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
            btnPowerView.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            btnPowerView.setImageResource(deviceVM.getPowerVM().background);
        }
    }

    /**
     * Fills the top panel: background enablement, lock or status icon, device icon, and the
     * remaining-time key and value for the current bucket.
     */
    private void refreshTopPanel() {

        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        int hour;
        int minute;
        int timeMinute;

        // The background is enabled under the same online-and-power condition that later picks the
        // selected device icon and enables the time display.
        deviceBg.setEnabled(deviceVM.isPowerConfigurable() && deviceVM.isOnline());
        //设备状态的图标
        if (deviceVM.isOnline() && deviceVM.isLockConfigurable()) {
            deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            deviceStatusIcon.setImageResource(deviceVM.getDeviceStatusIcon());
        }

        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.ic_device_wash_select);
            if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                hour = deviceVM.getUpperRemainHour();
                minute = deviceVM.getUpperRemaimMinute();
                // Remaining minutes are hour times 60 plus minute; for example, 1 h 25 min gives
                // 85. A negative sum is taken as having no running time. That case shows the
                // program's expected total before the start, or the placeholder otherwise.
                timeMinute = hour * 60 + minute;
                if (timeMinute < 0) {
                    // Before the upper program starts (STAGE_0), and only when a program exists,
                    // the procedure's total time is shown under the expected-rest key in place of
                    // the placeholder.
                    if (WashingMachineC8.OperationUpperStage.STAGE_0.equals(deviceVM.getUpperStage()) && deviceVM.hasUpperProcedure()) {
                        int time = device.getUpperProcedure2().getTotalTime();
                        rightKey.setText(activity.getString(R.string.expect_rest_time) + "：");
                        rightValue.setText(time + activity.getString(R.string.minute_all));
                    } else {
                        rightKey.setText(activity.getString(R.string.rest_time) + "：");
                        rightValue.setText(attrDefaultValue);
                    }
                } else {
                    rightKey.setText(activity.getString(R.string.rest_time) + "：");
                    rightValue.setText(timeMinute + activity.getString(R.string.minute_all));
                }
            } else {
                // The under-bucket branch follows the same rules as the upper branch, using the
                // under remaining time, the under stage and the under procedure.
                hour = deviceVM.getUnderRemainHour();
                minute = deviceVM.getUnderRemaimMinute();
                timeMinute = hour * 60 + minute;
                if (timeMinute < 0) {
                    if (WashingMachineC8.OperationUnderStage.STAGE_0.equals(deviceVM.getUnderStage()) && deviceVM.hasUnderProcedure()) {
                        int time = device.getUnderProcedure2().getTotalTime();
                        rightKey.setText(activity.getString(R.string.expect_rest_time) + "：");
                        rightValue.setText(time + activity.getString(R.string.minute_all));
                    } else {
                        rightKey.setText(activity.getString(R.string.rest_time) + "：");
                        rightValue.setText(attrDefaultValue);
                    }
                } else {
                    rightKey.setText(activity.getString(R.string.rest_time) + "：");
                    rightValue.setText(timeMinute + activity.getString(R.string.minute_all));
                }
            }
        } else {
            // When offline, or when power cannot be changed, the normal icon is shown and the
            // remaining time falls back to the placeholder text.
            deviceIcon.setImageResource(R.drawable.ic_device_wash_normal);
            rightKey.setText(activity.getString(R.string.rest_time) + "：");
            rightValue.setText(attrDefaultValue);
        }
    }

    /**
     * The bucket button always comes from its own VM. The other four buttons read the upper or
     * under VM set for the current bucket, and their enabled and selected states are both bound to
     * the same configurable flag.
     */
    private void refreshMainPanel() {
        btnBucket.setIcon(deviceVM.getBucketVM().icon);
        btnBucket.setName(deviceVM.getBucketVM().text);
        btnBucket.setBackgroud(deviceVM.getBucketVM().background);
        btnBucket.setEnabled(deviceVM.getBucketVM().isEnable);
        btnBucket.setSelected(deviceVM.getBucketVM().isSelect);
        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
            btnStart.setIcon(deviceVM.getUpperStartVM().icon);
            btnStart.setName(deviceVM.getUpperStartVM().text);
            btnStart.setBackgroud(deviceVM.getUpperStartVM().background);
            btnStart.setEnabled(deviceVM.isUpperStartBtnConfigurable());
            btnStart.setSelected(deviceVM.isUpperStartBtnConfigurable());

            btnProc.setIcon(deviceVM.getUpperProcVM().icon);
            btnProc.setName(deviceVM.getUpperProcVM().text);
            btnProc.setBackgroud(deviceVM.getUpperProcVM().background);
            btnProc.setEnabled(deviceVM.isUpperProcBtnConfigurable());
            btnProc.setSelected(deviceVM.isUpperProcBtnConfigurable());

            btnWashTemperature.setIcon(deviceVM.getUpperWashTemperatureVM().icon);
            btnWashTemperature.setName(deviceVM.getUpperWashTemperatureVM().text);
            btnWashTemperature.setBackgroud(deviceVM.getUpperWashTemperatureVM().background);
            btnWashTemperature.setEnabled(deviceVM.isUpperTemperatureBtnConfigurable());
            btnWashTemperature.setSelected(deviceVM.isUpperTemperatureBtnConfigurable());

            btnWashSpeed.setIcon(deviceVM.getUpperWashRotateSpeedVM().icon);
            btnWashSpeed.setName(deviceVM.getUpperWashRotateSpeedVM().text);
            btnWashSpeed.setBackgroud(deviceVM.getUpperWashRotateSpeedVM().background);
            btnWashSpeed.setEnabled(deviceVM.isUpperRotateSpeedBtnConfigurable());
            btnWashSpeed.setSelected(deviceVM.isUpperRotateSpeedBtnConfigurable());
            // change font color accord to background
            if (deviceVM.isUpperStartBtnConfigurable()) {
                btnStart.setTextColor(R.color.device_font_blue);
                btnStart.setBackgroud(R.drawable.icon_bg_blue);
            } else {
                btnStart.setTextColor(R.color.msg_center_content_color);
                btnStart.setBackgroud(R.drawable.icon_bg_gray);
            }
        } else {
            btnStart.setIcon(deviceVM.getUnderStartVM().icon);
            btnStart.setName(deviceVM.getUnderStartVM().text);
            btnStart.setBackgroud(deviceVM.getUnderStartVM().background);
            btnStart.setEnabled(deviceVM.isUnderStartBtnConfigurable());
            btnStart.setSelected(deviceVM.isUnderStartBtnConfigurable());

            btnProc.setIcon(deviceVM.getUnderProcVM().icon);
            btnProc.setName(deviceVM.getUnderProcVM().text);
            btnProc.setBackgroud(deviceVM.getUnderProcVM().background);
            btnProc.setEnabled(deviceVM.isUnderProcBtnConfigurable());
            btnProc.setSelected(deviceVM.isUnderProcBtnConfigurable());

            btnWashTemperature.setIcon(deviceVM.getUnderWashTemperatureVM().icon);
            btnWashTemperature.setName(deviceVM.getUnderWashTemperatureVM().text);
            btnWashTemperature.setBackgroud(deviceVM.getUnderWashTemperatureVM().background);
            btnWashTemperature.setEnabled(deviceVM.isUnderTemperatureBtnConfigurable());
            btnWashTemperature.setSelected(deviceVM.isUnderTemperatureBtnConfigurable());

            btnWashSpeed.setIcon(deviceVM.getUnderWashRotateSpeedVM().icon);
            btnWashSpeed.setName(deviceVM.getUnderWashRotateSpeedVM().text);
            btnWashSpeed.setBackgroud(deviceVM.getUnderWashRotateSpeedVM().background);
            btnWashSpeed.setEnabled(deviceVM.isUnderRotateSpeedBtnConfigurable());
            btnWashSpeed.setSelected(deviceVM.isUnderRotateSpeedBtnConfigurable());
            // change font color accord to background
            if (deviceVM.isUnderStartBtnConfigurable()) {
                btnStart.setTextColor(R.color.device_font_blue);
                btnStart.setBackgroud(R.drawable.icon_bg_blue);
            } else {
                btnStart.setTextColor(R.color.msg_center_content_color);
                btnStart.setBackgroud(R.drawable.icon_bg_gray);
            }
        }


    }

    /**
     * Shows the extra-function grid and its divider line only when the current bucket allows
     * extend buttons, and then refills the grid with that bucket's extra list.
     */
    private void refreshExtendPanel() {
        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
            if (deviceVM.isUpperExtendBtnConfigurable()) {
                gridView.setVisibility(View.VISIBLE);
                lineGridView.setVisibility(View.VISIBLE);
                // extendList is the same list object that was passed to the adapter in initViews.
                // It is cleared and refilled in place, and the adapter is then told its data is
                // invalid.
                extendList.clear();
                extendList.addAll(deviceVM.getUpperAdditionalList());
                deviceExtendAdapter.notifyDataSetInvalidated();
            } else {
                // While hidden, the list is left as it was. It is refreshed again the next time
                // the grid becomes visible.
                gridView.setVisibility(View.GONE);
                lineGridView.setVisibility(View.GONE);
            }
        } else {
            if (deviceVM.isUnderExtendBtnConfigurable()) {
                gridView.setVisibility(View.VISIBLE);
                lineGridView.setVisibility(View.VISIBLE);
                extendList.clear();
                extendList.addAll(deviceVM.getUnderAdditionalList());
                deviceExtendAdapter.notifyDataSetInvalidated();
            } else {
                gridView.setVisibility(View.GONE);
                lineGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works on the current bucket's procedure. With the checkbox on before the program starts, it
     * clamps the appointment hour, stores it and syncs. While the program runs, it shows the
     * device's remaining time. With the checkbox off, it clears the stored hour.
     */
    private void refreshAppointmentPanel() {
        if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {

            // The checkbox is enabled only while the VM allows an appointment for this bucket. The
            // branch that follows still depends on its current checked state.
            chbAppointment.setEnabled(deviceVM.isUpperAppointmentConfigurable());
            WashProcedureC8 procedure = deviceVM.getDeviceProcedure(WashingMachineC8.Bucket.UPPER);
            int time;
            String hourString = "";
            String minuteString = "";

            if (chbAppointment.isChecked()) {

                // An appointment and steep wash are never left on together here. Checking the
                // appointment turns steep wash off, and turning steep wash on in
                // onItemClickAddition clears the appointment.
                WashProcedure.SwitchStatus steepWash = procedure.getSteepWashUpper();
                if (steepWash == WashProcedure.SwitchStatus.ON) {
                    procedure.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
                }

                txtAppointmentTime.setEnabled(true);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                WashingMachineC8.OperationUpperStage stage = deviceVM.getUpperStage();
                if (WashingMachineC8.OperationUpperStage.STAGE_0.equals(stage)) {
                    time = procedure.getAppointmentTimeUpper();
                    int expe = procedure.getTotalTime();
                    // The valid hours run from getHour of the total time plus 30 up to 24, and the
                    // stored hour is pulled into that range. For example, a stored 0 with a lower
                    // bound of 3 becomes 3, and a stored 30 becomes 24. The appointment dialog
                    // builds its choices from the same bounds.
                    int min = WashMachineUtil.getHour(expe + 30);
                    int max = 24;
                    if (time < min) {
                        time = min;
                    } else if (time > max) {
                        time = max;
                    }

                    txtAppointmentTime.setText(time + activity.getString(R.string.then_finish_hour));
                    procedure.setAppointmentTimeUpper(time);
                    // The sync runs on every refresh in this state, even when the hour was already
                    // inside the range.
                    deviceVM.syncDeviceData();
                } else {
                    // Builds text from an hour part, a minute part and the finish suffix. A zero
                    // part is left out, so 0 h 40 min shows only the minute part, and 0 h 0 min
                    // shows only the suffix.
                    int hour = deviceVM.getUpperRemainHour();
                    int minute = deviceVM.getUpperRemaimMinute();

                    if (hour != 0) {
                        hourString = hour + activity.getString(R.string.wash_c8_hour);
                    }

                    if (minute != 0) {
                        minuteString = minute + activity.getString(R.string.wash_c8_minute);
                    }

                    txtAppointmentTime.setText(hourString + minuteString + activity.getString(R.string.then_finish));
                }

            } else {

                // With the checkbox off, the time text is disabled, grayed and reset to the
                // placeholder.
                txtAppointmentTime.setEnabled(false);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
                txtAppointmentTime.setText(R.string.device_attr_default_value);
                // The stored hour is reset to 0 and synced only when the bucket has a procedure.
                if (deviceVM.hasUpperProcedure()) {
                    procedure.setAppointmentTimeUpper(0);
                    deviceVM.syncDeviceData();
                }

            }
        } else {
            // Under-bucket mirror of the branch above, using the under appointment, steep-wash and
            // stage accessors.
            chbAppointment.setEnabled(deviceVM.isUnderAppointmentConfigurable());
            WashProcedureC8 procedure = deviceVM.getDeviceProcedure(WashingMachineC8.Bucket.UNDER);
            int time;
            String hourString = "";
            String minuteString = "";

            if (chbAppointment.isChecked()) {

                WashProcedure.SwitchStatus steepWashUnder = procedure.getSteepWashUnder();
                if (steepWashUnder == WashProcedure.SwitchStatus.ON) {
                    procedure.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
                }

                txtAppointmentTime.setEnabled(true);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
                WashingMachineC8.OperationUnderStage stage = deviceVM.getUnderStage();
                if (WashingMachineC8.OperationUnderStage.STAGE_0.equals(stage)) {
                    time = procedure.getAppointmentTimeUnder();
                    int expe = procedure.getTotalTime();
                    // Same bounds as the upper branch: at least getHour of the under total time
                    // plus 30, and at most 24.
                    int min = WashMachineUtil.getHour(expe + 30);
                    int max = 24;
                    if (time < min) {
                        time = min;
                    } else if (time > max) {
                        time = max;
                    }

                    txtAppointmentTime.setText(time + activity.getString(R.string.then_finish_hour));
                    procedure.setAppointmentTimeUnder(time);
                    deviceVM.syncDeviceData();
                } else {
                    int hour = deviceVM.getUnderRemainHour();
                    int minute = deviceVM.getUnderRemaimMinute();

                    if (hour != 0) {
                        hourString = hour + activity.getString(R.string.wash_c8_hour);
                    }

                    if (minute != 0) {
                        minuteString = minute + activity.getString(R.string.wash_c8_minute);
                    }

                    txtAppointmentTime.setText(hourString + minuteString + activity.getString(R.string.then_finish));
                }

            } else {

                txtAppointmentTime.setEnabled(false);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
                txtAppointmentTime.setText(R.string.device_attr_default_value);
                if (deviceVM.hasUnderProcedure()) {
                    procedure.setAppointmentTimeUnder(0);
                    deviceVM.syncDeviceData();
                }

            }
        }
    }

    /**
     * Returns the field, so the cast in onCreate gets back the VM built in the constructor.
     */
    @Override
    public AbsDeviceVM getDeviceVM() {
        return deviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns no single root view. The controller adds its layouts directly into the activity's
     * containers in initViews.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Dispatches on view id. The ids cover the title buttons, the dialog's left and right buttons,
     * the main control buttons, the appointment checkbox and the appointment time text.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

            case R.id.title_right:
                // Tapping power does nothing unless the VM currently allows power changes.
                if (deviceVM.isPowerConfigurable()) {
                    deviceVM.execPower(false, setUICallback(id, true));
                }
                break;

            case R.id.title_left:
                activity.onBackPressed();
                break;

            case R.id.left_btn:
                listDialog.dismiss();
                break;

            case R.id.right_btn:
                // Nothing is written until a row has been selected; an index below 0 skips the
                // whole branch. A label such as "5" followed by the hour2 text is split on that
                // text, and its first part is parsed to 5.
                int index = listAdapter.getSelectItem();
                if (index >= 0) {
                    String[] ss = listData.get(index).split(activity.getString(R.string.hour2));
                    int time = 0;
                    try {
                        time = Integer.parseInt(ss[0]);
                    } catch (Exception e) {
                        Log.d(TAG, "appointment time number format error!");
                        break;
                    }
                    // The parsed hour is stored in the current bucket's procedure and synced at
                    // once. It comes from the same min-to-24 range that refreshAppointmentPanel
                    // clamps to.
                    if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                        device.getUpperProcedure2().setAppointmentTimeUpper(time);
                        deviceVM.syncDeviceData();
                    } else {
                        device.getUnderProcedure2().setAppointmentTimeUnder(time);
                        deviceVM.syncDeviceData();
                    }
                    txtAppointmentTime.setText(time + activity.getString(R.string.then_finish_hour));
                    listDialog.dismiss();
                    //custom event finish
                    Analytics.onEvent(activity, "1004129033");
                }
                break;

            case R.id.btn_bucket:
                // The popup offers the two bucket VMs. Choosing one reaches onItemClickBucket
                // through onItemClick and switches every bucket-dependent panel on the following
                // refresh.
                popList.clear();
                popList.add(deviceVM.getUpperBucketVM());
                popList.add(deviceVM.getUnderBucketVM());
                showPop(btnBucket, 0);
                //custom event bucket
                Analytics.onEvent(activity, "1004129030");
                break;


            // Fills the popup with the current bucket's program list. A choice goes to
            // createNewProcedure through onItemClickProc.
            case R.id.btn_proc:
                popList.clear();
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    popList.addAll(deviceVM.getUpperProcedureList());
                } else {
                    popList.addAll(deviceVM.getUnderProcedureList());
                }
                showPop(btnProc, 1);
                break;

            case R.id.btn_wash_temperature:
                popList.clear();
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    popList.addAll(deviceVM.getUpperWashTemperatureList());
                } else {
                    popList.addAll(deviceVM.getUnderWashTemperatureList());
                }
                showPop(btnProc, 2);
                break;

            case R.id.btn_wash_speed:
                // With night wash on, the 1000, 1200 and 1500 choices are removed, matching the
                // cap at 800 that toggling night wash applies. List.remove matches by equals
                // against the objects the VM returns.
                popList.clear();
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    popList.addAll(deviceVM.getUpperWashRotateSpeedList());
                    WashProcedureC8 procedure = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus switchStatus = procedure.getNightWashUpper();
                    if (switchStatus == WashProcedure.SwitchStatus.ON) {
                        popList.remove(deviceVM.getUpperWashRotateSpeed1000VM());
                        popList.remove(deviceVM.getUpperWashRotateSpeed1200VM());
                        popList.remove(deviceVM.getUpperWashRotateSpeed1500VM());
                    }
                } else {
                    popList.addAll(deviceVM.getUnderWashRotateSpeedList());
                    WashProcedureC8 procedure = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus switchStatus = procedure.getNightWashUnder();
                    if (switchStatus == WashProcedure.SwitchStatus.ON) {
                        popList.remove(deviceVM.getUnderWashRotateSpeed1000VM());
                        popList.remove(deviceVM.getUnderWashRotateSpeed1200VM());
                        popList.remove(deviceVM.getUnderWashRotateSpeed1500VM());
                    }
                }
                showPop(btnProc, 3);
                break;

            case R.id.btn_start:
                // Start or pause is sent for the current bucket only, with a UI callback made for
                // this button's id.
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    deviceVM.execUpperStartOrPause(setUICallback(id, true));
                } else {
                    deviceVM.execUnderStartOrPause(setUICallback(id, true));
                }
                break;

            case R.id.txt_appointment_time:
                // Opens nothing unless the bucket's appointment is configurable. Otherwise it
                // builds one label per whole hour from the lower bound up to 24 inclusive; for
                // example, a bound of 3 gives 22 labels. A bound above 24 gives an empty list.
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    if (deviceVM.isUpperAppointmentConfigurable()) {
                        String strTime;
                        listData.clear();
                        int max = 24;
                        int expect = device.getUpperProcedure2().getTotalTime();
                        int min = WashMachineUtil.getHour(expect + 30);
                        int step = 1;
                        for (int i = min; i <= max; i += step) {
                            strTime = String.valueOf(i);
                            listData.add(strTime + activity.getString(R.string.hour2));
                        }
                        showListDialog();
                    }
                } else {
                    if (deviceVM.isUnderAppointmentConfigurable()) {
                        String strTime;
                        listData.clear();
                        int max = 24;
                        int expect = device.getUnderProcedure2().getTotalTime();
                        int min = WashMachineUtil.getHour(expect + 30);
                        int step = 1;
                        for (int i = min; i <= max; i += step) {
                            strTime = String.valueOf(i);
                            listData.add(strTime + activity.getString(R.string.hour2));
                        }
                        showListDialog();
                    }
                }

                break;

            case R.id.chb_appointment:
                // The CheckBox has already flipped its own state before this click arrives.
                // Setting the opposite state undoes the tap when no appointment is allowed or no
                // procedure exists.
                CheckBox chbAppointment = (CheckBox) view;
                // undo the toggle when an appointment can't be set for the current bucket
                if (WashingMachineC8.Bucket.UPPER.equals(deviceVM.getBucket())) {
                    if (!deviceVM.isUpperAppointmentConfigurable() || !deviceVM.hasUpperProcedure()) {
                        Log.d(TAG, "dbg !isUpperAppointmentConfigurable begin");
                        chbAppointment.setChecked(!chbAppointment.isChecked());
                    }
                } else {
                    if (!deviceVM.isUnderAppointmentConfigurable() || !deviceVM.hasUnderProcedure()) {
                        Log.d(TAG, "dbg !isUnderAppointmentConfigurable begin");
                        chbAppointment.setChecked(!chbAppointment.isChecked());
                    }
                }
                // Redrawing the appointment panel stores a clamped hour or clears it, according to
                // the resulting checked state.
                refreshAppointmentPanel();
                // The extend grid is redrawn because checking the appointment may have turned
                // steep wash off.
                deviceExtendAdapter.notifyDataSetInvalidated();
                break;

            default:
                break;
        }
    }

    /**
     * Only the two bucket string ids change anything, and all other ids fall through. This lets
     * onItemClick pass every tapped id here without checking which grid it came from.
     */
    private void onItemClickBucket(int descResId) {
        switch (descResId) {
            case R.string.under_bucket:
                deviceVM.setBucket(WashingMachineC8.Bucket.UNDER);
                break;
            case R.string.upper_bucket:
                deviceVM.setBucket(WashingMachineC8.Bucket.UPPER);
                break;
            default:
                break;
        }
    }

    /**
     * Every id reaches createNewProcedure. When it returns true, the appointment checkbox is
     * cleared, so the refreshStatus that onItemClick runs next resets the stored hour and syncs.
     */
    private void onItemClickProc(int descResId) {
        if (deviceVM.createNewProcedure(device, descResId)) {
            chbAppointment.setChecked(false);
        }
    }

    /**
     * Picks the current bucket's procedure and writes the chosen temperature into it. Afterwards
     * it always recomputes the procedure's total time through a WashProcedureC8Collection keyed by
     * the device MAC, even when the id was not a temperature.
     */
    private void onItemClickTemperature(int descResId) {
        WashProcedureC8 proc;
        if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
            proc = device.getUpperProcedure2();
        } else {
            proc = device.getUnderProcedure2();
        }

        switch (descResId) {
            case R.string.wash_temperature_20:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_20);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_20);
                }
                break;
            case R.string.wash_temperature_30:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_30);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
                }
                break;
            case R.string.wash_temperature_40:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_40);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_40);
                }
                break;
            case R.string.wash_temperature_60:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_60);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_60);
                }
                break;
            case R.string.wash_temperature_90:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_90);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_90);
                }
                break;
            case R.string.wash_temperature_none:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    proc.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_NONE);
                } else {
                    proc.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_NONE);
                }
                break;
            default:
                break;
        }

        // Recomputing the total time matters because the top panel's expected time and the
        // appointment bounds both read getTotalTime.
        WashProcedureC8Collection collection = new WashProcedureC8Collection(device.getMac());
        collection.setTotalTime(proc, deviceVM.getBucket());
    }

    /**
     * Writes the chosen spin speed into the current bucket's procedure. Ids that are not speeds
     * fall through with no change.
     */
    private void onItemClickSpeed(int descResId) {
        switch (descResId) {
            case R.string.wash_speed_1000:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1000);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
                }
                break;
            case R.string.wash_speed_1200:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1200);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1200);
                }
                break;
            case R.string.wash_speed_1500:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1500);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1500);
                }
                break;
            case R.string.wash_speed_400:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_400);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_400);
                }
                break;
            case R.string.wash_speed_600:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_600);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_600);
                }
                break;
            case R.string.wash_speed_800:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_800);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_800);
                }
                break;
            case R.string.wash_speed_none:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_NONE);
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_NONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Toggles one extra function of the current bucket's procedure between ON and OFF. Some
     * toggles also switch off a conflicting option or adjust another setting.
     */
    private void onItemClickAddition(int descResId) {
        switch (descResId) {
            // Economy and silent wash exclude each other. Turning economy on forces silent off,
            // and the silence case below does the reverse.
            case R.string.economize_wash:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getEconomizeWashUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setEconomizeWashUpper(WashProcedure.SwitchStatus.ON);
                        proc.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getEconomizeWashUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setEconomizeWashUnder(WashProcedure.SwitchStatus.ON);
                        proc.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
                    }
                }
                break;
            case R.string.free_ironing:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getFreeIroningUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setFreeIroningUpper(WashProcedure.SwitchStatus.ON);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getFreeIroningUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setFreeIroningUnder(WashProcedure.SwitchStatus.ON);
                    }
                }
                break;
            // Night wash flips, and then the spin speed is capped whichever way it flipped.
            case R.string.night_wash:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getNightWashUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setNightWashUpper(WashProcedure.SwitchStatus.ON);
                    }
                    WashProcedureC8.WashRotateSpeed speed = proc.getWashRotateSpeedUpper();
                    // Compares numeric speeds. A speed of 1000, 1200 or 1500 drops to 800, while
                    // 800 and below are left unchanged.
                    if (speed.getRotateSpeed() > WashProcedureC8.WashRotateSpeed.SPEED_800.getRotateSpeed()) {
                        proc.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_800);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getNightWashUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setNightWashUnder(WashProcedure.SwitchStatus.ON);
                    }
                    WashProcedureC8.WashRotateSpeed speed = proc.getWashRotateSpeedUnder();
                    if (speed.getRotateSpeed() > WashProcedureC8.WashRotateSpeed.SPEED_800.getRotateSpeed()) {
                        proc.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_800);
                    }
                }
                break;

            case R.string.silence_wash:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getSilenceWashUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setSilenceWashUpper(WashProcedure.SwitchStatus.ON);
                        proc.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getSilenceWashUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setSilenceWashUnder(WashProcedure.SwitchStatus.ON);
                        proc.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
                    }
                }
                break;
            case R.string.steep_wash:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getSteepWashUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        // Turning steep wash on clears the appointment hour and unchecks the
                        // appointment box, so refreshAppointmentPanel will not switch steep wash
                        // back off.
                        proc.setSteepWashUpper(WashProcedure.SwitchStatus.ON);
                        proc.setAppointmentTimeUpper(0);
                        chbAppointment.setChecked(false);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getSteepWashUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setSteepWashUnder(WashProcedure.SwitchStatus.ON);
                        proc.setAppointmentTimeUnder(0);
                        chbAppointment.setChecked(false);
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("washerprogram", deviceVM.getDeviceProcedure(deviceVM.getBucket()).getWashProc().getCommand());
                Analytics.onEvent(activity, "1004129033");
                break;
            // Plain ON/OFF toggle of the high water level, with no effect on other options.
            case R.string.water_high_level:
                if (deviceVM.getBucket() == WashingMachineC8.Bucket.UPPER) {
                    WashProcedureC8 proc = device.getUpperProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getWaterHighLevelUpper();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setWaterHighLevelUpper(WashProcedure.SwitchStatus.ON);
                    }
                } else {
                    WashProcedureC8 proc = device.getUnderProcedure2();
                    WashProcedure.SwitchStatus nowStatus = proc.getWaterHighLevelUnder();
                    if (nowStatus == WashProcedure.SwitchStatus.ON) {
                        proc.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
                    } else {
                        proc.setWaterHighLevelUnder(WashProcedure.SwitchStatus.ON);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The tapped item's content description must hold a string resource id as decimal text;
     * Integer.valueOf throws NumberFormatException otherwise. The id goes to all five handlers in
     * turn, then one sync sends whatever they changed, the screen is redrawn and the popup is
     * closed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int descResId = Integer.valueOf(view.getContentDescription().toString());
        onItemClickBucket(descResId);
        onItemClickProc(descResId);
        onItemClickTemperature(descResId);
        onItemClickSpeed(descResId);
        onItemClickAddition(descResId);
        deviceVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * Works as a toggle: a tap while the popup is open only closes it, and the refilled popList
     * shows on the next tap. With a null anchor, the popup drops down from layoutMain.
     */
    private void showPop(View view, int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            if (view != null) {
                itemPop.showAsDropDown(view, pos);
            } else {
                itemPop.showAsDropDown(layoutMain, pos);
            }
        }
    }

    /**
     * Row taps only mark the selection in the adapter. The hour is stored when the right button is
     * pressed.
     */
    private void showListDialog() {
        listAdapter = new DialogChooseInfoAdapter(activity, listData);
        listView.setAdapter(listAdapter);
        // ColorDrawable(0) is fully transparent and hides the list's default press highlight, so
        // only the adapter's own selected-row styling is visible.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listAdapter.setSelectItem(i);
                listAdapter.notifyDataSetInvalidated();
            }
        });
        listDialog.show();
    }


}
