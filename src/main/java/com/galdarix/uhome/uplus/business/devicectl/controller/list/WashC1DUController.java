/*
 * Drives one washing machine's card in the device list. The constructor wraps the device in a
 * WashC1duVM and inflates the card layout. onCreate then binds the views, builds the procedure
 * popup and registers this controller for every click. onVMChanged redraws the title, status and
 * button panels from the view model. Card clicks become view-model commands, and the procedure
 * button refills a popList shared with the popup grid's adapter. All view and popup fields stay
 * null until onCreate has run.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashC1duVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class WashC1DUController extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    private static final String TAG = WashC1DUController.class.getSimpleName();

    /**
     * The base controller's view model, cast back to the type given to super so model-specific
     * getters and commands can be called.
     */
    private WashC1duVM deviceVM;

    /**
     * Kept as a plain View because it only serves as the click target that opens the detail
     * screen.
     */
    private View mTvStatus;
    private TextView tvRemainingTime;
    private TextView tvCurrentStatus;
    private ControlButton btnStart;
    private ControlButton btnProc;
    private ControlButton btnStop;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * The same list object the popup adapter renders. It is cleared and refilled in place, so the
     * adapter never has to be rebuilt.
     */
    private List<ItemButtonBean> popList;

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Controller Init
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    public WashC1DUController(Activity activity, UpLegacyDevice device) {
        super(activity, new WashC1duVM(device));
        // getDeviceVM is cast to the type passed to super on the line above.
        deviceVM = (WashC1duVM) this.getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c1du, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters here: addListeners registers itemPopGrid, which only exists after initPop.
        initViews();
        initPop();
        addListeners();
    }

    private void initPop() {
        popList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        // The adapter keeps a reference to popList, so later clear/addAll calls on that list
        // change what the grid shows.
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    private void initViews() {
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_2);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_3);
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        btnStop = (ControlButton) mRootView.findViewById(R.id.btn_stop);
    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnProc.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Layout & UI
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    private void refreshStatus() {
        // The title, status and button panels are redrawn in turn, all from the current view-model
        // state.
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

    }

    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mBtnPower.setEnabled(deviceVM.isOnline());
        // The power button shows its active icon only when the device is both on and online. In
        // every other case it shows the background image.
        if (deviceVM.isPower() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        // The network label appears when the MAC is null or empty, and is hidden otherwise.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        // 优先使用儿童锁图标
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChildLock()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }
    }

    private void refreshStatusPanel() {
        // Status and remaining time are only meaningful while the device is online and powered.
        // INVISIBLE keeps their space in the card, so the layout does not jump.
        if (deviceVM.isOnline() && deviceVM.isPower()) {
            tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": "
                    + deviceVM.getState().toString());
            // A cancelled run shows the "-/-" placeholder instead of a time. Otherwise getTime is
            // printed with a literal minutes suffix, e.g. 45 gives "…: 45分钟".
            if (deviceVM.isCancel()) {
                tvRemainingTime
                        .setText(activity.getString(R.string.mproc_rest_time) + ": " + "-" + "/" + "-");
            } else {
                tvRemainingTime.setText(activity.getString(R.string.mproc_rest_time) + ": "
                        + deviceVM.getTime() + "分钟");
            }
            tvCurrentStatus.setVisibility(View.VISIBLE);
            tvRemainingTime.setVisibility(View.VISIBLE);
        } else {
            tvCurrentStatus.setVisibility(View.INVISIBLE);
            tvRemainingTime.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshButtonPanel() {
        if (deviceVM != null) {
            // Each button takes its text and state from its own view-model entry. Stop is driven
            // by the cancel entry.
            refreshControlButton(btnProc, deviceVM.getProcVM());
            refreshControlButton(btnStart, deviceVM.getStartVM());
            refreshControlButton(btnStop, deviceVM.getCancelVM());
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Listener Event
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_power:
                // The power command is only sent when the device is online and already on.
                // Otherwise a click does nothing here.
                if (deviceVM.isOnline() && deviceVM.isPower()) {
                    deviceVM.execPower();

                }
                break;
            case R.id.tv_status:
                startDetailActivity();
                break;
            case R.id.btn_proc:
                // The procedure choices depend on the device type id. They are reloaded on every
                // click and then shown below btnProc, or the popup closes if it is already open.
                String typeId = deviceVM.getDevice().getTypeId();
                popList.clear();
                popList.addAll(deviceVM.getProcList(typeId));
                showPop(btnProc, 0);
                break;
            case R.id.btn_start:
                // The two values are compared as resource ids. procedure_set is the label while no
                // procedure is chosen, so start only runs after a pick; otherwise a toast asks the
                // user to choose.
                if (deviceVM.getProcVM().text != R.string.procedure_set) {
                    deviceVM.execRunning();
                } else {
                    new MToast(activity,activity.getString(R.string.please_choose));
                }
                break;
            case R.id.btn_stop:
                deviceVM.execStop();
                break;

            default:
                break;
        }
    }

    private void onItemClickProc(int descResId) {
        // The chosen item's text resource id is handed to the view model as the laundry command.
        // The buttons are then redrawn so btnProc reflects the choice.
        deviceVM.execLaundry(descResId);
        refreshButtonPanel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes popList, which must still hold the list that was shown when the popup
        // opened.
        int descResId = popList.get(position).text;

        onItemClickProc(descResId);

        // This redraws every panel, including the buttons already refreshed in onItemClickProc.
        refreshStatus();

        // Only the tapped entry is marked selected; every other entry is cleared.
        for (int i = 0; i < popList.size(); i++) {
            if (i == position) {
                popList.get(i).isSelect = true;
            } else {
                popList.get(i).isSelect = false;
            }
        }
        // The adapter is notified so the grid redraws the highlight, and then the popup closes.
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * #############################################################################
     * ########################################################## #
     * <p>
     * Util
     * <p>
     * # #############################################################################
     * ##########################################################
     */

    private void showPop(View view, int pos) {
        // A tap toggles the popup: it closes it if open, and otherwise shows it below the given
        // view. A null anchor does nothing.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else if (view != null) {
            itemPop.showAsDropDown(view, pos);
        }
    }
}
