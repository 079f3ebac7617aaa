/*
 * Runs the list card for an electric pressure cooker, with mode, taste, start/pause and cancel
 * controls. The constructor builds the VM with the activity and registers it, and onCreate finds
 * the views and builds the taste popup, then draws the card and only then attaches listeners.
 * loadData is the single repaint path, called on create, on every VM change and from the
 * start/pause and cancel callbacks. Start/pause needs both isProgramReady, set by tapping the mode
 * button, and isTasteReady, set when a taste is picked or when loadData finds the VM's current
 * taste in the list. Cancel clears the selection flags and repaints.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricCookerVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电压力锅列表卡片的控制类
 */
public class ElectricCookerController extends DeviceListBaseController {
    /**
     * Set only by a mode tap and cleared only in the cancel callback; loadData never touches it,
     * so it survives repaints.
     */
    private boolean isProgramReady;
    /**
     * Recomputed on every loadData: reset to false, then set true only if the VM's current taste
     * index is found in the taste list.
     */
    private boolean isTasteReady;
    private int currentProgram = -1;    // 当前模式的编号，-1表示未选择
    private int currentTaste = -1;      // 当前口味的编号，-1表未选择
    private ItemPopupWindow tastePopupWindow;   // 选择口味 弹出框
    private NoScrollGridView tasteGridView; // 选择口味 弹出框内的GridView
    private ItemPopupWindowAdapter tastePopupWindowAdapter; // 选择口味 弹出框内的GridView所使用的Adapter

    private ImageView ivPower;              // 电源按钮
    private ImageView ivWarning;            // 报警按钮
    private ImageView ivDeviceIcon;         // 左上角的设备图标
    private TextView tvStatus;              // 剩余时间的Text
    private TextView tvDeviceStatus;        // 右上角的设备状态的Text，离线
    private TextView tvLocked;              // 右上角的设备状态的Text，锁
    private ImageView ivWifiIcon;           // 右上角的设备图标，离线，锁
    private ControlButton btnAlpha;         // 选择模式按钮
    private ControlButton btnStartPause;    // 开始暂停按钮
    private ControlButton btnCancel;        // 取消按钮
    private RelativeLayout llOtherInfo;     // 这个RelativeLayout中除了最上面的控制台，其他的元素

    /**
     * The taste adapter wraps this list, so it is always emptied and refilled in place to keep
     * that link.
     */
    private List<ItemButtonBean> allTaste = new ArrayList<>();  // 当前模式下的所有口味

    private ElectricCookerVM vm;

