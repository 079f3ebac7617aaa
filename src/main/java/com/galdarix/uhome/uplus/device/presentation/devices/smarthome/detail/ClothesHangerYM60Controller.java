/*
 * Drives the clothes-hanger detail screen. It fills the shared detail layout regions with its own
 * panels, routes clicks to itself, and repaints the title, top, main and extend panels from
 * ClothesHangerYM60VM on create and after each VM change. Up, pause and down send fixed move
 * codes, the light toggles, and the three check boxes send their new checked state. The time
 * labels open a bottom popup picker, and saving it sends the chosen minutes. All clicks are
 * ignored while the VM reports the device offline.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

/**
 * 智能凉衣架详情控制层
 * 
 */
public class ClothesHangerYM60Controller extends AbsDeviceController implements View.OnClickListener {

    private final static String TAG          = "ClothesHangerYM60Controller";

    /**
     * Move codes passed as strings to execMoveStatus, for pause, up and down.
     */
    private final static String MOVEPAUSE    = "1";
    private final static String MOVEUP       = "2";
    private final static String MOVEDOWN     = "3";
    /**
     * Flags that tell the picker dialog which of the three timers it edits. The flag chooses both
     * the value range and the VM setter.
     */
    private final static int    DISINTIME    = 1;
    private final static int    DRYTIME      = 2;
    private final static int    PARCHTIME    = 3;

    private ClothesHangerYM60VM     clothesHangerYM60VM;

    private Activity           activity;

    // title
    private TextView           titleView;
    private ImageView          btnPowerView;

    // top
    private View               deviceBg;
    private ImageView          deviceIcon;
    private ImageView          ivLight;
    private ImageView          deviceStatusIcon;

    // main
    private ViewGroup          layoutTop;
    private ViewGroup          layoutMain;
    private ViewGroup          layoutExtend;
    private ControlButton      btnUp;
    private ControlButton      btnPause;
    private ControlButton      btnDown;

    private CheckBox           cbDisin;         // 杀菌
    private CheckBox           cbParch;         // 烘干
    private CheckBox           cbDry;           // 晾干
    private TextView           tvDisinTime;     // 杀菌时间
    private TextView           tvParchTime;     // 烘干时间
    private TextView           tvDryTime;       // 晾干时间

    private View               dialogSelectTime;
    private TextView           txtClose, txtSave;
    private MPopupWindow       pickerTimeDialog;

    private NewNumberPicker    pickerTime;
    /**
     * Labels for the picker positions, built once in initTimeDatas and indexed by minute: 31
     * entries for the sterilise timer, 181 for dry and parch.
     */
    private String[]           disinValue;
    private String[]           dryParchValue;
    /**
     * Placeholder text shown in place of the timers while the device is offline.
     */
    private String             emptStr;

    public ClothesHangerYM60Controller(Activity activity, DeviceInfo deviceInfo){
        this.activity = activity;
        this.emptStr = activity.getString(R.string.device_attr_default_value);
        // The VM is created here so that getDeviceVM already has one before onCreate reads it.
        clothesHangerYM60VM = new ClothesHangerYM60VM(activity, deviceInfo);
    }

