/*
 * Drives a dishwasher's list card. The constructor creates the view model and inflates the card,
 * and onCreate finds the status text, start and program buttons and a program-selection popup,
 * then wires their listeners. On every view-model change, initData redraws the icons, the lock and
 * warning indicators, the status text and the buttons from the view model's current values. Clicks
 * go back to the view model for power, start/pause/end and program choice. Button colours and
 * enabled state depend on whether the device is online and powered, with a further lock rule.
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

public class DishWashHW9B176U1Controller extends DeviceListBaseController {

    private static final String TAG = "DishWashHW9B176U1Controller";

    private TextView status;
    private ControlButton btnStart;
    private ControlButton btnProc;

    private DishWashHW9B176U1VM deviceVm;

    private NoScrollGridView mProgGridView;
    private ItemPopupWindowAdapter mProgAdapter;
    private ItemPopupWindow mProgPanel;

    public DishWashHW9B176U1Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DishWashHW9B176U1VM(deviceInfo));
        // The cast always holds because the constructor passed a new DishWashHW9B176U1VM to super;
        // the typed field lets later code call its specific methods without casting.
        this.deviceVm = (DishWashHW9B176U1VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_dish_wash_hw4b71u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initView must run before initListeners, since the listeners attach to the views and grid
        // it looks up, and both rely on mRootView being inflated in the constructor.
        initView();
        initListeners();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // This runs on every view-model change, so initData sets each property in both directions
        // rather than only toggling what changed.
        initData();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private void initView() {
        status = (TextView) mRootView.findViewById(R.id.tv_status);
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);

        //程序选择弹窗
        mProgPanel = new ItemPopupWindow(activity, 6);
        mProgGridView = (NoScrollGridView) mProgPanel.getContentView().findViewById(R.id.grid);
        // If the popup's grid already has an adapter, it is reused and refreshed; otherwise a new
        // one is built over the view model's program list.
        mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();
        if (mProgAdapter == null) {
            mProgAdapter = new ItemPopupWindowAdapter(activity, deviceVm.getProgSelectionBeanList());
            mProgGridView.setAdapter(mProgAdapter);
        } else {
            mProgAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        mIvDeviceIcon.setImageResource(deviceVm.getDeviceIcon());
        mViewWifi.setImageResource(deviceVm.getDeviceStatusIcon());

        ivChildLock.setVisibility(deviceVm.isLock() ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVm.isAlarmStatus()? View.VISIBLE : View.GONE);
        mBtnPower.setEnabled(deviceVm.getPowerVM().isEnable);
        mBtnPower.setImageResource(deviceVm.getPowerVM().icon);

        // The format string gets two values in order: the remaining time, then the temperature.
        status.setText(String.format(activity.getString(R.string.hw4b71u1_card_status),
                deviceVm.getRemainTime(),//剩余时间
                deviceVm.getTemp()));//温度

        // Start is selected only when the device is online, powered and has a program chosen.
        // Program selection is cleared only when the device is offline or off and is otherwise
        // left unchanged.
        if(deviceVm.isOnline()&&deviceVm.isPower()){
            if(deviceVm.isChooseProc()){
                btnStart.setSelected(true);
            }else{
                btnStart.setSelected(false);
            }
        }else{
            btnStart.setSelected(false);
            btnProc.setSelected(false);
        }
        // Icon and name are set here in every case; initDataExtend may replace them again when the
        // device is not powered or online.
        btnStart.setIcon(deviceVm.getState().icon);
        btnStart.setName(deviceVm.getState().text);
        btnProc.setIcon(deviceVm.getProg().icon);
        btnProc.setName(deviceVm.getProg().text);
        initDataExtend();
    }

    private void initDataExtend(){
        if(deviceVm.isOnline()&&deviceVm.isPower()){
            btnStart.setBackgroud(deviceVm.getState().background);
            btnStart.setTextColor(deviceVm.getState().textColor);
            btnProc.setBackgroud(deviceVm.getProg().background);
            btnProc.setTextColor(deviceVm.getProg().textColor);
            btnProc.setEnabled(true);
            btnStart.setEnabled(true);

            //功能锁定后，禁用所有按键
            if(deviceVm.isLock()&&deviceVm.isHW9B176U1()){
                mBtnPower.setEnabled(false);
                btnStart.setEnabled(false);
                btnProc.setEnabled(false);
            }
        } else {
            // Online but powered off shows the view model's state; offline shows a fixed start
            // icon and label. Both cases grey out and disable start and program but keep power
            // enabled so the device can be switched on.
            if (deviceVm.isOnline()) {
                btnStart.setIcon(deviceVm.getState().icon);
                btnStart.setName(deviceVm.getState().text);
                btnProc.setIcon(deviceVm.getProg().icon);
                btnProc.setName(deviceVm.getProg().text);
            } else {
                btnProc.setIcon(R.drawable.pro_select);
                btnProc.setName(deviceVm.getProg().text);

                btnStart.setIcon(R.drawable.wash_start);
                btnStart.setName(R.string.sweeping_robot_start);
            }
            btnStart.setBackgroud(R.drawable.icon_bg_gray);
            btnStart.setTextColor(R.color.light_gray);

            btnProc.setBackgroud(R.drawable.icon_bg_gray);
            btnProc.setTextColor(R.color.light_gray);

            mBtnPower.setEnabled(true);
            btnProc.setEnabled(false);
            btnStart.setEnabled(false);
        }
    }

    private void initListeners() {
        // 选择程序
        mProgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The position indexes the view model's program list, the same list the adapter
                // was built from; a null entry does nothing and leaves the popup open.
                ItemButtonBean bean = (ItemButtonBean) deviceVm.getProgSelectionBeanList().get(position);
                if (bean != null) {
                    deviceVm.execProgSelection(bean.text);
                    mProgPanel.dismiss();
                }
            }
        });

        // 电源（启动/待机）
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceVm.execPower();
            }
        });

        // 洗碗机程序
        btnProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The program button toggles the popup: it always closes an open popup, but opens
                // it only while the device is not running.
                if (mProgPanel.isShowing()) {
                    mProgPanel.dismiss();
                } else  if (!deviceVm.isRunning()) {
                    mProgPanel.showAsDropDown(btnProc, 1);
                }
            }
        });


        // 开始/暂停/结束
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model decides whether this click starts, pauses or ends the cycle.
                deviceVm.execWorkState();
            }
        });


    }
}
