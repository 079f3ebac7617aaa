/*
 * Drives the device-list card for another washer model through a WashXQG80VM, using the same
 * layout as the other washer card. onCreate finds views, creates the program popup, attaches
 * listeners and draws, and it must follow construction. Every update goes through refreshStatus,
 * which redraws title, status and buttons in that order. Button presses call VM commands with a UI
 * callback from the base class. A popup pick is mapped to a program, stored, resynced and shown.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG80VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item clicks from the program popup grid itself; ordinary view clicks go through onClick
 * after the base class's handling.
 */
public class WashXQG80Controller extends DeviceListBaseController implements AdapterView.OnItemClickListener{
    private final static String TAG = WashXQG80Controller.class.getSimpleName();
    /**
     * Cast once from getDeviceVM so the model-specific VM methods can be called directly.
     */
    private WashXQG80VM deviceVM;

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
     * Program entries shown in the popup; this same list object is cleared and refilled on each
     * program-button press.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * Placeholder for unknown values, read from resources in initViews and null before onCreate.
     */
    private String defautValue;

    public WashXQG80Controller(Activity activity, UpLegacyDevice device) {
        super(activity, new WashXQG80VM(activity, device));
        deviceVM = (WashXQG80VM) getDeviceVM();
        // Inflating with a null parent leaves the root's layout params unused until the card is
        // attached by whoever calls getView().
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_xqg80, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initPop must precede addListeners because addListeners registers on itemPopGrid, which
        // is null until initPop runs.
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
        // Hidden from the start; refreshes still set its text.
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
        // The grid belongs to the popup's content view rather than the card.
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
        if (deviceVM != null) {
            // Refreshing right after syncDeviceData keeps the redraw in step with the device after
            // resume.
            deviceVM.syncDeviceData();
            refreshStatus();
        }
    }

    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());

        // Enabled only when online and unlocked.
        mBtnPower.setEnabled(deviceVM.isOnline() && !deviceVM.isLock());

        // Chooses the power bean's icon for powered and online, otherwise its background image.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }

        // TextUtils.isEmpty treats a null MAC as empty, so the hint also shows for null.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The lock image wins over the VM's status icon only in the powered, online and locked
        // case.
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
            // A negative hour or minute value means the time is not shown; for example, -1 hours
            // gives the placeholder.
            if(hours >= 0 && minutes >= 0) {
                String h = String.valueOf(hours);
                String m = String.valueOf(minutes);
                // Pads to two digits: 9 hours and 30 minutes becomes 09 and 30 around the
                // time_split text.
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
            if (deviceVM.isPower() && deviceVM.isOnline()) {
                // The stage's toString becomes the status text for the listed stages; any other
                // stage hides the line.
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
     * Redraws start, program and softener buttons from the VM's beans through the base class.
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
                if (deviceVM.isPower()) {
                    deviceVM.execPower(!deviceVM.isPower(), setUICallback(true));
                }
                break;
            // Opens the detail screen.
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.btn_proc:
                // Refreshes the popup entries from the VM before showing.
                popList.clear();
                popList.addAll(deviceVM.getProcList());
                // Second press closes the popup, because showPop dismisses it when it is already
                // showing.
                showPop(btnProc, 3);
                break;
            case R.id.btn_start:
                deviceVM.execStartOrPause(setUICallback(true));
                break;
            case R.id.btn_auto_add_softener:
                // This press calls cancelWash on the VM.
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
     * Toggles the popup: dismisses it if showing, or anchors it under a non-null parent,
     * forwarding width.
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
        // The item's content description holds the numeric id, parsed by NumberConert; a view
        // without a description would fail on toString.
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        onItemClickProc(descResId);
        // Sync and redraw follow the VM update so the card shows the new choice before the popup
        // closes.
        deviceVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    private void onItemClickProc(int resId) {
        // Uses the XQG80 lookup in WashMachineUtil to turn the id into a program, then sets the
        // has-program flag.
        deviceVM.setSmallProcSelected(WashMachineUtil.getXQG80WashProc(resId));
        deviceVM.setSmallHasProc(true);
    }
}
