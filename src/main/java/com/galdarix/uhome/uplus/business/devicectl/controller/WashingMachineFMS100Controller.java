/*
 * Drives the detail screen of a two-tub washing machine by inflating three layouts into host
 * containers from DeviceDetailViewAgent and mirroring a WashingMachineFMS100VM onto their widgets.
 * Every refresh branches on the VM's selected bucket, BIG or SMALL, and reads only that tub's
 * stage, procedure and button models. User input arrives through onClick, onItemClick and
 * onCheckedChanged, which edit the selected tub's procedure, call syncDeviceData and then repaint
 * the panels the change touches. A shared number popup reports its edits through toReduceAdd,
 * keyed by a TYPE_ constant. onCreate must run before any listener can fire, because it builds the
 * views, popups and listeners and then paints the first state.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100.Bucket;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100.OperationStage;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.WashingMachineFMS100VM;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView.Item;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.DeviceExtendAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupNumberWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click, grid item and checkbox listener for the whole screen, so each
 * handler dispatches on the view id or, for grid items, on the string resource id carried in the
 * item's content description.
 */
public class WashingMachineFMS100Controller extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Tag for the Log.d debug lines written while handling appointments and number popup edits.
     */
    private static final String TAG = WashingMachineFMS100Controller.class.getSimpleName();
    /**
     * Each controller instance holds its own VM.
     */
    private WashingMachineFMS100VM deviceVM = null;

    //修改参数(洗涤时间、漂洗次数、脱水时间)需要使用PopupWindow
    //参数类型
    private static final int TYPE_WASH_TIME    = 0;
    /**
     * The TYPE_ values are handed to itemPopNum.setAllValue and read back in toReduceAdd through
     * getType to pick the procedure field to write; they only need to stay distinct from each
     * other.
     */
    private static final int TYPE_RINSE_COUNT  = 1;
    private static final int TYPE_DEHYDRATION_TIME = 2;
    /**
     * TYPE_SPEED and TYPE_SOAK are only ever set from big-tub branches, so the small-tub switch in
     * toReduceAdd does not handle them.
     */
    private static final int TYPE_SPEED = 3;
    private static final int TYPE_SOAK = 4;
    /**
     * Water level is editable for both tubs and does not change the total time in toReduceAdd.
     */
    private static final int TYPE_WATER_LEVEL = 5;

    //页面变量
    private Activity activity;

    private TextView titleView;
    /**
     * btnPowerView is the title operate view; refreshTitlePanel sets its enabled state and image,
     * and it is the only title view this controller registers as a click source.
     */
    private ImageView btnPowerView;

    /**
     * The three containers belong to the host screen; initViews appends one inflated layout to
     * each, so running it a second time would add a second copy of every layout.
     */
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private ViewGroup layoutExtend;

    //上部分控件
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    /**
     * arrView shows the two attribute items, rest time and current status, that refreshTopPanel
     * rebuilds from the VM on every refresh.
     */
    private DeviceAttributeView arrView;

    //中间控件
    private ControlButton btnStart;
    private ControlButton btnBucket;
    private ControlButton btnProc;
    private ControlButton btnWashTime;
    private ControlButton btnRinseCount;//漂洗次数
    private ControlButton btnDehydrationTime;//脱水时间
    private ControlButton btnSpeed;//转速
    /**
     * lineSpeed is the divider next to btnSpeed and is shown or hidden together with it.
     */
    private View lineSpeed;

    //Popup
    private ItemPopupWindow itemPop;//模式选择
    /**
     * itemPopNum is one popup shared by every numeric setting; the type passed to setAllValue
     * decides which procedure field a step with imgAdd or imgReduce will change.
     */
    private ItemPopupNumberWindow itemPopNum;//数字调节
    /**
     * itemPopGrid lives inside itemPop and shows popList, which onClick clears and refills with
     * bucket or procedure choices before each showPop.
     */
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;

    /**
     * Both images come from itemPopNum; each click first steps the popup's own value and then
     * calls toReduceAdd to apply it to the VM.
     */
    private ImageView imgAdd, imgReduce;

    //预约弹窗
    private MAlertDialogSelect listDialog;
    /**
     * listData holds appointment labels built as a number followed by the hour2 string; the
     * right_btn handler splits the chosen label on that same string to get the number back, so
     * both places must use the same suffix.
     */
    private List<String> listData = new ArrayList<String>();

    private ListView listView;
    /**
     * listAdapter is replaced on every showListDialog call and stays null until the appointment
     * dialog is first opened.
     */
    private DialogChooseInfoAdapter listAdapter;

    /**
     * txtClose and txtFinish are the dialog's left_btn and right_btn; onClick dismisses on the
     * first and applies the chosen time on the second.
     */
    private TextView txtClose;
    private TextView txtFinish;

    //下面部分控件
    private NoScrollGridView gridView;
    private DeviceExtendAdapter deviceExtendAdapter;
    /**
     * The checkbox's listener is removed before refreshExtendPanel sets the box from the VM and is
     * attached again at the end of refreshAppointmentTime.
     */
    private CheckBox chbAppointment;
    private TextView txtAppointmentTime;
    /**
     * lineGridView is the divider under the extend grid and follows the grid's visibility.
     */
    private View lineGridView;

    //集合
    private List<ItemButtonBean> popList;
    /**
     * extendList is the exact list given to DeviceExtendAdapter, so it is cleared and refilled in
     * place rather than replaced; a new list object would not be seen by the adapter.
     */
    private List<ItemButtonBean> extendList = new ArrayList<ItemButtonBean>();
    /**
     * Reused buffer for arrView; refreshTopPanel clears it first, so it never holds items from an
     * earlier refresh.
     */
    private List<Item> items = new ArrayList<Item>();

    /**
     * The VM is created here so getDeviceVM already returns a usable model before onCreate; no
     * views are touched until onCreate runs.
     */
    public WashingMachineFMS100Controller(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        deviceVM = new WashingMachineFMS100VM(activity, upDevice);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so the cast assignment keeps the VM built in the
        // constructor.
        deviceVM = (WashingMachineFMS100VM) getDeviceVM();

        // Order matters: the widgets must exist before popups, listeners and refresh use them, and
        // the three popups must be built before addListeners, which attaches to itemPopGrid,
        // imgReduce, imgAdd, txtClose and txtFinish.
        initViews();
        initPop();
        initPopNum();
        initPopTime();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return deviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null because the screen content is added to the host containers obtained from
     * DeviceDetailViewAgent rather than returned as a single view.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Any VM change repaints all four panels from scratch.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Looks up the host containers, appends the top, main and extend layouts, binds every widget
     * from the layout that owns it and fills the extend grid for the tub selected at start.
     */
    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title operate view is made visible here because this screen uses it as the power
        // button.
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));

        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_wash_machine_fms100, null));

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_wash_machine_extend, null));

        //top布局赋值
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        arrView = (DeviceAttributeView) layoutTop.findViewById(R.id.attr_area);
        // The attribute area is shown here because this screen fills it with rest time and status.
        arrView.setVisibility(View.VISIBLE);

        //main布局赋值
        btnStart = (ControlButton) layoutMain.findViewById(R.id.btn_start);
        btnBucket = (ControlButton) layoutMain.findViewById(R.id.btn_bucket);
        btnProc = (ControlButton) layoutMain.findViewById(R.id.btn_proc);
        btnWashTime = (ControlButton) layoutMain.findViewById(R.id.btn_wash_time);
        btnRinseCount = (ControlButton) layoutMain.findViewById(R.id.btn_rinse_count);
        btnDehydrationTime = (ControlButton) layoutMain.findViewById(R.id.btn_dehydration_time);
        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
        lineSpeed = layoutMain.findViewById(R.id.line_speed);


        //extend布局赋值
        chbAppointment = (CheckBox) layoutExtend.findViewById(R.id.chb_appointment);
        txtAppointmentTime = (TextView) layoutExtend.findViewById(R.id.txt_appointment_time);
        gridView = (NoScrollGridView) layoutExtend.findViewById(R.id.grid_devie_detail);
        lineGridView = layoutExtend.findViewById(R.id.line_grid_devie_detail);

        // The initial extend list follows the bucket selected at creation; refreshExtendPanel
        // later replaces it only when the tub's extend buttons are visible.
        if (WashingMachineFMS100.Bucket.BIG.equals(deviceVM.getBucket())) {
            extendList.addAll(deviceVM.getBigExtList());
        } else {
            extendList.addAll(deviceVM.getSmallExtList());
        }

        deviceExtendAdapter = new DeviceExtendAdapter(activity, extendList);
        gridView.setAdapter(deviceExtendAdapter);
    }

    /**
     * Builds the choice popup once; popList starts empty and is filled per click in onClick before
     * the popup is shown.
     */
    private void initPop(){
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 4);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Builds the shared number popup and takes its two step buttons so addListeners can route them
     * through onClick.
     */
    private void initPopNum(){
        itemPopNum = new ItemPopupNumberWindow(activity, 4);
        imgReduce = itemPopNum.getImgReduce();
        imgAdd = itemPopNum.getImgAdd();
    }

    /**
     * Builds the appointment dialog once and looks up its list and two buttons; the list adapter
     * is attached later in showListDialog.
     */
    private void initPopTime(){
        listDialog = new MAlertDialogSelect(activity, 1);
        listView = (ListView) listDialog.findViewById(R.id.dialog_listview);
        txtClose = (TextView)listDialog.findViewById(R.id.left_btn);
        txtFinish = (TextView)listDialog.findViewById(R.id.right_btn);
    }

    /**
     * Registers this controller on every interactive widget; must run after initViews and the
     * three popup builders, since each referenced view must already be bound.
     */
    private void addListeners() {
        btnPowerView.setOnClickListener(this);
        //按钮
        btnStart.setOnClickListener(this);
        btnBucket.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        btnWashTime.setOnClickListener(this);
        btnRinseCount.setOnClickListener(this);
        btnDehydrationTime.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);

        //“预约”和自选模式
        gridView.setOnItemClickListener(this);
        itemPopGrid.setOnItemClickListener(this);

        chbAppointment.setOnCheckedChangeListener(this);
        txtAppointmentTime.setOnClickListener(this);
        //关闭或确定对时间的修改
        txtClose.setOnClickListener(this);
        txtFinish.setOnClickListener(this);

        //增加和减少数值
        imgReduce.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }
    /**
     * Repaints title, top, main and extend panels in that order; the extend panel goes last
     * because it calls refreshAppointmentTime, which can write an appointment time back to the
     * device.
     */
    private void refreshStatus() {

        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
        refreshExtendPanel();
    }

    /**
     * Shows the device name and turns the power button off while offline; the power model's icon
     * is shown when powered on and online, its background image otherwise.
     */
    private void refreshTitlePanel() {
        titleView.setText(deviceVM.getName());
        btnPowerView.setEnabled(deviceVM.isOnline());

        if(deviceVM.isPowerConfigurable() && deviceVM.isOnline()){
            btnPowerView.setImageResource(deviceVM.getPowerVM().icon);
        }else {
            btnPowerView.setImageResource(deviceVM.getPowerVM().background);
        }
    }

    /**
     * Rebuilds the top panel and always puts exactly two items into arrView, a time item first and
     * a status item second, with placeholders when the machine is off or offline.
     */
    private void refreshTopPanel() {

        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        //1、整体布局背景
        deviceBg.setEnabled(deviceVM.isPowerConfigurable() && deviceVM.isOnline());

        //2、左上角布局
        if(deviceVM.isPowerConfigurable() && deviceVM.isOnline() && deviceVM.isLockConfigurable()){
            deviceStatusIcon.setImageResource(R.drawable.ic_device_state_lock);
        }else {
            deviceStatusIcon.setImageResource(deviceVM.getDeviceStatusIcon());
        }

        items.clear();

        //3、中间布局(需要注意大小槽的剩余时间和动作阶段)
        if(deviceVM.isPowerConfigurable() && deviceVM.isOnline()){
            deviceIcon.setImageResource(R.drawable.device_pulsator_wash_select);

            // For a negative remaining time the expected total is shown instead, but only in
            // STANDBY with a procedure: total 45 gives "45" plus minute_all under
            // expect_rest_time, while remaining 12 gives "12" plus minute_all under rest_time.
            if(Bucket.BIG.equals(deviceVM.getBucket())){
                int minute = deviceVM.getBigRemainTime();
                if(minute < 0){
                    if(OperationStage.STANDBY.equals(deviceVM.getBigStage()) && deviceVM.hasBigProcedure()){
                        int time = deviceVM.getBigTotalTime();
                        items.add(new Item(String.valueOf(time) + activity.getString(R.string.minute_all), activity.getString(R.string.expect_rest_time)));
                    }else {
                        items.add(new Item(attrDefaultValue, activity.getString(R.string.rest_time)));
                    }
                }else {
                    String strMinute = String.valueOf(minute);
                    items.add(new Item(strMinute + activity.getString(R.string.minute_all), activity.getString(R.string.rest_time)));
                }

                // SOAK, WASH, RINSE and DEHYDRATION show the stage's own toString text,
                // APPOINTMENT shows the appointmenting string, and every other stage shows the
                // placeholder.
                switch (deviceVM.getBigStage()){
                    case SOAK:
                    case WASH:
                    case RINSE:
                    case DEHYDRATION:
                        items.add(new Item(deviceVM.getBigStage().toString(), activity.getString(R.string.current_status)));
                        break;
                    case APPOINTMENT:
                        items.add(new Item(activity.getString(R.string.appointmenting), activity.getString(R.string.current_status)));
                        break;
                    default:
                        items.add(new Item(attrDefaultValue, activity.getString(R.string.current_status)));
                        break;
                }

            }else {
                // Same rules as the big tub, read from the small tub's remaining time, stage,
                // procedure and total time.
                int minute = deviceVM.getSmallRemainTime();
                if(minute < 0){
                    if(OperationStage.STANDBY.equals(deviceVM.getSmallStage()) && deviceVM.hasSmallProcedure()){
                        int time = deviceVM.getSmallTotalTime();
                        items.add(new Item(String.valueOf(time) + activity.getString(R.string.minute_all), activity.getString(R.string.expect_rest_time)));
                    }else {
                        items.add(new Item(attrDefaultValue, activity.getString(R.string.rest_time)));
                    }
                }else {
                    String strMinute = String.valueOf(minute);
                    items.add(new Item(strMinute + activity.getString(R.string.minute_all), activity.getString(R.string.rest_time)));
                }

                switch (deviceVM.getSmallStage()){
                    case SOAK:
                    case WASH:
                    case RINSE:
                    case DEHYDRATION:
                        items.add(new Item(deviceVM.getSmallStage().toString(), activity.getString(R.string.current_status)));
                        break;
                    case APPOINTMENT:
                        items.add(new Item(activity.getString(R.string.appointmenting), activity.getString(R.string.current_status)));
                        break;
                    default:
                        items.add(new Item(attrDefaultValue, activity.getString(R.string.current_status)));
                        break;
                }
            }
        }else {
            // Powered off or offline shows the normal icon and placeholder values for both items,
            // whatever bucket is selected.
            deviceIcon.setImageResource(R.drawable.device_pulsator_wash_normal);
            //剩余时间和当前状态
            items.add(new Item(attrDefaultValue, activity.getString(R.string.rest_time)));
            items.add(new Item(attrDefaultValue, activity.getString(R.string.current_status)));
        }

        //赋值
        arrView.setItems(items);
    }

    /**
     * Copies each button model's icon, text, background, enabled and selected flags onto the
     * buttons, then overrides the start styling, the enabled state and the parameter texts from
     * the selected tub's live values.
     */
    private void refreshMainPanel() {

        boolean boo;
        //槽按钮
        btnBucket.setIcon(deviceVM.getBucketVM().icon);
        btnBucket.setName(deviceVM.getBucketVM().text);
        btnBucket.setBackgroud(deviceVM.getBucketVM().background);
        btnBucket.setEnabled(deviceVM.getBucketVM().isEnable);
        btnBucket.setSelected(deviceVM.getBucketVM().isSelect);

        if(Bucket.BIG.equals(deviceVM.getBucket())){//洗涤槽：大槽
            //启动/暂停按钮
            btnStart.setIcon(deviceVM.getBigStartVM().icon);
            btnStart.setName(deviceVM.getBigStartVM().text);
            btnStart.setBackgroud(deviceVM.getBigStartVM().background);
            btnStart.setEnabled(deviceVM.getBigStartVM().isEnable);
            btnStart.setSelected(deviceVM.getBigStartVM().isSelect);
            //洗程按钮
            btnProc.setIcon(deviceVM.getBigProcVM().icon);
            btnProc.setName(deviceVM.getBigProcVM().text);
            btnProc.setBackgroud(deviceVM.getBigProcVM().background);
            btnProc.setEnabled(deviceVM.getBigProcVM().isEnable);
            btnProc.setSelected(deviceVM.getBigProcVM().isSelect);
            //洗涤时间
            btnWashTime.setIcon(deviceVM.getBigWashTimeVM().icon);
            btnWashTime.setName(deviceVM.getBigWashTimeVM().text);
            btnWashTime.setBackgroud(deviceVM.getBigWashTimeVM().background);
            btnWashTime.setEnabled(deviceVM.getBigWashTimeVM().isEnable);
            btnWashTime.setSelected(deviceVM.getBigWashTimeVM().isSelect);
            //漂洗次数
            btnRinseCount.setIcon(deviceVM.getBigRinseCountVM().icon);
            btnRinseCount.setName(deviceVM.getBigRinseCountVM().text);
            btnRinseCount.setBackgroud(deviceVM.getBigRinseCountVM().background);
            btnRinseCount.setEnabled(deviceVM.getBigRinseCountVM().isEnable);
            btnRinseCount.setSelected(deviceVM.getBigRinseCountVM().isSelect);
            //脱水时间
            btnDehydrationTime.setIcon(deviceVM.getBigDehydrationTimeVM().icon);
            btnDehydrationTime.setName(deviceVM.getBigDehydrationTimeVM().text);
            btnDehydrationTime.setBackgroud(deviceVM.getBigDehydrationTimeVM().background);
            btnDehydrationTime.setEnabled(deviceVM.getBigDehydrationTimeVM().isEnable);
            btnDehydrationTime.setSelected(deviceVM.getBigDehydrationTimeVM().isSelect);
            //转速
            btnSpeed.setIcon(deviceVM.getBigSpeedVM().icon);
            btnSpeed.setName(deviceVM.getBigSpeedVM().text);
            btnSpeed.setBackgroud(deviceVM.getBigSpeedVM().background);
            btnSpeed.setEnabled(deviceVM.getBigSpeedVM().isEnable);
            btnSpeed.setSelected(deviceVM.getBigSpeedVM().isSelect);
            btnSpeed.setVisibility(View.VISIBLE);
            lineSpeed.setVisibility(View.VISIBLE);


            //是否可以点击开始按钮
            if(deviceVM.isBigStartBtnConfigurable()){
                btnStart.setTextColor(R.color.device_font_blue);
                btnStart.setBackgroud(R.drawable.icon_bg_blue);
            }else {
                btnStart.setTextColor(R.color.msg_center_content_color);
                btnStart.setBackgroud(R.drawable.icon_bg_gray);
            }

            //是否可以点击其他按钮
            boo = deviceVM.isPowerConfigurable() && deviceVM.isOnline() && deviceVM.isBigMainBtnConfigurable();
            if(!boo){
                btnProc.setEnabled(boo);
                btnProc.setSelected(boo);
                btnWashTime.setEnabled(boo);
                btnWashTime.setSelected(boo);
                btnRinseCount.setEnabled(boo);
                btnRinseCount.setSelected(boo);
                btnDehydrationTime.setEnabled(boo);
                btnDehydrationTime.setSelected(boo);
                btnSpeed.setEnabled(boo);
                btnSpeed.setSelected(boo);
            }

            //设置各个按钮的文字描述
            int time = deviceVM.getBigWashTime();
            if(time >= 0){
                btnWashTime.setName(activity.getString(R.string.wash_washing) + String.valueOf(time) + deviceVM.getBigWashTimeStatusUnit().toString());
            }
            int count = deviceVM.getBigRinseCount();
            if(count >= 0){
                btnRinseCount.setName(activity.getString(R.string.wash_rinsing) + String.valueOf(count) + activity.getString(R.string.count));
            }
            int dehydrationTime = deviceVM.getBigDehydrationTime();
            if(dehydrationTime >= 0){
                btnDehydrationTime.setName(activity.getString(R.string.wash_dehydrating) + String.valueOf(dehydrationTime) + activity.getString(R.string.minute_all));
            }
            int speed = deviceVM.getBigSpeed();
            if(speed >= 0){
                btnSpeed.setName(activity.getString(R.string.speed) + String.valueOf(speed) + activity.getString(R.string.gear));
            }

        }else{//洗涤槽：小槽
            //启动/暂停按钮
            btnStart.setIcon(deviceVM.getSmallStartVM().icon);
            btnStart.setName(deviceVM.getSmallStartVM().text);
            btnStart.setBackgroud(deviceVM.getSmallStartVM().background);
            btnStart.setEnabled(deviceVM.getSmallStartVM().isEnable);
            btnStart.setSelected(deviceVM.getSmallStartVM().isSelect);
            //洗程按钮
            btnProc.setIcon(deviceVM.getSmallProcVM().icon);
            btnProc.setName(deviceVM.getSmallProcVM().text);
            btnProc.setBackgroud(deviceVM.getSmallProcVM().background);
            btnProc.setEnabled(deviceVM.getSmallProcVM().isEnable);
            btnProc.setSelected(deviceVM.getSmallProcVM().isSelect);
            //洗涤时间
            btnWashTime.setIcon(deviceVM.getSmallWashTimeVM().icon);
            btnWashTime.setName(deviceVM.getSmallWashTimeVM().text);
            btnWashTime.setBackgroud(deviceVM.getSmallWashTimeVM().background);
            btnWashTime.setEnabled(deviceVM.getSmallWashTimeVM().isEnable);
            btnWashTime.setSelected(deviceVM.getSmallWashTimeVM().isSelect);
            //漂洗次数
            btnRinseCount.setIcon(deviceVM.getSmallRinseCountVM().icon);
            btnRinseCount.setName(deviceVM.getSmallRinseCountVM().text);
            btnRinseCount.setBackgroud(deviceVM.getSmallRinseCountVM().background);
            btnRinseCount.setEnabled(deviceVM.getSmallRinseCountVM().isEnable);
            btnRinseCount.setSelected(deviceVM.getSmallRinseCountVM().isSelect);
            //脱水时间
            btnDehydrationTime.setIcon(deviceVM.getSmallDehydrationTimeVM().icon);
            btnDehydrationTime.setName(deviceVM.getSmallDehydrationTimeVM().text);
            btnDehydrationTime.setBackgroud(deviceVM.getSmallDehydrationTimeVM().background);
            btnDehydrationTime.setEnabled(deviceVM.getSmallDehydrationTimeVM().isEnable);
            btnDehydrationTime.setSelected(deviceVM.getSmallDehydrationTimeVM().isSelect);

            // The small tub has no speed control; INVISIBLE rather than GONE keeps the row's
            // layout space, and the button keeps whatever state the big tub left on it.
            btnSpeed.setVisibility(View.INVISIBLE);
            lineSpeed.setVisibility(View.INVISIBLE);

            if(deviceVM.isSmallStartBtnConfigurable()){
                btnStart.setTextColor(R.color.device_font_blue);
                btnStart.setBackgroud(R.drawable.icon_bg_blue);
            }else {
                btnStart.setTextColor(R.color.msg_center_content_color);
                btnStart.setBackgroud(R.drawable.icon_bg_gray);
            }

            //是否可以点击其他按钮
            boo = deviceVM.isPowerConfigurable() && deviceVM.isOnline() && deviceVM.isSmallMainBtnConfigurable();

            if(!boo){
                btnProc.setEnabled(boo);
                btnProc.setSelected(boo);
                btnWashTime.setEnabled(boo);
                btnWashTime.setSelected(boo);
                btnRinseCount.setEnabled(boo);
                btnRinseCount.setSelected(boo);
                btnDehydrationTime.setEnabled(boo);
                btnDehydrationTime.setSelected(boo);
            }

            //设置各个按钮的文字描述
            int time = deviceVM.getSmallWashTime();
            if(time >= 0){
                btnWashTime.setName(activity.getString(R.string.wash_washing) + String.valueOf(time) + deviceVM.getSmallWashTimeStatusUnit().toString());
            }

            int count = deviceVM.getSmallRinseCount();
            if(count >= 0){
                btnRinseCount.setName(activity.getString(R.string.wash_rinsing) + String.valueOf(count) + activity.getString(R.string.count));
            }

            int dehydrationTime = deviceVM.getSmallDehydrationTime();
            if(dehydrationTime >= 0){
                btnDehydrationTime.setName(activity.getString(R.string.wash_dehydrating) + String.valueOf(dehydrationTime) + activity.getString(R.string.minute_all));
            }

        }

    }

    /**
     * Shows or hides the extend grid for the selected tub, refills its list when visible and sets
     * the appointment checkbox from the VM before refreshAppointmentTime paints the time text.
     */
    private void refreshExtendPanel() {

        if(Bucket.BIG.equals(deviceVM.getBucket())){

            if(deviceVM.isBigExtendBtnVisible()){
                gridView.setVisibility(View.VISIBLE);
                lineGridView.setVisibility(View.VISIBLE);

                //更新：extendList列表
                extendList.clear();
                extendList.addAll(deviceVM.getBigExtList());
                // The list was refilled in place, so the adapter is told its data is no longer
                // valid and redraws every cell.
                deviceExtendAdapter.notifyDataSetInvalidated();
            }else {
                gridView.setVisibility(View.GONE);
                lineGridView.setVisibility(View.GONE);
            }
            //此处要置空监听
            chbAppointment.setOnCheckedChangeListener(null);
            // For the big tub the checkbox's enabled state comes from isDevConfigurable, while the
            // small tub below uses powered on and online.
            chbAppointment.setEnabled(deviceVM.isDevConfigurable());
            // The box is checked exactly when the stored appointment time is above zero; zero or a
            // negative value leaves it unchecked.
            chbAppointment.setChecked(deviceVM.getBigAppointmentTime() <= 0 ? false : true);
            //赋值后记得恢复监听
            refreshAppointmentTime();

        }else {
            if(deviceVM.isSmallExtendBtnVisible()){
                gridView.setVisibility(View.VISIBLE);
                lineGridView.setVisibility(View.VISIBLE);

                //更新：extendList列表
                extendList.clear();
                extendList.addAll(deviceVM.getSmallExtList());
                deviceExtendAdapter.notifyDataSetInvalidated();
            }else {
                gridView.setVisibility(View.GONE);
                lineGridView.setVisibility(View.GONE);
            }

            chbAppointment.setOnCheckedChangeListener(null);
            chbAppointment.setEnabled(deviceVM.isPowerConfigurable() && deviceVM.isOnline());
            chbAppointment.setChecked(deviceVM.getSmallAppointmentTime() <= 0 ? false : true);

            refreshAppointmentTime();
        }
    }

    /**
     * Paints the appointment text from the checkbox state rather than from the VM, so after a user
     * tap it follows the new box state; in several cases it also writes the time to the selected
     * tub's procedure and syncs.
     */
    private void refreshAppointmentTime(){
        if(Bucket.BIG.equals(deviceVM.getBucket())){
            if (chbAppointment.isChecked()) {
                txtAppointmentTime.setEnabled(true);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                int time = deviceVM.getBigAppointmentTime();
                Log.d(TAG, "dbg getBigAppointmentTime=" + time);
                OperationStage stage = deviceVM.getBigStage();

                // In STANDBY the stored time is clamped between getHour of total plus 30 and 24,
                // written back and synced, so every refresh with the box checked in STANDBY sends
                // a sync; with min 3, stored 0 becomes 3 and stored 30 becomes 24.
                if(OperationStage.STANDBY.equals(stage)){//待机状态下
                    //根据预估的总时间计算预约时间
                    int expect = deviceVM.getBigTotalTime();
                    int min = WashMachineUtil.getHour(expect + 30);
                    int max = 24;

                    // The lower bound is tested first, so a min above 24 wins: with min 26 a
                    // stored 30 becomes 26.
                    if (time < min) {
                        time = min;
                    } else if (time > max) {
                        time = max;
                    }

                    String strTime = String.valueOf(time);
                    txtAppointmentTime.setText(strTime + activity.getString(R.string.then_finish_hour));

                    deviceVM.getBigProcedure().setAppointmentTime(time);
                    deviceVM.syncDeviceData();

                } else {//非待机状态
                    // Outside STANDBY the stored value is only displayed, with the
                    // then_finish_minute suffix, and nothing is written back.
                    String strTime = String.valueOf(time);
                    txtAppointmentTime.setText(strTime + activity.getString(R.string.then_finish_minute));
                }

            } else {//不预约
                // Unchecked disables and grays the text, shows the placeholder and, when the tub
                // has a procedure, zeroes its appointment time and syncs.
                txtAppointmentTime.setEnabled(false);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
                txtAppointmentTime.setText(R.string.device_attr_default_value);

                if (deviceVM.hasBigProcedure()) {
                    deviceVM.getBigProcedure().setAppointmentTime(0);
                    deviceVM.syncDeviceData();
                }

            }
        }else {//小槽
            if (chbAppointment.isChecked()) {
                txtAppointmentTime.setEnabled(true);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

                int time = deviceVM.getSmallAppointmentTime();
                Log.d(TAG, "dbg getSmallAppointmentTime="+time);
                //是否在待机状态
                OperationStage stage = deviceVM.getSmallStage();

                // The small tub follows the same STANDBY clamp, write-back and sync as the big
                // tub, using the small tub's total time and procedure.
                if(OperationStage.STANDBY.equals(stage)){
                    //根据预估的总时间计算预约时间
                    int expect = deviceVM.getSmallTotalTime();
                    int min = WashMachineUtil.getHour(expect + 30);
                    int max = 24;

                    if (time < min) {
                        time = min;
                    } else if (time > max) {
                        time = max;
                    }

                    String strTime = String.valueOf(time);
                    txtAppointmentTime.setText(strTime + activity.getString(R.string.then_finish_hour));

                    deviceVM.getSmallProcedure().setAppointmentTime(time);
                    deviceVM.syncDeviceData();

                } else {//非待机状态
                    String strTime = String.valueOf(time);
                    txtAppointmentTime.setText(strTime + activity.getString(R.string.then_finish_minute));
                }

            } else {//不预约
                txtAppointmentTime.setEnabled(false);
                txtAppointmentTime.setTextColor(activity.getResources().getColor(R.color.light_gray));
                txtAppointmentTime.setText(R.string.device_attr_default_value);

                if (deviceVM.hasSmallProcedure()) {
                    deviceVM.getSmallProcedure().setAppointmentTime(0);
                    deviceVM.syncDeviceData();
                }

            }
        }

        //赋值后记得恢复监听
        chbAppointment.setOnCheckedChangeListener(this);
    }

    /**
     * Routes every registered click by view id; each branch reads or writes only the currently
     * selected tub.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right://开关机
                // Requests the opposite of the current power flag; the UI callback comes from
                // setUICallback keyed by the clicked id.
                deviceVM.execPower(!deviceVM.isPowerConfigurable(), setUICallback(v.getId(), true));
                break;
            case R.id.title_left:
                activity.onBackPressed();
                break;
            case R.id.left_btn://关闭预约时间弹窗
                listDialog.dismiss();
                break;
            case R.id.right_btn://确定预约时间
                // Only a non-negative selection is applied; otherwise nothing is written and the
                // dialog stays open.
                int index = listAdapter.getSelectItem();
                if(index >= 0){
                    // Splitting on the hour2 string turns a label such as "20" plus hour2 into
                    // "20" in ss[0], parsed as 20; a parse failure logs and leaves the dialog open
                    // with nothing sent.
                    String[] ss = listData.get(index).split(activity.getString(R.string.hour2));
                    int appointmentTime;
                    try {
                        appointmentTime = Integer.parseInt(ss[0]);
                    } catch (Exception e) {
                        Log.d(TAG, "appointment time number format error!");
                        break;
                    }

                    // The parsed hours go to the selected tub's procedure and are synced before
                    // the text and dialog are updated.
                    if(Bucket.BIG.equals(deviceVM.getBucket())){
                        deviceVM.getBigProcedure().setAppointmentTime(appointmentTime);
                        deviceVM.syncDeviceData();
                    }else {//小槽
                        deviceVM.getSmallProcedure().setAppointmentTime(appointmentTime);
                        deviceVM.syncDeviceData();
                    }
                    txtAppointmentTime.setText(appointmentTime + activity.getString(R.string.then_finish_hour));
                    listDialog.dismiss();
                }
                break;

            // Speed is adjustable only for the big tub, and the popup opens only for a speed above
            // zero, with bounds from the procedure and a step of 1.
            case R.id.btn_speed:
                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    int speed = deviceVM.getBigSpeed();
                    int speedMax = deviceVM.getBigProcedure().getSpeedMax();
                    if(speed > 0){
                        int min = deviceVM.getBigProcedure().getSpeedMin();
                        itemPopNum.setAllValue(speed, min, speedMax, 1, R.string.gear, TYPE_SPEED);
                        showPopNum(btnSpeed, 2);
                    }
                }
                break;

            // The popup changes its own value first so toReduceAdd can read the new current value
            // and compare it with the old one.
            case R.id.img_reduce:
                itemPopNum.toReduce();
                toReduceAdd();
                break;
            case R.id.img_add:
                itemPopNum.toAdd();
                toReduceAdd();
                break;

            case R.id.btn_bucket:
                // popList is cleared and refilled before showing, so the shared grid never mixes
                // bucket choices with procedure choices.
                popList.clear();
                popList.addAll(deviceVM.getBucketList());
                showPop(btnBucket, 1);
                break;
            case R.id.btn_proc:
                popList.clear();
                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    popList.addAll(deviceVM.getBigProcList());
                }else {//小槽
                    popList.addAll(deviceVM.getSmallProcList());
                }
                showPop(btnProc, 2);
                break;

            // Start or pause is sent for the selected tub only, with a UI callback keyed by the
            // button id.
            case R.id.btn_start:
                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    deviceVM.execBigStartOrPause(setUICallback(v.getId(), true));
                }else {
                    deviceVM.execSmallStartOrPause(setUICallback(v.getId(), true));
                }
                break;

            // Lists hours from 24 down to getHour of total plus 30 in steps of 1, so a min of 3
            // gives 22 labels from "24" to "3"; a min above 24 gives an empty list and the dialog
            // still opens.
            case R.id.txt_appointment_time:
                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    if (deviceVM.isBigAppointmentConfigurable()) {
                        listData.clear();
                        //根据预估的总时间计算预约时间
                        int max = 24;
                        int expect = deviceVM.getBigTotalTime();
                        int min = WashMachineUtil.getHour(expect + 30);
                        int step = 1;
                        for (int i = max; i >= min; i -= step) {
                            String strTime = String.valueOf(i);
                            listData.add(strTime + activity.getString(R.string.hour2));
                        }
                        showListDialog();
                    }
                }else {
                    if (deviceVM.isSmallAppointmentConfigurable()) {
                        listData.clear();
                        //根据预估的总时间计算预约时间
                        int max = 24;
                        int expect = deviceVM.getSmallTotalTime();
                        int min = WashMachineUtil.getHour(expect + 30);
                        int step = 1;
                        for (int i = max; i >= min; i -= step) {
                            String strTime = String.valueOf(i);
                            listData.add(strTime + activity.getString(R.string.hour2));
                        }
                        showListDialog();
                    }
                }
                break;

            // Opens the wash time popup only for a non-negative value, bounded by the procedure's
            // min and max with step 1; the selected tub's procedure supplies the bounds.
            case R.id.btn_wash_time:
                if(Bucket.BIG.equals(deviceVM.getBucket())){

                    int washTime = deviceVM.getBigWashTime();

                    if(washTime >= 0){
                        int washTimeMax = deviceVM.getBigProcedure().getWashTimeMax();
                        int min = deviceVM.getBigProcedure().getWashTimeMin();
                        itemPopNum.setAllValue(washTime, min, washTimeMax, 1, R.string.minute_all, TYPE_WASH_TIME);
                        showPopNum(btnWashTime, 3);
                    }
                }else {
                    int washTime = deviceVM.getSmallWashTime();

                    if(washTime >= 0){
                        int washTimeMax = deviceVM.getSmallProcedure().getWashTimeMax();
                        int min = deviceVM.getSmallProcedure().getWashTimeMin();
                        itemPopNum.setAllValue(washTime, min, washTimeMax, 1, R.string.minute_all, TYPE_WASH_TIME);
                        showPopNum(btnWashTime, 3);
                    }
                }
                break;

            // Rinse count follows the same pattern, using the count string as unit and the
            // procedure's rinse bounds.
            case R.id.btn_rinse_count:
                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    int count = deviceVM.getBigRinseCount();
                    int rinseTimesMax = deviceVM.getBigProcedure().getRinseCountMax();

                    if(count >= 0){
                        int min = deviceVM.getBigProcedure().getRinseCountMin();
                        itemPopNum.setAllValue(count, min, rinseTimesMax, 1, R.string.count, TYPE_RINSE_COUNT);
                        showPopNum(btnRinseCount, 0);
                    }
                }else {
                    int count = deviceVM.getSmallRinseCount();
                    int rinseTimesMax = deviceVM.getSmallProcedure().getRinseCountMax();

                    if(count >= 0){
                        int min = deviceVM.getSmallProcedure().getRinseCountMin();
                        itemPopNum.setAllValue(count, min, rinseTimesMax, 1, R.string.count, TYPE_RINSE_COUNT);
                        showPopNum(btnRinseCount, 0);
                    }
                }
                break;

            // The big tub offers dehydration time from the fixed table
            // WashMachineUtil.FMS100_BIG_DEHYDRATION_TIME_VALUES, while the small tub uses its
            // procedure's min and max with step 1.
            case R.id.btn_dehydration_time:
                if(Bucket.BIG.equals(deviceVM.getBucket())){

                    int time = deviceVM.getBigDehydrationTime();
                    if(time >= 0){
                        itemPopNum.setAllValue(time, WashMachineUtil.FMS100_BIG_DEHYDRATION_TIME_VALUES, R.string.minute_all, TYPE_DEHYDRATION_TIME);
                        showPopNum(btnDehydrationTime, 1);
                    }
                }else {//小槽
                    int time = deviceVM.getSmallDehydrationTime();
                    int timeMax = deviceVM.getSmallProcedure().getDehydrationTimeMax();

                    if(time >= 0){
                        int min = deviceVM.getSmallProcedure().getDehydrationTimeMin();
                        itemPopNum.setAllValue(time, min, timeMax, 1, R.string.minute_all, TYPE_DEHYDRATION_TIME);
                        showPopNum(btnDehydrationTime, 1);
                    }
                }
                break;
        }
    }

    /**
     * Applies the number popup's current value to the field chosen by its type and shifts the
     * tub's total time by the change: wash time 15 to 16 gives offset 1, so total 45 becomes 46,
     * then the VM is synced and the affected panels repainted.
     */
    private void toReduceAdd(){

        int oldValue = itemPopNum.getOldValue();
        int currentValue = itemPopNum.getCurrentValue();
        int offset = currentValue - oldValue;

        Log.d(TAG, "dbg toReduceAdd currentValue=" + currentValue);

        if(Bucket.BIG.equals(deviceVM.getBucket())){
            // The total is read once before the switch, so each case adjusts the value that was
            // current before this step.
            int totalTime = deviceVM.getBigTotalTime();

            switch (itemPopNum.getType()){
                case TYPE_WASH_TIME://洗涤时间
                    deviceVM.getBigProcedure().setWashTime(currentValue);

                    //总共时间的变化、ControlButton上对应文字的变化、DeviceAttributeView上时间的变化
                    totalTime += offset;
                    // A change that would take the total below zero leaves it at 0 instead.
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setBigTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();

                    break;
                case TYPE_RINSE_COUNT://漂洗次数
                    deviceVM.getBigProcedure().setRinseCount(currentValue);

                    //总共时间的变化、ControlButton上对应文字的变化、DeviceAttributeView上时间的变化
                    totalTime += offset * 10;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setBigTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();
                    break;
                case TYPE_DEHYDRATION_TIME://脱水时间
                    deviceVM.getBigProcedure().setDehydrationTime(currentValue);

                    totalTime += offset;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setBigTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();
                    break;

                // Speed does not change the total time, so only the main panel is repainted.
                case TYPE_SPEED://转速
                    deviceVM.getBigProcedure().setSpeed(currentValue);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    break;
                case TYPE_SOAK://浸泡时间
                    deviceVM.getBigProcedure().setSoakTime(currentValue);

                    // Soak time shifts the total one to one; the extend panel is repainted because
                    // the soak control sits in the extend grid.
                    totalTime += offset;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setBigTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshExtendPanel();
                    refreshTopPanel();
                    break;
                // Water level leaves the total untouched and repaints only the extend panel.
                case TYPE_WATER_LEVEL://水位
                    deviceVM.getBigProcedure().setWaterLevel(currentValue);
                    deviceVM.syncDeviceData();

                    refreshExtendPanel();
                    break;
            }
        }else {//小槽
            // The small tub handles wash time, rinse count, dehydration time and water level; a
            // popup type outside these changes nothing.
            int totalTime = deviceVM.getSmallTotalTime();

            switch (itemPopNum.getType()){
                case TYPE_WASH_TIME://洗涤时间
                    deviceVM.getSmallProcedure().setWashTime(currentValue);
                    //总共时间的变化、ControlButton上对应文字的变化、DeviceAttributeView上时间的变化
                    totalTime += offset;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setSmallTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();
                    break;
                case TYPE_RINSE_COUNT://漂洗次数
                    deviceVM.getSmallProcedure().setRinseCount(currentValue);

                    //总共时间的变化、ControlButton上对应文字的变化、DeviceAttributeView上时间的变化
                    totalTime += offset * 10;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setSmallTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();
                    break;
                case TYPE_DEHYDRATION_TIME://脱水时间
                    deviceVM.getSmallProcedure().setDehydrationTime(currentValue);

                    totalTime += offset;
                    totalTime = totalTime >= 0 ? totalTime : 0;
                    deviceVM.setSmallTotalTime(totalTime);
                    deviceVM.syncDeviceData();

                    refreshMainPanel();
                    refreshTopPanel();
                    break;
                case TYPE_WATER_LEVEL://水位
                    deviceVM.getSmallProcedure().setWaterLevel(currentValue);
                    deviceVM.syncDeviceData();

                    refreshExtendPanel();
                    break;
            }
        }
    }

    /**
     * Shared by the extend grid and the choice popup grid; each item must carry a string resource
     * id as its content description, which Integer.valueOf parses to choose the branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int descResId = Integer.valueOf(view.getContentDescription().toString());
        switch (descResId) {
            // Changing the bucket syncs and repaints top, main and extend panels; the title does
            // not depend on the bucket.
            case R.string.big_bucket:
                deviceVM.setBucket(WashingMachineFMS100.Bucket.BIG);
                deviceVM.syncDeviceData();
                refreshTopPanel();
                refreshMainPanel();
                refreshExtendPanel();
                break;
            case R.string.small_bucket:
                deviceVM.setBucket(WashingMachineFMS100.Bucket.SMALL);
                deviceVM.syncDeviceData();
                refreshTopPanel();
                refreshMainPanel();
                refreshExtendPanel();
                break;

            // WashMachineUtil.getFMS100WashProc turns the clicked resource id into a procedure for
            // the big tub, which is then marked as set, synced and fully repainted.
            case R.string.proc_big_common:
            case R.string.proc_big_standard:
            case R.string.proc_big_home_textiles:
            case R.string.proc_big_non_ironing:
            case R.string.proc_big_wool:
            case R.string.proc_big_quick_wash:
            case R.string.proc_big_eiderdown:
            case R.string.proc_big_strong:
                deviceVM.setBigProcSelected(WashMachineUtil.getFMS100WashProc(descResId));
                deviceVM.setBigHasProcConfigurable(true);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            // Small-tub procedures follow the same path through the small-tub setters.
            case R.string.proc_small_quick_wash:
            case R.string.proc_small_standard:
            case R.string.proc_small_soft:
            case R.string.proc_small_children_clothes:
            case R.string.proc_small_underwear:
            case R.string.proc_small_sports:
            case R.string.proc_small_soak_wash:
            case R.string.proc_small_common:
                deviceVM.setSmallProcSelected(WashMachineUtil.getFMS100WashProc(descResId));
                deviceVM.setSmallHasProcConfigurable(true);
                deviceVM.syncDeviceData();
                refreshStatus();
                break;
            // Water level opens only when powered on, online and the level is above zero; for the
            // big tub the popup offset depends on whether the soak item is in the big extend list.
            case R.string.water_level://水位
                if(deviceVM.isPowerConfigurable() && deviceVM.isOnline()){
                    if(Bucket.BIG.equals(deviceVM.getBucket())){
                        int waterLevel = deviceVM.getBigWaterLevel();
                        int waterLevelMax = deviceVM.getBigProcedure().getWaterLevelMax();

                        if(waterLevel > 0){
                            int min = deviceVM.getBigProcedure().getWaterLevelMin();
                            itemPopNum.setAllValue(waterLevel, min, waterLevelMax, 1, R.string.gear, TYPE_WATER_LEVEL);
                            if (deviceVM.getBigExtList().contains(deviceVM.getExtBigSoakVM())) {
                                showPopNum(view, 1);
                            } else {
                                showPopNum(view, 0);
                            }
                        }
                    }else {//小槽
                        int waterLevel = deviceVM.getSmallWaterLevel();
                        int waterLevelMax = deviceVM.getSmallProcedure().getWaterLevelMax();

                        if(waterLevel > 0){
                            int min = deviceVM.getSmallProcedure().getWaterLevelMin();
                            itemPopNum.setAllValue(waterLevel, min, waterLevelMax, 1, R.string.gear, TYPE_WATER_LEVEL);
                            showPopNum(view, 0);
                        }
                    }

                }
                break;

            // Soak time is big-tub only and steps by 10 within the procedure's soak bounds.
            case R.string.soak://浸泡时间
                if(deviceVM.isPowerConfigurable() && deviceVM.isOnline()){
                    if(Bucket.BIG.equals(deviceVM.getBucket())){
                        int soakTime = deviceVM.getBigSoakTime();
                        int soakTimeMax = deviceVM.getBigProcedure().getSoakTimeMax();

                        if(soakTime >= 0){
                            int min = deviceVM.getBigProcedure().getSoakTimeMin();
                            itemPopNum.setAllValue(soakTime, min, soakTimeMax, 10, R.string.minute_all, TYPE_SOAK);
                            showPopNum(view, 0);
                        }
                    }
                }
                break;

            // Leave water is sent to the big tub only, and only when powered on and online.
            case R.string.leave_water:
                if(deviceVM.isPowerConfigurable() && deviceVM.isOnline() && Bucket.BIG.equals(deviceVM.getBucket())){
                    deviceVM.execBigExtend(descResId);
                }

                break;
            // After the toggle the total moves by 60 depending on the dry model's selected flag,
            // so total 45 becomes 105 when selected; the new total is kept in the VM without a
            // sync and only the top panel is repainted.
            case R.string.air_dry:
                if(deviceVM.isPowerConfigurable() && deviceVM.isOnline() && Bucket.BIG.equals(deviceVM.getBucket())){
                    deviceVM.execBigExtend(descResId);

                    int totalTime = deviceVM.getBigTotalTime();
                    if(deviceVM.getExtBigDryVM().isSelect){
                        totalTime += 60;
                    }else{
                        totalTime -= 60;
                    }

                    // A total that would drop to zero or below is kept at 0.
                    totalTime = totalTime > 0 ? totalTime : 0;
                    deviceVM.setBigTotalTime(totalTime);
                    refreshTopPanel();
                }
                break;
        }

        // Runs after every item click from either grid, so both adapters redraw and the choice
        // popup closes even when the click came from the extend grid.
        itemPopAdapter.notifyDataSetChanged();
        deviceExtendAdapter.notifyDataSetChanged();
        itemPop.dismiss();

    }

    /**
     * Acts as a toggle: a click while the popup shows only dismisses it, and a null anchor drops
     * it below the main layout instead.
     */
    private void showPop(View view, int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else if (view != null) {
            itemPop.showAsDropDown(view, pos);
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }

    /**
     * Also a toggle, but a null anchor shows nothing at all.
     */
    private void showPopNum(View view, int pos) {
        if (view != null) {
            if (itemPopNum.isShowing()) {
                itemPopNum.dismiss();
            }else {
                itemPopNum.showAsDropDown(view, pos);
            }
        }
    }

    /**
     * A fresh adapter is built on each opening, so a selection made during an earlier opening is
     * not kept in it; tapping a row only marks it, and right_btn applies it.
     */
    private void showListDialog() {
        listAdapter = new DialogChooseInfoAdapter(activity, listData);
        listView.setAdapter(listAdapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listAdapter.setSelectItem(i);
                // Invalidating the data makes every row redraw, so the previous marked row loses
                // its highlight.
                listAdapter.notifyDataSetInvalidated();
            }
        });
        listDialog.show();
    }

    /**
     * Reverts the checkbox and returns when the selected tub does not accept an appointment or has
     * no procedure, so refreshAppointmentTime runs only when the change can be applied to a
     * procedure.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()){
            case R.id.chb_appointment:

                if(Bucket.BIG.equals(deviceVM.getBucket())){
                    if(!deviceVM.isBigAppointmentConfigurable()){
                        Log.d(TAG, "dbg !isUpperAppointmentConfigurable begin");
                        // Setting the opposite of isChecked puts the box back where it was before
                        // the tap.
                        buttonView.setChecked(isChecked ? false : true);
                        return;
                    } else if(!deviceVM.hasBigProcedure()){
                        Log.d(TAG, "dbg current procedure is null");
                        buttonView.setChecked(isChecked ? false : true);
                        return;
                    }
                }else {
                    if (!deviceVM.isSmallAppointmentConfigurable()) {
                        Log.d(TAG, "dbg !isUnderAppointmentConfigurable begin");
                        buttonView.setChecked(isChecked ? false : true);
                        return;
                    } else if (!deviceVM.hasSmallProcedure()) {
                        Log.d(TAG, "dbg current procedure is null");
                        buttonView.setChecked(isChecked ? false : true);
                        return;
                    }
                }
                // With the guards passed, refreshAppointmentTime reads the new box state and
                // either sets and syncs a clamped time or clears it.
                refreshAppointmentTime();
                break;
        }
    }
}
