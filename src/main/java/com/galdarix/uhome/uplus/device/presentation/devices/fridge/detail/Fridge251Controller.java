/*
 * Drives a refrigerator's detail screen. It fills the shared title, top and main containers with
 * fridge layouts, shows readings and modes from a Fridge251VM, and sends user changes back through
 * that model. onCreate must run first: it builds the views, then the mode popup, then the
 * listeners, and only then does refreshStatus paint the current state, which onVMChanged repeats
 * on each model change. The temperature buttons change local integers within fixed ranges and
 * restart a one-second handler message per compartment, so a burst of presses ends in one send of
 * the final value. Picking a popup entry runs the matching mode command on the model and closes
 * the popup.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every control button and the item listener for the mode popup
 * grid, dispatching on the clicked view's id or on its content description.
 */
public class Fridge251Controller extends AbsDeviceController implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Per instance, so each controller keeps the model of its own device.
     */
    private Fridge251VM fridge251VM = null;
    /**
     * Maps analytics event codes from two kinds of keys: view ids, looked up in onClick, and mode
     * string resource ids, looked up in onItemClick through the tapped cell's content description.
     */
    private static final HashMap<Integer, String> CFRIGEEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.btn_add_cang, "1004119001");
            put(R.id.btn_reduce_cang, "1004119002");
            put(R.id.btn_add_dong, "1004119003");
            put(R.id.btn_reduce_dong, "1004119004");
            put(R.id.btn_mode, "1004119005");
            put(R.id.btn_reduce_bw, "1004119006");
            put(R.string.device_mode_no, "1004119007");
            put(R.string.device_mode_sd, "1004119008");
            put(R.string.device_mode_jn, "1004119009");
            put(R.string.device_mode_sl, "1004119010");
        }
    };
    private static final String TAG = "Fridge251Controller";
    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;
    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private LinearLayout layoutRight;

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

    private DeviceAttributeView arrView;
    private List<DeviceAttributeView.Item> items;

    private TextView rightKey;
    private TextView rightValue;

    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindow itemPop;
    private List<ItemButtonBean> popList;


    /**
     * Only stores the activity and builds the model; no view exists until onCreate runs.
     */
    public Fridge251Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        fridge251VM = new Fridge251VM(deviceInfo);
    }

    @Override
    public void onCreate() {
        // getDeviceVM returns the same field, so this keeps the model set by the constructor.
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

    /**
     * Content goes into the containers taken from DeviceDetailViewAgent in initViews, so no view
     * is returned here.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Repaints everything, including the enabled state and mode button, whenever the model reports
     * a change.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Takes the host screen's shared containers from DeviceDetailViewAgent and inflates the fridge
     * layouts into them. The widgets are then found inside those containers, so the lookups work
     * only after the addView calls above them.
     */
    public void initViews() {
        //DeviceDetailViewAgent
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        // A null parent gives the inflated views no layout params from the container; addView then
        // applies the container's defaults.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_fridge_251, null));

        //left
        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        //right
        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        //center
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

        // The attribute strip is looked up on the activity rather than in the inflated layouts,
        // and the items list is refilled on every refresh instead of being recreated.
        arrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        arrView.setVisibility(View.VISIBLE);
        items = new ArrayList<DeviceAttributeView.Item>();

    }

    /**
     * Builds the mode popup once. popList is the list object given to the adapter, and onClick
     * later clears and refills this same object rather than replacing it.
     */
    public void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    @SuppressLint("ResourceAsColor")
    private void refreshTitlePanel() {
        // The placeholder text that replaces a value when the device is offline or a reading is
        // unusable.
        String attrDefaultValue = activity.getString(R.string.device_attr_default_value);
        //背景
        if (fridge251VM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        //名字上的颜色和图标
        if (fridge251VM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.fridge_251_icon_select);
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(fridge251VM.getModeVM().background);
            rightValue.setText(fridge251VM.getDisplayVariableTemperature() + "℃");
            tvSsd1.setVisibility(View.VISIBLE);
            tvSsd1.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd2.setVisibility(View.VISIBLE);
            tvSsd2.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd3.setVisibility(View.VISIBLE);
            tvSsd3.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            deviceIcon.setImageResource(R.drawable.fridge_251_icon_normal);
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

        deviceStatusIcon.setImageResource(fridge251VM.getDeviceStatusIcon());
        titleView.setText(fridge251VM.getName());

        // When offline, values are greyed and replaced by the placeholder whatever readings the
        // model holds.
        if (!fridge251VM.isOnline()) {
            tvTempCang.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempDong.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempBw.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvTempCang.setText(attrDefaultValue);
            tvTempDong.setText(attrDefaultValue);
            tvTempBw.setText(attrDefaultValue);
        } else {
            // A store reading of exactly "-99" is shown as the placeholder. The same value also
            // makes onClick ignore the store buttons.
            if("-99".equals(fridge251VM.getCurStoreTemperaturel())) {
                tvTempCang.setText(attrDefaultValue);
            } else {
                tvTempCang.setText(fridge251VM.getCurStoreTemperaturel());
            }
            tvTempCang.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTempDong.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTempBw.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvTempDong.setText(fridge251VM.getCurFreezeTemperature());
            tvTempBw.setText(String.valueOf(fridge251VM.getVariableTemperature()));
            tvSsd1.setVisibility(View.VISIBLE);
            tvSsd2.setVisibility(View.VISIBLE);
            // The local values are reseeded only when no delayed send is queued for that
            // compartment. For example, if the user has raised tempCang from 5 to 6 and message 0
            // is pending, a refresh still reporting 5 sets the label to 5 but leaves tempCang at
            // 6, and that value is what gets sent.
            if (!mHandler.hasMessages(0) && !TextUtils.isEmpty(fridge251VM.getCurStoreTemperaturel())){
                tempCang = Integer.valueOf(fridge251VM.getCurStoreTemperaturel());
            }
            if (!mHandler.hasMessages(1) && !TextUtils.isEmpty(fridge251VM.getCurFreezeTemperature())){
                tempDong = Integer.valueOf(fridge251VM.getCurFreezeTemperature());
            }
            if (!mHandler.hasMessages(2)) {
                tempBw = fridge251VM.getVariableTemperature();
            }
        }

        // The right side of the top area always shows the variable compartment, labelled here with
        // its value set earlier in this method.
        rightKey.setText(activity.getString(R.string.device_temp_bw));
        items.clear();
        if (fridge251VM.isOnline()) {
            // The store item falls back to the placeholder when its display string is the word
            // "null" in any letter case. The freeze item below falls back when its string is null
            // or empty.
            if (!"null".equalsIgnoreCase(fridge251VM.getDisplayStoreTemperaturel())) {
                items.add(new DeviceAttributeView.Item(fridge251VM.getDisplayStoreTemperaturel() + "°C", activity.getString(R.string.device_temp_cang)));
            } else {
                items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.device_temp_cang)));
            }
            if (!TextUtils.isEmpty(fridge251VM.getDisplayFreezeTemperature())) {
                items.add(new DeviceAttributeView.Item(fridge251VM.getDisplayFreezeTemperature() + "°C", activity.getString(R.string.device_temp_dong)));
            } else {
                items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.device_temp_dong)));
            }
        } else {
            items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.device_temp_cang)));
            items.add(new DeviceAttributeView.Item(attrDefaultValue, activity.getString(R.string.device_temp_dong)));
        }
        // Both attribute items are always added, one per compartment, so the strip shows two
        // entries whether the device is online or not.
        arrView.setItems(items);
    }

    /**
     * The main panel currently only needs the mode button repainted; the temperature labels are
     * handled in refreshTitlePanel.
     */
    private void refreshMainPanel() {

        refreshMode();
    }


    /** 刷新状态 */
    public void refreshStatus() {

        // Every control button follows the online flag, so an offline device accepts no clicks on
        // them.
        if (fridge251VM.isOnline()) {
            btnReduceCang.setEnabled(true);
            btnReduceDong.setEnabled(true);
            btnAddCang.setEnabled(true);
            btnAddDong.setEnabled(true);
            btnReduceBw.setEnabled(true);
            btnAddBw.setEnabled(true);
            btnMode.setEnabled(true);
        } else {
            btnReduceCang.setEnabled(false);
            btnReduceDong.setEnabled(false);
            btnAddCang.setEnabled(false);
            btnAddDong.setEnabled(false);
            btnReduceBw.setEnabled(false);
            btnAddBw.setEnabled(false);
            btnMode.setEnabled(false);
        }

        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * btnPowerView is hidden in initViews but still gets the listener. The popup grid's listener
     * routes mode picks to onItemClick.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each popup cell carries a string resource id as decimal text in its content description.
        // That id selects the analytics code and, below, the mode command.
        Analytics.onEvent(getActivity(), CFRIGEEVENT_MAP.get(Integer.valueOf(view.getContentDescription().toString())));
        Integer modeId = Integer.valueOf(view.getContentDescription().toString());
        if (modeId.equals(R.string.device_mode_sd)) {

            fridge251VM.execFastFreezeMode(setUICallback(view.getId(), true));

        } else if (modeId.equals(R.string.device_mode_jn)) {

            fridge251VM.execSmartMode(setUICallback(view.getId(), true));

        } else if (modeId.equals(R.string.device_mode_sl)) {

            fridge251VM.execFastColdingMode(setUICallback(view.getId(), true));

        } else if (modeId.equals(R.string.device_mode_jr)) {

            fridge251VM.execSetHolidayMode(setUICallback(view.getId(), true));

        } else if (modeId.equals(R.string.device_mode_no)) {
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
        }

        // The popup is closed after every pick, whichever branch ran.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    @Override
    public void onClick(View v) {

        // The clicked view's id selects the analytics event before any action is taken.
        Analytics.onEvent(getActivity(), CFRIGEEVENT_MAP.get(Integer.valueOf(v.getId())));
        Fridge251VM vm = (Fridge251VM) getDeviceVM();

        int viewId = v.getId();
        if (viewId == R.id.btn_reduce_cang) {
            // Store changes are ignored while the store reading is "-99" or holiday mode is on.
            // Freeze and variable changes have no such guard here.
            if (!"-99".equals(fridge251VM.getCurStoreTemperaturel()) && !vm.isHolidayMode()) {
                setTempCang(1);
            }
        } else if (viewId == R.id.btn_add_cang) {
            if (!"-99".equals(fridge251VM.getCurStoreTemperaturel()) && !vm.isHolidayMode()) {
                setTempCang(2);
            }
        } else if (viewId == R.id.btn_reduce_dong) {
            setTempDong(1);
        } else if (viewId == R.id.btn_add_dong) {
            setTempDong(2);
        } else if (viewId == R.id.btn_mode) {
            // Rebuilds the popup entries from the model on each open, so the list reflects the
            // current selection flags.
            popList.clear();
            popList.addAll(fridge251VM.getModeList());
            itemPopAdapter.notifyDataSetChanged();
            showPop(0);
        } else if (viewId == R.id.btn_reduce_bw) {
            setTempBw(1);
        } else if(viewId == R.id.btn_add_bw) {
            setTempBw(2);
        }
    }


    /**
     * Shows the icon and name of the last selected mode in list order. If two or more are
     * selected, for example fast freeze and smart, the combined entry from getModeVMMul replaces
     * them. With none selected, the button keeps whatever it showed before.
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
     * Acts as a toggle: a tap while the popup is open closes it, otherwise it drops down under the
     * main layout, passing pos as the offset.
     */
    public void showPop(int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, pos);
        }
    }


    /**
     * These are seeded from the view model in refreshTitlePanel and then changed locally by the
     * buttons. A refresh leaves a value alone while its delayed send is pending.
     */
    private int tempCang = 0;
    private int tempDong = 0;
    private int tempBw = 0;
    /**
     * type 1 lowers the value and any other value raises it, bounded to 2..10. In smart mode the
     * value stays put, but the send is still rescheduled. Example: with tempCang at 5, three quick
     * add presses show 6, 7 and 8, and one message 0 fires one second after the last press,
     * sending "8".
     */
    private void setTempCang (int type) {
        if (1 == type) {
            if (!fridge251VM.isSmartMode()) {
                if (tempCang > 2) {
                    tempCang--;
                }
            }
            // Removing any queued message before posting keeps at most one pending send per
            // compartment, so only the final value of a burst goes out.
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            mHandler.sendEmptyMessageDelayed(0,1000);
        } else {
            if (!fridge251VM.isSmartMode()) {
                if (tempCang < 10) {
                    tempCang++;
                }
            }
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            mHandler.sendEmptyMessageDelayed(0,1000);
        }
        tvTempCang.setText(tempCang+ "");
    }

    /**
     * Bounded to -24..-16. Both smart mode and fast freeze mode freeze the value, but the delayed
     * send is still restarted. Example: tempDong at -16 plus an add press stays -16, and -16 is
     * sent again after one second.
     */
    private void setTempDong (int type) {
        if (1 == type) {
            if (!fridge251VM.isSmartMode()) {
                if (!fridge251VM.isFastFreezeMode()) {
                    if (tempDong > -24) {
                        tempDong--;
                    }
                }
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1,1000);
        } else {
            if (!fridge251VM.isSmartMode()) {
                if (!fridge251VM.isFastFreezeMode()) {
                    if (tempDong < -16) {
                        tempDong++;
                    }
                }
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1,1000);
        }
        tvTempDong.setText(tempDong + "");
    }

    /**
     * Bounded to -18..5, and frozen only by fast cold mode. A reduce press at -18 leaves -18 and
     * reschedules message 2.
     */
    private void setTempBw (int type) {
        if (1 == type) {
            if (!fridge251VM.isFastColdMode()) {
                if (tempBw > -18) {
                    tempBw--;
                }
            }
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            mHandler.sendEmptyMessageDelayed(2,1000);
        }else {
            if (!fridge251VM.isFastColdMode()) {
                if (tempBw <5) {
                    tempBw++;
                }
            }
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            mHandler.sendEmptyMessageDelayed(2,1000);
        }
        tvTempBw.setText(tempBw + "");
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * controller. Message codes 0, 1 and 2 stand for the store, freeze and variable compartments.
     * The field is read when the message is delivered, not when it was posted.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fridge251VM.execSetStoreTemperature(String.valueOf(tempCang), setUICallback(0, false));
                    break;
                case 1:
                    fridge251VM.execSetFreezeTemperature(String.valueOf(tempDong), setUICallback(0, false));
                    break;
                case 2:
                    // The variable value goes to the model as an int, while store and freeze are
                    // sent as strings.
                    fridge251VM.execVariableTemperature(tempBw, setUICallback(0,false));
                default:
                    break;
            }

        }
    };

}
