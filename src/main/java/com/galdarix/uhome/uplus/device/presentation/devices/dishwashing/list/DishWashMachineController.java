/*
 * Builds and refreshes one dishwasher card. The constructor wraps the device info in a
 * DishWashingMachineVM, hands it to the base controller and inflates the card layout. onCreate
 * finds the views, attaches the click handlers and then copies the VM state into the views, and
 * onVMChanged repeats only that copy. Each click first logs an analytics event looked up in
 * EVENT_MAP, then calls one of the VM's exec methods; program selection goes through a popup grid
 * built from the VM's program list.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 洗碗机
 */
public class DishWashMachineController extends DeviceListBaseController {

    private static final String TAG = DishWashMachineController.class.getSimpleName();
    private final String deviceId;

    private TextView temp;//温度

    private TextView tvWash;
    private TextView tvRinse;
    private TextView tvHygiene;
    private TextView tvDry;

    private ControlButton btnStart;
    private ControlButton btnProc;

    private ItemPopupWindow mProgPanel;
    private ItemPopupWindowAdapter mProgAdapter;
    private NoScrollGridView mProgGridView;
    private View mTvStatus;

    private DishWashingMachineVM viewModel;

    /**
     * Keys mix two kinds of resource id: view ids, used by the button handlers through v.getId(),
     * and program string ids, used by the grid handler through bean.text.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.ll_top, "1004901039");//进入洗碗机
        put(R.id.iv_power, "1004901040");//开启关闭
        put(R.id.btn_start, "1004901041");//开启
        put(R.id.btn_proc, "1004901042");//选择程序
        put(R.string.prog_rinse, "1004901043");//漂洗程序
        put(R.string.prog_glass, "1004901044");//玻璃程序
        put(R.string.prog_rapid, "1004901045");//快速程序
        put(R.string.prog_eco, "1004901046");//节能
        put(R.string.prog_heavy, "1004901047");//强力
        put(R.string.prog_auto, "1004901048");//自动程序

    }};


    public DishWashMachineController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DishWashingMachineVM(deviceInfo));
        this.deviceId = deviceInfo.getDeviceId();
        // Casts the base VM to the dishwasher type so its specific getters and exec methods can be
        // called without casting at each use.
        this.viewModel = (DishWashingMachineVM) getDeviceVM();
        // Inflated with a null parent, so the card is not attached here; getView hands this root
        // to the caller.
        this.mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_dish_wash, null);
    }

    /**
     * initView must run first, because initListeners and initData both use the fields it assigns
     * and would hit null views otherwise.
     */
    @Override public void onCreate() {
        super.onCreate();
        initView();
        initListeners();
        initData();
    }

    /**
     * Only view contents are refreshed on a VM change; views, adapter and listeners from onCreate
     * are kept.
     */
    @Override protected void onVMChanged() {
        super.onVMChanged();
        initData();
    }

    @Override public View getView() {
        return mRootView;
    }

    private void initView() {
        mTvStatus = mRootView.findViewById(R.id.tv_status_dish);
        tvWash = mRootView.findViewById(R.id.tv_status_1_dish);
        tvRinse = mRootView.findViewById(R.id.tv_status_2_dish);
        tvHygiene = mRootView.findViewById(R.id.tv_status_3_dish);
        tvDry = mRootView.findViewById(R.id.tv_status_4_dish);
        temp = mRootView.findViewById(R.id.tv_status);
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        mProgPanel = new ItemPopupWindow(activity, 6);

        mProgGridView = (NoScrollGridView) mProgPanel.getContentView().findViewById(R.id.grid);
        mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();
        // The adapter gets the VM's program list, and onItemClick indexes that same list by
        // position, so a tapped cell maps to the matching program while the list is unchanged.
        if (mProgAdapter == null) {
            mProgAdapter = new ItemPopupWindowAdapter(activity, viewModel.getProgSelectionBeanList());
            mProgGridView.setAdapter(mProgAdapter);
        } else {
            mProgAdapter.notifyDataSetChanged();
        }
    }
    private void initData() {
        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());
        mViewWarning.setVisibility(viewModel.isAlarmStatus() ? View.VISIBLE : View.GONE);
        mBtnPower.setEnabled(viewModel.getPowerVM().isEnable);
        mBtnPower.setImageResource(viewModel.getPowerVM().icon);
        // Builds a fixed label with the VM temperature followed by the degree sign and C.
        temp.setText("当前温度: " + viewModel.getTemp() + " \u00B0C");//单位摄氏度

