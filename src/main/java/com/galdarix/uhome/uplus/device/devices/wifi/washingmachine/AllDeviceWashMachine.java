/*
 * Tracks the live state of a washing machine with an upper and a lower drum, and builds the
 * commands sent to it. Attribute names and values are not fixed in the code; they come from a
 * per-type command table (cmdBean) fetched over the network. The constructor starts that fetch,
 * and a successful fetch stores the table and fires the device-change callback. Each incoming
 * attribute list is matched name by name against the table and passed to parsers for power, child
 * lock, phase, programme, Xdj/Rsj levels, remaining time, tips and pause, each writing its own
 * per-drum fields. UI getters read those fields, and the exec methods turn table keys and values
 * back into command maps for execDeviceOperation.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.washingmachine;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdManager;
import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdResponse;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The per-drum fields below are written by the attribute parsers, which run only once cmdBean is
 * loaded, or by public setters; getters read them without further checks.
 */
public class AllDeviceWashMachine extends UpLegacyDevice {

    /**
     * Command table for this device type, null until reFetchCmds succeeds. Every attribute name
     * and value this class compares against or sends comes from it, so the parsers that
     * dereference it rely on the null guard in analysisAttributeData.
     */
    private AllDeviceParameterBean cmdBean;

    /**
     * Both start at TIP_MESSAGE_INIT, the no-tip state, and are replaced whenever the matching
     * notice attribute arrives with a non-empty value.
     */
    private WashTipMessage upTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
    private WashTipMessage downTipMessage = WashTipMessage.TIP_MESSAGE_INIT;

    /**
     * Written when an incoming name/value pair matches the table's on/off, alarm, lock or pause
     * entries. A pair that matches neither side of an entry leaves the previous value in place.
     */
    private boolean isPower;
    private boolean isAlarm;
    private boolean isChildLock;
    private boolean isUpPause;
    private boolean isDownPause;

    /**
     * Set by syncXdjUpDown: true only when the reported code maps to an entry whose value is "0";
     * an unmapped code sets it false.
     */
    private boolean isXdjUpLess;
    private boolean isXdjDownLess;

    /**
     * Set by syncRsjUpDown with the same "0" rule as the Xdj flags.
     */
    private boolean isRsjUpLess;
    private boolean isRsjDownLess;

    /**
     * Selected drum, defaulting to the upper one; this class only stores and returns it.
     */
    private Bucket bucket = Bucket.BUCKET_UP;

    public enum Bucket {
        BUCKET_UP,
        BUCKET_DOWN
    }

    /**
     * Phase flags per drum, rebuilt by syncUpCycleState/syncDownCycleState whenever a known phase
     * code arrives. All are cleared first, then set from the matched value: "1" stand-by, "2"
     * order, and "21", "22" or "26" for the end states, each of which also sets isEndWashUp or
     * isEndWashDown.
     */
    private boolean isStandByUp;
    private boolean isStandByDown;
    private boolean isEndWash21Up;    //烘干结束
    private boolean isEndWash21Down;  //烘干结束
    private boolean isEndWash22Up;   //抖散结束
    private boolean isEndWash22Down; //抖散结束
    private boolean isEndWash26Up;   //洗涤结束
    private boolean isEndWash26Down; //洗涤结束
    private boolean isEndWashUp;
    private boolean isEndWashDown;
    private boolean isOrderUp;
    private boolean isOrderDown;

    //烘干
    private boolean isDryUpSupport;
    //抖散
    private boolean isShakeUpSupport;
    //烘干
    private boolean isDryDownSupport;
    //抖散
    private boolean isShakeDownSupport;

    /**
     * Tip for one drum. getTipName returns the display text, while INIT marks the no-tip state and
     * its tipName is not a message.
     */
    public enum WashTipMessage {
        TIP_MESSAGE_INIT("-1"),      //初始
        TIP_MESSAGE_00("洗涤剂不足"),  //洗涤剂不足
        TIP_MESSAGE_01("柔顺剂不足"),  //柔顺剂不足
        TIP_MESSAGE_02("洗涤剂和柔顺剂不足");  //洗涤剂和柔顺剂不足

        String tipName;

        WashTipMessage(String tipName) {
            this.tipName = tipName;
        }

        public String getTipName() {
            return tipName;
        }
    }

    /**
     * Copied from the config in the constructor; it keys the command-table request, so it must be
     * assigned before reFetchCmds runs.
     */
    private String typeId;
    /**
     * Display names of the current phases, looked up from the table; they stay null until a known
     * phase code arrives.
     */
    private String upWashPhase;         //上笼洗衣阶段
    private String downWashPhase;       //下笼洗衣阶段
    /**
     * Raw hour and minute strings as reported; the remaining-time getters parse and combine them
     * on each call.
     */
    private String upRemainTimeHour;       //上笼剩余时间-小时
    private String upRemainTimeMinute;     //上笼剩余时间-分钟
    private String downRemainTimeHour;       //下笼剩余时间-小时
    private String downRemainTimeMinute;     //下笼剩余时间-分钟

