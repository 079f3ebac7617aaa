/*
 * Builds and refreshes the device-list card for one washer model. It binds views from an inflated
 * layout to state read from a WashXQG8014796VM and sends user commands back through that VM.
 * onCreate must run after construction: it finds views, builds the program popup, attaches
 * listeners and then draws. Creation, resume, VM changes and popup picks all go through
 * refreshStatus, which redraws the title, status and button panels in that order. Picking a
 * program in the popup stores it in the VM, resyncs and redraws before the popup closes.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.WashMachineUtil;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG8014796VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item-click listener of the program popup grid; view clicks reach the overridden
 * onClick, which lets the base class handle them first.
 */
public class WashXQG8014796Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener{
    private final static String TAG = WashXQG8014796Controller.class.getSimpleName();
    /**
     * Typed reference to the VM given to the base class, cast once in the constructor so
     * model-specific calls need no cast.
     */
    private WashXQG8014796VM deviceVM;

    private View mTvStatus;
    private TextView tvRemainingTime;
    private TextView tvChengXuName;
    private TextView tvCurrentStatus;
    private ControlButton btnStart;
    private ControlButton btnProc;
    private ControlButton btnAutoAddSoftener;

    private View addDetergentLine;
    private View addSoftenerLine;

    /**
     * Program choices for the popup; the list is created once in initPop and then cleared and
     * refilled in place on each program-button press.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * Placeholder text used for the program and remaining time when the device is offline or the
     * time is negative; it is loaded in initViews, so it is null until onCreate runs.
     */
    private String defautValue;

    public WashXQG8014796Controller(Activity activity, UpLegacyDevice device) {
        // The VM is created here and handed to the base class; the next line reads it back through
        // getDeviceVM.
        super(activity, new WashXQG8014796VM(activity, device));
        deviceVM = (WashXQG8014796VM) getDeviceVM();
        // Inflated with a null parent, so the root's layout params take effect only once the
        // caller attaches getView() to a container.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_xqg80, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: addListeners sets a listener on itemPopGrid, which initPop creates, so
        // calling addListeners first would throw a NullPointerException.
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvChengXuName = (TextView) mRootView.findViewById(R.id.tv_status_2);
        // The program-name view starts hidden, although refreshStatusPanel still writes its text
        // on every refresh.
        tvChengXuName.setVisibility(View.GONE);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_3);

        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        btnAutoAddSoftener = (ControlButton) mRootView.findViewById(R.id.btn_auto_add_softener);

