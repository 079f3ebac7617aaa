/*
 * Drives one washing-machine card in a device list: it inflates the card layout, binds its views
 * to an AllDeviceWashMachineVM and repaints them whenever the view model reports a change.
 * refreshStatus is the hub, showing or hiding the double-bucket widgets and then refreshing, in
 * order, the title bar, the phase and time texts, the control buttons, the supply-shortage dialogs
 * and the wash-end dialogs. Clicks go to the view model's exec methods. Choosing a bucket from the
 * popup grid sets the view model's bucket, resyncs and repaints. Flags kept on the view model and
 * the washing-machine object keep each dialog from reopening on every refresh.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.washingmachine.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdResponse;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.CustomWashDialog;
import com.galdarix.uhome.uplus.device.widget.CustomWashDialogDown;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own card buttons and as the item listener for the bucket
 * popup grid.
 */
public class AllDeviceWashMachineController extends DeviceListBaseController implements AdapterView.OnItemClickListener {

    /**
     * Same object the base class holds as its device view model, cast once in the constructor so
     * the washing-machine accessors can be called directly.
     */
    private AllDeviceWashMachineVM washMachineVM;
    private ControlButton btnStart;
    private ControlButton btnBucket;
    private View divideView;
    private TextView remainTime;
    private TextView washPhrase;
    /**
     * Holds the constructing activity; the wash-end handlers cast it back to Activity for their
     * dialogs.
     */
    private Context context;

    //提示信息
    private static final String URL_XDJ = "http://shop.example/bbc-app/index_recommendProduct.html?types=xiyiye";
    /**
     * Opened by the shortage dialog's positive button: tip type "1" opens URL_XDJ and type "2"
     * opens URL_RSJ.
     */
    private static final String URL_RSJ = "http://shop.example/bbc-app/index_recommendProduct.html?types=roushunji";

    /**
     * The same list instance is handed to itemPopAdapter, so clearing and refilling it in onClick
     * changes what the popup grid shows.
     */
    private List<ItemButtonBean> popList;
    private ItemPopupWindow itemPop;
    private ItemPopupWindowAdapter itemPopAdapter;
    private NoScrollGridView itemPopGrid;

