/*
 * Drives a rice-cooker card in a device list with three control buttons (program, start/pause and
 * cancel) and a popup grid of tastes. loadData reads every display value and button state from
 * ElectricCookerVM. It reruns on each VM change and after the start/pause and cancel callbacks.
 * Picking a taste in the grid sends it to the VM, marks that bean selected and redraws the program
 * button with the taste's image. Start/pause acts only once both isProgramReady, set by a program
 * click, and isTasteReady, set by loadData or a grid pick, are true.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ElectricCookerController extends DeviceListBaseController {

    private ElectricCookerVM vm;

    private TextView tvStatus; //剩余时间
    private ImageView ivDeviceIcon;
    private ImageView ivWifiIcon;
    private TextView tvDeviceStatus; //设备状态
    private TextView tvLocked; //锁定
    private ImageView ivPower;
    private ImageView ivWarning;
    private ControlButton btnAlpha;    //阿尔法米饭
    private ControlButton btnStartPause; //启动暂停
    private ControlButton btnCancel;    //取消
    private RelativeLayout llOtherInfo;

    private NoScrollGridView tasteGridView;
    private ItemPopupWindow tastePopupWindow;
    private ItemPopupWindowAdapter tastePopupWindowAdapter;

    /**
     * Set only by a click on the program button. Cleared when the program is cancelled, so after a
     * cancel the program button must be pressed again before start/pause acts.
     */
    private boolean isProgramReady;
    /**
     * True once a taste is chosen, either reported by the device during loadData or picked in the
     * grid; loadData resets it to false before checking again.
     */
    private boolean isTasteReady;
    /**
     * -1 means no program; otherwise it holds the program button's state code from
     * ElectricCookerVM.getCurrentProgramButton.
     */
    private int currentProgram = -1;
    /**
     * Index of the selected taste, or -1 when the device reports none.
     */
    private int currentTaste = -1;
    /**
     * The same list object is handed to the popup adapter, so it is always emptied and refilled in
     * place rather than replaced, keeping the adapter bound to it.
     */
    private List<ItemButtonBean> allTaste = new ArrayList<>();

    public ElectricCookerController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricCookerVM(activity, deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c8, null);
        // getDeviceVM returns the ElectricCookerVM passed to super, so this cast always holds.
        vm = (ElectricCookerVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views and the adapter must exist before loadData writes to them, and listeners are
        // attached last.
        initElements();
        loadData();
        setListeners();
    }

    private void initElements() {
        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        ivDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        ivWifiIcon = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);
        tvDeviceStatus = (TextView) mRootView.findViewById(R.id.tv_device_status);
        tvLocked = (TextView) mRootView.findViewById(R.id.tv_locked);
        ivPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        ivWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        // The layout ids differ from the field names: the program button is btn_bucket,
        // start/pause is btn_proc and cancel is btn_start; onClick matches on these ids.
        btnAlpha = (ControlButton) mRootView.findViewById(R.id.btn_bucket);
        btnStartPause = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        btnCancel = (ControlButton) mRootView.findViewById(R.id.btn_start);
        llOtherInfo = (RelativeLayout) mRootView.findViewById(R.id.ll_other_info);
        tastePopupWindow = new ItemPopupWindow(activity, 3);
        tasteGridView = (NoScrollGridView) tastePopupWindow.getContentView().findViewById(R.id.grid);
        tastePopupWindowAdapter = new ItemPopupWindowAdapter(activity, allTaste);
        tasteGridView.setAdapter(tastePopupWindowAdapter);
    }

    private void loadData() {
        isTasteReady = false;
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mTvDeviceName.setText(vm.getDeviceName());
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(vm.getWifiIcon());
        tvStatus.setText(vm.getRemainTimeText());
        mBtnPower.setVisibility(View.GONE);
        llOtherInfo.setVisibility(View.GONE);

        // The program button's index is a state code: 0 standby, 1 alpha-rice running, 2 other
        // program running, -1 offline.
        refreshControlButton(btnAlpha, vm.getCurrentProgramButton());
        currentProgram = vm.getCurrentProgramButton().index;
        if (vm.getCurrentTaste() != null) {
            currentTaste = vm.getCurrentTaste().index;
        } else {
            currentTaste = -1;
        }
        // removeAll with the list itself empties it in place.
        allTaste.removeAll(allTaste);
        List<ItemButtonBean> tastes = vm.getAllTasteButton();
        // Beans from getAllTasteButton are new and unselected on every call, so the only bean
        // marked is the one matching the device's current taste. isTasteReady becomes true only if
        // that taste is in the list.
        for (int i = 0; i < tastes.size(); ++i) {
            ItemButtonBean bean = tastes.get(i);
            if (bean.index == currentTaste) {
                bean.isSelect = true;
                isTasteReady = true;
                break;
            }
        }
        allTaste.addAll(tastes);
        tastePopupWindowAdapter.notifyDataSetChanged();

        // Start/pause is enabled only when the device is online, not already started and a taste
        // is ready.
        refreshControlButton(btnStartPause, vm.getStartPauseButton(isTasteReady));
        refreshControlButton(btnCancel, vm.getCancelButton());
    }

    private void setListeners() {
        btnAlpha.setOnClickListener(this);
        btnStartPause.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tasteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is used as an index into allTaste, so the adapter's item ids must
                // equal positions.
                vm.setTaste(allTaste.get((int) id).index);
                isTasteReady = true;
                currentTaste = allTaste.get((int) id).index;
                allTaste.removeAll(allTaste);
                List<ItemButtonBean> tastes = vm.getAllTasteButton();
                for (int i = 0; i < tastes.size(); ++i) {
                    ItemButtonBean bean = tastes.get(i);
                    if (bean.index == currentTaste) {
                        bean.isSelect = true;
                        // The program button takes the chosen taste's bean, so it shows that taste
                        // instead of the plain program.
                        refreshControlButton(btnAlpha, bean);
                        break;
                    }
                }
                allTaste.addAll(tastes);
                tastePopupWindowAdapter.notifyDataSetChanged();
                // isTasteReady is now true, so start/pause becomes enabled unless the device has
                // already started.
                refreshControlButton(btnStartPause, vm.getStartPauseButton(isTasteReady));
                tastePopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Every VM change rebuilds the card from device state, so a grid pick stays selected only
        // while the device reports that taste.
        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vid = view.getId();

        if (vid == R.id.btn_bucket) {
            //阿尔法米饭
            if (vm.isOnline() && vm.isStandby()) {
                vm.setProgram();
                isProgramReady = true;
                if (tastePopupWindow.isShowing()) {
                    tastePopupWindow.dismiss();
                } else {
                    tastePopupWindow.showAsDropDown(view, 3);
                }
            }
        } else if (vid == R.id.btn_proc) {
            //启动/暂停
            if (vm.isOnline() && vm.isStandby() && isProgramReady && isTasteReady) {
                vm.setStartPause(new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        Log.logger().info("QJl", upStringResult.getData());
                        // Redraws from the device's new state after the command answers.
                        loadData();
                    }
                });
            }
        } else if (vid == R.id.btn_start) {
            //取消
            if (vm.isOnline() && !vm.isStandby()) {
                vm.setCancel(new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult upStringResult) {
                        // loadData then reads currentProgram and currentTaste back from the VM, so
                        // the lasting effect here is isProgramReady = false.
                        currentTaste = -1;
                        currentProgram = -1;
                        isProgramReady = false;
                        loadData();
                    }
                });
            }
        }
    }
}
