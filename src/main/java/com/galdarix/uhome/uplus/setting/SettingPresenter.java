/*
 * Drives the settings screen for a view that it registers itself with in the constructor. start()
 * fills in the new-version flag, the do-not-disturb switch and the time range. Later user actions
 * edit the shared UserNoDisturb object and push it back through an asynchronous save. Update
 * checks run on the IO scheduler and report to the view on the main thread, storing the download
 * URL that openDownloadPage later opens. The do-not-disturb methods read the object that start()
 * loads, so start() has to run before them.
 */
package com.galdarix.uhome.uplus.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.version.domain.usecase.CheckVersion;
import com.galdarix.uhome.uplus.base.version.domain.usecase.GetNewestVersionCode;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.SetUserNoDisturb;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public class SettingPresenter implements SettingContract.Presenter{
    private Context mContext;
    private SettingContract.View view;
    /**
     * Shared by the display, edit and save methods, and null until initDisturbBean loads it;
     * updateDisturbBean writes its times as "HH:mm:ss".
     */
    private UserNoDisturb noDIsturb;//免打扰时间参数

    private GetNewestVersionCode versionCodeUseCase;//获取最新版本
    private CheckVersion versionUseCase;//判断新版本
    private GetCurrentUserNoDisturb currentUserNoDisturbUseCase;//获取免打扰时间
    private SetUserNoDisturb setUserNoDisturbUseCase;//设置免打扰时间

    /**
     * Set only by checkAppUpdate once a newer version is found; openDownloadPage does nothing
     * while it is null or empty.
     */
    private String downloadUrl;//升级下载地址

    /**
     * Event ids passed to Analytics.onEvent when checkAppUpdate reports a forced or an optional
     * update.
     */
    static class AnalyticsEvents {
        public static final String UPDATE_DOWNLOAD_FORCE = "1005009010"; // 强制更新
        public static final String UPDATE_CHOOSE = "1005009020"; // 可选更新
    }

    public SettingPresenter(Context context,SettingContract.View view,
                            GetNewestVersionCode versionCodeUseCase,
                            CheckVersion versionUseCase,
                            GetCurrentUserNoDisturb currentUserNoDisturbUseCase,
                            SetUserNoDisturb setUserNoDisturbUseCase) {

        this.mContext = context;
        this.view = view;
        this.versionCodeUseCase = versionCodeUseCase;
        this.versionUseCase = versionUseCase;
        this.currentUserNoDisturbUseCase = currentUserNoDisturbUseCase;
        this.setUserNoDisturbUseCase = setUserNoDisturbUseCase;

        // Hands the view this presenter so its user actions can reach the methods below.
        this.view.setPresenter(this);
    }

    @Override
    public void changeNoDisturbEnable(boolean isEnable) {
        // Status is stored as 1 for enabled and 0 for disabled, the same encoding initDisturbBean
        // reads back.
        noDIsturb.setStatus(isEnable ? 1 : 0);
        view.setNoDisturbEnable(isEnable);
        // The whole object is saved, so the current time range is sent along with the new status.
        saveTimeRange();
    }

    @Override
    public void saveNoDisturbTimeRange(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        updateDisturbBean(startTimeH, startTimeM, endTimeH, endTimeM);
        // The first five characters of "HH:mm:ss" give "HH:mm", so 8:05 to 22:30 shows as
        // "08:05-22:30".
        view.setNoDisturbTimeRange(noDIsturb.getStartTime().substring(0,5) + "-" +
                noDIsturb.getEndTime().substring(0,5));
        saveTimeRange();
    }

    @Override
    public void editNoDisturbTimeRange() {
        // Splits a stored time such as "08:05:00" into its parts; parseInt turns "08" into 8, so
        // the picker gets plain ints.
        String[] startTime = noDIsturb.getStartTime().split(":");
        String[] endTime = noDIsturb.getEndTime().split(":");
        int starth = Integer.parseInt(startTime[0]);
        int startM = Integer.parseInt(startTime[1]);
        int endh = Integer.parseInt(endTime[0]);
        int endM = Integer.parseInt(endTime[1]);

        view.showEditNoDisturbTimeRange(starth, startM, endh, endM);
    }

    @Override
    public void checkAppUpdate() {
        // Fetches version info off the main thread, then on the main thread either clears the
        // flag, asks for a retry when there is no URL, or shows the update dialog.
        versionUseCase.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(version -> {
                            // An equal or older server version, or a missing version string,
                            // clears the new-version flag and stops here.
                            if(!isNewVersion(getVersionName(mContext), version.getVersion())){
                                view.setAppHasNewVersion(false);
                                return;
                            }
                            downloadUrl = version.getResUrl();

                            // A newer version without a download URL is not offered; the view
                            // shows a retry hint instead.
                            if (TextUtils.isEmpty(downloadUrl)) {
                                view.showRetryInfoTips();
                                return;
                            }

                            boolean isForceUpdate;
                            // An isForce value of 1 marks a mandatory update, and any other value
                            // is treated as optional; each case logs its own analytics event.
                            if (version.isForce() == 1) {
                                isForceUpdate = true;
                                Analytics.onEvent(mContext, AnalyticsEvents.UPDATE_DOWNLOAD_FORCE);
                            } else {
                                isForceUpdate = false;
                                Analytics.onEvent(mContext, AnalyticsEvents.UPDATE_CHOOSE);
                            }
                            view.showAPPUpdateTips(isForceUpdate, version.getDesc(), version.getResUrl());
                        },
                        throwable -> view.showNetworkUnconectedError());
    }

    @Override
    public void openAboutUsPage() {
        view.jumpAboutUsPage();
    }

    @Override
    public void openModifyPasswordPage() {
        view.jumpModifyPasswordPage();
    }

    @Override
    public void openLoginTerminalPage() {
        view.jumpLoginTerminalPage();
    }

    @Override
    public void openShakePage() {
        view.jumpShakePage();
    }

    @Override
    public void openDownloadPage() {
        // Ignores the request until checkAppUpdate has found a newer version with a URL.
        if(!TextUtils.isEmpty(downloadUrl)){
            view.jumpDownloadPage(downloadUrl);
        }
    }

    @Override
    public void goBack() {
        view.closePage();
    }

    @Override
    public void start() {
        // Both steps block the calling thread on blockingSingle, so start() returns only after the
        // newest version code and the user's do-not-disturb settings have been read.
        initAppUpdate();
        initDisturbBean();
    }

    private void initAppUpdate() {
        // blockingSingle waits for the first value; a null or empty code leaves the view's
        // new-version flag untouched.
        String versionCode = versionCodeUseCase.executeUseCase().blockingSingle();
        if(!TextUtils.isEmpty(versionCode)){
            if(isNewVersion(getVersionName(mContext), versionCode)){
                view.setAppHasNewVersion(true);
            }else {
                view.setAppHasNewVersion(false);
            }
        }
    }

    private void initDisturbBean() {
        try {
            // An empty source makes blockingSingle throw NoSuchElementException; catching it
            // leaves noDIsturb null.
            noDIsturb  = currentUserNoDisturbUseCase.executeUseCase().blockingSingle();
        } catch (NoSuchElementException exception) {
            exception.printStackTrace();
        }
        // Without settings, the switch and the time range keep whatever the view already shows.
        if (noDIsturb == null) {
            return;
        }
        if (noDIsturb.getStatus() == 1) {
            view.setNoDisturbEnable(true);
        } else {
            view.setNoDisturbEnable(false);
        }
        view.setNoDisturbTimeRange(noDIsturb.getStartTime().substring(0,5) + "-" +
                noDIsturb.getEndTime().substring(0,5));
    }

    private void updateDisturbBean(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        // Prefixing "0" and dropping it again when the result has three characters pads to two
        // digits: 7 becomes "07", while 15 becomes "015" and then "15".
        String startH = "0" + startTimeH;
        String startM = "0" + startTimeM;
        String endH = "0" + endTimeH;
        String endM = "0" + endTimeM;

        String startTime = (startH.length() > 2 ? startH.substring(1) : startH) + ":" +
                (startM.length() > 2 ? startM.substring(1) : startM) + ":00";
        String endTime = (endH.length() > 2 ? endH.substring(1) : endH) + ":" +
                (endM.length() > 2 ? endM.substring(1) : endM) + ":00";

        // Only the shared object changes here; callers must call saveTimeRange to persist it.
        noDIsturb.setStartTime(startTime);
        noDIsturb.setEndTime(endTime);
    }

    private void saveTimeRange() {
        // Success does nothing, and any error is logged and shown as a network error; the view
        // keeps the new value either way.
        setUserNoDisturbUseCase.executeUseCase(noDIsturb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            view.showNetworkUnconectedError();
                        });
    }

    /**
    * 判断升级版本
    */
    private boolean isNewVersion(String locVersion, String serVersion) {
        // An empty local or server version counts as not newer, so no update is reported.
        if(TextUtils.isEmpty(locVersion) || TextUtils.isEmpty(serVersion))
            return false;

        // The versions are split on non-digits, and only the first three numeric parts are
        // compared one by one, a missing part counting as 0. For example, "5.2" equals "5.2.0",
        // and "5.10.0" is newer than "5.9.3".
        Pattern pattern = Pattern.compile("[^\\d]+");
        // Leading non-digits are stripped first, so "v5.2" splits into ["5","2"] instead of
        // starting with an empty part.
        String[] locParts = pattern.split(locVersion.replaceAll("^[^\\d]+", ""));
        String[] serParts = pattern.split(serVersion.replaceAll("^[^\\d]+", ""));
        for (int i = 0; i < 3; i++) {
            long loc = i < locParts.length && !locParts[i].isEmpty() ? Long.parseLong(locParts[i]) : 0;
            long ser = i < serParts.length && !serParts[i].isEmpty() ? Long.parseLong(serParts[i]) : 0;
            if (ser != loc) {
                return ser > loc;
            }
        }
        // Reaching here means all three parts are equal, so the server version is not newer.
        return false;
    }

    /**
     * 获得APP版本名
     */
    public static String getVersionName(Context context) {
        String versionName = "";//版本名
        try {
            // Reads the versionName of this app's own installed package.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the empty default is returned, which isNewVersion treats as no new
            // version.
            e.printStackTrace();
        }
        return versionName;
    }
}
