/*
 * Holds the app-wide privacy consent state as a lazily created singleton: an in-memory accepted
 * flag backed by one boolean in a private SharedPreferences file, plus optional listeners told
 * about changes. The accept paths persist the flag and notify the privacy callback; guest
 * acceptance also removes the http and https web launchers and clears guest state in GuestManager.
 * If the launch dialog was not shown in this process, cached consent records are re-uploaded in
 * batches of at most 11. After that upload attempt, or directly when the cache is empty, the
 * server is asked for a newer policy, which may open NewestPrivacyActivity over the current
 * activity.
 */
package com.galdarix.uhome.upprivacy.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.NewestPrivacyListener;
import com.galdarix.uhome.upprivacy.PrivacyStateChangeListener;
import com.galdarix.uhome.upprivacy.UpPrivacyLoadingViewProvider;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.guest.GuestWebLauncher;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivity;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyManager {

    /**
     * Preferences file and key shared by every read and write of the accepted flag.
     */
    private final static String FILE_NAME = "PrivacyPolicy";

    private final static String KEY_PRIVACY_ACCEPT = "key_privacy_accept";

    /**
     * Latest newest-policy request; a still running one is disposed before a new one starts, so
     * only the latest result is delivered.
     */
    private Disposable getNewestPrivacy;

    /**
     * 协议监听
     */
    private PrivacyCallBack privacyCallBack;

    /**
     * sdk后台初始化监听
     */
    private InitCallBack initCallBack;

    /**
     * 首页是否已经弹过隐私政策弹窗
     */
    private boolean shownLaunchDialog;

    /**
     * 隐私政策是否为用户已同意
     */
    private final AtomicBoolean isAccept = new AtomicBoolean(false);

    /**
     * UpPrivacy加载web显示loading样式提供者
     */
    private UpPrivacyLoadingViewProvider loadingViewProvider;
    /**
     * UpPrivacy隐私状态变更监听
     */
    private PrivacyStateChangeListener stateChangeListener;

    /**
     * Told whether a newer policy exists and receives the agree and disagree clicks.
     */
    private NewestPrivacyListener newestPrivacyListener;

    private UplusTraceProvider uplusTraceProvider;

    private PrivacyManager() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes it a single instance.
     */
    private static class SingleHolder {
        private static final PrivacyManager instance = new PrivacyManager();
    }

    public static PrivacyManager getInstance() {
        return PrivacyManager.SingleHolder.instance;
    }

    /**
     * 检查用户是否同意隐私政策
     */
    public boolean isUserAcceptLaunchPrivacy(Context context) {
        // Only a false flag triggers a preference read; once true it is served from memory until
        // reset. Example: the first call reads false from disk and returns false, and after
        // userAcceptLaunchPrivacy it returns true without touching disk.
        if (!isAccept.get()) {
            boolean isAccountSavePrivacy = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE).getBoolean(KEY_PRIVACY_ACCEPT, false);
            isAccept.set(isAccountSavePrivacy);
        }
        return isAccept.get();
    }

    /**
     * 当前是否为未同意 非安全域
     * @return false 已同意，true 游客模式
     */
    public boolean isGuestMode() {
        // Reads only the in-memory flag, so it reports guest mode until isUserAcceptLaunchPrivacy
        // has loaded a saved true or an accept method has run.
        return !isAccept.get();
    }

    /**
     * 同步当前游客模式状态
     */
    public void syncGuestState(Context context) {
        // Loads the saved flag if needed, then pushes its inverse into GuestManager.
        boolean guestMode = !isUserAcceptLaunchPrivacy(context);
        GuestManager.Companion.getInstance().updateGuestState(guestMode);
    }

    public void userAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "user accept launch privacy");
        // Marking the dialog shown makes uploadAgreePrivacyCache skip for the rest of this
        // process.
        shownLaunchDialog = true;
        isAccept.set(true);
        // The flag is set before listeners are told, so a listener calling isGuestMode already
        // sees false.
        notifyPrivacyStateChange(true);
        // Written with apply, so the preference write finishes asynchronously after this returns.
        saveAcceptPrivacyState(context);
        notifyUserAgreePrivacy();
    }

    /**
     * 重置隐私状态为false
     */
    public void resetUserAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "reset user accept launch privacy");
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEY_PRIVACY_ACCEPT, false);
        // The memory flag and listener change before commit runs; commit writes synchronously and
        // returns whether the write succeeded.
        isAccept.set(false);
        notifyPrivacyStateChange(false);
        boolean commit = edit.commit();
        //true 成功 false 失败
        Log.d("UpPrivacy", "reset user accept result is " + commit);
    }

    private void notifyUserAgreePrivacy() {
        if (privacyCallBack != null) {
            privacyCallBack.notifyUserAgreePrivacy();
        } else {
            Log.e("UpPrivacy", "notifyUserAgreeLaunchPrivacy callback is null!");
        }
    }

    /**
     * 游客模式点击同意按钮
     */
    public void guestAcceptPrivacy(Context context) {
        Log.d("UpPrivacy", "guestAcceptPrivacy");
        // Unlike userAcceptLaunchPrivacy, this path removes the web launchers and updates
        // GuestManager but does not call the state change listener.
        unRegisterGuestWebLauncher();
        shownLaunchDialog = true;
        isAccept.set(true);
        saveAcceptPrivacyState(context);
        GuestManager.Companion.getInstance().updateGuestState(false);
        notifyUserAgreePrivacy();
    }

    /**
     * 注册游客模式web拦截器
     */
    public void registerGuestWebLauncher() {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // Existing http and https default launchers are removed first; if setDefaultLauncher still
        // reports an existing launcher, the exception is only printed.
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");
        settings.setDefaultLauncherEnabled(true);
        try {
            settings.setDefaultLauncher(new GuestWebLauncher());
        } catch (PageLauncherExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册游客模式web拦截器
     */
    public void unRegisterGuestWebLauncher() {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // Removes launchers by scheme only and leaves the default-launcher-enabled setting as it
        // was.
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");
    }

    private void saveAcceptPrivacyState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEY_PRIVACY_ACCEPT, true);
        edit.apply();
    }

    public void setPrivacyCallBack(PrivacyCallBack privacyCallBack) {
        Log.d("UpPrivacy", "setPrivacyCallBack");
        this.privacyCallBack = privacyCallBack;
    }

    /**
     * Null after removeInitCallBack or before any setInitCallBack.
     */
    public InitCallBack getInitCallBack() {
        return this.initCallBack;
    }

    /**
     * 设置sdk后台初始化监听
     */
    public void setInitCallBack(InitCallBack initCallBack) {
        Log.d("UpPrivacy", "setInitCallBack");
        this.initCallBack = initCallBack;
    }

    /**
     * 移除sdk后台初始化监听
     */
    public void removeInitCallBack() {
        Log.d("UpPrivacy", "removeInitCallBack");
        this.initCallBack = null;
    }

    /**
     * 从UpConfig读取隐私政策配置
     * @return PrivacyData
     */
    public PrivacyData readConfigDataFromUpConfig() {
        // 从UpConfig中获取服务端下发的隐私政策信息
        return UpConfigManager.getInstance().optConfigData("PrivacyPolicy", PrivacyData.class);
    }

    /**
     * 用户同意隐私数据上传
     */
    public void uploadUserAgreePrivacy(Context context) {
        Log.d("UpPrivacy", "upload user agree privacy start");
        // The callbacks run later on the main thread, so they keep the application context rather
        // than the caller's.
        Context applicationContext = context.getApplicationContext();
        AgreePrivacyData agreePrivacyData = PrivacyUtil.createAgreePrivacyData();
        List<AgreePrivacyData> list = new ArrayList<>();
        list.add(agreePrivacyData);
        // Runs on the io scheduler with results on the main thread; a failed response or an error
        // caches the record so uploadAgreePrivacyCache can retry it on a later launch.
        PrivacyInjection.provideUploadUserAccept()
                .executeUseCase(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadUserAgreePrivacyResponse -> {
                    Log.d("UpPrivacy", "upload agree result is "+uploadUserAgreePrivacyResponse.toString());
                    if (!uploadUserAgreePrivacyResponse.isSuccess()) {
                        PrivacyCacheUtil.cacheAgreePrivacyData(applicationContext, agreePrivacyData);
                    }
                }, throwable -> {
                    Log.e("UpPrivacy", "uploadUserAgreePrivacy error", throwable);
                    PrivacyCacheUtil.cacheAgreePrivacyData(applicationContext, agreePrivacyData);
                });
    }

    /**
     * 上传缓存中待重试的用户同意隐私数据
     */
    public void uploadAgreePrivacyCache(Context context) {
        // Returning here also skips checkPrivacyUpdate for this call.
        if (shownLaunchDialog) {
            Log.d("UpPrivacy", "launch dialog has shown wait for next launch");
            return;
        }
        Log.d("UpPrivacy", "upload user agree privacy cache start");
        Context applicationContext = context.getApplicationContext();
        List<AgreePrivacyData> agreePrivacyCache = PrivacyCacheUtil.getAgreePrivacyCache(applicationContext);
        // With nothing to retry, the newest-policy check runs at once.
        if (agreePrivacyCache == null || agreePrivacyCache.isEmpty()) {
            Log.d("UpPrivacy", "cache is empty return");
            checkPrivacyUpdate();
            return;
        }
        Log.d("UpPrivacy", "get saved agree data result is "+agreePrivacyCache.toString());
        // 超过11条时排序后取前11条上传
        List<AgreePrivacyData> upLoadList;
        // Example with 15 cached records: the list is sorted in place by AgreePrivacyData's
        // natural order and the first 11 are copied for upload; on success records 11 to 14 are
        // written back as the remaining cache. With 11 or fewer, the whole cache is sent and
        // cleared on success; on failure the cache is left untouched.
        if (agreePrivacyCache.size() > 11) {
            Collections.sort(agreePrivacyCache);
            upLoadList = new ArrayList<>(agreePrivacyCache.subList(0, 11));
        } else {
            upLoadList = agreePrivacyCache;
        }
        Log.d("UpPrivacy", "uploadAgreePrivacyCache upLoad list is " + upLoadList.toString());
        PrivacyInjection.provideUploadUserAccept()
                .executeUseCase(upLoadList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadUserAgreePrivacyResponse -> {
                    Log.d("UpPrivacy", "upload cache agree result is "+uploadUserAgreePrivacyResponse.toString());
                    if (uploadUserAgreePrivacyResponse.isSuccess()) {
                        // 上传成功清除UpLoadList将未上传的数据整体覆盖到SP中
                        if (agreePrivacyCache.size() > 11) {
                            PrivacyCacheUtil.cacheNonUploadAgreePrivacyData(applicationContext,
                                    agreePrivacyCache.subList(11, agreePrivacyCache.size()));
                        } else {
                            PrivacyCacheUtil.clearAgreePrivacyData(applicationContext);
                        }
                    }
                    // 检查是否有新版隐私政策
                    checkPrivacyUpdate();
                }, throwable -> {
                    Log.e("UpPrivacy", "uploadAgreePrivacyCache error", throwable);
                    // 检查是否有新版隐私政策
                    checkPrivacyUpdate();
                });
    }

    /**
     * 检查是否有最新的隐私政策
     */
    private void checkPrivacyUpdate() {
        Log.d("UpPrivacy", "check newest privacy start");
        if (getNewestPrivacy != null && !getNewestPrivacy.isDisposed()) {
            getNewestPrivacy.dispose();
        }

        GetNewestPrivacyRequest getNewestPrivacyRequest = PrivacyUtil.createNewestPrivacyRequest();
        getNewestPrivacy = PrivacyInjection.provideGetNewestPrivacy()
                .executeUseCase(getNewestPrivacyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getNewestPrivacyResponse -> {
                    Log.d("UpPrivacy", "check newest privacy result is " + getNewestPrivacyResponse.toString());
                    // A successful response with data goes to the dialog path and never reaches
                    // noNewestPrivacy; any other outcome tells the listener there is nothing new.
                    if (getNewestPrivacyResponse.isSuccess() && getNewestPrivacyResponse.getData() != null) {
                        showNewestPrivacyDialog(getNewestPrivacyResponse.getData());
                    } else {
                        // Copied to a local so a concurrent setter cannot null the field between
                        // the check and the call.
                        NewestPrivacyListener newestPrivacyListener = PrivacyManager.this.newestPrivacyListener;
                        if (newestPrivacyListener != null) {
                            newestPrivacyListener.noNewestPrivacy();
                        }
                    }
                }, throwable -> {
                    Log.e("UpPrivacy", "checkPrivacyUpdate error", throwable);
                    NewestPrivacyListener newestPrivacyListener = PrivacyManager.this.newestPrivacyListener;
                    if (newestPrivacyListener != null) {
                        newestPrivacyListener.noNewestPrivacy();
                    }
                });
    }

    /**
     * 展示最新隐私政策弹窗
     */
    private void showNewestPrivacyDialog(NewestPrivacyData newestPrivacyData) {
        Log.d("UpPrivacy", "show newest privacy dialog");
        // Only popUpMode 1 opens the activity; other values return without notifying any listener.
        if (newestPrivacyData.getPopUpMode() != 1) {
            Log.d("UpPrivacy", "show newest privacy dialog pop mode is not show");
            return;
        }
        Activity currentActivity = ActivityLifecycle.getInstance().getCurrentActivity();
        // With no current activity nothing is shown and no listener is called.
        if (currentActivity == null) {
            Log.d("UpPrivacy", "show newest privacy dialog current activity is null use main");
            return;
        }
        Log.d("UpPrivacy", "show newest privacy dialog " + currentActivity.getClass().getName());
        Intent intent = new Intent(currentActivity, NewestPrivacyActivity.class);
        intent.putExtra("newPrivacyData", newestPrivacyData);
        currentActivity.startActivity(intent);
    }

    private void notifyPrivacyStateChange(boolean isAccept) {
        Log.d("UpPrivacy", "notifyPrivacyStateChange isAccept = " + isAccept);
        // Local copy keeps the null check and the call on the same listener.
        PrivacyStateChangeListener stateChangeListener = this.stateChangeListener;
        if (stateChangeListener == null) {
            Log.d("UpPrivacy", "notifyPrivacyStateChange listener is null");
            return;
        }
        stateChangeListener.onPrivacyStateChange(isAccept);
    }

    public void setLoadingViewProvider(UpPrivacyLoadingViewProvider loadingViewProvider) {
        this.loadingViewProvider = loadingViewProvider;
    }

    public UpPrivacyLoadingViewProvider getLoadingViewProvider() {
        return loadingViewProvider;
    }

    public void setStateChangeListener(PrivacyStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Forwards the agree click to the newest-policy listener, and does nothing but log when none
     * is set.
     */
    public void notifyNewestPrivacyAgreeClick() {
        NewestPrivacyListener newestPrivacyListener = this.newestPrivacyListener;
        if (newestPrivacyListener == null) {
            Log.d("UpPrivacy", "notifyNewestPrivacyAgreeClick listener is null");
            return;
        }
        newestPrivacyListener.onAgreeClick();
    }

    public void notifyNewestPrivacyDisAgreeClick() {
        NewestPrivacyListener newestPrivacyListener = this.newestPrivacyListener;
        if (newestPrivacyListener == null) {
            Log.d("UpPrivacy", "notifyNewestPrivacyDisAgreeClick listener is null");
            return;
        }
        newestPrivacyListener.onDisAgreeClick();
    }

    public void setNewestPrivacyListener(NewestPrivacyListener newestPrivacyListener) {
        this.newestPrivacyListener = newestPrivacyListener;
    }

    public void setTraceProvider(UplusTraceProvider traceProvider) {
        this.uplusTraceProvider = traceProvider;
    }

    public UplusTraceProvider getTraceProvider() {
        return uplusTraceProvider;
    }

    /**
     * Tracked activities are destroyed first, then the process is ended.
     */
    public void exitApp() {
        Log.d("UpPrivacy", "exit app");
        ActivityLifecycle.getInstance().destroyActivities();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

}