    /**
     * The view model is built before the base constructor runs, so getDeviceVM already returns it
     * on the next lines.
     */
    public AllDeviceWashMachineController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AllDeviceWashMachineVM(activity, deviceInfo));
        context = activity;
        washMachineVM = (AllDeviceWashMachineVM) getDeviceVM();
        // Inflated without a parent; initViews looks up every card view from this root, so it must
        // be set before onCreate runs.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldevice_washmachine, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are bound before refreshStatus because the refresh steps write straight into these
        // fields.
        initViews();
        initPop();
        refreshStatus();
    }

    private void initViews() {
        // Only a starting image; refreshTitlePanel replaces it with the view model's icon on every
        // refresh.
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_jhq_online);//设备logo
        washPhrase = (TextView) mRootView.findViewById(R.id.tv_status_2);   //洗衣阶段
        // These placeholder texts match the ones refreshStatusPanel shows when the device is
        // offline, powered off, idle, ended or ordered.
        washPhrase.setText(R.string.phase_init);
        remainTime = (TextView) mRootView.findViewById(R.id.tv_status_1);// 剩余时间
        remainTime.setText(R.string.list_purifier_time_desc);
        btnStart = (ControlButton) mRootView.findViewById(R.id.iv_start);
        btnStart.setOnClickListener(this);
        btnBucket = (ControlButton) mRootView.findViewById(R.id.btn_bucket); //洗衣筒控件
        btnBucket.setOnClickListener(this);
        divideView = mRootView.findViewById(R.id.divide_line_add_softener);
        // Hidden by default; refreshStatus shows it again only for a double-bucket machine.
        divideView.setVisibility(View.GONE);
    }

    private void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView()
                .findViewById(R.id.grid);
        // The adapter reads popList by reference, so later changes to that list need no new
        // adapter.
        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
    }

    /**
     * Does nothing when the view model is null; otherwise the steps below run in a fixed order,
     * and the dialog steps come last so the card is already repainted when a dialog opens.
     */
    @SuppressWarnings("deprecation")
    private void refreshStatus() {

        if (washMachineVM != null) {

            if (washMachineVM.isDouble()) {//双筒显示分割线和筒切换按钮
                divideView.setVisibility(View.VISIBLE);
                btnBucket.setVisibility(View.VISIBLE);
            } else {
                divideView.setVisibility(View.GONE);
                btnBucket.setVisibility(View.GONE);
            }
            // 刷新设备状态面板
            refreshTitlePanel();
            // 刷新洗衣筒区域, 洗衣阶段、洗衣剩余时间
            refreshStatusPanel();
            // 刷新底部按钮区域, 暂停、筒切换
            refreshButtonPanel();
            // 刷新提示消息对话框, 洗涤剂不足
            refreshTipsMsgDialog();
            // 洗涤结束提示
            refreshWashEndTips();
        }
    }

    /**
     * Both handlers dereference getWashMachine, so a null machine is logged and the wash-end step
     * is skipped.
     */
    private void refreshWashEndTips() {
        if (washMachineVM.getWashMachine() == null) {
            Log.logger().error("refreshWashEndTips, ERROR: {}" + washMachineVM.getDeviceInfo());
        } else {
            // 洗涤结束消息
            handleWashsEndTipsUp();//上筒洗涤结束消息
            handleWashsEndTipsDown();//下筒洗涤结束消息
        }
    }

    /**
     * Opens the upper-bucket wash-end dialog at most once while the shown flag stays true. The
     * flag is set before the tip list is checked, so an empty list still counts as shown and no
     * dialog appears on later refreshes.
     */
    private void handleWashsEndTipsUp() {
        boolean isEndWashNeedTipsUp = washMachineVM.isEndWash26Up()
                || washMachineVM.isEndWash21Up() || washMachineVM.isEndWash22Up();
        if (isEndWashNeedTipsUp && !washMachineVM.getWashMachine().isShowedWashEndUp()) {
            washMachineVM.getWashMachine().setShowedWashEndUp(true);
            Log.logger().info("上筒，洗涤结束21/22/26，需要弹窗 ");
            Log.logger().info("上筒，结束状态： isEndWash21Up = " + washMachineVM.isEndWash21Up());
            Log.logger().info("上筒，结束状态： isEndWash22Up = " + washMachineVM.isEndWash22Up());
            Log.logger().info("上筒，结束状态： isEndWash26Up = " + washMachineVM.isEndWash26Up());

            washTipsUpList = washMachineVM.getWashMachine().getWashEndTipsUpList();
            String washNameUp = washMachineVM.getBucketNameUp();
            if (washTipsUpList.size() != 0) {
                // On a row click, that row's code, value and number go to execEndWashs with true;
                // the flag is set again and the dialog stored in dialogUp is dismissed.
                dialogUp = CustomWashDialog.getInstance((Activity) context, washNameUp, washTipsUpList, (AdapterView<?> parent, View view, int position, long id) -> {
                    String cmd = washTipsUpList.get(position).getCode();
                    String cmdValue = washTipsUpList.get(position).getValue();
                    String cmdNumber = washTipsUpList.get(position).getNumber();
                    washMachineVM.execEndWashs(true, cmdNumber, cmd, cmdValue);
                    washMachineVM.getWashMachine().setShowedWashEndUp(true);
                    dialogUp.dismiss();
                });

                // Guards against a null return from getInstance and against showing a dialog that
                // is already open.
                if (dialogUp != null && !dialogUp.isShowing()) {
                    dialogUp.show();
                }
            }
        }
    }

    /**
     * Mirrors the upper-bucket handler but uses the lower bucket's end states, its own shown flag,
     * tip list and dialog field, so each bucket can raise its own wash-end dialog.
     */
    private void handleWashsEndTipsDown() {
        boolean isEndWashNeedTipsDown = washMachineVM.isEndWash26Down()
                || washMachineVM.isEndWash21Down() || washMachineVM.isEndWash22Down();
        if (isEndWashNeedTipsDown && !washMachineVM.getWashMachine().isShowedWashEndDown()) {
            washMachineVM.getWashMachine().setShowedWashEndDown(true);
            Log.logger().info("下筒，洗涤结束21/22/26，需要弹窗 ");
            Log.logger().info("下筒，结束状态： isEndWash21Down = " + washMachineVM.isEndWash21Down());
            Log.logger().info("下筒，结束状态： isEndWash22Down = " + washMachineVM.isEndWash22Down());
            Log.logger().info("下筒，结束状态： isEndWash26Down = " + washMachineVM.isEndWash26Down());

            washTipsDownList = washMachineVM.getWashMachine().getWashEndTipsDownList();
            String washDownName = washMachineVM.getBucketNameDown();
            if (washTipsDownList.size() != 0) {
                dialogDown = CustomWashDialogDown.getInstance((Activity) context, washDownName, washTipsDownList, (AdapterView<?> parent, View view, int position, long id) -> {
                    String cmd = washTipsDownList.get(position).getCode();
                    String cmdValue = washTipsDownList.get(position).getValue();
                    String cmdNumber = washTipsDownList.get(position).getNumber();
                    washMachineVM.execEndWashs(true, cmdNumber, cmd, cmdValue);
                    washMachineVM.getWashMachine().setShowedWashEndDown(true);
                    dialogDown.dismiss();
                });
                if (dialogDown != null && !dialogDown.isShowing()) {
                    dialogDown.show();
                }
            }
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    // 上筒洗涤结束弹窗
    List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washTipsUpList = new ArrayList<>();
    // 下筒洗涤结束弹窗
    List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washTipsDownList = new ArrayList<>();

    /**
     * Kept in fields so the click lambdas can reach the dialog they belong to and dismiss it.
     */
    CustomWashDialog dialogUp; //上筒弹窗
    CustomWashDialogDown dialogDown; //下筒弹窗

    /**
     * The power button is disabled while offline; the child-lock and warning icons are shown or
     * hidden from the view model's flags.
     */
    private void refreshTitlePanel() {

        mIvDeviceIcon.setImageResource(washMachineVM.getDeviceIcon());
        mBtnPower.setEnabled(washMachineVM.isOnline());
        mBtnPower.setImageResource(washMachineVM.getPowerVM().icon);
        mViewWifi.setImageResource(washMachineVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(washMachineVM.isChildLock() ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(washMachineVM.isAlarm() ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新洗衣阶段和剩余时间
     */
    private void refreshStatusPanel() {

        // Read up front but used only on the double-bucket branch.
        AllDeviceWashMachine.Bucket currBucket = washMachineVM.getBucket();

        // Offline or powered off resets both texts to placeholders, whatever bucket is selected.
        if (!washMachineVM.isOnline() || !washMachineVM.isPower()) {
            washPhrase.setText(R.string.phase_init);
            remainTime.setText(R.string.list_purifier_time_desc);

        } else if (washMachineVM.isDouble()) {
            handleRefreshStatusPanelDouble(currBucket);

        } else {
            // A single-bucket machine reports through the upper-bucket values.
            washPhrase.setText(context.getString(R.string.phase_title) + ": " + washMachineVM.getUpWashPhase());
            // Standby, ended or ordered shows the placeholder instead of minutes; a running
            // machine with 35 minutes left shows the rest-time label, ": 35" and the minute unit.
            if (washMachineVM.isStandbyUp() || washMachineVM.isEndWashUp() || washMachineVM.isOrderUp()) {
                remainTime.setText(R.string.list_purifier_time_desc);
            } else {
                remainTime.setText(context.getString(R.string.rest_time) + ": " + washMachineVM.getUpRemainTime() + " 分钟");
            }
        }
    }

    /**
     * Any bucket other than BUCKET_UP, including null, takes the lower-bucket branch, which shows
     * the lower bucket's phase and remaining time.
     */
    private void handleRefreshStatusPanelDouble(AllDeviceWashMachine.Bucket currBucket) {

        // 洗衣阶段
        if (currBucket == AllDeviceWashMachine.Bucket.BUCKET_UP) {
            washPhrase.setText(context.getString(R.string.phase_title) + ": " + washMachineVM.getUpWashPhase());
            if (washMachineVM.isStandbyUp() || washMachineVM.isEndWashUp() || washMachineVM.isOrderUp()) {
                remainTime.setText(R.string.list_purifier_time_desc);
            } else {
                remainTime.setText(context.getString(R.string.rest_time) + ": " + washMachineVM.getUpRemainTime() + "分钟");
            }

        } else {
            if (washMachineVM.isStandbyDown() || washMachineVM.isEndWashDown() || washMachineVM.isOrderDown()) {
                remainTime.setText(R.string.list_purifier_time_desc);
            } else {
                remainTime.setText(context.getString(R.string.rest_time) + ": " + washMachineVM.getDownRemainTime() + " 分钟");
            }
            washPhrase.setText(context.getString(R.string.phase_title) + ": " + washMachineVM.getDownWashPhase());
        }
    }

    /**
     * 刷新开始暂停、洗衣筒切换按钮
     */
    private void refreshButtonPanel() {
        // Start/pause and bucket buttons are both drawn from their view-model state through the
        // base refreshControlButton.
        refreshControlButton(btnStart, washMachineVM.getStartPauseVM());
        refreshControlButton(btnBucket, washMachineVM.getBucketVM());
    }

    /**
     * 洗涤剂不足提示
     */
    private void refreshTipsMsgDialog() {

        // 上筒提示
        AllDeviceWashMachine.WashTipMessage upTips = washMachineVM.getUpTipMsg();
        // 下筒提示
        AllDeviceWashMachine.WashTipMessage downTips = washMachineVM.getDownTipMsg();

        // TIP_MESSAGE_INIT means the bucket has no tip message; any other value is handled as a
        // tip.
        boolean isUpTipsValid = upTips != AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_INIT;
        boolean isDownTipsValid = downTips != AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_INIT;

        // First chain: an upper-bucket tip message wins; otherwise the Xdj shortage flags are
        // checked, upper then lower, and both raise a type "1" dialog.
        if (isUpTipsValid) {
            handleRefreshTipsMsgDialogUp(upTips);

        } else if (washMachineVM.isXdjUpLess()) {
            handleXdjShow("1", "洗涤剂不足，" + context.getString(R.string.wash_tips_xdj_rsj));

        } else if (washMachineVM.isXdjDownLess()) {
            handleXdjShow("1", "洗涤剂不足，" + context.getString(R.string.wash_tips_xdj_rsj));
        }

        // 下筒提示
        if (isDownTipsValid) {
            handleRefreshTipsMsgDialogDown(downTips);

        } else if (washMachineVM.isRsjUpLess()) {
            handleRsjShow("2", "柔顺剂不足，" + context.getString(R.string.wash_tips_xdj_rsj));

        } else if (washMachineVM.isRsjDownLess()) {
            handleRsjShow("2", "柔顺剂不足，" + context.getString(R.string.wash_tips_xdj_rsj));
        }
    }

    /**
     * TIP_MESSAGE_00 raises the type "1" dialog, TIP_MESSAGE_01 the type "2" dialog and
     * TIP_MESSAGE_02 both, each with the recommendation text appended to the tip name.
     */
    private void handleRefreshTipsMsgDialogUp(AllDeviceWashMachine.WashTipMessage upTips) {
        if (upTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_00) {
            handleXdjShow("1", upTips.getTipName() + "，" + context.getString(R.string.wash_tips_xdj_rsj));

        } else if (upTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_01) {
            handleRsjShow("2", upTips.getTipName() + "，" + context.getString(R.string.wash_tips_xdj_rsj));

        } else if (upTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_02) {
            handleXdjShow("1", upTips.getTipName() + "，" + context.getString(R.string.wash_tips_xdj_rsj));
            handleRsjShow("2", upTips.getTipName() + "，" + context.getString(R.string.wash_tips_xdj_rsj));
        }
    }

    /**
     * Same mapping as the upper-bucket handler, but the dialog text is the tip name alone.
     */
    private void handleRefreshTipsMsgDialogDown(AllDeviceWashMachine.WashTipMessage downTips) {
        if (downTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_00) {
            handleXdjShow("1", downTips.getTipName());

        } else if (downTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_01) {
            handleRsjShow("2", downTips.getTipName());

        } else if (downTips == AllDeviceWashMachine.WashTipMessage.TIP_MESSAGE_02) {
            handleXdjShow("1", downTips.getTipName());
            handleRsjShow("2", downTips.getTipName());
        }
    }

    /**
     * The Xdj flag is shared by both buckets and both chains: once an upper TIP_MESSAGE_00 has
     * shown its dialog, a lower TIP_MESSAGE_00 opens nothing while the flag stays true.
     */
    private void handleXdjShow(String types, String tipsName) {
        if (!washMachineVM.isXdjLessShow()) {
            showUpDownMsgDialog(types, tipsName);
            washMachineVM.setXdjLessShow(true);
        }
    }

    /**
     * Same one-shot rule for the type "2" dialog, using the view model's Rsj flag.
     */
    private void handleRsjShow(String types, String tipsName) {
        if (!washMachineVM.isRsjLessShow()) {
            showUpDownMsgDialog(types, tipsName);
            washMachineVM.setRsjLessShow(true);
        }
    }

    /**
     * The negative button only dismisses. The positive button dismisses, maps types "1" and "2" to
     * their URL constants and opens that page through VirtualDomain.
     */
    private void showUpDownMsgDialog(final String types, String tipsContent) {
        AlertDialogUtil.showDialog(context, tipsContent, context.getString(R.string.ignore), context.getString(R.string.tips_recommend), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        String url = null;
                        if (TextUtils.equals(types, "1")) {
                            url = URL_XDJ;
                        } else if (TextUtils.equals(types, "2")) {
                            url = URL_RSJ;
                        }
                        VirtualDomain.getInstance().goToPage(url);
                        break;
                    default:
                        break;
                }
            }
        });
    }

// ===================================================================================
// 用户交互
// ===================================================================================

    /**
     * 控制电源、控制筒切换、控制暂停
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Read once so the start/pause branch acts on the bucket that is selected at the moment of
        // the click.
        AllDeviceWashMachine.Bucket currBucket = washMachineVM.getBucket();

        if (v.getId() == R.id.iv_power) {// 开关机
            washMachineVM.execPower();

        } else if (v.getId() == R.id.iv_start) {// 开始、暂停
            // Calling equals on the constant means a null bucket falls through to the lower-bucket
            // pause.
            if (AllDeviceWashMachine.Bucket.BUCKET_UP.equals(currBucket)) {
                washMachineVM.execUpPause();
            } else {
                washMachineVM.execDownPause();
            }
        } else if (v.getId() == R.id.btn_bucket) {//洗衣筒，双筒设备
            // Rebuilt on every click so the popup always lists the current upper and lower bucket
            // button states, in that order.
            popList.clear();
            popList.add(washMachineVM.getUpBucketVM());
            popList.add(washMachineVM.getDownBucketVM());
            // Clicking the bucket button again while the popup is open closes it.
            showPop(btnBucket, 0);
        }

    }

    /**
     * 点击筒切换按钮之后的响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Guards against clicks arriving when no items have been loaded.
        if (popList == null || popList.size() == 0) {
            return;
        }
        // The item's text resource id is what identifies the chosen bucket.
        int descResId = popList.get(position).text;
        // 洗衣筒
        onItemClickBucket(descResId);

        // After the bucket changes, the device data is resynced and the card repainted so the
        // phase, time and start/pause button follow the new bucket.
        washMachineVM.syncDeviceData();
        refreshStatus();
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();
    }

    /**
     * Upper and big both select BUCKET_UP; lower and small both select BUCKET_DOWN; any other id
     * leaves the bucket unchanged.
     */
    private void onItemClickBucket(int descResId) {
        if (descResId == R.string.bucket_upper) {
            washMachineVM.setBucket(AllDeviceWashMachine.Bucket.BUCKET_UP);

        } else if (descResId == R.string.bucket_lower) {
            washMachineVM.setBucket(AllDeviceWashMachine.Bucket.BUCKET_DOWN);

        } else if (descResId == R.string.bucket_big) {
            washMachineVM.setBucket(AllDeviceWashMachine.Bucket.BUCKET_UP);

        } else if (descResId == R.string.bucket_small) {
            washMachineVM.setBucket(AllDeviceWashMachine.Bucket.BUCKET_DOWN);
        }
    }

    /**
     * Toggles the popup: dismisses it if it is open; otherwise anchors it below a non-null view,
     * passing pos through.
     */
    private void showPop(View view, int pos) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else if (view != null) {
            itemPop.showAsDropDown(view, pos);
        }
    }

}
