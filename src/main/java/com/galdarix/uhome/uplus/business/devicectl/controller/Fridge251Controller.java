/*
 * Runs the detail screen for one fridge model. It fills the host activity's shared layout areas,
 * keeps them in step with a Fridge251VM model, and turns taps into model commands. onCreate must
 * run first: initViews, initPop and addListeners create and wire the views that refreshStatus
 * reads, and onVMChanged repeats refreshStatus after each model change. The temperature buttons
 * step local setpoint fields and post a delayed handler message per compartment (what 0, 1, 2), so
 * a burst of taps inside one second becomes a single send. The mode button fills a popup from the
 * model's mode list, and picking an item sends that mode's command and closes the popup.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.Fridge251VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView.Item;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 251 冰箱
 */
public class Fridge251Controller extends AbsDeviceController implements OnClickListener,
        OnItemClickListener {
    private static final String TAG = "Fridge251Controller";

    /**
     * Each controller keeps its own model, so constructing another controller leaves this one's
     * model in place.
     */
    private Fridge251VM fridge251VM = null; // 251电冰箱

    /**
     * Backing list shared with itemPopAdapter. onClick clears and refills this same instance, so
     * the adapter sees new content after notifyDataSetChanged.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    /**
     * Reused list handed to arrView. refreshTitlePanel clears and rebuilds it on every refresh.
     */
    private List<Item> items;

    private Activity activity;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private ImageView btnPowerView; // 电源开关

    private LinearLayout layoutRight; // 右侧

    private ImageView btnReduceCang;
    private ImageView btnAddCang;
    private ImageView btnReduceDong;
    private ImageView btnAddDong;
    private ImageView btnReduceBw;
    private ImageView btnAddBw;
    private ControlButton btnMode;
    private TextView tvTempCang;
    private TextView tvTempDong;
    private TextView tvTempBw;
    private TextView tvSsd1;
    private TextView tvSsd2;
    private TextView tvSsd3;
    /**
     * Working copies of the three setpoints. Each refresh overwrites them from the model unless a
     * send for that value is pending, the +/- buttons step them, and the delayed handler sends
     * whatever value is held when it fires.
     */
    private int tempCang = 0;
    private int tempDong = 0;
    private int tempBw = 0;

    private TextView titleView;
    private TextView rightKey;
    private TextView rightValue;

    private DeviceAttributeView arrView;

    /**
     * Only the model is created here. Views stay null until onCreate, so refreshStatus must not
     * run before onCreate.
     */
    public Fridge251Controller(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        fridge251VM = new Fridge251VM(upDevice); // 创建 Fridge251VM
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns this same field, so this keeps the model created in the
        // constructor.
        fridge251VM = (Fridge251VM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return fridge251VM;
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

    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);

        btnPowerView.setVisibility(View.GONE);// 隐藏关闭机器按钮

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        // Both layouts are inflated without a parent and then added to the shared areas, so their
        // root layout params are not applied.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_fridge_251, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);

        // 设备状态图标
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right,
                null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        btnReduceCang = (ImageView) layoutMain.findViewById(R.id.btn_reduce_cang);
        btnAddCang = (ImageView) layoutMain.findViewById(R.id.btn_add_cang);
        btnReduceDong = (ImageView) layoutMain.findViewById(R.id.btn_reduce_dong);
        btnAddDong = (ImageView) layoutMain.findViewById(R.id.btn_add_dong);
        btnReduceBw = (ImageView) layoutMain.findViewById(R.id.btn_reduce_bw);
        btnAddBw = (ImageView) layoutMain.findViewById(R.id.btn_add_bw);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);

        tvTempCang = (TextView) layoutMain.findViewById(R.id.tv_temp_cang);
        tvTempDong = (TextView) layoutMain.findViewById(R.id.tv_temp_dong);
        tvTempBw = (TextView) layoutMain.findViewById(R.id.tv_temp_bw);

        tvSsd1 = (TextView) layoutMain.findViewById(R.id.tv_ssd1);
        tvSsd2 = (TextView) layoutMain.findViewById(R.id.tv_ssd2);
        tvSsd3 = (TextView) layoutMain.findViewById(R.id.tv_ssd3);

        // 属性区域
        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
        items = new ArrayList<Item>();
    }

    public void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        // The adapter holds popList itself, so later changes to popList appear once the adapter is
        // notified.
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Repaints the header, the three temperature readouts and the attribute strip from the model,
     * and resyncs the working setpoints from the model's readings.
     */
    private void refreshTitlePanel() {
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);

        // 顶部背景
        if (fridge251VM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        if (fridge251VM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.fridge_251_icon_select);
            // 模式
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(fridge251VM.getModeVM().background);
            // The right-hand header slot shows the variable-compartment temperature with a unit
            // suffix while the device is online.
            rightValue.setText(fridge251VM.getDisplayVariableTemperature() + "℃");
            tvSsd1.setVisibility(View.VISIBLE);
            tvSsd1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            tvSsd2.setVisibility(View.VISIBLE);
            tvSsd2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            tvSsd3.setVisibility(View.VISIBLE);
            tvSsd3.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else { // 不在线
            deviceIcon.setImageResource(R.drawable.fridge_251_icon_normal);
            // 模式
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(fridge251VM.getModeVM().icon);
            
            rightValue.setText(attrDefaultValue);
            tvSsd1.setVisibility(View.GONE);
            tvSsd1.setTextColor(activity.getResources().getColor(R.color.light_gray));

            tvSsd2.setVisibility(View.GONE);
            tvSsd2.setTextColor(activity.getResources().getColor(R.color.light_gray));
            
            tvSsd3.setVisibility(View.GONE);
            tvSsd3.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
        // 设备状态图标
        deviceStatusIcon.setImageResource(fridge251VM.getDeviceStatusIcon());

        // 设备名称
        titleView.setText(fridge251VM.getName());

        // When offline, the default value is shown in grey whatever readings the model holds.
        if (!fridge251VM.isOnline()) {
            tvTempCang.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempDong.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempBw.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempCang.setText(attrDefaultValue);
            tvTempDong.setText(attrDefaultValue);
            tvTempBw.setText(attrDefaultValue);
        } else {
            // 舱温度
            if ("-99".equals(fridge251VM.getCurStoreTemperaturel())) {
                tvTempCang.setText(attrDefaultValue);
            } else {
                tvTempCang.setText(fridge251VM.getCurStoreTemperaturel());
            }
            tvTempCang.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTempDong.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTempBw.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            // 冻温度
            tvTempDong.setText(fridge251VM.getCurFreezeTemperature());
            // 变温器
            tvTempBw.setText(String.valueOf(fridge251VM.getVariableTemperature()));
            tvSsd1.setVisibility(View.VISIBLE);
            tvSsd2.setVisibility(View.VISIBLE);
            // A setpoint is resynced only when no send for it is pending. Otherwise a refresh
            // arriving during the one-second wait would overwrite the value the user just stepped
            // to. A "-99" store reading parses to -99 here. Integer.valueOf throws
            // NumberFormatException on any non-numeric text.
            if (!mHandler.hasMessages(0) && !TextUtils.isEmpty(fridge251VM.getCurStoreTemperaturel())) {
                tempCang = Integer.valueOf(fridge251VM.getCurStoreTemperaturel());
            }
            if (!mHandler.hasMessages(1) && !TextUtils.isEmpty(fridge251VM.getCurFreezeTemperature())) {
                tempDong = Integer.valueOf(fridge251VM.getCurFreezeTemperature());
            }
            // The variable temperature comes from the model as an int, so no empty check is needed
            // before resyncing it.
            if (!mHandler.hasMessages(2)) {
                tempBw = fridge251VM.getVariableTemperature();
            }
        }
        rightKey.setText(activity.getString(R.string.device_temp_bw));

        // The strip always ends up with two entries, store then freeze, whether the device is
        // online or offline.
        items.clear();
        if (fridge251VM.isOnline()) {
            // The store reading falls back to the default value when the model returns the text
            // "null" in any letter case. The freeze reading falls back when it is null or empty.
            if (!"null".equalsIgnoreCase(fridge251VM.getDisplayStoreTemperaturel())) {
                items.add(new Item(fridge251VM.getDisplayStoreTemperaturel() + "°C", activity
                        .getString(R.string.device_temp_cang)));
            } else {
                items.add(new Item(attrDefaultValue, activity
                        .getString(R.string.device_temp_cang)));
            }
            if (!TextUtils.isEmpty(fridge251VM.getDisplayFreezeTemperature())) {
                items.add(new Item(fridge251VM.getDisplayFreezeTemperature() + "°C", activity
                        .getString(R.string.device_temp_dong)));
            } else {
                items.add(new Item(attrDefaultValue, activity
                        .getString(R.string.device_temp_dong)));
            }
        } else {// 不在线情况
            items.add(new Item(attrDefaultValue, activity
                    .getString(R.string.device_temp_cang)));
            items.add(new Item(attrDefaultValue, activity
                    .getString(R.string.device_temp_dong)));
        }
        arrView.setItems(items);
    }

    private void refreshMainPanel() {
        refreshMode();
    }

    /**
     * Enables or disables every control according to the online state, then repaints. Android does
     * not deliver clicks to disabled views, so while offline no step or mode command can start.
     */
    @SuppressWarnings("deprecation")
    public void refreshStatus() {

        if (fridge251VM.isOnline()) {
            // 舱
            btnReduceCang.setEnabled(true);
            btnReduceDong.setEnabled(true);
            btnAddCang.setEnabled(true);
            btnAddDong.setEnabled(true);
            btnReduceBw.setEnabled(true);
            btnAddBw.setEnabled(true);
            // 模式
            btnMode.setEnabled(true);
        } else {
            // 舱
            btnReduceCang.setEnabled(false);
            btnReduceDong.setEnabled(false);
            btnAddCang.setEnabled(false);
            btnAddDong.setEnabled(false);
            btnReduceBw.setEnabled(false);
            btnAddBw.setEnabled(false);
            btnMode.setEnabled(false);
        }

        refreshTitlePanel(); // 刷新标题区域
        refreshMainPanel(); // 刷新主区域
    }

    /**
     * This controller is the click target for all buttons, and onClick dispatches by view id.
     * Clicks on popup grid items go to onItemClick instead.
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnMode.setOnClickListener(this);

        btnReduceCang.setOnClickListener(this);
        btnAddCang.setOnClickListener(this);
        btnReduceDong.setOnClickListener(this);
        btnAddDong.setOnClickListener(this);
        btnReduceBw.setOnClickListener(this);
        btnAddBw.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each popup item's content description holds a string resource id as decimal text. That
        // number keys both the analytics event and the mode switch below, and a non-numeric
        // description throws NumberFormatException.
        AnalyticsV200.onClick(activity, Fridge251Controller.class, Integer.valueOf(view
                .getContentDescription().toString().toString()));
        switch (Integer.valueOf(view.getContentDescription().toString().toString())) {
        // 智能模式
            case R.string.device_mode_jn:
                fridge251VM.execSmartMode(setUICallback(view.getId(), true));
                break;
            // 假日模式
            case R.string.device_mode_jr:
                fridge251VM.execSetHolidayMode(setUICallback(view.getId(), true));
                break;
            // 无
            case R.string.device_mode_no:
                // For the no-mode choice, the command that selects a mode is sent again for each
                // mode the model reports as active at the time of the tap. With none active,
                // nothing is sent.
                if (fridge251VM.isFastFreezeMode()) {
                    fridge251VM.execFastFreezeMode(setUICallback(view.getId(), true));
                }
                if (fridge251VM.isSmartMode()) {
                    fridge251VM.execSmartMode(setUICallback(view.getId(), true));
                }
                if (fridge251VM.isFastColdMode()) {
                    fridge251VM.execFastColdingMode(setUICallback(view.getId(), true));
                }

                if (fridge251VM.isHolidayMode()) {
                    fridge251VM.execSetHolidayMode(setUICallback(view.getId(), true));
                }
                break;
            // 速冻
            case R.string.device_mode_sd:
                fridge251VM.execFastFreezeMode(setUICallback(view.getId(), true));
                break;
            // 速冷
            case R.string.device_mode_sl:
                fridge251VM.execFastColdingMode(setUICallback(view.getId(), true));
                break;

            default:
                break;
        }
        // The popup closes after every item click, including ids that match no case.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    @Override
    public void onClick(View view) {

        AnalyticsV200.onClick(activity, Fridge251Controller.class, view.getId());
        // This is the same object as fridge251VM, because getDeviceVM returns that field.
        Fridge251VM vm = (Fridge251VM) getDeviceVM();

        switch (view.getId()) {

            case R.id.btn_mode: // 模式
                // The list is rebuilt from the model on each tap, so the popup shows the current
                // selection state.
                popList.clear();
                popList.addAll(fridge251VM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                // showPop toggles the popup, so tapping the mode button while the popup is open
                // closes it.
                showPop(0);
                break;
            // 舱
            case R.id.btn_reduce_cang:
                // Store steps are refused while the reading is "-99" or holiday mode is on. Freeze
                // and variable steps have no check here; their limits live in setTempDong and
                // setTempBw. Argument 1 steps down and 2 steps up.
                if (!"-99".equals(fridge251VM.getCurStoreTemperaturel()) && !vm.isHolidayMode()) {
                    setTempCang(1);
                }

                break;
            case R.id.btn_add_cang:
                if (!"-99".equals(fridge251VM.getCurStoreTemperaturel()) && !vm.isHolidayMode()) {
                    setTempCang(2);
                }
                break;
            // 冻
            case R.id.btn_reduce_dong:
                setTempDong(1);
                break;
            case R.id.btn_add_dong:
                setTempDong(2);
                break;
            // 变温器
            case R.id.btn_reduce_bw:
                setTempBw(1);
                break;
            case R.id.btn_add_bw:
                setTempBw(2);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the last selected mode in list order on the mode button. When two or more modes are
     * selected, the model's combined entry replaces it; for example, fast freeze plus fast cold
     * gives count 2, so the combined icon and name are used. With nothing selected, the button
     * keeps whatever it showed before.
     */
    private void refreshMode() {
        int count = 0;

        for (int i = 0; i < fridge251VM.getModeList().size(); i++) {
            if (fridge251VM.getModeList().get(i).isSelect) {
                count++;

                btnMode.setIcon(fridge251VM.getModeList().get(i).icon);
                btnMode.setName(fridge251VM.getModeList().get(i).text);

            }
        }
        if (count >= 2 && count != 0) {
            btnMode.setIcon(fridge251VM.getModeVMMul().icon);
            btnMode.setName(fridge251VM.getModeVMMul().text);
        }
    }

    /**
     * Toggles the popup: it dismisses if already showing, otherwise it opens anchored to the main
     * area with pos as the offset.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }

    /**
     * Sends one pending setpoint per message: what 0 is store, 1 is freeze, 2 is variable. It
     * reads the field when the message fires, so the last stepped value is the one sent. For
     * example, three add-store taps from 4 within a second leave one message, which sends "7".
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fridge251VM.execSetStoreTemperature(String.valueOf(tempCang),
                            setUICallback(0,false));
                    break;
                case 1:
                    fridge251VM.execSetFreezeTemperature(String.valueOf(tempDong),
                            setUICallback(0,false));
                    break;
                case 2:
                    fridge251VM.execVariableTemperature(tempBw,
                            setUICallback(0,false));
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 改变舱温度
     * 
     * @param fromuser
     *        1 向下 ， 2 向上
     */
    private void setTempCang(int fromuser) {
        // Store range is 2 to 10. A tap at a limit, or in smart mode, leaves the value unchanged
        // but still schedules a send of the current value.
        if (1 == fromuser) {
            /// 智能模式下不调节
                if (!fridge251VM.isSmartMode() && tempCang > 2) {
                    tempCang--;
                }
                // Removing the queued message and posting a new one restarts the one-second delay,
                // so only the last tap of a burst triggers a send.
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            /// 智能模式下不调节
                if (!fridge251VM.isSmartMode() && tempCang < 10) {
                    tempCang++;
                }
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // The readout shows the working value at once, before the device reports back. The next
        // refresh after the send replaces it with the model's reading.
        tvTempCang.setText(tempCang + "");
    }

    /**
     * 改变冻温度
     * 
     * @param fromuser
     *        1 向下 ， 2 向上
     */
    private void setTempDong(int fromuser) {
        
        // Freeze range is -24 to -16, and the value is not stepped in smart or fast-freeze mode.
        // For example, -16 plus an up tap stays -16, yet a send is still scheduled.
        if (1 == fromuser) {
            // 智能、速冻模式下不调节
                if (!fridge251VM.isSmartMode() && !fridge251VM.isFastFreezeMode() && tempDong > -24) {
                    tempDong--;
                }
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
           
        } else {
            // 智能、速冻模式下不调节
                if (!fridge251VM.isSmartMode() && !fridge251VM.isFastFreezeMode() && tempDong < -16) {
                    tempDong++;
                }
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        tvTempDong.setText(tempDong+"");
    }
    
    /**
     * 改变变温度
     * 
     * @param fromuser
     *        1 向下 ， 2 向上
     */
    private void setTempBw(int fromuser) {
        // Variable range is -18 to 5, and the value is not stepped in fast-cold mode. A send of
        // the held value is scheduled on every tap.
        if (1 == fromuser) {
            /// 速冷模式下不调节
                if (!fridge251VM.isFastColdMode() && tempBw > -18) {
                    tempBw--;
                }
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2);
                }
                mHandler.sendEmptyMessageDelayed(2, 1000);
        } else {
            /// 速冷模式下不调节
                if (!fridge251VM.isFastColdMode() && tempBw < 5) {
                    tempBw++;
                }
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2);
                }
                mHandler.sendEmptyMessageDelayed(2, 1000);
        }
        tvTempBw.setText(tempBw + "");
    }
}
