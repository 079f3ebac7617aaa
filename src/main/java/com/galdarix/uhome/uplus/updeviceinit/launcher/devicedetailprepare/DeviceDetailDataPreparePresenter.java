/*
 * Decides which device detail page to open for a page URL carrying a device id, and prepares that
 * page before handing off to the view. start parses the URL, loads the DeviceInfo from cache or
 * from a forced remote device-list refresh, and then passes it to handleJumpTypeByInfo, which
 * tries each step in a fixed order. Non-networked devices go straight to the resource lookup.
 * Otherwise the steps are a pending module OTA, a typeId table of special security pages,
 * logic-engine readiness via handleEngineDevice, and finally a resource package search that falls
 * back to a target-name package and then an app-version prompt. start must run first, because the
 * deviceId and source fields it sets are read later; deviceSupport holds the pending engine check
 * so detachDevice can cancel it.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher.devicedetailprepare;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.device.UpDeviceState;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.impl.DeviceOtaStatusInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.NewIconHelper;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceH5ResourceSupportState;
import com.galdarix.uhome.uplus.updeviceinit.utils.TargetNameMatcher;
import com.galdarix.uhome.uplus.updeviceinit.utils.UpDeviceDataHelper;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each start(String) call overwrites deviceId and vdnSource, so the later checks and statistics
 * use the values from the most recent URL.
 */
