/*
 * Drives a device-list card for a washer with two buckets, numbered 1 and 2 here, each with its
 * own procedure, runtime status and phase indicators. The constructor inflates the card and binds
 * a WashMachineDoubleRollerVM, and onCreate then finds the views, fills them and attaches
 * listeners, in that order. loadData is the single refresh path: it reads the view model for
 * whichever bucket currentBucket names and rewrites the visible views and both popup lists. It
 * runs after power clicks, bucket switches, start or pause callbacks and onVMChanged. Clicks send
 * commands through setOnOff, setProcedure and setRuntimeStatus, and the cached current* fields
 * decide which command goes out; showCtrlWindow builds a separate panel offering start or pause
 * and details for the same selected bucket.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashMachineDoubleRollerVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class WashMachineDoubleRollerController extends DeviceListBaseController {
    /**
     * Set once in the constructor and also passed to the base class through setDeviceVM, so every
     * read and command in this card goes through the same view model.
     */
    private WashMachineDoubleRollerVM vm;
    // 视图
    private TextView tvStatus;
    private TextView tvRemainTime;
    private TextView tvSoak;
    private TextView tvWash;
    private TextView tvRinse;
    private TextView tvDehydration;

    private View layoutOtherInfo;

    private ControlButton btnBucket;
    private ControlButton btnProc;

    private ControlButton btnStart;

    // 弹出窗口
    private ItemPopupWindow bucketPopupWindow;
    private ItemPopupWindow procedurePopupWindow;
    private ItemPopupWindowAdapter bucketPopupWindowAdapter;
    private ItemPopupWindowAdapter procedurePopupWindowAdapter;

    // 选择的按钮
    private int currentBucket = 1;
    /**
     * -1 means no procedure known for that bucket; the start handlers send nothing while the
     * selected bucket's value is still -1. currentBucket above starts at 1, so the first loadData
     * shows the Up side.
     */
    private int currentProcedureUp = -1;
    private int currentProcedureDn = -1;
    /**
     * Mirrors getOnOffButton().index from the last loadData; the power click does nothing while it
     * is still -1.
     */
    private int currentOnOffStatus = -1;
    /**
     * Runtime indexes cached by loadData; 0 is logged as paused and is the only value that makes a
     * start click send true.
     */
    private int currentRuntimeStatusUp = 0;
    private int currentRuntimeStatusDn = 0;

    // 弹出窗口数据
    private List<ItemButtonBean> allProcedure = new ArrayList<ItemButtonBean>();
    /**
     * Both lists back the popup grids and are only cleared and refilled, never reassigned, so they
     * stay the same objects handed to the adapters in initElements.
     */
    private List<ItemButtonBean> allBucket = new ArrayList<ItemButtonBean>();

    private NoScrollGridView bucketGridView;
    private NoScrollGridView procedureGridView;


    public WashMachineDoubleRollerController(Activity activity, UpLegacyDevice device) {
        super(activity);
        vm = new WashMachineDoubleRollerVM(activity, device);
        setDeviceVM(vm);
        // mRootView must exist before onCreate, because initElements looks up every view through
        // it.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_c8, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initElements has to come first: loadData writes to the views it finds, and setListeners
        // attaches to the grids it creates.
        initElements();
        loadData();
        setListeners();
    }

    /**
     * <p/>
     * 初始化控件
     */
    private void initElements() {
        tvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        tvRemainTime = (TextView) mRootView.findViewById(R.id.tv_remain_time);

        tvSoak = (TextView) mRootView.findViewById(R.id.tv_soak);
        tvWash = (TextView) mRootView.findViewById(R.id.tv_wash);
        tvRinse = (TextView) mRootView.findViewById(R.id.tv_rinse);
        tvDehydration = (TextView) mRootView.findViewById(R.id.tv_dehydration);

        layoutOtherInfo = mRootView.findViewById(R.id.ll_other_info);

        btnBucket = (ControlButton) mRootView.findViewById(R.id.btn_bucket);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);

        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);

        // The popups and their grids are built here with still-empty lists; loadData fills
        // allBucket and allProcedure afterwards.
        bucketPopupWindow = new ItemPopupWindow(activity, 1);
        bucketGridView = (NoScrollGridView) bucketPopupWindow.getContentView().findViewById(R.id.grid);
        bucketPopupWindowAdapter = new ItemPopupWindowAdapter(activity, allBucket);
        bucketGridView.setAdapter(bucketPopupWindowAdapter);

        procedurePopupWindow = new ItemPopupWindow(activity, 4);
        procedureGridView = (NoScrollGridView) procedurePopupWindow.getContentView().findViewById(R.id.grid);
        procedurePopupWindowAdapter = new ItemPopupWindowAdapter(activity, allProcedure);
        procedureGridView.setAdapter(procedurePopupWindowAdapter);
    }

    /**
     * <p/>
     * 刷新数据
     */
    private void loadData() {

        // Header views come from the base controller; this block refreshes them from the view
        // model on every call, not only at creation.
        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mTvDeviceName.setText(vm.getDeviceName());
        // The network label shows only when the view model reports an empty or null MAC.
        mTvNetwork.setVisibility(TextUtils.isEmpty(vm.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(vm.getWifiIcon());

        mBtnPower.setEnabled(vm.getOnOffButton().isEnable);
        mBtnPower.setImageResource(vm.getOnOffButton().icon);
        // Cached so the power click can choose between switching on and off without asking the
        // view model again.
        currentOnOffStatus = vm.getOnOffButton().index;

        refreshControlButton(btnBucket, vm.getCurrentBucket(currentBucket));

        List<ItemButtonBean> list = vm.getAllBucket();
        // Cleared in place rather than replaced, so the list object given to
        // bucketPopupWindowAdapter keeps holding the current items.
        allBucket.removeAll(allBucket);
        // Flags the first bean whose index equals the selected bucket and stops; for example, with
        // currentBucket 2 only the bean with index 2 is marked. If none matches, no bean is
        // flagged.
        for (int i = 0; i < list.size(); i++) {
            ItemButtonBean bean = list.get(i);
            if (bean.index == currentBucket) {
                bean.isSelect = true;
                break;
            }
        }
        allBucket.addAll(list);

        // Only bucket 1 takes the Up branch; any other value reads the Dn side of the view model.
        if (currentBucket == 1) {
            tvStatus.setText(vm.getCurrentStatusUp(false));
            tvRemainTime.setText(vm.getSurplusTimeUp());


            // -1 is passed here, while the procedure grid handler passes the index just chosen.
            refreshControlButton(btnProc, vm.getCurrentProcedureUp(-1));
            // Caching this index is what lets the start button act; -1 here keeps start disabled
            // for this bucket.
            currentProcedureUp = vm.getCurrentProcedureUp(-1).index;

            allProcedure.removeAll(allProcedure);
            List<ItemButtonBean> beanList = vm.getAllWashingProcedureUp();
            for (int i = 0; i < beanList.size(); i++) {
                ItemButtonBean bean = beanList.get(i);
                if (bean.index == currentProcedureUp) {
                    bean.isSelect = true;
                    break;
                }
            }
            allProcedure.addAll(beanList);

            refreshControlButton(btnStart, vm.getRuntimeStatusUp());
            currentRuntimeStatusUp = vm.getRuntimeStatusUp().index;

            // The washing status list is read by position: 0 soak, 1 wash, 2 rinse, 3 dehydration,
            // each cast to Boolean, so it must hold at least four Boolean entries.
            tvSoak.setEnabled((Boolean) vm.getWashingStatusUp().get(0));
            tvWash.setEnabled((Boolean) vm.getWashingStatusUp().get(1));
            tvRinse.setEnabled((Boolean) vm.getWashingStatusUp().get(2));
            tvDehydration.setEnabled((Boolean) vm.getWashingStatusUp().get(3));

        } else {
            tvStatus.setText(vm.getCurrentStatusDn(false));
            tvRemainTime.setText(vm.getSurplusTimeDn());


            refreshControlButton(btnProc, vm.getCurrentProcedureDn(-1));
            currentProcedureDn = vm.getCurrentProcedureDn(-1).index;

            allProcedure.removeAll(allProcedure);
            List<ItemButtonBean> beanList = vm.getAllWashingProcedureDn();
            for (int i = 0; i < beanList.size(); i++) {
                ItemButtonBean bean = beanList.get(i);
                if (bean.index == currentProcedureDn) {
                    bean.isSelect = true;
                    break;
                }
            }
            allProcedure.addAll(beanList);

            refreshControlButton(btnStart, vm.getRuntimeStatusDn());
            currentRuntimeStatusDn = vm.getRuntimeStatusDn().index;

            tvSoak.setEnabled((Boolean) vm.getWashingStatusDn().get(0));
            tvWash.setEnabled((Boolean) vm.getWashingStatusDn().get(1));
            tvRinse.setEnabled((Boolean) vm.getWashingStatusDn().get(2));
            tvDehydration.setEnabled((Boolean) vm.getWashingStatusDn().get(3));
        }

        // 日志
        Log.i("QJL", "当前桶：" + (currentBucket == 1 ? "上桶" : "下桶"));
        // Both buckets' cached runtime states are logged, whichever one is shown.
        Log.i("QJL", "上桶当前状态：" + (currentRuntimeStatusUp == 0 ? "暂停" : "运行"));
        Log.i("QJL", "下桶当前状态：" + (currentRuntimeStatusDn == 0 ? "暂停" : "运行"));
    }

    /**
     * <p/>
     * 设置监听器
     */
    private void setListeners() {
        //点击状态跳转详情页
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity();
            }
        });
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means off, so the click sends setOnOff(true); any other known value sends
                // false.
                if (currentOnOffStatus != -1) {
                    if (currentOnOffStatus == 0) {
                        vm.setOnOff(true);
                    } else {
                        vm.setOnOff(false);
                    }
                    // The card is reloaded right after the command, without waiting for the device
                    // to confirm.
                    loadData();
                }
            }
        });

        btnBucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismiss();
                } else {
                    // Each click toggles the bucket popup; opening it anchors it below the button.
                    bucketPopupWindow.showAsDropDown(v, 2);
                }
            }
        });

        btnProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (procedurePopupWindow.isShowing()) {
                    procedurePopupWindow.dismiss();
                } else {

                    // The procedure popup opens only while isStandby reports true for the selected
                    // bucket; otherwise the click is ignored.
                    if (vm.isStandby(currentBucket)) {
                        procedurePopupWindow.showAsDropDown(v, 2);
                    }
                }
            }
        });

        bucketGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id plus one is compared with the current bucket: with currentBucket 1,
                // id 0 matches and nothing happens, while id 1 differs and flips the selection to
                // 2. The popup closes only when the bucket actually changes.
                if (currentBucket != (int) id + 1) {
                    if (currentBucket == 1) {
                        currentBucket = 2;
                    } else {
                        currentBucket = 1;
                    }
                    loadData();
                    bucketPopupWindow.dismiss();
                }
            }
        });

        procedureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentBucket == 1) {

                    //上桶
                    currentProcedureUp = vm.getAllWashingProcedureUp().get((int) id).index;
                    // The command is sent first, and the button and list are then rebuilt locally
                    // from the chosen index rather than through loadData.
                    vm.setProcedure(currentBucket, currentProcedureUp);
                    refreshControlButton(btnProc, vm.getCurrentProcedureUp(currentProcedureUp));

                    allProcedure.removeAll(allProcedure);
                    List<ItemButtonBean> list = vm.getAllWashingProcedureUp();
                    for (int i = 0; i < list.size(); i++) {
                        ItemButtonBean bean = list.get(i);
                        if (bean.index == currentProcedureUp) {
                            bean.isSelect = true;
                            break;
                        }
                    }
                    allProcedure.addAll(list);


                } else {
                    //下桶
                    currentProcedureDn = vm.getAllWashingProcedureDn().get((int) id).index;
                    vm.setProcedure(currentBucket, currentProcedureDn);
                    refreshControlButton(btnProc, vm.getCurrentProcedureDn(currentProcedureDn));

                    allProcedure.removeAll(allProcedure);
                    List<ItemButtonBean> list = vm.getAllWashingProcedureDn();
                    for (int i = 0; i < list.size(); i++) {
                        ItemButtonBean bean = list.get(i);
                        if (bean.index == currentProcedureDn) {
                            bean.isSelect = true;
                            break;
                        }
                    }
                    allProcedure.addAll(list);
                }
                // Closes on any pick, including one that re-selects the current procedure.
                procedurePopupWindow.dismiss();
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBucket == 1) {
                    // Start needs both a known procedure and a known runtime state: status 0 sends
                    // true, status 1 sends false, and any other value sends the default false.
                    if (currentProcedureUp != -1 && currentRuntimeStatusUp != -1) {
                        boolean status = false;
                        if (currentRuntimeStatusUp == 0) {
                            status = true;
                        } else if (currentRuntimeStatusUp == 1) {
                            status = false;
                        }
                        // The card reloads only when the view model invokes this callback, so the
                        // cached runtime state stays stale until then.
                        vm.setRuntimeStatus(currentBucket, status, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult data) {
                                loadData();
                            }
                        });
                    }

                } else {

                    if (currentProcedureDn != -1 && currentRuntimeStatusDn != -1) {
                        boolean status = false;
                        if (currentRuntimeStatusDn == 0) {
                            status = true;
                        } else if (currentRuntimeStatusDn == 1) {
                            status = false;
                        }
                        vm.setRuntimeStatus(currentBucket, status, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult data) {
                                loadData();
                            }
                        });
                    }

                }
            }
        });

    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Any view model change redraws the whole card for the selected bucket.
        loadData();
    }


    //******************************双桶洗衣机上拉面板部分******************************//
    private ThemePanelPopupWindow temPopupWin;
    /**
     * Built anew on each showCtrlWindow call and used by the listeners attached in that call.
     */
    private ImageView ivStart, ivMore;
    private TextView tvStart;

    /**
     * Lets callers decide which bucket the control window acts on.
     */
    public int getCurrentBucket() {
        return currentBucket;
    }

    /**
     * <p/>
     * 显示控制窗口
     *
     * @param viewClicked 点击的图标
     */
    public void showCtrlWindow(View viewClicked) {
        // The panel is centred on the clicked icon; for example, x 100 and width 41 give 100 + 20
        // = 120, since width / 2 is integer division.
        float iconCenterX = viewClicked.getX() + viewClicked.getWidth() / 2;

        // A new panel is created on every call, and temPopupWin always refers to the latest one,
        // which is the one the callbacks below dismiss.
        temPopupWin = new ThemePanelPopupWindow(activity, iconCenterX);
        View popupView = View.inflate(activity, R.layout.heat_popup_onebutton, null);

        ivStart = (ImageView) popupView.findViewById(R.id.iv_start);
        tvStart = (TextView) popupView.findViewById(R.id.tv_start);
        ivMore = (ImageView) popupView.findViewById(R.id.iv_more);
        ivMore.setEnabled(true);

        // Start is enabled and blue only when the on/off button index is 1; any other index greys
        // it out.
        if (vm.getOnOffButton().index == 1) {

            ivStart.setEnabled(true);
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
            tvStart.setTextColor(activity.getResources().getColor(R.color.blue));

        } else {

            ivStart.setEnabled(false);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }

        //设置启停按钮的图标与文字
        if (currentBucket == 1) {//上桶

            // Index 1 shows pause; 0 and any other value show start, matching the send rule in the
            // click handler below.
            if (vm.getRuntimeStatusUp().index == 0) {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            } else if (vm.getRuntimeStatusUp().index == 1) {
                ivStart.setImageResource(R.drawable.wash_c8_pause);
                tvStart.setText(R.string.pause);
            } else {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            }

        } else {//下桶

            if (vm.getRuntimeStatusDn().index == 0) {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            } else if (vm.getRuntimeStatusDn().index == 1) {
                ivStart.setImageResource(R.drawable.wash_c8_pause);
                tvStart.setText(R.string.pause);
            } else {
                ivStart.setImageResource(R.drawable.wash_c8_start);
                tvStart.setText(R.string.start);
            }
        }

        //设置启动与停止事件
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBucket == 1) {
                    if (currentProcedureUp != -1 && currentRuntimeStatusUp != -1) {
                        boolean status = false;
                        if (currentRuntimeStatusUp == 0) {
                            status = true;
                        } else if (currentRuntimeStatusUp == 1) {
                            status = false;
                        }
                        // Uses the cached runtime state from the last loadData, and both reloads
                        // the card and closes the panel only once the device callback arrives.
                        vm.setRuntimeStatus(currentBucket, status, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult data) {
                                loadData();
                                temPopupWin.dismiss();
                            }
                        });
                    }

                } else {

                    if (currentProcedureDn != -1 && currentRuntimeStatusDn != -1) {
                        boolean status = false;
                        if (currentRuntimeStatusDn == 0) {
                            status = true;
                        } else if (currentRuntimeStatusDn == 1) {
                            status = false;
                        }
                        vm.setRuntimeStatus(currentBucket, status, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult data) {
                                loadData();
                                temPopupWin.dismiss();
                            }
                        });
                    }

                }

            }
        });
        // Opens the detail screen and closes the panel right away, with no device command.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity();
                temPopupWin.dismiss();
            }
        });

        // Full width and centred vertically, so the single-button layout spans the panel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        popupView.setLayoutParams(params);

        temPopupWin.setView(popupView);
        // Shown as a drop-down below the clicked icon, the same view used to compute iconCenterX.
        temPopupWin.showAsDropDown(viewClicked);
    }
}