        addDetergentLine = mRootView.findViewById(R.id.line_add_detergent);
        addSoftenerLine = mRootView.findViewById(R.id.line_add_softener);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnAutoAddSoftener.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    private void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        // The grid is looked up in the popup's own content view, not in mRootView.
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void refreshStatus() {
        refreshTitlePanel();
        refreshStatusPanel();
        refreshButtonPanel();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncing before the redraw makes the card show fresh device data when the screen comes
        // back.
        if (deviceVM != null) {
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());

        // Power is pressable only while the device is online and not locked.
        mBtnPower.setEnabled(deviceVM.isOnline() && !deviceVM.isLock());

        // Uses the power bean's icon when powered and online, and its background otherwise; for
        // example, powered but offline shows the background.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }

        // The network hint shows when the VM's MAC is null or empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The lock image replaces the normal status icon only when the device is powered, online
        // and locked at once.
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isLock()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }
    }

    private void refreshStatusPanel() {
        if (deviceVM.isOnline()) {
            deviceVM.getTemperature();
            tvChengXuName.setText(activity.getString(R.string.water_chengxu) + ": "
                    + activity.getString(deviceVM.getProcVM().text));

            int hours = deviceVM.getRemainingTimeHour();
            int minutes = deviceVM.getRemainingTimeMinute();
            // Both parts must be non-negative; if either is negative, for example hours 1 and
            // minutes -1, the placeholder is shown instead.
            if(hours >= 0 && minutes >= 0) {
                String h = String.valueOf(hours);
                String m = String.valueOf(minutes);
                // Single digits are zero-padded, so hours 1 and minutes 5 become 01 and 05, joined
                // by the time_split string; longer values are left as they are.
                if (h.length() == 1) {
                    h = "0" + h;
                }
                if (m.length() == 1) {
                    m = "0" + m;
                }
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": "
                        + h + activity.getString(R.string.time_split) + m);
            } else {
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + defautValue);
            }
            // Online is already known here, so in practice this branch depends on power.
            if (deviceVM.isPower() && deviceVM.isOnline()) {
                // Only the listed stages show a status line, labelled with the stage's toString;
                // any other stage hides the line.
                switch (deviceVM.getOperationStage()) {
                    case WASH:
                    case RINSE:
                    case YUYUE:
                    case DOUSAN:
                    case STANDBY:
                    case WEIGH:
                    case FINISH:
                    case DRY:
                    case DEHYDRATION:
                        tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": " + deviceVM.getOperationStage().toString());
                        tvCurrentStatus.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tvCurrentStatus.setVisibility(View.GONE);
                        break;
                }
            } else {
                tvCurrentStatus.setVisibility(View.GONE);
            }
        } else {
            tvChengXuName.setText(activity.getString(R.string.water_chengxu) + ": " + defautValue);
            tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": " + defautValue);
            tvCurrentStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Each button is drawn by the base class's refreshControlButton from the VM's ItemButtonBean;
     * the proc bean is also the source of the program-name text.
     */
    private void refreshButtonPanel() {
        if (deviceVM != null) {
            refreshControlButton(btnStart, deviceVM.getStartVM());
            refreshControlButton(btnProc, deviceVM.getProcVM());
            refreshControlButton(btnAutoAddSoftener, deviceVM.getAddSoftenerVM());
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_power:
                // A command is sent while online, and it toggles the current power state.
                if (deviceVM.isOnline()) {
                    deviceVM.execPower(!deviceVM.isPower(), setUICallback(true));
                }
                break;
            // Tapping the status area opens the detail screen through the base class.
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.btn_proc:
                // The choices are rebuilt from the VM on every press, so the popup lists the
                // current set.
                popList.clear();
                popList.addAll(deviceVM.getProcList());
                // showPop toggles, so pressing the button again while the popup is open closes it.
                showPop(btnProc, 3);
                break;
            case R.id.btn_start:
                deviceVM.execStartOrPause(setUICallback(true));
                break;
            case R.id.btn_auto_add_softener:
                // Pressing this button calls cancelWash on the VM, with the UI callback from the
                // base class.
                deviceVM.cancelWash(setUICallback(true));
                break;
            default:
                break;
        }
    }

    private void refreshButtons(ControlButton button, ItemButtonBean itemButtonBean, View line) {
        if (itemButtonBean == null || itemButtonBean.icon == deviceVM.emptyDrawable()) {
            button.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            refreshControlButton(button, itemButtonBean);
        }
    }

    /**
     * Closes the popup if it is showing; otherwise shows it below parent with width passed on to
     * showAsDropDown, and does nothing for a null parent.
     */
    private void showPop(View parent, int width) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            if (parent != null) {
                itemPop.showAsDropDown(parent, width);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item carries a numeric id as its content description, so the item view must
        // have one because toString is called on it directly.
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        onItemClickProc(descResId);
        // After the choice is stored, the card is resynced and redrawn, the adapter is notified
        // and the popup is closed.
        deviceVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    private void onItemClickProc(int resId) {
        // The parsed id is mapped to a program by the model-specific lookup in WashMachineUtil,
        // and the VM's has-program flag is then set to true.
        deviceVM.setSmallProcSelected(WashMachineUtil.getXQG8014796WashProc(resId));
        deviceVM.setSmallHasProc(true);
    }
}