public class DeviceDetailDataPreparePresenter
        implements DeviceDetailDataPrepareContract.Presenter {
    /**
     * Storage key for the per-user, per-device click counter: the first %s is the user id and the
     * second is the device id. For user "u1" and device "d9" the key is
     * deviceClickEventCounts/u1/d9.
     */
    private static final String FORMAT_CARD_CLICK = "deviceClickEventCounts/%s/%s";
    /**
     * Values of the up_url_source parameter that select the shortcut/NFC branch of
     * handleEngineDevice; isShortCutOrNfc compares them ignoring case.
     */
    private static final String URL_SOURCE_NFC = "nfc";
    private static final String URL_SOURCE_SHORTCUT = "shortcut";

    /**
     * Query parameter names that start reads from the page URL.
     */
    private static final String URL_SOURCE_KEY = "up_url_source";
    private static final String PARAM_DEVICE_ID = "deviceId";
    /**
     * When bindSuccess equals "1" (case ignored), start skips the cache and forces a remote
     * device-list refresh.
     */
    private static final String IS_FROM_BINDING_KEY = "bindSuccess";
    private static final String IS_FROM_BINDING_VALUE = "1";
    /**
     * DeviceInfo extra key holding the net type, and the value that marks a non-networked device;
     * isNonNetDevice and searchResourceByInfo read this key.
     */
    private static final String KEY_NON_NET_DEVICE = "nonNetDevice";
    private static final String KEY_NETTYPE_ID = "DI-Basic.deviceNetType";

    /**
     * Log prefixes only; they do not affect control flow.
     */
    private static final String RES_PREPARE = " >> ResPrepare ";
    private static final String CHECK_PARAM = " >> checkParams ";

    // 逻辑引擎设备的配置状态
    private static final int CONFIG_STATE_UNKNOWN = -335544320;
    /**
     * handleEngineDevice compares engineDevice.getConfigState() against these: NOT_SUPPORT gives
     * NOT_SUPPORT at once, NOT_NEED_PREPARE leads to SUPPORT, and UNKNOWN keeps the device
     * listeners waiting for another report.
     */
    private static final int CONFIG_STATE_NOT_SUPPORT = -335544319;
    private static final int CONFIG_STATE_NOT_NEED_PREPARE = -335544304;

    /**
     * View that receives every jump, dialog and error callback; this class never clears it.
     */
    private DeviceDetailDataPrepareContract.View mView;
    /**
     * Set from the URL in start and used by its log lines and by statisticIntoDetail; it stays
     * null until start runs or when the URL has no deviceId parameter.
     */
    private String deviceId = null;
    /**
     * Null when the URL has no up_url_source parameter, which isShortCutOrNfc treats as a
     * non-shortcut entry.
     */
    private String vdnSource;

    /**
     * Holds the subscription of the current engine check so detachDevice can dispose it. Both
     * result callbacks reset it to null, so detachDevice only disposes a check that is still
     * pending.
     */
    private final AtomicReference<Disposable> deviceSupport;

    /**
     * Maps a device typeId to a page template for the security branch. Several typeIds share one
     * template, and lookups are exact, case-sensitive string matches.
     */
    private HashMap<String, String> vdnPaths;

    /**
     * Every template has exactly one %s, which patchVdnPath fills with the device id.
     */
    private static final String VDN_H_CAMERA = "https://device-pages.example/app/hcamera/mainpage?devId=%s";
    private static final String VDN_H_CAMERA_TUYA = "https://device-pages.example/app/htuyacamera/mainpage?devId=%s";
    private static final String VDN_H_DOORBELL = "https://device-pages.example/app/hdoorbell/mainpage?devId=%s";
    private static final String VDN_H_CAMERA_GAOSI_AI = "https://device-pages.example/app/haicamera/mainpage?devId=%s";
    private static final String VDN_H_CAMERA_AUDIO_AND_VIDEO = "https://device-pages.example/app/deviceVideo/cameraLive.html?devId=%s";
    private static final String VDN_H_BOX_CAMERA_AUDIO_AND_VIDEO = "https://device-pages.example/app/deviceVideo/boxcameraLive.html?devId=%s";
    private static final String VDN_H_VISUAL_DOORBELL = "https://device-pages.example/app/deviceVideo/visual_doorbell_live.html?devId=%s";
    private static final String VDN_H_HCDH3_VISUAL_DOORBELL = "https://device-pages.example/app/deviceVideo/hcd_h3_visual_doorbell_live.html?devId=%s";
    private static final String VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO = "https://device-pages.example/app/deviceVideo/hcc_h3_camera_live.html?devId=%s";
    private static final String VDN_BACKGROUND_MUSIC_CHILD = "https://device-pages.example/app/deviceVideo/CentralMusic.html?devId=%s";
    private static final String VDN_BACKGROUND_MUSIC_HOST = "https://device-pages.example/app/deviceVideo/CentralMusicMaster.html?devId=%s";

    /**
     * Fills the typeId table eagerly, so isSafetySpecialDevice normally finds it already built.
     */
    DeviceDetailDataPreparePresenter(Context context, DeviceDetailDataPrepareContract.View view) {
        this.mView = view;
        this.deviceSupport = new AtomicReference<>();

        initVdnPaths();
    }

    /**
     * Replaces the whole table each call; the key set defines which devices take the security-page
     * branch.
     */
    private void initVdnPaths(){
        vdnPaths = new HashMap<>();
        // Keys are compared with deviceInfo.getTypeId() in isSafetySpecialDevice and patchVdnPath.
        vdnPaths.put("201c80c70c50031c12015df8edc75d000000c082b004cad0100284f234dc0b40", VDN_H_CAMERA);
        vdnPaths.put("201c80c70c50031c12012c3d0c59c4000000f5e271511a3206c65671d57a8e40", VDN_H_CAMERA_TUYA);
        vdnPaths.put("201c80c70c50031c120219f132bd1e0000009c47cd41cbdbd6557966f4251640", VDN_H_DOORBELL);
        vdnPaths.put("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940", VDN_H_CAMERA_GAOSI_AI);
        vdnPaths.put("201c80c70c50031c1201c040c2427100000005c20f206d21185e1676a9b52740", VDN_H_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201fe4a45318f000000eee01d5dd9d95501c7902480ac40", VDN_H_BOX_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c12028e6aa04fb10000002663f244a9812578044239cb0840", VDN_H_VISUAL_DOORBELL);
        vdnPaths.put("201c80c70c50031c1202be725a7309000000f4d251c64748e117fae649729c40", VDN_H_HCDH3_VISUAL_DOORBELL);
        vdnPaths.put("201c80c70c50031c1201318facf9710000005cae21a91e9926cad929f83d1140", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201d80e39d5380000004e8792c3df572d057e8295df2f40", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201f428c95b05000000d22d67712894d9edfdeccd264440", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201f428c95b05000000cfa00489a80f4b3b1fde0ac2a840", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201f428c95b050000007cf5b664a55bc1d2ae98e9b5df40", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201c4db4901f3000000d126b368293353c731ca81f7da40", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201e1868469c60000000916084761a270b0bf4116b93b40", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201aca84999250000007afa09df2e5189defb37f4633940", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201a3bdfd123b0000007013e5f5a7c57e3388bbf605f640", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c1201a3bdfd123b0000007383a02d45b232698cdacef3e840", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        vdnPaths.put("201c80c70c50031c12018817561dfe000000b734bd508d81c8a4cc99047bf840", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
        // The background-music entries come in pairs, one typeId per template, with separate child
        // and host pages.
        vdnPaths.put("201c80c70c50031c0f05b23ac18127000000a693b4c636555c697302623c3f40", VDN_BACKGROUND_MUSIC_CHILD);
        vdnPaths.put("201c80c70c50031c0f05b23ac18127000000c4b9bfacef897f991db60e57af40", VDN_BACKGROUND_MUSIC_HOST);
        vdnPaths.put("201c80c70c50031c0f057702ec743a0000004b4324c2bf5b7e607c8147519b40", VDN_BACKGROUND_MUSIC_CHILD);
        vdnPaths.put("201c80c70c50031c0f057702ec743a00000073417f85a1a0b493abdb9a9cb340", VDN_BACKGROUND_MUSIC_HOST);
        vdnPaths.put("201c80c70c50031c1202ea2183b66b0000004ecf4add1c0bc7efdddc881cc940", VDN_H_HCCH3_CAMERA_AUDIO_AND_VIDEO);
    }

    @Override
    public void start(String pageURL) {
        // 0.根据deviceId获取设备信息
        Uri uri = Uri.parse(pageURL);
        // getQueryParameter returns null for a missing parameter, so a URL without deviceId sends
        // null on to the cache and remote lookups.
        deviceId = uri.getQueryParameter(PARAM_DEVICE_ID);
        vdnSource = uri.getQueryParameter(URL_SOURCE_KEY);
        // equalsIgnoreCase with a null argument returns false, so a URL without bindSuccess allows
        // the cache.
        boolean isForceRefresh = IS_FROM_BINDING_VALUE.equalsIgnoreCase(uri.getQueryParameter(IS_FROM_BINDING_KEY));
        Log.logger().debug("{} >> start... deviceId = {},isForceRefresh:{}", RES_PREPARE, deviceId, isForceRefresh);
        NewIconHelper.getInstance().updateNewIconState(deviceId);
        // getDeviceInfoByDeviceId runs synchronously here, including its cache read and any
        // loading dialog. Only subscription to the returned observable moves to the io scheduler.
        // retry(3) resubscribes after an error, so a remote refresh can run up to four times
        // before the error callback fires.
        getDeviceInfoByDeviceId(deviceId, isForceRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(deviceInfo -> {
                    // Called on every result, including the cache path, where no loading dialog
                    // was shown.
                    mView.dismissLoadingDialog();
                    Log.logger().debug("{} >> getDeviceInfo success, deviceId:{}, result:{}", RES_PREPARE, deviceId, deviceInfo);
                    if (deviceInfo != null) {
                        // handleJumpTypeByInfo is reached on the main thread because of observeOn,
                        // which matters for the view calls and for the blocking OTA check inside
                        // it.
                        handleJumpTypeByInfo(deviceInfo);
                    } else {
                        Log.logger().debug("{} >> getDeviceInfo fail, deviceId = {}", RES_PREPARE, deviceId);
                        mView.showRefreshDeviceListError();
                    }
                }, error -> {
                    // Reached after the retries are used up, including when the device is still
                    // missing after a remote refresh.
                    Log.logger().error("{} >> getDeviceInfo exception, deviceId={}, err = ", RES_PREPARE, deviceId, error);
                    mView.dismissLoadingDialog();
                    mView.showRefreshDeviceListError();
                });
    }

    /**
     * 是否是非联网设备（deviceNetType 为 nonNetDevice）
     */
    private boolean isNonNetDevice(DeviceInfo deviceInfo) {
        // A null DeviceInfo counts as networked, so the normal flow continues.
        if (deviceInfo == null) {
            Log.logger().error("{} check nonNetDevice, deviceInfo is null return false", RES_PREPARE);
            return false;
        }

        if (null != deviceInfo.getExtra(KEY_NETTYPE_ID)) {
            // The extra is cast to String, and the comparison ignores case, so "NONNETDEVICE" also
            // matches.
            String sysAttri = (String) deviceInfo.getExtra(KEY_NETTYPE_ID);
            return KEY_NON_NET_DEVICE.equalsIgnoreCase(sysAttri);
        }

        return false;
    }

    /**
     * Usable info means a product with a non-empty model, or a device whose control state is set
     * and not NONE; this is the inverse of the remote-fetch test in getDeviceInfoByDeviceId. Each
     * step below returns once it has handed off to the view, so at most one destination is chosen
     * per call.
     */
    private void handleJumpTypeByInfo(DeviceInfo deviceInfo) {
        UpDeviceControlState deviceControlState = deviceInfo.getDevice() != null ? deviceInfo.getDevice().getDeviceControlState() : null;
        if ((deviceInfo.getProduct() != null && !TextUtils.isEmpty(deviceInfo.getProduct().getModel())) ||
                (deviceControlState != null && deviceControlState != UpDeviceControlState.NONE)) {
            // 1、非联网设备，走资源包逻辑
            if (isNonNetDevice(deviceInfo)) {
                Log.logger().info("{} >> handleJumpType {} is NonNetDevice, deviceId={}", RES_PREPARE,
                        CHECK_PARAM, deviceId);
                // Non-networked devices skip the OTA, security table, BLE search and engine check
                // entirely.
                checkDeviceResource(deviceInfo);
                return;
            }

            // 2、检测,ota
            if (doOta(deviceInfo)) {
               // A true result means an OTA was started and the OTA dialogs now own the screen, so
               // no detail page is opened here.
               return;
            }

            // 3、安全属性跳转
            String deviceId = deviceInfo.deviceId();
            if (isSafetySpecialDevice(deviceInfo)) {
                Log.logger().info("{} >> handleJumpType {} safetyDev, deviceId = {}",
                        RES_PREPARE, CHECK_PARAM, deviceId);
                // Asks the manager to prepare the device first, so the security page is more
                // likely to find it ready.
                addDeviceToPriorityQueue( deviceId);
                // The typeId was just found in the table and every template contains %s, so the
                // path is non-null here.
                String path = patchVdnPath(deviceInfo);
                mView.jumpToSafeSpecialActivity(path);
                return;
            }

            // Runs only for one typeId, and the engine check below does not wait for its result.
            startBleSearch(deviceInfo.getTypeId());

            // 4、是否需要激活
            Disposable disposable = handleEngineDevice(deviceInfo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isSupport -> {
                        mView.dismissLoadingDialog();
                        // Any other state, such as TIMEOUT from startTimeoutThread, shows the
                        // device-not-prepared error instead of a page.
                        if (isSupport == DeviceH5ResourceSupportState.SUPPORT) {//支持
                            Log.logger().debug("{} >> checkSupport {} support, deviceId = {}",
                                    RES_PREPARE, CHECK_PARAM, deviceId);
                            // For a supported device the next stage is the resource package
                            // search.
                            patchDeviceResourceName(deviceInfo);
                        } else if (isSupport == DeviceH5ResourceSupportState.NOT_SUPPORT) {//不支持
                            Log.logger().debug("{} >> checkSupport {} not support, deviceId = {}",
                                    RES_PREPARE, CHECK_PARAM, deviceId);
                            handleNotSupport(deviceInfo);
                        } else {
                            mView.showDeviceNotPreparedError();
                        }
                        deviceSupport.set(null);
                    }, error -> {
                        mView.dismissLoadingDialog();
                        Log.logger().error("{} >> checkSupport exception, deviceId = {}, error = ",
                                RES_PREPARE, deviceId, error);
                        // A failed engine check is treated the same as NOT_SUPPORT.
                        handleNotSupport(deviceInfo);
                        deviceSupport.set(null);
                    });

            deviceSupport.set(disposable);

        } else {
            Log.logger().info("{} >> handleJumpType {} model is null, deviceId = {}",
                    RES_PREPARE, CHECK_PARAM, deviceInfo.deviceId());
            // With neither a model nor a control state, the view is asked to record the model
            // rather than open a page.
            mView.additionalRecordingModel(deviceInfo);
        }
    }

    /**
     * Requests priority preparation when the device is unknown to the manager or not yet PREPARED.
     * It does nothing when the device is already PREPARED or no manager is provided, and it uses a
     * fixed protocol string rather than the device's own protocol.
     */
    private void addDeviceToPriorityQueue(String deviceId){
        UpDeviceManager upDeviceManager = DeviceInjection.provideDeviceManager();
        if (upDeviceManager != null) {
            UpDevice device = upDeviceManager.getDevice("haier-usdk", deviceId);
            if (device == null){
                Log.logger().info("handleJumpType device:{} is null add addDeviceToPriorityQueue", deviceId);
                upDeviceManager.priorityPrepareDevice("haier-usdk", deviceId);
            } else if (device.getState() != UpDeviceState.PREPARED) {
                Log.logger().info("handleJumpType device:{} no PREPARED add addDeviceToPriorityQueue", deviceId);
                upDeviceManager.priorityPrepareDevice("haier-usdk", deviceId);
            } else {
                Log.logger().info("handleJumpType device:{} is PREPARED", deviceId);
            }
        } else {
            Log.logger().info("upDeviceManager == null :{} ", deviceId);
        }
    }

    /**
     * Rebuilds the table only if it is null; the constructor normally fills it first.
     */
    private boolean isSafetySpecialDevice(DeviceInfo deviceInfo) {
        if (vdnPaths == null){
            initVdnPaths();
        }

        return vdnPaths.containsKey(deviceInfo.getTypeId());
    }

    /**
     * Fills the template with the device id and, when the product has a non-blank image address,
     * appends &targetIcon= plus that address encoded as URL-safe, unwrapped Base64. For example,
     * an address of "ab" appends "YWI=". It returns null when the typeId is absent or the template
     * lacks %s.
     */
    private String patchVdnPath(DeviceInfo deviceInfo){
        if (vdnPaths != null && vdnPaths.containsKey(deviceInfo.getTypeId())) {
            String vdnPath = vdnPaths.get(deviceInfo.getTypeId());
            if (vdnPath != null && vdnPath.contains("%s")) {
                vdnPath = String.format(vdnPath, deviceInfo.getDeviceId());
                if (deviceInfo.getProduct() != null && UpBaseHelper.isNotBlank(deviceInfo.getProduct()
                        .getImageAddr1())) {
                    String targetUrl = "";
                    try {
                        // getBytes() uses the platform default charset; if encoding throws, the
                        // parameter is still appended with an empty value.
                        targetUrl = new String(Base64.encode(deviceInfo.getProduct().getImageAddr1().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    } catch (Exception e) {
                        Log.logger().error(e.getMessage(), e);
                    }
                    vdnPath += "&targetIcon=" + targetUrl;
                }
                return vdnPath;
            }
        }

        return null;
    }

    /**
     * Sends the device to the not-supported detail page.
     */
    private void handleNotSupport(DeviceInfo deviceInfo) {
        mView.jumpToNotSupportedDetailActivity(deviceInfo);
    }

    @Override
    public boolean doOta(DeviceInfo deviceInfo) {
        String devId = deviceInfo.deviceId();
        Log.logger().debug("{} >> check OTA begin... deviceId = {}", RES_PREPARE, devId);
        boolean needOTA;
        UpDeviceResult<Boolean> isNeedOTAResult;
        try {
            isNeedOTAResult = deviceInfo.getDevice().isModuleNeedOta().blockingSingle();
        } catch (Exception e){
            Log.logger().error(e.getMessage());
            isNeedOTAResult = null;
        }

        // A null result means the check failed and is read as false; otherwise the boolean extra
        // data decides.
        needOTA = (isNeedOTAResult == null) ? false : isNeedOTAResult.getExtraData();
        if (needOTA) {
            Log.logger().debug("{} >> {} isNeedOTA start... deviceId = {}",
                    RES_PREPARE, CHECK_PARAM, devId);
            // The OTA dialog is shown before the upgrade subscription starts, so the progress and
            // failure callbacks always have a dialog to update.
            mView.showOtaDialog(deviceInfo);
            deviceInfo.getDevice().moduleOTA()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        DeviceOtaStatusInfo otaStatusInfo = result.getExtraData();
                        // An item counts as a failure when it is unsuccessful or lacks status info
                        // or an upgrade status; every other emitted item updates the progress
                        // dialog.
                        if (!result.isSuccessful() || otaStatusInfo == null || otaStatusInfo.upgradeStatus()==null) {
                            Log.logger().debug("{} >> OTA fail，result = {}, devId = {}", RES_PREPARE, result.toString(), devId);
                            mView.showOtaFailedDialog(deviceInfo);
                        } else {
                            Log.logger().debug("{} >> OTA success，result = {}, devId = {}", RES_PREPARE, result.toString(), devId);
                            mView.updateOtaDialogProgress(deviceInfo, otaStatusInfo);
                        }
                    }, err -> {
                        Log.logger().error("{} >> OTA exception, err= ", RES_PREPARE, err);
                        mView.showOtaFailedDialog(deviceInfo);
                    });
        } else {
            Log.logger().debug("{} >> check H5Pkg {} no need OTA, devId = {} ",
                    RES_PREPARE, CHECK_PARAM, devId);
        }

        return needOTA;
    }

    @Override
    public void cancelRetryOta(DeviceInfo deviceInfo) {
        Log.logger().info("ota升级失败，取消重试,deviceInfo={}", deviceInfo.toString());
    }

    @Override
    public void statisticIntoDetail() {
        String userId = null;
        try {
            userId = UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
            Log.logger().debug(" >> statisticIntoDetail getUserId userId = {}", userId);
        } catch (Exception e) {
            Log.logger().error(" >> statisticIntoDetail getUserId exception, err = ", e);
        }

        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        String cardClickKey = String.format(FORMAT_CARD_CLICK, userId, deviceId);
        Log.logger().debug(" >> statisticIntoDetail cardClickKey = {}", cardClickKey);

        //获取旧数据并自增
        int oldCardClickNum = storage.getIntValue(cardClickKey, 0);
        int newCardClickNum = oldCardClickNum + 1;
        Log.logger().debug(" >> statisticIntoDetail oldCardClickNum = {}, newCardClickNum = {}",
                oldCardClickNum, newCardClickNum);
        storage.putIntValue(cardClickKey, newCardClickNum);
    }

    @Override
    public Observable<DeviceInfo> getDeviceInfoByDeviceId(String deviceId, boolean isForceRefresh) {
        DeviceInfo deviceInfo = null;
        try {
            if (!isForceRefresh) {
                deviceInfo = UpDeviceDataHelper.getDevice(deviceId);
            }
        } catch (Exception e) {
            Log.logger().error("{} >> getDeviceInfo exception, err = ", RES_PREPARE, e);
        }

        if ((deviceInfo == null || deviceInfo.getProduct() == null || TextUtils.isEmpty(deviceInfo.getProduct().getModel())) &&
                (deviceInfo == null || deviceInfo.getDevice() == null || deviceInfo.getDevice().getDeviceControlState() == null || deviceInfo.getDevice().getDeviceControlState() == UpDeviceControlState.NONE)) {
            // Shown only on the remote path; start's callbacks dismiss it.
            mView.showLoadingDialog();
            Log.logger().info("{} >> getDeviceInfo in remote, deviceId = {}", RES_PREPARE, deviceId);
            // Refreshes the full device list, then rereads the device from the helper for each
            // emission. A device that is still missing makes Observable.just fail with
            // NullPointerException, which reaches the subscriber's error path.
            return DeviceInjection.provideDeviceManager().updateDeviceList(true)
                    .flatMap(result -> Observable.just(UpDeviceDataHelper.getDevice(deviceId)));
        } else {
            Log.logger().debug("{} >> getDeviceInfo cache success, deviceId = {}", RES_PREPARE, deviceId);
            return Observable.just(deviceInfo);
        }

    }

    @Override
    public void patchDeviceResourceName(DeviceInfo deviceInfo) {
        String devId = deviceInfo.deviceId();
        Log.logger().info("{} >> checkResName, start... deviceId = {}", RES_PREPARE, devId);
        Log.logger().info("{} >> checkResName, {} no single dev resName, deviceId = {}",
                RES_PREPARE, CHECK_PARAM, devId);
        checkDeviceResource(deviceInfo);
    }

    /**
     * The local latest-list check only decides whether to show a loading dialog; the package
     * lookup always goes through filterResListByPackageName. Names must match exactly, and when
     * packages come back the first one opens the detail page.
     */
    private void checkNormalResource(DeviceInfo deviceInfo, String resourceName) {
        List<UpResourceInfo> result = UpResourceInjection.provideManager().getLatestList(info ->
                info != null && info.getName().equals(resourceName));
        if (result == null || result.isEmpty()) {
            Log.logger().info("{} >> prepareH5Pkg getLatestList resName = {}, result = {} ",
                    RES_PREPARE, resourceName, result == null ? null : result.toString());
            mView.showLoadingDialog();
        }
        filterResListByPackageName(resourceName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(resInfos -> {
                    mView.dismissLoadingDialog();
                    if (resInfos != null && !resInfos.isEmpty()) {
                        UpResourceInfo info = resInfos.get(0);
                        Log.logger().info("{} >> filterRes, {} size = 1 -> realDetail", RES_PREPARE, CHECK_PARAM);
                        Log.logger().debug("{} >> filterRes, {} size = 1 ->realDetail, resName = {}, resInfo = {}",
                                RES_PREPARE, CHECK_PARAM, resourceName, info);
                        mView.jumpToRealDetailActivity(deviceInfo, UpResourceType.fromText(info.getType()), info);
                    } else {
                        Log.logger().info("{} >> filterRes, {} no H5Pkg, resName = {}", RES_PREPARE, CHECK_PARAM, resourceName);
                        mView.checkAppVersionShowPrompt();
                    }
                }, error -> {
                    mView.dismissLoadingDialog();
                    Log.logger().error("{} >> filterRes exception, goto default launcher, err = ", RES_PREPARE, resourceName, error);
                    mView.checkAppVersionShowPrompt();
                });
    }

    /**
     * Wraps updateNormalResList in an observable that can emit from two places: the list returned
     * synchronously and the update callback. The first to call onComplete wins, because the create
     * emitter then reports disposed and drops later events. A failed update becomes an error
     * carrying the result's text.
     */
    private Observable<List<UpResourceInfo>> filterResListByPackageName(String packageName) {
        Log.logger().debug("{} >> filterRes begin... resName = {}", RES_PREPARE, packageName);
        return Observable.create((ObservableOnSubscribe<List<UpResourceInfo>>) emitter -> {
            List<UpResourceInfo> result = UpResourceInjection.provideManager().updateNormalResList(UpResourceType.MPAAS,
                    packageName, upResourceResult -> {
                    Log.logger().debug("{} >> filterRes updateResList, result = {}",
                            RES_PREPARE, upResourceResult);
                    if (!emitter.isDisposed()) {
                        if (upResourceResult.isSuccessful()) {
                            Log.logger().info("{} >> filterRes updateResList success", RES_PREPARE);
                            emitter.onNext(upResourceResult.getExtraData());
                            emitter.onComplete();
                        } else {
                            Log.logger().info("{} >> filterRes updateResList fail", RES_PREPARE);
                            emitter.onError(new Throwable(upResourceResult.toString()));
                        }
                    }
                },
                true);

            // A non-empty local list lets the lookup finish immediately, without waiting for the
            // remote update callback.
            if (result != null && result.size() > 0) {
                Log.logger().info("{} >> filterRes updateResList, result = {}", RES_PREPARE, result.toString());
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Searches for the device's own resource package, then removes entries with empty or
     * DEVICE_CONFIG types. The first remaining entry opens the detail page. An empty result or any
     * error falls back to the package name mapped from the typeId.
     */
    private void checkDeviceResource(DeviceInfo deviceInfo) {
        searchResourceByInfo(deviceInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<List<UpResourceInfo>, ObservableSource<List<UpResourceInfo>>>)
                        upResourceInfos -> Observable.create(emitter -> {
                    //到这步过滤掉类型为 DEVICE_CONFIG 的资源
                    emitter.onNext(filterUpResourceInfo(upResourceInfos));
                    emitter.onComplete();
                }))
                .subscribe(resourceInfos -> {
                            mView.dismissLoadingDialog();
                            if (resourceInfos == null || resourceInfos.isEmpty()) {
                                Log.logger().info("{} >> searchH5Pkg end, {} no resPkg", RES_PREPARE, CHECK_PARAM);
                                checkNativeConfigAllDevicePkgName(deviceInfo);
                            } else {
                                UpResourceInfo resInfo = resourceInfos.get(0);
                                Log.logger().info("{} >> searchH5Pkg end, {} one resPkg", RES_PREPARE, CHECK_PARAM);
                                Log.logger().debug("{} >> searchH5Pkg end, {} one resPkg, resInfo={}",
                                        RES_PREPARE, CHECK_PARAM, resInfo.toString());
                                mView.jumpToRealDetailActivity(deviceInfo, UpResourceType.fromText(resInfo.getType()), resInfo);
                            }
                        }, error -> {
                            mView.dismissLoadingDialog();
                            Log.logger().error("{} >> searchH5Pkg exception, err = ", RES_PREPARE, error);
                            checkNativeConfigAllDevicePkgName(deviceInfo);
                        }
                );
    }

    /**
     * Last fallback: the typeId is mapped to a package name, which goes through the normal
     * resource check. An empty mapping goes straight to the app-version prompt.
     */
    private void checkNativeConfigAllDevicePkgName(DeviceInfo deviceInfo) {
        String targetName = TargetNameMatcher.getInstance().getAllDevTargetNameByTypeId(deviceInfo.getTypeId());
        if (TextUtils.isEmpty(targetName)) {
            Log.logger().info("{} >> checkAllDevPkgName {} targetName = null", RES_PREPARE, CHECK_PARAM);
            mView.checkAppVersionShowPrompt();
        } else {
            Log.logger().info("{} >> checkAllDevPkgName {} targetName = {}", RES_PREPARE, CHECK_PARAM, targetName);
            checkNormalResource(deviceInfo, targetName);
        }
    }

    /**
     * Builds an MPAAS search condition from the device's model, type, product number, type code
     * and net type, then searches the local list at call time on the caller's thread. If an
     * installed version is found, it is returned at once and a background update is started;
     * otherwise a loading dialog is shown and the remote list is requested when the observable is
     * subscribed.
     */
    private Observable<List<UpResourceInfo>> searchResourceByInfo(DeviceInfo info) {
        String modelId = info.model();
        String typeId = info.typeId();
        String prodNo = info.prodNo();
        String typeCode = info.typeCode();
        String netType = null;
        Object netTypeObj;
        if (null != (netTypeObj = info.getExtra(KEY_NETTYPE_ID))) {
            // The net type extra is cast to String; when absent, the condition carries a null net
            // type.
            netType = (String)netTypeObj;
        }
        UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(UpResourceType.MPAAS, modelId, typeId, prodNo, typeCode, netType);
        Log.logger().debug("{} >> searchH5Pkg begin... condition = {}", RES_PREPARE, condition.toString());
        List<UpResourceInfo> result = UpResourceInjection.provideManager().searchDeviceResList(condition);
        Log.logger().debug("{} >> searchH5Pkg searchDeviceResList={}", RES_PREPARE, result);

        Observable<List<UpResourceInfo>> observable;
        UpResourceInfo resourceInfo = filterInstalledResource(result);
        if (resourceInfo != null) {
            // The update runs in the background and does not change the resource that is about to
            // open.
            updateAndInstallDeviceRes(condition, resourceInfo);

            List<UpResourceInfo> list = new ArrayList<>();
            list.add(resourceInfo);
            observable = Observable.just(list);
        } else {
            mView.showLoadingDialog();
            observable = Observable.create(new ObservableOnSubscribe<List<UpResourceInfo>>() {
                @Override
                public void subscribe(ObservableEmitter<List<UpResourceInfo>> emitter) throws Exception {
                    // This request runs on the io scheduler, because checkDeviceResource
                    // subscribes on it. A failed result becomes a RuntimeException with the result
                    // text, and a successful one emits its list and completes.
                    UpResourceInjection.provideManager().requestDeviceResList(condition, result -> {
                        Log.logger().debug("{} >> searchH5Pkg end, result = {}", RES_PREPARE, result.toString());
                        if (!emitter.isDisposed()) {
                            if (!result.isSuccessful()) {
                                String error = result.toString();
                                Log.logger().error("{} >> searchH5Pkg fail, error = {} ", RES_PREPARE, error);
                                emitter.onError(new RuntimeException(error));
                            } else {
                                Log.logger().info("{} >> searchH5Pkg success, result = {}", RES_PREPARE, result.getExtraData());
                                emitter.onNext(result.getExtraData());
                                emitter.onComplete();
                            }
                        }
                    }, false);
                }
            });
        }

        return observable;
    }

    /**
     * Only the first entry of the search result is considered, and its newest installed version is
     * looked up by type and name. It returns null for a null or empty list, a null first entry, or
     * when test data is enabled, which forces the remote request path.
     */
    private UpResourceInfo filterInstalledResource(List<UpResourceInfo> deviceResList) {
        UpResourceInfo mInstallResInfo = null;
        if (deviceResList != null && !deviceResList.isEmpty() && !UpResourceInjection.isTestDataEnabled()) {
            UpResourceInfo resourceInfo = deviceResList.get(0);
            if (resourceInfo != null) {
                mInstallResInfo = UpResourceInjection.provideManager().getLatestInstalledInfo(
                        UpResourceType.fromText(resourceInfo.getType()), resourceInfo.getName());
                Log.logger().info("{} >> searchH5Pkg resName={}, filterInstalledResource={}",
                        RES_PREPARE, resourceInfo.getName(), mInstallResInfo);
            }
        }

        return mInstallResInfo;
    }

    /**
     * Starts a background download and install of the device resource with the same type and name
     * as the installed one. The selector picks the first match in the list, or null if none
     * matches. The result and progress are only logged, and prompts are ignored.
     */
    private void updateAndInstallDeviceRes(final UpResourceCondition.DeviceCondition deviceCondition, UpResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return;
        }

        // 按条件获取与已安装资源同类型同名称的设备资源
        UpResourceSelector selector = resourceInfoList -> {
            //过滤同类型同名称的版本
            if (resourceInfoList != null) {
                for (UpResourceInfo info : resourceInfoList) {
                    if (UpResourceHelper.equals(info.getType(), resourceInfo.getType()) && UpResourceHelper.equals(info.getName(), resourceInfo.getName())) {
                        return info;
                    }
                }
            }
            return null;
        };

        UpResourceInjection.provideManager().getDeviceResource(deviceCondition, selector, new UpResourceCallback() {
            @Override
            public void onResult(UpResourceResult<UpResourceInfo> upResourceResult) {
                Log.logger().info("getDeviceResource result={}", upResourceResult);
            }

            @Override
            public void onPrompt(UpResourcePrompter.PromptAction promptAction) {

            }
        }, (deviceResourceInfo, event, progress) -> Log.logger().info("getDeviceResource progress={}", progress));
    }

    /**
     * 过滤一遍资源包，过滤掉类型为空或为 DEVICE_CONFIG 的资源包
     */
    private List<UpResourceInfo> filterUpResourceInfo(List<UpResourceInfo> resourceInfos) {
        List<UpResourceInfo> upResourceInfos = new ArrayList<>();

        if (resourceInfos != null && resourceInfos.size() > 0) {
            for (UpResourceInfo info : resourceInfos) {
                Log.logger().info("filterUpResourceInfo info={}.", info.toString());
                if (!TextUtils.isEmpty(info.getType()) && !info.getType().equalsIgnoreCase(UpResourceType.DEVICE_CONFIG.getText())) {
                    upResourceInfos.add(info);
                }
            }
        }
        return upResourceInfos;
    }

    @Override
    public void detachDevice() {
        Disposable disposable = deviceSupport.get();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            deviceSupport.set(null);
        }
    }

    @Override
    public void start() {

    }

    /**
     * 逻辑引擎设备是否支持
     * 1、非逻辑引擎设备，直接跳转详情页面
     * 2、来自快捷方式或NFC，主设备配置无需激活且子设备均已就绪时跳转，否则等待设备上报
     * 3、其他来源，在设备上报后，根据主设备配置状态进行跳转
     */
    @Override
    public Observable<DeviceH5ResourceSupportState> handleEngineDevice(DeviceInfo deviceInfo) {
        // For the waiting branches the loading dialog is shown when this method is called, not
        // when the observable is subscribed. startTimeoutThread bounds each wait, ending with
        // TIMEOUT if no result arrives first.
        String deviceId = deviceInfo.deviceId();
        Log.logger().debug(" >> checkSupported deviceId = {}", deviceId);
        UpEngineDevice engineDevice = getEngineDevice(deviceInfo);
        if (engineDevice == null) {
            Log.logger().debug(" >> checkDevice, {} not logicEngine device, devId = {}", CHECK_PARAM, deviceId);
            return Observable.just(DeviceH5ResourceSupportState.SUPPORT);
        }
       // Only the shortcut/NFC branch below uses the sub devices; the other branch waits on the
       // engine device alone.
       List<UpDevice> subDevices = UpDeviceDataHelper.getSubDevice(deviceInfo);
        //如果逻辑引擎设备已经配置不支持
        if (engineDevice.getConfigState() == CONFIG_STATE_NOT_SUPPORT) {
            Log.logger().debug(" >> checkSupported, {} not support, deviceId = {}", deviceId, CHECK_PARAM);
            return Observable.just(DeviceH5ResourceSupportState.NOT_SUPPORT);
        }
        //非快捷方式或NFC进入
        if (!isShortCutOrNfc()) {
            //如果找主控配置不需要激活，则跳转
            if (engineDevice.getConfigState() == CONFIG_STATE_NOT_NEED_PREPARE) {
                Log.logger().debug(" >> checkSupported, {} support, is not shortcut deviceId = {}", deviceId, CHECK_PARAM);
                return Observable.just(DeviceH5ResourceSupportState.SUPPORT);
            }
            mView.showLoadingDialog();
            //等待设备上报
            return Observable.create(new ObservableOnSubscribe<DeviceH5ResourceSupportState>() {
                @Override
                public void subscribe(ObservableEmitter<DeviceH5ResourceSupportState> emitter) throws Exception {
                    Log.logger().debug(" >> checkSupported, {} is unknown, deviceId = {},is not shortcut", deviceId, CHECK_PARAM);
                    // In this branch the priority preparation is requested at subscription time,
                    // on the io scheduler.
                    if (isNeedPriorityPrepareDevice(engineDevice)) {
                        Log.logger().info("{} {} exec priorityPrepareDevice is not shortcut", RES_PREPARE, deviceId);
                        DeviceInjection.provideDeviceManager().priorityPrepareDevice(engineDevice.protocol(), deviceId);
                    }
                    UpDeviceListener listener = new UpDeviceListener() {
                        @Override
                        public void onDeviceReport(int deviceState, UpDevice upDevice) {
                            if (!emitter.isDisposed()) {
                                //未知，不作处理
                                if (engineDevice.getConfigState() != CONFIG_STATE_UNKNOWN) {
                                    DeviceH5ResourceSupportState supportState;
                                    if (engineDevice.getConfigState() == CONFIG_STATE_NOT_NEED_PREPARE) {
                                        supportState = DeviceH5ResourceSupportState.SUPPORT;
                                    } else {
                                        supportState = DeviceH5ResourceSupportState.NOT_SUPPORT;
                                    }
                                    Log.logger().debug(" >> checkSupported, {} status = {}, is not shortcut", CHECK_PARAM, supportState);
                                    emitter.onNext(supportState);
                                    emitter.onComplete();

                                    //已获取配置状态，无需再监听设备上报
                                    engineDevice.detach(this);
                                } else {
                                    Log.logger().debug(" >> checkSupported, {} is unknown, devId = {}, is not shortcut", deviceId, CHECK_PARAM);
                                }
                            }

                        }
                    };
                    //开始监听设备上报
                    engineDevice.attach(listener);
                    //设置超时
                    startTimeoutThread(emitter, engineDevice , null, listener);
                }
            });
        }
        // Every sub device must already be PREPARED for this immediate SUPPORT; an empty list
        // passes.
        if (isDevicePrepare(subDevices) && engineDevice.getConfigState() == CONFIG_STATE_NOT_NEED_PREPARE) {
            Log.logger().debug(" >> checkSupported, {} support,is shortcut, deviceId = {}", deviceId, CHECK_PARAM);
            return Observable.just(DeviceH5ResourceSupportState.SUPPORT);
        }
        Log.logger().debug(" >> checkSupported, {} is unknown, deviceId = {}, is shortcut", deviceId, CHECK_PARAM);
        if (isNeedPriorityPrepareDevice(engineDevice)) {
            Log.logger().info("{} {} exec priorityPrepareDevice", RES_PREPARE, deviceId);
            // Unlike the other branch, this request is made at call time, before any subscription.
            DeviceInjection.provideDeviceManager().priorityPrepareDevice(engineDevice.protocol(), deviceId);
        }
        //未就绪的子设备
        List<UpDevice> subReleasedDevs = new ArrayList<>();
        if (subDevices.size() > 0) {
            for (UpDevice device : subDevices) {
                Log.logger().info("{} {} exec sub devices priorityPrepareDevice", RES_PREPARE, device.deviceId());
                if (device.getState() != UpDeviceState.PREPARED) {
                    subReleasedDevs.add(device);
                    DeviceInjection.provideDeviceManager().priorityPrepareDevice(engineDevice.protocol(), device.deviceId());
                }
            }
        }
        mView.showLoadingDialog();
        return Observable.create(new ObservableOnSubscribe<DeviceH5ResourceSupportState>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceH5ResourceSupportState> emitter) throws Exception {
                UpDeviceListener listener = new UpDeviceListener() {
                    @Override
                    public void onDeviceReport(int deviceState, UpDevice upDevice) {
                        if (!emitter.isDisposed()) {
                            //未知，不作处理
                            if (engineDevice.getConfigState() != CONFIG_STATE_UNKNOWN) {
                                // True when the engine's config state is NOT_NEED_PREPARE.
                                boolean isPreparing = (engineDevice.getConfigState() == CONFIG_STATE_NOT_NEED_PREPARE);
                                Log.logger().debug(" >> checkSupported, {} status = {}, is shortcut", CHECK_PARAM, isPreparing);
                                if (isPreparing) {
                                    //只有全部都激活了，才会通知主模块跳转
                                    if (isDevicePrepare(subReleasedDevs)) {
                                        emitter.onNext(DeviceH5ResourceSupportState.SUPPORT);
                                        emitter.onComplete();
                                        detachAllDevice(engineDevice,subReleasedDevs,this);

                                    }
                                } else {
                                    // Any known config state other than NOT_NEED_PREPARE gives
                                    // NOT_SUPPORT at once, whatever the state of the sub devices.
                                    emitter.onNext(DeviceH5ResourceSupportState.NOT_SUPPORT);
                                    emitter.onComplete();
                                    detachAllDevice(engineDevice,subReleasedDevs,this);

                                }
                            } else {
                                Log.logger().debug(" >> checkSupported, {} is unknown, devId = {}, is shortcut", deviceId, CHECK_PARAM);
                            }
                        }
                    }
                };

                //开始监听所有设备
                AttachAllDevice(engineDevice, subReleasedDevs, listener);
                //设置超时
                startTimeoutThread(emitter, engineDevice,subReleasedDevs, listener);
            }
        });

    }

    /**
     * Attaches the same listener to the engine device and to each pending sub device; with a null
     * or empty list only the engine is attached.
     */
    private void AttachAllDevice(UpEngineDevice engineDevice,List<UpDevice> subReleasedDevs, UpDeviceListener listener) {
        engineDevice.attach(listener);
        if (subReleasedDevs != null && subReleasedDevs.size() > 0) {
            for (UpDevice device : subReleasedDevs) {
                device.attach(listener);
            }
        }
    }

    /**
     * Mirrors AttachAllDevice, so the same list and listener must be passed to remove every
     * attachment.
     */
    private void detachAllDevice(UpEngineDevice engineDevice,List<UpDevice> subReleasedDevs, UpDeviceListener listener) {
        engineDevice.detach(listener);
        if (subReleasedDevs != null && subReleasedDevs.size() > 0) {
            for (UpDevice device : subReleasedDevs) {
                device.detach(listener);
            }
        }
    }

    /**
     * Reads each device's current state; a null or empty list counts as all prepared.
     */
    private boolean isDevicePrepare(List<UpDevice> subReleasedDevs) {
        if (subReleasedDevs == null){
            return true;
        }
        if (subReleasedDevs.size() > 0) {
            for (UpDevice device : subReleasedDevs) {
                if (device.getState() != UpDeviceState.PREPARED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fires 15 seconds after subscription whatever happened before. If a result was already
     * emitted, the emitter is disposed, so its onNext and onComplete are dropped and the earlier
     * result stands. Listeners are detached here while the emitter is still live, and otherwise
     * when the emitter is disposed. The loading
     * dialog is always dismissed at this point.
     */
    private void startTimeoutThread(ObservableEmitter<DeviceH5ResourceSupportState> emitter, UpEngineDevice engineDevice, List<UpDevice> subReleasedDevs, UpDeviceListener listener){
        emitter.setCancellable(() -> detachAllDevice(engineDevice, subReleasedDevs, listener));
        // The timer delivers on the main thread, so its detach, dismissal and emit run on the same
        // thread as the view calls.
        Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (!emitter.isDisposed()) {
                detachAllDevice(engineDevice,subReleasedDevs,listener);
            }
            mView.dismissLoadingDialog();
            emitter.onNext(DeviceH5ResourceSupportState.TIMEOUT);
            emitter.onComplete();
        });
    }

    /**
     * True only when the engine device has a state and that state is not PREPARED; a null device
     * or null state means no priority preparation is requested.
     */
    private boolean isNeedPriorityPrepareDevice(UpEngineDevice engineDevice) {
        if (engineDevice == null || engineDevice.getState() == null) {
            return false;
        }
        return !engineDevice.getState().equals(UpDeviceState.PREPARED);
    }

    /**
     * A null vdnSource matches neither value, so it selects the non-shortcut branch.
     */
    private boolean isShortCutOrNfc() {
        return URL_SOURCE_SHORTCUT.equalsIgnoreCase(vdnSource) || URL_SOURCE_NFC.equalsIgnoreCase(vdnSource);
    }

    /**
     * Returns the device only when it is a logic-engine device. A null info, a null device or any
     * other device type gives null, which handleEngineDevice treats as SUPPORT.
     */
    private UpEngineDevice getEngineDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            UpDevice upDevice = deviceInfo.getDevice();
            if (upDevice instanceof UpEngineDevice) {
                return (UpEngineDevice) upDevice;
            }
        }
        return null;
    }

    /**
     * Starts a BLE search through the SDK device manager only for one typeId, compared ignoring
     * case. The callbacks only log, and no caller waits for them.
     */
    private void startBleSearch(String typeId) {
        String OZONE_S3 = "200861051c408504012100618005255500000000000060859383000000000040";
        if (OZONE_S3.equalsIgnoreCase(typeId)) {
            uSDKDeviceManager.getSingleInstance().startBleSearch(new ICallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.logger().info("startBleSearch onSuccess");
                }

                @Override
                public void onFailure(uSDKError uSDKError) {
                    Log.logger().info("startBleSearch onFailure uSDKError={}", uSDKError.toString());
                }
            });
        }
    }
}
