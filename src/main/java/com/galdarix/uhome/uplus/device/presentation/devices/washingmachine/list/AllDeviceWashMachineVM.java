/*
 * Turns the live state of a washing-machine device into display state for a device list: cached
 * status flags plus ItemButtonBean buttons for power, start/pause and bucket switching. It also
 * forwards button taps to the device as commands. init builds the buttons and picks the icon.
 * syncDeviceData must run before the getters mean anything: it copies each status flag from the
 * device, records the type id, then rebuilds the buttons from those copies. Double-tub models keep
 * the selected bucket on the device object, and the start/pause and bucket buttons follow that
 * selection, while commands go straight to the device and only log their result.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.washingmachine.list;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdManager;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * Most fields show the device only as of the last syncDeviceData call; the bucket and the Xdj/Rsj
 * show flags are instead read from the device on each call.
 */
public class AllDeviceWashMachineVM extends AbsDeviceVM {

    private Context context;

    public AllDeviceWashMachineVM(Context context, DeviceInfo device) {
        super(device);
        this.context = context;
    }

    /**
     * VM 方法
     */
    @Override
    protected void init() {
        // Roller and dryer types share the drum icon and every other type gets the pulsator icon;
        // syncDeviceData repeats this choice so the icon follows the type id on each refresh.
        if (AllDeviceWashMachineCmdManager.getInstance().isRoller(getDevice().getTypeId()) || AllDeviceWashMachineCmdManager.getInstance().isDryer(getDevice().getTypeId())) {
            this.setDeviceIcon(R.drawable.ic_devicelist_wash_select);
        } else {
            this.setDeviceIcon(R.drawable.ic_devicelist_pulsator_wash_select);
        }
        // These four buttons are created once here and then changed in place by the refresh
        // methods, so callers holding the returned objects see later updates without fetching them
        // again.
        this.powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        this.mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_gray);
        this.childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);
        this.bucketVM = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
    }

    //------------------------------ 数据刷新控制 ------------------------------//
    // 是否为双缸
    public boolean isDouble() {
        // Reads currTypeId, which only syncDeviceData sets, so the answer reflects the type as of
        // the last sync rather than reading getDevice() directly.
        return AllDeviceWashMachineCmdManager.getInstance().isDouble(currTypeId);
    }

    private AllDeviceWashMachine washMachine;

    /**
     * Casts and caches the device on first use and stays null when the device is not an
     * AllDeviceWashMachine; syncDeviceData does the same cast, so either call fills the field.
     */
    public AllDeviceWashMachine getWashMachine() {
        if (this.washMachine == null && this.getDevice() instanceof AllDeviceWashMachine) {
            this.washMachine = (AllDeviceWashMachine) this.getDevice();
        }
        return this.washMachine;
    }

    /**
     * Returns the alarm flag cached at the last sync, not a live read from the device.
     */
    @Override
    public boolean isAlarm() {
        return this.isAlarm;
    }

    // 当前设备类型
    private String currTypeId;

    private boolean isAlarm;

    // 洗衣机上下桶名称
    private ItemButtonBean upBucketVM;
    private ItemButtonBean downBucketVM;

    /**
     * For double-tub types appends the up bucket's name in parentheses, so name Washer and bucket
     * name Upper give Washer(Upper); single-tub types get the plain name. It reads
     * this.washMachine directly, so getWashMachine or syncDeviceData has to have set it first.
     */
    public String getBucketNameUp() {
        String bucketNameUp = getName();
        if (isDouble()) {
            bucketNameUp = getName() + "(" + this.washMachine.getUpBucketName() + ")";
        }
        return bucketNameUp;
    }

    /**
     * Mirror of getBucketNameUp that uses the down bucket's name.
     */
    public String getBucketNameDown() {
        String bucketNameDown = getName();
        if (isDouble()) {
            bucketNameDown = getName() + "(" + this.washMachine.getDownBucketName() + ")";
        }
        return bucketNameDown;
    }

    @Override
    public void syncDeviceData() {
        if (this.washMachine == null && this.getDevice() instanceof AllDeviceWashMachine) {
            this.washMachine = (AllDeviceWashMachine) this.getDevice();
        }

        // When the device is not a washing machine the whole refresh is skipped, and every cached
        // flag keeps its previous value (false or null before the first sync).
        if (null != this.washMachine) {
            if (AllDeviceWashMachineCmdManager.getInstance().isRoller(getDevice().getTypeId()) || AllDeviceWashMachineCmdManager.getInstance().isDryer(getDevice().getTypeId())) {
                this.setDeviceIcon(R.drawable.ic_devicelist_wash_select);
            } else {
                this.setDeviceIcon(R.drawable.ic_devicelist_pulsator_wash_select);
            }
            // All flags are copied before any refresh method runs, because most of those methods
            // read these cached fields rather than the device.
            this.isPower = this.washMachine.isPower();
            this.isStart = this.washMachine.isUpPause();
            this.isLock = this.washMachine.isChildLock();
            this.isAlarm = this.washMachine.isAlarm();
            this.upWashPhase = this.washMachine.getUpWashPhase();
            this.downWashPhase = this.washMachine.getDownWashPhase();
            this.upRemainTime = this.washMachine.getUpRemainTime();
            this.downRemainTime = this.washMachine.getDownRemainTime();
            this.isStandbyUp = this.washMachine.isStandByUp();
            this.isStandbyDown = this.washMachine.isStandByDown();
            this.isEndWashUp = this.washMachine.isEndWashUp();
            this.isEndWashDown = this.washMachine.isEndWashDown();
            this.isOrderUp = this.washMachine.isOrderUp();
            this.isOrderDown = this.washMachine.isOrderDown();
            // currTypeId must be set before refreshBucketName and refreshStartVM, since both
            // classify the machine type through it.
            this.currTypeId = this.getDevice().getTypeId();
            this.isEndWash21Up = this.washMachine.isEndWash21Up();
            this.isEndWash21Down = this.washMachine.isEndWash21Down();
            this.isEndWash22Up = this.washMachine.isEndWash22Up();
            this.isEndWash22Down = this.washMachine.isEndWash22Down();
            this.isEndWash26Up = this.washMachine.isEndWash26Up();
            this.isEndWash26Down = this.washMachine.isEndWash26Down();
            // refreshBucketName runs before refreshBucketVM and refreshItemsBucketVM because those
            // two copy from, or mark, the up and down bucket items it creates.
            refreshBucketName();
            refreshPowerVM();
            refreshStartVM();
            refreshBucketVM();
            refreshItemsBucketVM();
            refreshXdjRsjTips();
        }

    }

    /**
     * Creates each of the up and down bucket items at most once: double-roller types get
     * upper/lower labels and double-wave types get big/small. Other types leave both null, so
     * refreshBucketVM keeps the icon and text from init and refreshItemsBucketVM does nothing.
     */
    private void refreshBucketName() {
        //桶显示名称
        //双滚筒
        if (AllDeviceWashMachineCmdManager.getInstance().isDoubleRoller(currTypeId)) {
            if (upBucketVM == null) {
                upBucketVM = new ItemButtonBean(R.string.bucket_upper, R.drawable.wash_upper_bucket, R.drawable.device_main_ic_bg);
            }
            if (downBucketVM == null) {
                downBucketVM = new ItemButtonBean(R.string.bucket_lower, R.drawable.wash_under_bucket, R.drawable.device_main_ic_bg);
            }
        }
        //双波轮
        else if (AllDeviceWashMachineCmdManager.getInstance().isDoubleWave(currTypeId)) {
            if (upBucketVM == null) {
                upBucketVM = new ItemButtonBean(R.string.bucket_big, R.drawable.wash_upper_bucket, R.drawable.device_main_ic_bg);
            }
            if (downBucketVM == null) {
                downBucketVM = new ItemButtonBean(R.string.bucket_small, R.drawable.wash_under_bucket, R.drawable.device_main_ic_bg);
            }
        }
    }

    // 电源
    private boolean isPower;
    /**
     * Mutated in place by refreshPowerVM on every sync.
     */
    private ItemButtonBean powerVM;

    /**
     * Blue text and the on icon appear only when the device is both online and powered; any other
     * combination shows gray text and the off icon.
     */
    private void refreshPowerVM() {
        if (this.isOnline() && this.isPower()) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;

        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    // 开始/暂停
    private boolean isStart;
    private ItemButtonBean mBntStartVM;

    /**
     * The enable and select flags set here are overwritten by the single or double variant below,
     * which narrows them further with per-bucket state.
     */
    private void refreshStartVM() {
        boolean isEnable = this.isOnline() && this.isPower();
        mBntStartVM.isEnable = isEnable;
        mBntStartVM.isSelect = isEnable;
        if (isDouble()) {
            refreshStartVMDouble(isEnable);
        } else {
            refreshStartVMSingle(isEnable);
        }
    }

    /**
     * Double tubs follow the bucket selected on the device; any value other than BUCKET_UP takes
     * the down path.
     */
    private void refreshStartVMDouble(boolean isEnable) {
        if (this.getBucket() == AllDeviceWashMachine.Bucket.BUCKET_UP) {
            // 上桶
            if (this.washMachine.isUpPause()) {
                mBntStartVM.text = R.string.wash_coutinue;
                mBntStartVM.icon = R.drawable.oven_start;
            } else {
                mBntStartVM.text = R.string.wash_pause;
                mBntStartVM.icon = R.drawable.wash_pause;
            }
            // Example: online and powered but with the child lock on gives false, so the button
            // turns gray and is forced to the pause label and icon whatever the pause state. With
            // all five conditions clear the button is enabled and blue.
            boolean isStartUpEnable = isEnable && !this.isStandbyUp && !this.isEndWashUp && !this.isLock && !this.isOrderUp;
            mBntStartVM.isEnable = isStartUpEnable;
            mBntStartVM.isSelect = isStartUpEnable;
            if (isStartUpEnable) {
                mBntStartVM.background = R.drawable.icon_bg_blue;
            } else {
                mBntStartVM.background = R.drawable.icon_bg_gray;
                mBntStartVM.text = R.string.wash_pause;
                mBntStartVM.icon = R.drawable.wash_pause;
            }
        } else {
            // 下桶
            refreshStartVMDoubleDown(isEnable);
        }
    }

    /**
     * Same rules as the up branch but with the down bucket's standby, end-of-wash, order and pause
     * flags; the child lock blocks both buckets alike.
     */
    private void refreshStartVMDoubleDown(boolean isEnable) {
        if (this.washMachine.isDownPause()) {
            mBntStartVM.text = R.string.wash_coutinue;
            mBntStartVM.icon = R.drawable.oven_start;
        } else {
            mBntStartVM.text = R.string.wash_pause;
            mBntStartVM.icon = R.drawable.wash_pause;
        }
        boolean isStartDownEnable = isEnable && !this.isStandbyDown && !this.isEndWashDown && !this.isLock && !this.isOrderDown;
        mBntStartVM.isEnable = isStartDownEnable;
        mBntStartVM.isSelect = isStartDownEnable;
        if (isStartDownEnable) {
            mBntStartVM.background = R.drawable.icon_bg_blue;
        } else {
            mBntStartVM.background = R.drawable.icon_bg_gray;
            mBntStartVM.text = R.string.wash_pause;
            mBntStartVM.icon = R.drawable.wash_pause;
        }
    }

    /**
     * Single-tub machines use the up-bucket pause state and flags for their only start/pause
     * button.
     */
    private void refreshStartVMSingle(boolean isEnable) {
        if (this.washMachine.isUpPause()) {
            mBntStartVM.text = R.string.wash_coutinue;
            mBntStartVM.icon = R.drawable.oven_start;
        } else {
            mBntStartVM.text = R.string.wash_pause;
            mBntStartVM.icon = R.drawable.wash_pause;
        }
        boolean isStartEnable = isEnable && !this.isStandbyUp && !this.isEndWashUp && !this.isLock && !this.isOrderUp;
        mBntStartVM.isEnable = isStartEnable;
        mBntStartVM.isSelect = isStartEnable;
        if (isStartEnable) {
            mBntStartVM.background = R.drawable.icon_bg_blue;
        } else {
            mBntStartVM.background = R.drawable.icon_bg_gray;
            mBntStartVM.icon = R.drawable.wash_pause;
            mBntStartVM.text = R.string.wash_pause;
        }
    }

    // 切换桶状态
    private ItemButtonBean bucketVM;

    /**
     * Copies the selected bucket's icon and label onto the switch button so it shows the current
     * bucket; when the up and down items do not exist it keeps the values set in init.
     */
    private void refreshBucketVM() {
        // 开机、在线且未童锁时可切换桶
        boolean isSelect = this.isPower() && this.isOnline() && !this.isChildLock();
        bucketVM.isEnable = isSelect;
        bucketVM.isSelect = isSelect;
        if (bucketVM != null && upBucketVM != null && downBucketVM != null) {
            if (AllDeviceWashMachine.Bucket.BUCKET_UP.equals(this.getBucket())) {
                bucketVM.icon = upBucketVM.icon;
                bucketVM.text = upBucketVM.text;
            } else {
                bucketVM.icon = downBucketVM.icon;
                bucketVM.text = downBucketVM.text;
            }
        }
    }

    /**
     * Clears both selection marks and then marks only the selected bucket, so exactly one of the
     * two items is selected after each sync.
     */
    private void refreshItemsBucketVM() {
        if (upBucketVM != null && downBucketVM != null) {
            upBucketVM.isSelect = false;
            downBucketVM.isSelect = false;
            if (AllDeviceWashMachine.Bucket.BUCKET_UP.equals(this.getBucket())) {
                upBucketVM.isSelect = true;
            } else {
                downBucketVM.isSelect = true;
            }
        }
    }

    // 设备状态
    private boolean isLock;
    /**
     * Per-bucket state flags, all copied in syncDeviceData; the standby, end-of-wash, order and
     * lock flags decide whether the start/pause button is enabled.
     */
    private boolean isStandbyUp;
    private boolean isStandbyDown;
    private boolean isEndWashUp;
    private boolean isEndWashDown;
    private boolean isOrderUp;
    private boolean isOrderDown;
    private boolean isEndWash21Up;
    private boolean isEndWash21Down;
    private boolean isEndWash22Up;
    private boolean isEndWash22Down;
    private boolean isEndWash26Up;
    private boolean isEndWash26Down;

    /**
     * Tip messages and the Xdj/Rsj flags below are filled only by refreshXdjRsjTips and stay null
     * or false before the first sync.
     */
    private AllDeviceWashMachine.WashTipMessage upTipMsg;
    private AllDeviceWashMachine.WashTipMessage downTipMsg;
    private boolean isXdjUpLess;
    private boolean isXdjDownLess;
    private boolean isRsjUpLess;
    private boolean isRsjDownLess;
    private String upWashPhase;
    private String downWashPhase;
    private String upRemainTime;
    private String downRemainTime;

    /**
     * Copies both tip messages and the four Xdj/Rsj Less flags from the device; it runs last in
     * syncDeviceData and feeds no button.
     */
    private void refreshXdjRsjTips() {
        this.upTipMsg = this.washMachine.getUpTipMessage();
        this.downTipMsg = this.washMachine.getDownTipMessage();
        this.isXdjUpLess = this.washMachine.isXdjUpLess();
        this.isXdjDownLess = this.washMachine.isXdjDownLess();
        this.isRsjUpLess = this.washMachine.isRsjUpLess();
        this.isRsjDownLess = this.washMachine.isRsjDownLess();
    }

    /**
     * 以下为暴露视图model的方法
     */

    // 童锁
    private ItemButtonBean childLock;

    /**
     * Returns the child-lock flag from the last sync; refreshBucketVM also uses it to block bucket
     * switching.
     */
    public boolean isChildLock() {
        return this.isLock;
    }

    public boolean isPower() {
        return isPower;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getStartPauseVM() {
        return this.mBntStartVM;
    }

    public AllDeviceWashMachine.WashTipMessage getUpTipMsg() {
        return upTipMsg;
    }

    public AllDeviceWashMachine.WashTipMessage getDownTipMsg() {
        return downTipMsg;
    }

    /**
     * Defaults to BUCKET_UP before the device is cached, which matches the up path taken by
     * refreshStartVMDouble and refreshItemsBucketVM.
     */
    public AllDeviceWashMachine.Bucket getBucket() {
        return washMachine == null ? AllDeviceWashMachine.Bucket.BUCKET_UP : washMachine.getBucket();
    }

    /**
     * Stores the choice on the device object and is ignored when none is cached; the buttons
     * change only at the next syncDeviceData.
     */
    public void setBucket(AllDeviceWashMachine.Bucket bucket) {
        if (this.washMachine != null) {
            this.washMachine.setBucket(bucket);
        }
    }

    public boolean isXdjUpLess() {
        return isXdjUpLess;
    }

    public boolean isXdjDownLess() {
        return isXdjDownLess;
    }

    public boolean isRsjUpLess() {
        return isRsjUpLess;
    }

    public boolean isRsjDownLess() {
        return isRsjDownLess;
    }

    // 状态查询
    public boolean isStandbyUp() {
        return this.isStandbyUp;
    }

    public boolean isStandbyDown() {
        return this.isStandbyDown;
    }

    public boolean isEndWashUp() {
        return this.isEndWashUp;
    }

    public boolean isEndWashDown() {
        return this.isEndWashDown;
    }

    public boolean isOrderUp() {
        return this.isOrderUp;
    }

    public boolean isOrderDown() {
        return this.isOrderDown;
    }

    public boolean isEndWash21Up() {
        return isEndWash21Up;
    }

    public boolean isEndWash21Down() {
        return isEndWash21Down;
    }

    public boolean isEndWash22Up() {
        return isEndWash22Up;
    }

    public boolean isEndWash22Down() {
        return isEndWash22Down;
    }

    public boolean isEndWash26Up() {
        return isEndWash26Up;
    }

    public boolean isEndWash26Down() {
        return isEndWash26Down;
    }

    /**
     * 以下为和视图交互的命令执行方法
     */

    ///////////////// 命令方法
    // 电源
    public void execPower() {
        // Does nothing until the device is cached; the callback only logs whether the operation
        // succeeded, and the cached isPower flag changes only at a later sync.
        if (this.washMachine != null) {
            this.washMachine.execPower(new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("execPower result = " + upStringResult.isSuccess());
                }
            });
        }
    }

    // 开始暂停
    public void execUpPause() {
        if (this.washMachine != null) {
            // Sends the up bucket's pause command with no callback, so nothing here observes the
            // result.
            this.washMachine.execUpPause(null);
        }
    }

    public void execDownPause() {
        if (this.washMachine != null) {
            this.washMachine.execDownPause(null);
        }
    }

    // 执行洗涤结束按钮事件
    public void execEndWashs(boolean isUp, String cmdNumber, String cmd, String cmdValue) {
        // Routes to the up or down handler by isUp; with no cached device nothing is sent.
        if (this.washMachine != null) {
            if (isUp) {
                execEndWashUp(cmdNumber, cmd, cmdValue);
            } else {
                execEndWashDown(cmdNumber, cmd, cmdValue);
            }
        }
    }

    //代码：执行洗涤结束按钮事件：不同事件，用不同cmd来替换
    private void execEndWashUp(String cmdNumber, String cmd, String cmdValue) {
        // Each command number is sent only in the states checked here, read live from washMachine
        // rather than from the cached flags. 30 needs isEndWash26Up, 31 needs isEndWash22Up or
        // isEndWash21Up, and 33 is always sent. Any other or null number sends nothing.
        if (TextUtils.equals(cmdNumber, "30") && this.washMachine.isEndWash26Up()) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行上筒烘干命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
        if (TextUtils.equals(cmdNumber, "31") && (this.washMachine.isEndWash22Up() || this.washMachine.isEndWash21Up())) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行上筒抖散命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
        // cmdNumber can match only one of the three numbers, so each call sends at most one
        // command.
        if (TextUtils.equals(cmdNumber, "33")) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行上筒立即结束命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
    }

    //执行下桶事件
    private void execEndWashDown(String cmdNumber, String cmd, String cmdValue) {
        //下筒命令：30：先烘干，立即结束=33
        if (TextUtils.equals(cmdNumber, "30") && this.washMachine.isEndWash26Down()) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行下筒烘干命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
        // 31 is sent when either the 22 or the 21 end-of-wash state holds for the down bucket,
        // mirroring the up handler.
        if (TextUtils.equals(cmdNumber, "31") && (this.washMachine.isEndWash22Down() || this.washMachine.isEndWash21Down())) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行下筒抖散命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
        if (TextUtils.equals(cmdNumber, "33")) {
            this.washMachine.execWashProcFinish(cmd, cmdValue, new UpOperationCallback<UpStringResult>() {
                @Override
                public void invoke(UpStringResult upStringResult) {
                    Log.logger().info("执行下筒立即结束命令，upStringResult =" + upStringResult.toString());
                }
            });
        }
    }

    public ItemButtonBean getBucketVM() {
        return bucketVM;
    }

    /**
     * Null for types that are neither double-roller nor double-wave, since refreshBucketName only
     * creates these items for those two kinds.
     */
    public ItemButtonBean getUpBucketVM() {
        return upBucketVM;
    }

    public ItemButtonBean getDownBucketVM() {
        return downBucketVM;
    }

    /**
     * Phase and remaining time are strings copied as-is from the device during sync, and they are
     * null before the first sync.
     */
    public String getUpWashPhase() {
        return upWashPhase;
    }

    public String getDownWashPhase() {
        return downWashPhase;
    }

    public String getUpRemainTime() {
        return upRemainTime;
    }

    public String getDownRemainTime() {
        return downRemainTime;
    }

    /**
     * These four read and write flags on the device object itself, so the values live on the
     * device rather than in this view model and syncDeviceData does not refresh them.
     */
    public boolean isXdjLessShow() {
        return this.washMachine.isXdjLessShow();
    }

    public boolean isRsjLessShow() {
        return this.washMachine.isRsjLessShow();
    }

    public void setXdjLessShow(boolean xdjLessShow) {
        this.washMachine.setXdjLessShow(xdjLessShow);
    }

    public void setRsjLessShow(boolean rsjLessShow) {
        this.washMachine.setRsjLessShow(rsjLessShow);
    }
}