    public ElectricCookerController(Activity activity, UpLegacyDevice device) {
        // The VM needs the activity as well as the device, so it is built after super and
        // registered with setDeviceVM.
        super(activity);
        vm = new ElectricCookerVM(activity, device);

        setDeviceVM(vm);
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c8, null);
    }

    @Override
    public void onCreate() {
        // initElements must run before loadData, which writes to tvStatus and llOtherInfo and
        // refreshes the taste adapter; listeners are attached last, after the first repaint.
        super.onCreate();
        initElements();
        loadData();
        setListeners(); // 给设备运行的所有按钮设置监听
    }

    /**
     * 初始化界面元素，初始化口味弹出框内的 GridView 的 Adapter
     */
    private void initElements() {
        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        ivDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        ivWifiIcon = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);
        tvDeviceStatus = (TextView) mRootView.findViewById(R.id.tv_device_status);
        tvLocked = (TextView) mRootView.findViewById(R.id.tv_locked);
        ivPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        ivWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        btnAlpha = (ControlButton) mRootView.findViewById(R.id.btn_bucket);
        btnStartPause = (ControlButton) mRootView.findViewById(R.id.btn_proc);
        btnCancel = (ControlButton) mRootView.findViewById(R.id.btn_start);
        llOtherInfo = (RelativeLayout) mRootView.findViewById(R.id.ll_other_info);
        tastePopupWindow = new ItemPopupWindow(activity, 3);
        tasteGridView = (NoScrollGridView) tastePopupWindow.getContentView().findViewById(R.id.grid);
        tastePopupWindowAdapter = new ItemPopupWindowAdapter(activity, allTaste);   // GridView 的 Adapter
        tasteGridView.setAdapter(tastePopupWindowAdapter);
    }

    /**
     * 从VM中获取数据，动态设置所有模式按钮的状态
     */
    private void loadData() {
        // 初始化一些数据
        isTasteReady = false;
        // 基础的设备图标和设备信息
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mTvDeviceName.setText(vm.getDeviceName());
        mTvNetwork.setVisibility(TextUtils.isEmpty(vm.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(vm.getWifiIcon());
        // 时间
        tvStatus.setText(vm.getRemainTimeText());
        // 隐藏卡片头的电源开关
        mBtnPower.setVisibility(View.GONE);

        llOtherInfo.setVisibility(View.GONE);   // 隐藏下层RelativeLayout 其中的所有的控件
        // 当前模式按钮的状态
        refreshControlButton(btnAlpha, vm.getCurrentProgramButton());

        // 当前模式矫正
        currentProgram = vm.getCurrentProgramButton().index;
        if (vm.getCurrentTaste() != null) {     // 当前口味矫正，如果当前口味有的话
            this.currentTaste = vm.getCurrentTaste().index;
        } else {
            // -1 marks no taste chosen, the same value the cancel callback writes.
            this.currentTaste = -1;
        }

        // 口味，这里先展示所有的口味，再遍历到当前口味。
        allTaste.removeAll(allTaste);
        List<ItemButtonBean> temp = vm.getAllTasteButton();     // 获得所有口味
        // At most one button is marked, the first whose index equals currentTaste; for example,
        // with currentTaste 2 only the first button of index 2 is selected and isTasteReady
        // becomes true.
        for (int i = 0; i < temp.size(); i++) {     // 遍历之
            ItemButtonBean b = temp.get(i);
            if (b.index == currentTaste) {          // 如果有当前选择的口味
                b.isSelect = true;                  // 显示当前口味
                isTasteReady = true;                // 口味做好
                break;                              // 完成点亮
            }
        }
        allTaste.addAll(temp);
        tastePopupWindowAdapter.notifyDataSetChanged();

        // 开始暂停按钮的状态
        refreshControlButton(btnStartPause, vm.getStartPauseButton(isTasteReady));

        // 取消按钮状态
        refreshControlButton(btnCancel, vm.getCancelButton());
    }

    /**
     * 给设备运行的所有按钮设置监听
     */
    private void setListeners() {
        btnAlpha.setOnClickListener(this);
        btnStartPause.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tasteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vm.setTaste(allTaste.get((int) id).index);   // 给vm发送命令
                isTasteReady = true;                        // 口味肯定是准备OK了
                currentTaste = allTaste.get((int) id).index;   // 给当前口味设置值

                allTaste.removeAll(allTaste);              // 删除所有的口味
                List<ItemButtonBean> temp = vm.getAllTasteButton();         // 获得新的口味列表
                for (int i = 0; i < temp.size(); i++) {    // 遍历之
                    ItemButtonBean b = temp.get(i);
                    if (b.index == currentTaste) {         // 如果有当前选择的口味
                        b.isSelect = true;                 // 显示当前口味
                        // The chosen taste's bean is also drawn on the mode button, so that button
                        // shows the taste picked.
                        refreshControlButton(btnAlpha, b); // 更改当前口味按钮的状态
                        break;                             // 完成点亮
                    }
                }
                allTaste.addAll(temp);  // 放入口味
                tastePopupWindowAdapter.notifyDataSetChanged();

                // isTasteReady is true by now, so the button is drawn as ready without waiting for
                // the VM to report the taste.
                refreshControlButton(btnStartPause, vm.getStartPauseButton(isTasteReady));  // 刷新开始暂停按钮的状态
                tastePopupWindow.dismiss(); // 隐藏弹出框
            }
        });
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Every VM update goes through the full repaint, which also recomputes isTasteReady from
        // the VM.
        loadData();
    }

    /**
     * 控制按钮点击响应
     *
     * @param v view对象
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_bucket: // 选择模式按钮
                if (vm.isOnline() && vm.isStandby()) {   // 当可以发命令时
                    // setProgram is sent on every qualifying tap, including one that only closes
                    // an open popup.
                    vm.setProgram();                    // 给vm发送命令

                    isProgramReady = true;              // 模式肯定是准备OK了
                    if (tastePopupWindow.isShowing()) { // 如果口味选择弹出框显示中    ，退掉
                        tastePopupWindow.dismiss();
                    } else {
                        // The popup opens only after the mode command has gone out, so tastes are
                        // picked for the mode just sent.
                        tastePopupWindow.showAsDropDown(v, 3);    // 指定弹出位置，弹出
                    }
                }
                break;
            case R.id.btn_proc: // 开始暂停按钮
                // Start/pause is sent only in standby, after a mode tap (since the last cancel) and a
                // taste choice.
                if (vm.isOnline() && vm.isStandby() && isProgramReady && isTasteReady) {    // 当模式口味都OK，可以运行时
                    vm.setStartPause(new UpOperationCallback<UpStringResult>() {            // 给vm发送命令
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            Log.i("QJl", upStringResult.getData());
                            // Repaints once the VM reports the command's result, so the buttons
                            // reflect the new running state.
                            loadData();
                        }
                    });
                }
                break;
            case R.id.btn_start:  // 取消按钮
                // Cancel is only allowed while the device is not in standby, the opposite of
                // start/pause.
                if (vm.isOnline() && !vm.isStandby()) {         // 当设备非待机时
                    vm.setCancel(new UpOperationCallback<UpStringResult>() { // 给vm发送命令
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            // Only isProgramReady survives the repaint that follows; loadData
                            // re-reads currentTaste and currentProgram from the VM right away, so
                            // those two resets last only until then.
                            currentTaste = -1;
                            currentProgram = -1;
                            isProgramReady = false;
                            loadData();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