    @Override
    public void onCreate() {
        clothesHangerYM60VM = (ClothesHangerYM60VM) getDeviceVM();
        // initViews must come before addListeners and refreshStatus, which both use the views.
        // initTimeDatas must run before any picker can open.
        initViews();
        initTimeDatas();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return clothesHangerYM60VM;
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
     * 初始化view信息
     */
    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);

        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        // Each panel layout is inflated and appended to a shared region, so running initViews
        // again would add a second copy of every panel.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_liangba_main, null));
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_liangba_extend, null));
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnUp = (ControlButton) layoutMain.findViewById(R.id.btn_up);
        btnPause = (ControlButton) layoutMain.findViewById(R.id.btn_pause);
        btnDown = (ControlButton) layoutMain.findViewById(R.id.btn_down);
        ivLight = (ImageView) layoutMain.findViewById(R.id.iv_light);

        cbDisin = (CheckBox) layoutExtend.findViewById(R.id.cb_disin);
        cbDry = (CheckBox) layoutExtend.findViewById(R.id.cb_dry);
        cbParch = (CheckBox) layoutExtend.findViewById(R.id.cb_parch);

        tvDisinTime = (TextView) layoutExtend.findViewById(R.id.tv_disin_time);
        tvDryTime = (TextView) layoutExtend.findViewById(R.id.tv_dry_time);
        tvParchTime = (TextView) layoutExtend.findViewById(R.id.tv_parch_time);

    }

    /**
     * 为控制区域增加监听事件
     */
    public void addListeners() {
        ivLight.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnDown.setOnClickListener(this);

        cbDisin.setOnClickListener(this);
        cbDry.setOnClickListener(this);
        cbParch.setOnClickListener(this);

        tvDisinTime.setOnClickListener(this);
        tvDryTime.setOnClickListener(this);
        tvParchTime.setOnClickListener(this);
    }

    /**
     * 刷新状态信息
     */
    private void refreshStatus() {
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    private void refreshTitlePanel() {
        titleView.setText(clothesHangerYM60VM.getName());
    }

    private void refreshTopPanel() {

        // Online shows the blue background and icon; offline shows grey for both.
        if (clothesHangerYM60VM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        }
        else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        if (clothesHangerYM60VM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.liangba_icon_blue);
        }
        else {
            deviceIcon.setImageResource(R.drawable.liangba_icon_gray);
        }

        deviceStatusIcon.setImageResource(clothesHangerYM60VM.getDeviceStatusIcon());
    }

    private void refreshMainPanel() {
        if (clothesHangerYM60VM != null) {
            refreshControlButton(btnUp, clothesHangerYM60VM.getUpVM());
            refreshControlButton(btnPause, clothesHangerYM60VM.getPauseVM());
            refreshControlButton(btnDown, clothesHangerYM60VM.getDownVM());
        }

        // The light shows blue only when the device is online and the light is on.
        if (clothesHangerYM60VM.isOnline() && clothesHangerYM60VM.isLightStatus()) {
            ivLight.setImageResource(R.drawable.light_blue);
        }
        else {
            ivLight.setImageResource(R.drawable.light_grey);
        }
    }

    // 刷新杀菌、烘干和晾干状态
    private void refreshExtendPanel() {
        boolean isOnline = clothesHangerYM60VM.isOnline();
        boolean isTop = clothesHangerYM60VM.isTop();

        cbDisin.setOnClickListener(null);// 防止checkedChanged和click出现重复调用
        // Sterilise is enabled only when the device is online and the hanger is at the top; dry
        // and parch need only online.
        cbDisin.setEnabled(isOnline && isTop);
        // Offline forces the box unchecked, whatever the VM last held.
        cbDisin.setChecked(isOnline ? clothesHangerYM60VM.isDisinStatus() : false);

        cbDry.setOnClickListener(null);// 同上
        cbDry.setEnabled(isOnline);
        cbDry.setChecked(isOnline ? clothesHangerYM60VM.isDryStatus() : false);

        cbParch.setOnClickListener(null);// 同上
        cbParch.setEnabled(isOnline);
        cbParch.setChecked(isOnline ? clothesHangerYM60VM.isParchStatus() : false);
        // 刷新倒计时
        refreshTimeShow(isOnline);

        // 重新设置监听事件
        cbDisin.setOnClickListener(this);
        cbDry.setOnClickListener(this);
        cbParch.setOnClickListener(this);
    }

    /**
     * 刷新时间
     */
    private void refreshTimeShow(boolean isOnline) {
        // The times stay 0 and are not parsed while offline. When online, each VM string must be
        // numeric or parseInt throws NumberFormatException.
        int disinTime = 0, dryTime = 0, parchTime = 0;
        if (isOnline) {
            disinTime = Integer.parseInt(clothesHangerYM60VM.getDisinTime());
            dryTime = Integer.parseInt(clothesHangerYM60VM.getDryTime());
            parchTime = Integer.parseInt(clothesHangerYM60VM.getParchTime());
        }
        tvDisinTime.setText(isOnline ? formatShowTime(disinTime) : emptStr);
        tvDryTime.setText(isOnline ? formatShowTime(dryTime) : emptStr);
        tvParchTime.setText(isOnline ? formatShowTime(parchTime) : emptStr);

    }

    /**
     * 把分钟显示为 xx:xx
     */
    private String formatShowTime(int value) {
        // Example: 125 minutes gives h 2 and m 5, shown as "02:05". Hours above 99 print three
        // digits.
        int h = value / 60;
        int m = value % 60;
        String min;
        String hour;
        if (m < 10) {
            min = "0" + m;
        }
        else {
            min = "" + m;
        }
        if (h < 10) {
            hour = "0" + h;
        }
        else {
            hour = "" + h;
        }
        String showTime = hour + ":" + min;
        return showTime;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped entirely while offline, including taps on the time labels.
        if (clothesHangerYM60VM != null && clothesHangerYM60VM.isOnline()) {
            int id = v.getId();
            // Every click goes through execStatus first. Ids it does not match send no command,
            // which lets the time labels fall through to open the picker.
            execStatus(id);

            if(id == R.id.tv_disin_time) {
                // The sterilise timer can be set only while the hanger is at the top, matching the
                // enable rule for its check box.
                if(clothesHangerYM60VM.isTop()) showTimeSetDialog(DISINTIME);

            } else if (id == R.id.tv_dry_time) {
                showTimeSetDialog(DRYTIME);
            } else if(id == R.id.tv_parch_time) {
                showTimeSetDialog(PARCHTIME);
            }
        }
    }

    private void execStatus(int id) {
        if (id == R.id.btn_up) {
            clothesHangerYM60VM.execMoveStatus(MOVEUP);
        }
        else if (id == R.id.btn_pause) {
            clothesHangerYM60VM.execMoveStatus(MOVEPAUSE);
        }
        else if (id == R.id.btn_down) {
            clothesHangerYM60VM.execMoveStatus(MOVEDOWN);
        }
        else if (id == R.id.iv_light) {
            clothesHangerYM60VM.execLightStatus(!clothesHangerYM60VM.isLightStatus());
        }
        else if (id == R.id.cb_disin) {

            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the state the user asked for.
            clothesHangerYM60VM.execDisinStatus(cbDisin.isChecked());
        }
        else if (id == R.id.cb_dry) {
            clothesHangerYM60VM.execDryStatus(cbDry.isChecked());
        }
        else if (id == R.id.cb_parch) {
            clothesHangerYM60VM.execParchStatus(cbParch.isChecked());
        }
    }

    /**
     * setParameter builds a fresh picker view and range, setTimeDefault then selects the current
     * value, and only after that is the popup built around that view. Only the save button id
     * sends a value.
     */
    public void showTimeSetDialog(final int flag){
        setParameter(flag);
        setTimeDefault(flag);
        pickerTimeDialog = new MPopupWindow(activity, 5,
                dialogSelectTime, new MPopupWindow.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.txt_save) {
                            executSetTime(flag);
                        }
                    }
                });
        pickerTimeDialog.show(Gravity.BOTTOM);
    }

    private void executSetTime(int flag) {
        // The picker value is the minute count, because position i carries the label for i
        // minutes. Example: position 90 sends "90".
        int setTime = pickerTime.getValue();
        String setTimeStr = String.valueOf(setTime);
        if(DISINTIME == flag){
            clothesHangerYM60VM.execDisinTimeSet(setTimeStr);
        } else if(DRYTIME == flag) {
            clothesHangerYM60VM.execDryTimeSet(setTimeStr);
        } else {
            clothesHangerYM60VM.execParchTimeSet(setTimeStr);
        }
    }

    private void setParameter(int flag) {
        dialogSelectTime = LayoutInflater.from(activity).inflate(R.layout.clothes_hanger_select_time, null, false);

        txtClose = (TextView) dialogSelectTime.findViewById(R.id.txt_close);
        txtSave = (TextView) dialogSelectTime.findViewById(R.id.txt_save);

        pickerTime = (NewNumberPicker) dialogSelectTime.findViewById(R.id.picker_time);

        // Save and close also reach this controller's onClick. Their ids match nothing in
        // execStatus or the label checks, so the save itself is handled by the popup listener.
        txtSave.setOnClickListener(this);
        txtClose.setOnClickListener(this);
        // Sterilise allows 0 to 30 minutes, and dry and parch allow 0 to 180. The label arrays
        // hold 31 and 181 entries, one per value in each range.
        if(DISINTIME==flag){
            pickerTime.setDisplayedValues(disinValue);
            pickerTime.setMinValue(0);
            pickerTime.setMaxValue(30);
        }else {
            pickerTime.setDisplayedValues(dryParchValue);
            pickerTime.setMinValue(0);
            pickerTime.setMaxValue(180);
        }
    }

    private void setTimeDefault(int flag) {
        // Reads the VM's current minutes so the picker opens on the chosen timer's value. The VM
        // strings must be numeric for Integer.valueOf to succeed.
        int parchTime = Integer.valueOf(clothesHangerYM60VM.getParchTime());
        int dryTime = Integer.valueOf(clothesHangerYM60VM.getDryTime());
        int disinTime = Integer.valueOf(clothesHangerYM60VM.getDisinTime());
        if(DISINTIME==flag){
            pickerTime.setValue(disinTime);
        }else if(DRYTIME==flag){
            pickerTime.setValue(dryTime);
        } else {
            pickerTime.setValue(parchTime);
        }
    }

    public void initTimeDatas(){
        disinValue = new String[31];
        dryParchValue = new String[181];
        for (int i = 0; i < 31; i++) {
            disinValue[i] = format(i);
        }
        for (int i = 0; i < 181; i++) {
            dryParchValue[i] = format(i);
        }
    }

    /**
     * Example: 75 gives h 1 and m 15, shown as "1小时15分", and 5 gives "0小时05分". Minutes are
     * zero-padded but hours are not.
     */
    public String format(int value){
        int h = value / 60;
        int m = (value-(h * 60))%60;
        String min = "";
        if (m<10){
            min="0"+m;
        }else {
            min=""+m;
        }
        return h+"小时"+min+"分";
    }
}