        // The program button is enabled only when the device is online and the state's label
        // resource is R.string.start; being offline disables it whatever the state.
        if (viewModel.isOnline() && (viewModel.getState().text == R.string.start)) {
            btnProc.setEnabled(true);
        } else {
            btnProc.setEnabled(false);
        }
        refreshControlButton(btnStart, viewModel.getState());
        refreshControlButton(btnProc, viewModel.getProg());
        btnProc.setTextColor(viewModel.getProg().textColor);
        btnStart.setTextColor(viewModel.getState().textColor);
        // Selection highlights: when the device is offline or powered off, both buttons are
        // cleared; when it is online and powered, the program button is highlighted, and the start
        // button is highlighted only once a program has been chosen.
        if (viewModel.isOnline() && viewModel.isPower()) {
            if (viewModel.isChooseProc()) {
                btnStart.setSelected(true);
            } else {
                btnStart.setSelected(false);
            }
            btnProc.setSelected(true);
        } else {
            btnStart.setSelected(false);
            btnProc.setSelected(false);
        }
        // Phase indicators are refreshed last, on every VM update.
        initPhase();
    }
    private void initListeners() {
        // 弹出框方式 选择程序
        mProgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean bean = viewModel.getProgSelectionBeanList().get(position);
                // A null bean is ignored, which leaves the popup open with no event sent.
                if (bean != null) {
                    Analytics.onEvent(activity,EVENT_MAP.get(bean.text));
                    viewModel.execProgSelection(bean.text);
                    mProgPanel.dismiss();
                }
            }
        });
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity,EVENT_MAP.get(v.getId()));
                // Sends the opposite of the current power flag, so a powered device is switched
                // off and an unpowered one switched on.
                if (viewModel.isPower()) {
                    viewModel.execOnOff(false);
                } else {
                    viewModel.execOnOff(true);
                }
            }
        });
        // 选择程序
        btnProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity,EVENT_MAP.get(v.getId()));
                // The same button both opens and closes the popup, anchoring it below itself.
                if (mProgPanel.isShowing()) {
                    mProgPanel.dismiss();
                } else {
                    mProgPanel.showAsDropDown(btnProc, 0);
                }
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.onEvent(activity,EVENT_MAP.get(v.getId()));
                // Toggles work state by sending the inverse of isStart; the views change only when
                // the VM later reports a change.
                boolean isStart = viewModel.isStart();
                viewModel.execWorkState(!isStart);
            }
        });


    }
    /**
     * Enables exactly one of the four phase labels, the one whose string resource matches the VM
     * phase; for example phase_rinse enables only tvRinse, and any other phase disables all four.
     */
    private void initPhase() {
        if (viewModel.getPhase().text == R.string.phase_wash) {
            tvWash.setEnabled(true);
            tvRinse.setEnabled(false);
            tvHygiene.setEnabled(false);
            tvDry.setEnabled(false);
        } else if (viewModel.getPhase().text == R.string.phase_rinse) {
            tvWash.setEnabled(false);
            tvRinse.setEnabled(true);
            tvHygiene.setEnabled(false);
            tvDry.setEnabled(false);
        } else if (viewModel.getPhase().text == R.string.phase_hygiene) {
            tvWash.setEnabled(false);
            tvRinse.setEnabled(false);
            tvHygiene.setEnabled(true);
            tvDry.setEnabled(false);
        } else if (viewModel.getPhase().text == R.string.phase_dry) {
            tvWash.setEnabled(false);
            tvRinse.setEnabled(false);
            tvHygiene.setEnabled(false);
            tvDry.setEnabled(true);
        } else {
            tvWash.setEnabled(false);
            tvRinse.setEnabled(false);
            tvHygiene.setEnabled(false);
            tvDry.setEnabled(false);
        }
    }
}