    /**
     * Whether the wash-end prompt for a drum has been shown. Only the public setter sets it true,
     * and entering stand-by ("1") clears it so the end of the next cycle can be shown again.
     */
    private boolean isShowedWashEndUp;
    private boolean isShowedWashEndDown;

    /**
     * typeId is read from the config first because reFetchCmds sends it. cmdBean is assigned only
     * from the fetch callback, so attribute parsing waits until that callback has run.
     */
    public AllDeviceWashMachine(UpCloudDevice config, UpDeviceToolkit toolkit) {
        super(config, toolkit);
        typeId = config.getType().getTypeId();

        if (cmdBean == null) {
            this.reFetchCmds();
        }
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isShowedWashEndUp() {
        return isShowedWashEndUp;
    }

    public void setShowedWashEndUp(boolean showedWashEndUp) {
        isShowedWashEndUp = showedWashEndUp;
    }

    public boolean isShowedWashEndDown() {
        return isShowedWashEndDown;
    }

    public void setShowedWashEndDown(boolean showedWashEndDown) {
        isShowedWashEndDown = showedWashEndDown;
    }

    /**
     * Logs every power change, including repeats of the same value.
     */
    public void setPower(boolean power) {
        Log.logger().info("当前开关状态：" + power);
        isPower = power;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isChildLock() {
        return isChildLock;
    }

    public void setChildLock(boolean childLock) {
        isChildLock = childLock;
    }

    public boolean isUpPause() {
        return isUpPause;
    }

    public void setUpPause(boolean upPause) {
        isUpPause = upPause;
    }

    public boolean isDownPause() {
        return isDownPause;
    }

    public void setDownPause(boolean downPause) {
        isDownPause = downPause;
    }

    public String getUpWashPhase() {
        return upWashPhase;
    }

    public boolean isStandByUp() {
        return isStandByUp;
    }

    public void setStandByUp(boolean isStandByUp) {
        this.isStandByUp = isStandByUp;
    }

    public boolean isStandByDown() {
        return isStandByDown;
    }

    public void setStandByDown(boolean isStandByDown) {
        this.isStandByDown = isStandByDown;
    }

    public boolean isEndWashUp() {
        return isEndWashUp;
    }

    public void setEndWashUp(boolean endWashUp) {
        isEndWashUp = endWashUp;
    }

    public boolean isEndWashDown() {
        return isEndWashDown;
    }

    public void setEndWashDown(boolean endWashDown) {
        isEndWashDown = endWashDown;
    }

    public boolean isOrderUp() {
        return isOrderUp;
    }

    public void setOrderUp(boolean orderUp) {
        isOrderUp = orderUp;
    }

    public boolean isOrderDown() {
        return isOrderDown;
    }

    public void setOrderDown(boolean orderDown) {
        isOrderDown = orderDown;
    }

    public String getDownWashPhase() {
        return downWashPhase;
    }

    /**
     * Adds hours and minutes into total minutes, counting a null or empty part as 0. Hour "1" and
     * minute "25" give 60 + 25 = 85, returned as "85". A total of 0, including when nothing has
     * been reported yet, gives the placeholder "-/-". A non-numeric part makes Integer.parseInt
     * throw NumberFormatException.
     */
    public String getUpRemainTime() {
        int tempHour = 0;
        int tempMinute = 0;

        if (TextUtils.isEmpty(upRemainTimeHour)) {
            tempHour = 0;
        } else {
            tempHour = Integer.parseInt(upRemainTimeHour);
        }

        if (TextUtils.isEmpty(upRemainTimeMinute)) {
            tempMinute = 0;
        } else {
            tempMinute = Integer.parseInt(upRemainTimeMinute);
        }

        int minute = tempHour * 60 + tempMinute;
        if (minute == 0) {
            return "-/-";
        } else {
            return String.valueOf(minute);
        }
    }

    /**
     * Same rule for the lower drum: hour "" and minute "40" give "40", and hour "0" with minute
     * "0" gives "-/-".
     */
    public String getDownRemainTime() {
        int tempHour = 0;
        int tempMinute = 0;

        if (TextUtils.isEmpty(downRemainTimeHour)) {
            tempHour = 0;
        } else {
            tempHour = Integer.parseInt(downRemainTimeHour);
        }

        if (TextUtils.isEmpty(downRemainTimeMinute)) {
            tempMinute = 0;
        } else {
            tempMinute = Integer.parseInt(downRemainTimeMinute);
        }

        int minute = tempHour * 60 + tempMinute;

        if (minute == 0) {
            return "-/-";
        } else {
            return String.valueOf(minute);
        }
    }

    public void setUpRemainTimeHour(String upRemainTimeHour) {
        this.upRemainTimeHour = upRemainTimeHour;
    }

    public void setUpRemainTimeMinute(String upRemainTimeMinute) {
        this.upRemainTimeMinute = upRemainTimeMinute;
    }

    public void setDownRemainTimeHour(String downRemainTimeHour) {
        this.downRemainTimeHour = downRemainTimeHour;
    }

    public void setDownRemainTimeMinute(String downRemainTimeMinute) {
        this.downRemainTimeMinute = downRemainTimeMinute;
    }

    public WashTipMessage getUpTipMessage() {
        return upTipMessage;
    }

    public WashTipMessage getDownTipMessage() {
        return downTipMessage;
    }

    public boolean isXdjUpLess() {
        return isXdjUpLess;
    }

    public void setXdjUpLess(boolean xdjUpLess) {
        isXdjUpLess = xdjUpLess;
    }

    public boolean isXdjDownLess() {
        return isXdjDownLess;
    }

    public void setXdjDownLess(boolean xdjDownLess) {
        isXdjDownLess = xdjDownLess;
    }

    public boolean isRsjUpLess() {
        return isRsjUpLess;
    }

    public void setRsjUpLess(boolean rsjUpLess) {
        isRsjUpLess = rsjUpLess;
    }

    public boolean isRsjDownLess() {
        return isRsjDownLess;
    }

    public void setRsjDownLess(boolean rsjDownLess) {
        isRsjDownLess = rsjDownLess;
    }

    /**
     * Show flags for the Xdj/Rsj prompts. This class only stores them and never derives them from
     * device data.
     */
    public boolean isXdjLessShow() {
        return isXdjLessShow;
    }

    public void setXdjLessShow(boolean xdjLessShow) {
        isXdjLessShow = xdjLessShow;
    }

    public boolean isRsjLessShow() {
        return isRsjLessShow;
    }

    public void setRsjLessShow(boolean rsjLessShow) {
        isRsjLessShow = rsjLessShow;
    }

    /**
     * Declared after their accessors; field order in Java does not affect the methods that use
     * them.
     */
    private boolean isXdjLessShow;
    private boolean isRsjLessShow;

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
    }

    public Bucket getBucket() {
        return bucket;
    }

    //是否有洗涤剂
    public boolean isDetergent() {
        // Returns false while the command table is missing, otherwise the value the table reports.
        if (cmdBean == null) {
            return false;
        } else {
            return cmdBean.isDetergent();
        }
    }

    /**
     * Reads cmdBean without a null check, so callers must wait until the command table is loaded.
     */
    public ArrayList<String> getEndStateList() {
        return cmdBean.getEndState();
    }

    //洗涤结束上
    public boolean isEndWash26Up() {
        return isEndWash26Up;
    }

    //洗涤结束上
    public void setEndWash26Up(boolean endWash26Up) {
        isEndWash26Up = endWash26Up;
    }

    //烘干结束
    public boolean isEndWash21Up() {
        return isEndWash21Up;
    }

    //烘干结束
    public void setEndWash21Up(boolean endWash21Up) {
        isEndWash21Up = endWash21Up;
    }

    //烘干结束
    public boolean isEndWash21Down() {
        return isEndWash21Down;
    }

    //烘干结束
    public void setEndWash21Down(boolean endWash21Down) {
        isEndWash21Down = endWash21Down;
    }

    //抖散结束上
    public boolean isEndWash22Up() {
        return isEndWash22Up;
    }

    //抖散结束上
    public void setEndWash22Up(boolean endWash22Up) {
        isEndWash22Up = endWash22Up;
    }

    //抖散结束下
    public boolean isEndWash22Down() {
        return isEndWash22Down;
    }

    //抖散结束下
    public void setEndWash22Down(boolean endWash22Down) {
        isEndWash22Down = endWash22Down;
    }

    //洗涤结束下
    public boolean isEndWash26Down() {
        return isEndWash26Down;
    }

    //洗涤结束下
    public void setEndWash26Down(boolean endWash26Down) {
        isEndWash26Down = endWash26Down;
    }

    //上笼烘干
    public boolean isDryUpSupport() {
        return isDryUpSupport;
    }

    //上笼抖散
    public boolean isShakeUpSupport() {
        return isShakeUpSupport;
    }

    //上笼 立即结束 标志
    public boolean isEndNowUpSupport() {
        // Dry and shake support follow the current programme, but this end-now flag comes straight
        // from the command table and is false until the table is loaded.
        if (cmdBean == null) {
            return false;
        } else {
            return cmdBean.isEndNowUpSupport();
        }
    }

    //下笼 烘干
    public boolean isDryDownSupport() {
        return isDryDownSupport;
    }

    //下笼抖散
    public boolean isShakeDownSupport() {
        return isShakeDownSupport;
    }

    //下笼 立即结束 标志
    public boolean isEndNowDownSupport() {
        if (cmdBean == null) {
            return false;
        } else {
            return cmdBean.isEndNowDownSupport();
        }
    }

    //上笼烘干
    public void setDryUpSupport(boolean dryUpSupport) {
        isDryUpSupport = dryUpSupport;
    }

    //上笼抖散
    public void setShakeUpSupport(boolean shakeUpSupport) {
        isShakeUpSupport = shakeUpSupport;
    }

    //下笼烘干
    public void setDryDownSupport(boolean dryDownSupport) {
        isDryDownSupport = dryDownSupport;
    }

    //下笼抖散
    public void setShakeDownSupport(boolean shakeDownSupport) {
        isShakeDownSupport = shakeDownSupport;
    }

    /**
     * Returns an empty string until the command table arrives; the lower-drum name below follows
     * the same rule.
     */
    public String getUpBucketName() {
        if (cmdBean != null) {
            return cmdBean.getUpBucketName();
        } else {
            return "";
        }
    }

    public String getDownBucketName() {
        if (cmdBean != null) {
            return cmdBean.getDownBucketName();
        } else {
            return "";
        }
    }

    /**
     * Waits on the calling thread for the login check, then requests the table for typeId only
     * when logged in. On success it stores the bean and notifies listeners. On error, or when not
     * logged in, it only logs and leaves cmdBean null, so the next attribute report triggers
     * another fetch. Any exception, including one from the login check, is logged and swallowed.
     */
    private void reFetchCmds() {
        try {
            // blockingSingle waits for the use case's single emission before the branch can run.
            boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            if (isLogin) {
                AllDeviceWashMachineCmdManager.getInstance().getCommandsByTypeId(typeId, new AllDeviceWashMachineCmdManager.CmdPullCallback() {
                    @Override
                    public void onSuccess(AllDeviceParameterBean respBean) {
                        // The table is stored before the callback fires, so listeners that re-read
                        // state already see it.
                        cmdBean = respBean;
                        //通知刷新UI
                        invokeDeviceChangeCallback();
                    }

                    @Override
                    public void onError() {
                        Log.logger().info("命令请求失败");
                    }
                });
            } else {
                Log.logger().info("未登陆，无法请求cmd");
            }
        } catch (Exception e) {
            Log.logger().info(e.getMessage());
        }
    }

    /**
     * No query or disarm request is issued from this class; these three overrides do nothing.
     */
    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * Only the first alarm in the list is examined. If its name equals the table's alarm-cancel
     * name, ignoring case, the alarm flag clears; any other name sets it. A null or empty list, or
     * a missing table, leaves isAlarm unchanged.
     */
    @Override
    protected void analysisAlarmData(List<UpAlarm> list) {
        if (null != list && cmdBean != null) {
            Iterator<UpAlarm> iterator = list.iterator();
            if (iterator.hasNext()) {
                UpAlarm alarm = iterator.next();
                if (alarm.name().equalsIgnoreCase(cmdBean.getAlarmCancel())) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
            }
        }
    }

    /**
     * Each attribute goes through the power check and then all four parsers. A name that matches
     * none of their table keys is ignored.
     */
    @Override
    protected void analysisAttributeData(List<UpAttribute> list) {
        if (null == cmdBean) {
            // The attributes in this report are dropped, not queued; only reports that arrive
            // after the table has loaded are parsed.
            this.reFetchCmds();
        } else {
            if (list != null) {
                for (UpAttribute attribute : list) {
                    String name = attribute.name();
                    String value = attribute.value();

                    // Name and value must both match. A name equal to the on key but carrying any
                    // other value sets nothing and keeps the previous power state.
                    if (TextUtils.equals(name, cmdBean.getOnStatusKey()) && TextUtils.equals(value, cmdBean.getOnStatusValue())) {
                        setPower(true);
                    } else if (TextUtils.equals(name, cmdBean.getOffStatusKey()) && TextUtils.equals(value, cmdBean.getOffStatusValue())) {
                        setPower(false);
                    }

                    //童锁
                    this.analysisAttributeDataExtendsFour(name, value);

                    //洗衣阶段/洗涤程序等解析
                    this.analysisAttributeDataExtendsThree(name, value);

                    //时间+tip地址解析
                    this.analysisAttributeDataExtendsTwo(name, value);

                    //暂停/继续命令解析
                    this.analysisAttributeDataExtends(name, value);
                }
            }
        }
    }

    /**
     * Child lock changes only on an exact on or off name/value pair; other values for the same
     * name keep the current state.
     */
    private void analysisAttributeDataExtendsFour(String name, String value) {
        //童锁
        if (TextUtils.equals(name, cmdBean.getChildLockOn()) && TextUtils.equals(value, cmdBean.getChildLockOnValue())) {
            setChildLock(true);
        } else if (TextUtils.equals(name, cmdBean.getChildLockOff()) && TextUtils.equals(value, cmdBean.getChildLockOffValue())) {
            setChildLock(false);
        }
    }

    /**
     * Routes by attribute name to the phase, programme and Xdj/Rsj handlers for each drum. Because
     * this is an else-if chain, only the first table key equal to the name is handled.
     */
    private void analysisAttributeDataExtendsThree(String name, String value) {
        if (TextUtils.equals(name, cmdBean.getWashPhaseUp())) {
            //上笼洗衣阶段
            this.syncUpCycleState(value);
        } else if (TextUtils.equals(name, cmdBean.getWashPhaseDown())) {
            //下笼洗衣阶段
            this.syncDownCycleState(value);
        } else if (TextUtils.equals(name, cmdBean.getCurrentProcUp())) {
            //上笼洗涤程序
            this.syncUpCurWashProc(value);
        } else if (TextUtils.equals(name, cmdBean.getCurrentProcDown())) {
            //下笼洗涤程序
            this.syncDownCurWashProc(value);
        } else if (TextUtils.equals(name, cmdBean.getXdjUp())) {
            this.syncXdjUpDown(value, true);
        } else if (TextUtils.equals(name, cmdBean.getXdjDown())) {
            this.syncXdjUpDown(value, false);
        } else if (TextUtils.equals(name, cmdBean.getRsjUp())) {
            this.syncRsjUpDown(value, true);
        } else if (TextUtils.equals(name, cmdBean.getRsjDown())) {
            this.syncRsjUpDown(value, false);
        }
    }

    /**
     * Stores the remaining-time parts as raw strings and sends notice attributes to the tip
     * handlers; the time strings are parsed only when the time is read.
     */
    private void analysisAttributeDataExtendsTwo(String name, String value) {
        //时间
        if (TextUtils.equals(name, cmdBean.getWashTimeHourUp())) {
            this.setUpRemainTimeHour(value);
        } else if (TextUtils.equals(name, cmdBean.getWashTimeMinUp())) {
            this.setUpRemainTimeMinute(value);
        } else if (TextUtils.equals(name, cmdBean.getWashTimeHourDown())) {
            this.setDownRemainTimeHour(value);
        } else if (TextUtils.equals(name, cmdBean.getWashTimeMinDown())) {
            this.setDownRemainTimeMinute(value);
        } else if (TextUtils.equals(name, cmdBean.getNoticeUp())) {
            //上笼提示信息
            this.syncUpTipMessage(value);
        } else if (TextUtils.equals(name, cmdBean.getNoticeDown())) {
            //下笼提示信息
            this.syncDownTipMessage(value);
        }
    }

    /**
     * A pause match sets the drum's pause flag, a continue match clears it, and anything else
     * keeps it. execUpPause and execDownPause read that flag to choose the opposite command.
     */
    private void analysisAttributeDataExtends(String name, String value) {
        //暂停/继续
        if (TextUtils.equals(name, cmdBean.getPauseUp()) && TextUtils.equals(value, cmdBean.getPauseUpValue())) {
            setUpPause(true);
        } else if (TextUtils.equals(name, cmdBean.getPauseDown()) && TextUtils.equals(value, cmdBean.getPauseDownValue())) {
            setDownPause(true);
        } else if (TextUtils.equals(name, cmdBean.getContinueUp()) && TextUtils.equals(value, cmdBean.getContinueUpValue())) {
            setUpPause(false);
        } else if (TextUtils.equals(name, cmdBean.getContinueDown()) && TextUtils.equals(value, cmdBean.getContinueDownValue())) {
            setDownPause(false);
        }
    }

    /**
     * Not READY gives OFFLINE even when an alarm is set; READY with an alarm gives ALARM;
     * otherwise RUNNING, so stand-by or finished drums still report RUNNING.
     */
    @Override
    protected void analysisDeviceStatus() {
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    //生成洗衣尾声选项
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsUpList() {
        // Keeps the table's upper end options by number: "30" when the current programme supports
        // drying, "31" when it supports shaking, and "33" when end-now is supported. For example,
        // with dry and end-now supported but not shake, entries 30, 31 and 33 yield two items
        // named 烘干 and 立即结束. Other numbers are dropped. The table must be loaded, since it is read
        // without a null check.
        List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> tempList = new ArrayList<>();
        Log.logger().info("上筒是否支持程序：isDryUpSupport() = " + isDryUpSupport());
        Log.logger().info("上筒是否支持程序：isShakeUpSupport() = " + isShakeUpSupport());
        Log.logger().info("上筒是否支持程序：isEndNowUpSupport() = " + isEndNowUpSupport());
        for (AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtend : cmdBean.getWashEndTipsUpList()) {
            if (this.isDryUpSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "30")) {
                //烘干
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "烘干"));
            }
            if (this.isShakeUpSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "31")) {
                //抖散
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "抖散"));
            }
            if (this.isEndNowUpSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "33")) {
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "立即结束"));
            }

        }

        return tempList;
    }

    //生成洗衣尾声选项
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsDownList() {
        // Same filter for the lower drum, gated by the lower programme's dry and shake flags and
        // the table's lower end-now flag.
        List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> tempList = new ArrayList<>();
        Log.logger().info("下筒是否支持程序：isDryDownSupport() = " + isDryDownSupport());
        Log.logger().info("下筒是否支持程序：isShakeDownSupport() = " + isShakeDownSupport());
        Log.logger().info("下筒是否支持程序：isEndNowDownSupport() = " + isEndNowDownSupport());
        for (AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtend : cmdBean.getWashEndTipsDownList()) {
            if (this.isDryDownSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "30")) {
                //烘干
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "烘干"));
            }
            if (this.isShakeDownSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "31")) {
                //抖散
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "抖散"));
            }
            if (this.isEndNowDownSupport() && TextUtils.equals(valueBeanExtend.getNumber(), "33")) {
                tempList.add(this.generateValueExtendBean(valueBeanExtend, "立即结束"));
            }
        }

        return tempList;
    }

    /**
     * Copies code, value and number into a new bean and replaces only the name, so the entries in
     * the command table are never renamed.
     */
    private AllDeviceWashMachineCmdResponse.ValueBeanExtend generateValueExtendBean(AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtend, String name) {
        AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtendTemp = new AllDeviceWashMachineCmdResponse.ValueBeanExtend();
        valueBeanExtendTemp.setCode(valueBeanExtend.getCode());
        valueBeanExtendTemp.setValue(valueBeanExtend.getValue());
        valueBeanExtendTemp.setNumber(valueBeanExtend.getNumber());
        valueBeanExtendTemp.setName(name);
        return valueBeanExtendTemp;
    }

    //处理上笼当前洗涤程序
    private void syncUpCurWashProc(String washProc) {
        // Empty values are ignored. Otherwise both support flags are cleared first, so a programme
        // code missing from the map, or a missing map, leaves drying and shaking unsupported.
        // Entries are matched on their code, not their key, and when several share the code the
        // last one visited sets the flags.
        if (!TextUtils.isEmpty(washProc)) {
            this.setDryUpSupport(false);
            this.setShakeUpSupport(false);
            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> procUpMap = cmdBean.getProgramsUpMap();
            if (procUpMap != null) {
                Set<String> keySet = procUpMap.keySet();
                for (String code : keySet) {
                    AllDeviceWashMachineCmdResponse.ProgrammesBean procBean = procUpMap.get(code);
                    if (TextUtils.equals(procBean.getCode(), washProc)) {
                        Log.logger().info("上筒 当前洗涤程序：" + procBean.getName() + ", code=" + procBean.getCode());
                        this.setDryUpSupport(procBean.isSupportDry());
                        this.setShakeUpSupport(procBean.isSupportDisperse());
                        Log.logger().info("上筒是否支持：烘干：" + procBean.isSupportDry() + ", 抖散：" + procBean.isSupportDisperse());
                    }
                }
            }
        }
    }

    //处理下笼当前洗涤程序
    private void syncDownCurWashProc(String washProc) {
        // Same reset-then-match rule as the upper drum, applied to the lower programme map.
        if (!TextUtils.isEmpty(washProc)) {
            this.setDryDownSupport(false);
            this.setShakeDownSupport(false);
            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> procDownMap = cmdBean.getProgramsDownMap();
            Set<String> keySet = procDownMap.keySet();
            for (String code : keySet) {
                AllDeviceWashMachineCmdResponse.ProgrammesBean procBean = procDownMap.get(code);
                if (TextUtils.equals(procBean.getCode(), washProc)) {
                    Log.logger().info("下筒 当前洗涤程序：" + procBean.getName() + ", code=" + procBean.getCode());
                    this.setDryDownSupport(procBean.isSupportDry());
                    this.setShakeDownSupport(procBean.isSupportDisperse());
                    Log.logger().info("下筒，烘干：" + procBean.isSupportDry() + ", 抖散：" + procBean.isSupportDisperse());
                }
            }
        }
    }

    //上笼洗衣阶段
    private void syncUpCycleState(String cycleState) {
        // The raw value is a key into the phase map, and an unknown key returns before anything
        // changes, so earlier flags survive an unrecognised code. For a known key all phase flags
        // are cleared and the whole map is scanned for entries with the same code, each setting
        // flags by its value. For example, an entry with value "26" sets isEndWashUp and
        // isEndWash26Up.
        if (!TextUtils.isEmpty(cycleState)) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMap = cmdBean.getWashPhaseUpMap();
            if (valueMap.get(cycleState) != null) {
                upWashPhase = valueMap.get(cycleState).getName();
                Log.logger().info("当前 上， 大桶洗涤状态: " + upWashPhase + ", code:" + cycleState);
                //上笼
                this.setStandByUp(false);
                this.setEndWashUp(false);
                this.setOrderUp(false);
                this.setEndWash21Up(false);
                this.setEndWash22Up(false);
                this.setEndWash26Up(false);
                Set<String> keySet = valueMap.keySet();
                for (String code : keySet) {
                    AllDeviceWashMachineCmdResponse.ValueBean tempBean = valueMap.get(code);
                    if (TextUtils.equals(valueMap.get(cycleState).getCode(), tempBean.getCode())) {
                        if (TextUtils.equals(tempBean.getValue(), "1")) {
                            //待机
                            this.setStandByUp(true);
                            // Clearing this lets the end prompt be shown again after the next
                            // cycle finishes.
                            this.setShowedWashEndUp(false);
                        } else if (TextUtils.equals(tempBean.getValue(), "21")) {
                            //烘干结束
                            this.setEndWashUp(true);
                            this.setEndWash21Up(true);
                            Log.logger().info("上筒洗涤阶段，烘干结束21");
                        } else if (TextUtils.equals(tempBean.getValue(), "22")) {
                            //抖散结束
                            this.setEndWashUp(true);
                            this.setEndWash22Up(true);
                            Log.logger().info("上筒洗涤阶段，抖散结束22");
                        } else if (TextUtils.equals(tempBean.getValue(), "26")) {
                            //洗涤结束
                            this.setEndWashUp(true);
                            this.setEndWash26Up(true);
                            Log.logger().info("上筒洗涤阶段，洗涤结束26");
                        } else if (TextUtils.equals(tempBean.getValue(), "2")) {
                            //预约
                            this.setOrderUp(true);
                        }
                    }
                }
            }
        }
    }

    //下笼洗衣阶段
    private void syncDownCycleState(String cycleState) {
        // Same rule as the upper drum for the lower drum, but no log line is written for the end
        // phases.
        if (!TextUtils.isEmpty(cycleState)) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMap = cmdBean.getWashPhaseDownMap();
            if (valueMap.get(cycleState) != null) {
                downWashPhase = valueMap.get(cycleState).getName();
                Log.logger().info("当前下筒子 小筒洗涤状态： " + downWashPhase + ", code: " + cycleState);
                //下笼
                this.setStandByDown(false);
                this.setEndWashDown(false);
                this.setOrderDown(false);
                this.setEndWash21Down(false);
                this.setEndWash22Down(false);
                this.setEndWash26Down(false);
                Set<String> keySet = valueMap.keySet();
                for (String code : keySet) {
                    AllDeviceWashMachineCmdResponse.ValueBean tempBean = valueMap.get(code);
                    if (TextUtils.equals(valueMap.get(cycleState).getCode(), tempBean.getCode())) {
                        if (TextUtils.equals(tempBean.getValue(), "1")) {
                            //待机
                            this.setStandByDown(true);
                            this.setShowedWashEndDown(false);
                        } else if (TextUtils.equals(tempBean.getValue(), "21")) {
                            //烘干结束
                            this.setEndWashDown(true);
                            this.setEndWash21Down(true);
                        } else if (TextUtils.equals(tempBean.getValue(), "22")) {
                            //抖散结束
                            this.setEndWashDown(true);
                            this.setEndWash22Down(true);
                        } else if (TextUtils.equals(tempBean.getValue(), "26")) {
                            //洗涤结束
                            this.setEndWashDown(true);
                            this.setEndWash26Down(true);
                        } else if (TextUtils.equals(tempBean.getValue(), "2")) {
                            //预约
                            this.setOrderDown(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty value leaves the current tip. Otherwise the value is looked up in the notice map,
     * and the entry's value picks the tip: "2" gives TIP_MESSAGE_00, "3" gives TIP_MESSAGE_01, "4"
     * gives TIP_MESSAGE_02. An unmapped key keeps tipsNo empty, and that case, like any other
     * value, resets to TIP_MESSAGE_INIT.
     */
    private void syncUpTipMessage(String tipMsgCmd) {
        String tipsNo = "";
        if (!TextUtils.isEmpty(tipMsgCmd)) {
            Log.logger().info("当前上筒 大筒提示信息： " + tipMsgCmd);
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMap = cmdBean.getNoticeUpMap();
            if (valueMap.get(tipMsgCmd) != null) {
                tipsNo = valueMap.get(tipMsgCmd).getValue();
            }

            if (TextUtils.equals(tipsNo, "2")) {
                upTipMessage = WashTipMessage.TIP_MESSAGE_00;
            } else if (TextUtils.equals(tipsNo, "3")) {
                upTipMessage = WashTipMessage.TIP_MESSAGE_01;
            } else if (TextUtils.equals(tipsNo, "4")) {
                upTipMessage = WashTipMessage.TIP_MESSAGE_02;
            } else {
                upTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
            }
        }
    }

    /**
     * Lower-drum copy of syncUpTipMessage, with the same value-to-tip mapping.
     */
    private void syncDownTipMessage(String tipMsgCmd) {
        String tipsNo = "";
        if (!TextUtils.isEmpty(tipMsgCmd)) {
            Log.logger().info("当前下筒 小筒提示信息： " + tipMsgCmd);
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMap = cmdBean.getNoticeDownMap();
            if (valueMap.get(tipMsgCmd) != null) {
                tipsNo = valueMap.get(tipMsgCmd).getValue();
            }

            if (TextUtils.equals(tipsNo, "2")) {
                downTipMessage = WashTipMessage.TIP_MESSAGE_00;
            } else if (TextUtils.equals(tipsNo, "3")) {
                downTipMessage = WashTipMessage.TIP_MESSAGE_01;
            } else if (TextUtils.equals(tipsNo, "4")) {
                downTipMessage = WashTipMessage.TIP_MESSAGE_02;
            } else {
                downTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
            }
        }
    }

    /**
     * Chooses the upper or lower map by isUp and looks up the reported code. The drum is flagged
     * only when the entry's value is "0"; an unmapped code yields null and clears the flag, while
     * an empty code changes nothing.
     */
    private void syncXdjUpDown(String xdjCmd, boolean isUp) {
        String xdjValue = "";
        if (!TextUtils.isEmpty(xdjCmd)) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMAp;
            if (isUp) {
                valueMAp = cmdBean.getXdjUpMap();
            } else {
                valueMAp = cmdBean.getXdjDownMap();
            }

            xdjValue = valueMAp.get(xdjCmd) == null ? null : valueMAp.get(xdjCmd).getValue();
            if (isUp) {
                this.setXdjUpLess(TextUtils.equals(xdjValue, "0"));
            } else {
                this.setXdjDownLess(TextUtils.equals(xdjValue, "0"));
            }
        }
    }

    /**
     * Same lookup and "0" rule as syncXdjUpDown, applied to the Rsj maps and flags.
     */
    private void syncRsjUpDown(String rsjCmd, boolean isUp) {
        String rsjValue = "";
        if (!TextUtils.isEmpty(rsjCmd)) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> valueMAp;
            if (isUp) {
                valueMAp = cmdBean.getRsjUpMap();
            } else {
                valueMAp = cmdBean.getRsjDownMap();
            }

            rsjValue = valueMAp.get(rsjCmd) == null ? null : valueMAp.get(rsjCmd).getValue();
            if (isUp) {
                this.setRsjUpLess(TextUtils.equals(rsjValue, "0"));
            } else {
                this.setRsjDownLess(TextUtils.equals(rsjValue, "0"));
            }
        }
    }

    /**
     * When the last report said the device is on, puts the table's off key and value into the
     * command map before sending.
     */
    public void execPower(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        if (isPower) {
            cmdMap.put(cmdBean.getOffStatusKey(), cmdBean.getOffStatusValue());
        }
        this.execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * Chooses by the last reported state: if paused it sends the continue pair, otherwise the
     * pause pair. isUpPause is not changed here; it changes only when the device reports the
     * matching attribute back.
     */
    public void execUpPause(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        if (isUpPause) {
            cmdMap.put(cmdBean.getContinueUp(), cmdBean.getContinueUpValue());
        } else {
            cmdMap.put(cmdBean.getPauseUp(), cmdBean.getPauseUpValue());
        }
        this.execDeviceOperation(null, cmdMap, callback);
    }

    /**
     * Lower-drum version of execUpPause, with the same report-driven choice.
     */
    public void execDownPause(UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        if (isDownPause) {
            cmdMap.put(cmdBean.getContinueDown(), cmdBean.getContinueDownValue());
        } else {
            cmdMap.put(cmdBean.getPauseDown(), cmdBean.getPauseDownValue());
        }
        this.execDeviceOperation(null, cmdMap, callback);
    }

    // 上笼/下笼，烘干/抖散/立即结束
    public void execWashProcFinish(String cmd, String cmdValue, UpOperationCallback<UpStringResult> callback) {
        // The caller supplies both the key and the value, and they are sent as given without a
        // lookup in the command table.
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Log.logger().info("结束洗涤选择操作： cmd=" + cmd + ", cmdValue=" + cmdValue);
        cmdMap.put(cmd, cmdValue);
        this.execDeviceOperation(null, cmdMap, callback);
    }
}
