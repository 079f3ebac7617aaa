/*
 * Decides at startup whether today's daily sign-in needs a red point and a tip dialog. initialize
 * stores the user and use cases, loads the user's cached sign record synchronously, then runs
 * checkDailySign. execDailySign runs unless the dialog was closed today and the web sign page was
 * not entered since. If the record shows no sign today, it fetches the switch settings and then
 * the server sign state, updates the red point counter and the record, and may open the tip
 * activity. Every decision reads and writes the shared dailySignSpData and flags, so initialize
 * must run before checkDailySign.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSwitch;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignSpData;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignState;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignSwitch;
import com.galdarix.uhome.uplus.cms.domain.usecase.SaveDailySignSpData;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailySignHelper {

    public final static String TAG = "DailySignHelper";
    /**
     * Switch fields are compared to this with equals; any other string counts as off.
     */
    public static final String ON = "1";
    /**
     * Key under which RedPointManager keeps this feature's count and child points.
     */
    private static final String DAILY_SIGN = "DAILY_SIGN";
    /**
     * Process-wide instance shared by every getInstance caller.
     */
    private static DailySignHelper instance;
    private DailySignSpData dailySignSpData;
    private GetDailySignState getDailySignState;
    private GetDailySignSwitch getDailySignSwitch;
    private GetDailySignSpData getDailySignSpData;
    private SaveDailySignSpData saveDailySignSpData;
    /**
     * Day-only pattern, so any two moments on the same calendar day format to equal strings, which
     * is how signDateStr and dialogClosedDateStr are matched against todayDateStr.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String curUserId;
    /**
     * Set from the switch response in execDailySign, then read by showDailySignCheckDialog.
     */
    private boolean alertFlag;

    private boolean redPointFlag;
    /**
     * 用户设置的不再提示本地开关
     */
    private boolean isNativeNeverShowTipDialog;
    private boolean isAppDailySignDone;

    private boolean isDialogClosed;
    private boolean isH5DailySignEntered;
    private String signDateStr;
    private String dialogClosedDateStr;
    /**
     * 当前天
     */
    private String todayDateStr;
    /**
     * Holds the application context, so the singleton keeps no reference to the activity that
     * created it.
     */
    private Context ctx;

    public DailySignHelper(Context context) {
        this.ctx = context.getApplicationContext();
    }

    /**
     * 功能描述 ： 保证每个调用此方法的类都获得同一个DailySignHelper实例
     */
    public static synchronized DailySignHelper getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new DailySignHelper(context);
        }
        return instance;
    }

    /**
     * 所有需要第一次初始化的东西放这儿来做
     */
    public void initialize(String userId, GetDailySignSwitch getDailySignSwitch,
                           GetDailySignState getDailySignState, GetDailySignSpData getDailySignSpData, SaveDailySignSpData saveDailySignSpData) {
        curUserId = userId;
        this.getDailySignSwitch = getDailySignSwitch;
        this.getDailySignState = getDailySignState;
        this.getDailySignSpData = getDailySignSpData;
        this.saveDailySignSpData = saveDailySignSpData;
        // Fixed when initialize runs; a session that crosses midnight keeps the old day until
        // initialize is called again.
        this.todayDateStr = dateFormat.format(new Date());
        initDailySignSpData();
        checkDailySign();
    }

    /**
     * 功能描述 ： 初始化和签到数据本地缓存相关的数据字段
     */
    private void initDailySignSpData() {

        // Blocks the calling thread until the cached record arrives; if it is null, the flags and
        // date strings keep their defaults.
        dailySignSpData = getDailySignSpData.executeUseCase(curUserId).blockingSingle();

        if (dailySignSpData != null) {
            isAppDailySignDone = dailySignSpData.isSignDone();
            isDialogClosed = dailySignSpData.isDialogClosed();
            isNativeNeverShowTipDialog = dailySignSpData.isNeverShow();
            isH5DailySignEntered = dailySignSpData.isH5SignEntered();
            signDateStr = dailySignSpData.getSignDateStr();
            dialogClosedDateStr = dailySignSpData.getDialogCloseDateStr();
        }
    }

    /**
     * 功能描述 ： check每日签到
     */
    public void checkDailySign() {

        // Does nothing only when the dialog was closed on today's date and the web-entry flag is
        // false; for example, a dialog closed yesterday fails the date match, so the check goes
        // on.
        if (!isDialogClosed || !todayDateStr.equals(dialogClosedDateStr) || isH5DailySignEntered) {

            if (isAppDailySignDone && todayDateStr.equals(signDateStr)) {//签到过并且是当天签到的
                // 红点设置消失
                dailySignSpData.setRedPointShow(false);
                // Persists the hidden red point so the cached record matches today's completed
                // sign.
                saveDailySignSpData.executeUseCase(new SaveDailySignSpData.RequestValues(curUserId, dailySignSpData));
            } else {//没签到或者不是当天签到的再调签到接口查询,直接走签到的流程，重新设置红点
                execDailySign();
            }
        }
    }

    /**
     * 功能描述 ： 执行签到请求
     */
    private void execDailySign() {
        // The switch request runs on the io scheduler, while the doOnNext side effects run on the
        // main thread.
        getDailySignSwitch.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(dailySignSwitch -> {

                    alertFlag = dailySignSwitch.getAlert().equals(ON);
                    redPointFlag = dailySignSwitch.getRedPoint().equals(ON);

                    //总开关开启 应该先设置是否不再弹出提示
                    if (dailySignSwitch.getStatus().equals(ON)) {
                        if (!isNativeNeverShowTipDialog) {
                            // Mirrors the server alert switch into the cached never-show flag
                            // unless the user already chose never show locally; an alert of "1"
                            // stores false, and any other value stores true.
                            dailySignSpData.setNeverShow(!alertFlag);
                            saveDailySignSpData.executeUseCase(new SaveDailySignSpData.RequestValues(curUserId, dailySignSpData));

                        }
                    } else {
                        //总开关关闭：清空所有的子红点
                        RedPointManager.getInstance().removeAllChildRedPoints(DAILY_SIGN);
                    }
                })//只保留开关是开的那个，处理签到状态
                .observeOn(Schedulers.io())
                .filter(dailySignSwitch -> dailySignSwitch.getStatus().equals(ON))
                .flatMap((Function<DailySignSwitch, ObservableSource<Boolean>>) dailySignSwitch -> getDailySignState.executeUseCase())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSign -> {
                    // Clearing the web-entry flag lets the next checkDailySign skip again once the
                    // dialog has been closed today.
                    dailySignSpData.setH5SignEntered(false);
                    if (isSign) {
                        dailySignSpData.setSignDone(true);
                        dailySignSpData.setSignDateStr(todayDateStr);
                        dailySignSpData.setRedPointShow(false);
                        // Lowers the count because the red point was raised on an earlier unsigned
                        // check.
                        RedPointManager.getInstance().decreaseRedPointCount(DAILY_SIGN);

                    } else {
                        dailySignSpData.setSignDone(false);
                        dailySignSpData.setSignDateStr("");
                        if (redPointFlag) {
                            dailySignSpData.setRedPointShow(true);
                            // Raised only while not already shown (the count is kept across
                            // starts), and only when the red point switch is on.
                            if (RedPointManager.getInstance().getRedPointCount(DAILY_SIGN) == 0) {
                                RedPointManager.getInstance().increaseRedPointCount(DAILY_SIGN);
                            }
                        } else {
                            dailySignSpData.setRedPointShow(false);
                        }

                        // The dialog is considered only in the unsigned branch.
                        showDailySignCheckDialog();
                    }
                    // Both branches persist the updated record; an error from either request is
                    // only printed.
                    saveDailySignSpData.executeUseCase(new SaveDailySignSpData.RequestValues(curUserId, dailySignSpData));

                }, Throwable::printStackTrace);

    }

    /**
     * 功能描述 ： 弹出签到检查结果弹框
     */
    private void showDailySignCheckDialog() {

        // Re-read because doOnNext may have just rewritten never-show from the alert switch; the
        // dialog opens only if the alert is on, never-show is off, and it was not closed today.
        isNativeNeverShowTipDialog = dailySignSpData.isNeverShow();
        //弹出提示
        if (alertFlag && !isNativeNeverShowTipDialog && (!isDialogClosed || !todayDateStr.equals(dialogClosedDateStr))) {
            Intent intent = new Intent();
            // Needed because ctx is the application context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tip activity reads this extra so its presenter loads and saves the same user's
            // record.
            intent.putExtra("userId", curUserId);
            intent.setClass(ctx, DailySignTipsActivity.class);
            ctx.startActivity(intent);
        }
    }
}
