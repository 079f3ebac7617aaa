/*
 * Runs the app's deferred startup work through one process-wide instance, in two entry points:
 * perInit handles cache cleanup and resource-package jobs that the code marks as needing no
 * privacy prompt, while initialize starts the privacy-gated services and looks up a region code.
 * Resource jobs go to the RxJava io scheduler with staggered delays of 0, 2 and 4.5 seconds, and
 * the cache manager is registered at once. The region lookup chains a one-shot AMap location fix
 * into a forward geocode, then pushes the resulting adcode to the resource config, crash reporting
 * and event tracing. The location client, its options and the last fix are instance state, and
 * destroyAmapClient resets them at the end of every lookup.
 */
package com.galdarix.uhome.uplus.application.screenloadinit;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.application.FloatServiceProvider;
import com.galdarix.uhome.uplus.application.entity.AbTestToggle;
import com.galdarix.uhome.uplus.application.init.MainModuleInit;
import com.galdarix.uhome.uplus.application.init.NebulaModuleInit;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.cachemanage.CacheManageUtil;
import com.galdarix.uhome.uplus.cachemanage.CleanCacheHelper;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheManager;
import com.galdarix.uhome.uplus.features.sandbox.SandboxModle;
import com.galdarix.uhome.uplus.hainer.HainerInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPResourceConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UpResourceToggle;
import com.galdarix.uhome.uplus.linkage.LinkageInitializer;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.step.StepHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.util.GuestUtil;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.uplus.util.Utils;
import com.galdarix.uhome.uplus.xiaou.XiaoUFloatManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenLoadInit {
    private static final String UP_RESOURCE_TOGGLE = "UPResource";
    /**
     * Storage key for a first-install marker: while it is unset, the useless-resource cleanup is
     * skipped once and the marker is written.
     */
    private static final String KEY_CANCEL_CLEAN_ON_FIRST_INSTALL = "exeCancelCleanOnFirstInstall";

    //地图定位
    private AMapLocationClient mLocationClient;
    /**
     * Created lazily in getLocalCodeForUpResource and nulled by destroyAmapClient, so each lookup
     * after a finished one builds a fresh client and fresh options.
     */
    private AMapLocationClientOption mLocationOption;
    /**
     * Guards the AMap privacy-compliance calls so they run at most once for the life of the
     * singleton, however often getLocalCode is called.
     */
    private final AtomicBoolean isInitAMap = new AtomicBoolean(false);
    /**
     * Last successful fix, written by searchLocation before geocoding and read by getLocalCode's
     * success handler; destroyAmapClient clears it.
     */
    private AMapLocation mAMapLocation;


    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees a single instance across threads.
     */
    private static class Singleton {
        private static final ScreenLoadInit INSTANCE = new ScreenLoadInit();
    }

    private ScreenLoadInit() {
    }

    public static ScreenLoadInit getInstance() {
        return Singleton.INSTANCE;
    }

    //初始非隐私，不走弹窗
    public void perInit(Application application) {
        // The Umeng cache deletion runs synchronously on the caller's thread; only the background
        // parts of initResource are deferred.
        ScreenLoadInitHook.logDebug("AfterLaunchInit", "initAfterLaunchFinish L4 level init");
        //清理umeng日志
        cleanUmengCacheFile(application);
        //下载资源包
        initResource();
    }

    public void initialize(Application application) {
        // Steps run in this order on the caller's thread; getLocalCode returns early without
        // location permission and does not stop the later steps.
        ScreenLoadInitHook.logDebug("AfterLaunchInit", "initAfterLaunchFinish L4 level privacy init");
        initXiaoU(application);
        //关联跳转
        LinkageInitializer.Companion.init(application);
        //初始化友盟基础库
        UmengFoundationManager.getInstance().initUmengFoundation(application);
        //获取资源的地区码
        getLocalCode(application);
        //计步器
        StepHelper.getInstance().startStep();
        //获取openInstall安装数据
        if (!GuestUtil.isGuestMode()) {
            OpenInstallUtils.getInstallData();
        }
        //清理日志
        cleanHistoryLogCache(application);
        //Nebula清理缓存
        NebulaModuleInit.cleanNebulaTempFile(application);
        //gio埋点
        MainModuleInit.gioTrace();
    }

    public void initResource() {
        //启动沙箱上传任务
        SandboxModle sandboxModle = new SandboxModle();
        sandboxModle.startUploadTask();
        //清理App内载无用资源
        Schedulers.io().scheduleDirect(() -> {
            String cancelCleanOnFirstInstall = UpStorageInjection.INSTANCE.getStorage().getStringValue(KEY_CANCEL_CLEAN_ON_FIRST_INSTALL, "");
            // On the first run the stored value is still the empty default, so the marker is set
            // to "complete" and cleanup is skipped; every later run goes on to the toggle check.
            if (TextUtils.isEmpty(cancelCleanOnFirstInstall)) {
                UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_CANCEL_CLEAN_ON_FIRST_INSTALL, "complete");
                return;
            }
            // Cleanup is skipped only when the toggle exists, parses, and has cleanUselessResource
            // false; a missing toggle means cleanup runs.
            Object upResourceToggle = UpConfigManager.getInstance().optFunctionToggle(UP_RESOURCE_TOGGLE);
            if (upResourceToggle != null) {
                UpResourceToggle upResourceData = null;
                try {
                    // A parse failure leaves upResourceData null, which falls through to cleanup
                    // just as a missing toggle does.
                    upResourceData = new Gson().fromJson(upResourceToggle.toString(), UpResourceToggle.class);
                } catch (Exception e) {
                    UPlusKitLog.logger().error("cleanUselessResource exception: {}", e.toString());
                }

                if (upResourceData != null && !upResourceData.cleanUselessResource) {
                    return;
                }
            }
            UpResourceInjection.provideManager().cleanUselessResource(3000);
        });
        //预加载AB测试资源
        Log.logger().info("ScreenLoadInit trigger preloadResourcesForABTest");
        // A 2-second delay places the A/B-test preload ahead of the 4.5-second config preload
        // below.
        Schedulers.io().scheduleDirect(this::preloadResourcesForAbTest, 2000, TimeUnit.MILLISECONDS);

        // Both steps run one after the other on the same io thread; because
        // preloadAndQueryResources has no try block, an exception there also skips
        // autoUpgradeLocalResources.
        Schedulers.io().scheduleDirect(() -> {
            //预加载配置资源
            preloadAndQueryResources();
            //自动更新配置资源
            UpResourceInjection.provideManager().autoUpgradeLocalResources();
        }, 4500, TimeUnit.MILLISECONDS);
        // Registered synchronously, so the cache manager exists as soon as initResource returns,
        // before any of the delayed tasks run.
        initUpResourceCache();
    }

    private void initUpResourceCache() {
        // Lets the app's cache-clean feature size and clear resource storage while keeping
        // resources still in use.
        CleanCacheHelper.getInstance().registerCacheManager(new ICleanCacheManager() {
            @Override
            public long getCacheFileSize() {
                final String apiCloudPath =
                        UpResourceInjection.provideManager().getPathByType(UpResourceType.API_CLOUD);
                // Measures the folder that holds the API_CLOUD path: for example,
                // "/data/res/apicloud" gives lastIndexOf 9 and folder "/data/res".
                int idx = apiCloudPath.lastIndexOf('/');
                String folderPath = apiCloudPath.substring(0, idx);
                return CacheManageUtil.getFolderSize(new File(folderPath));
            }

            @Override
            public void cleanCacheFile(final ICleanCacheCallBack callBack) {
                // Builds a keep-list passed to cleanLocalData: the current and pending themes when
                // getThemeResInfo returns non-null, plus the Hainer JS and config files, which are
                // always added.
                List<UpPreloadResourceInfo> upPreloadResourceInfos = new ArrayList<>();
                //保护当前主题、待更新主题和Hainer资源
                UpPreloadResourceInfo currentThemeInfo = getThemeResInfo("currentTheme");
                if (currentThemeInfo != null) {
                    upPreloadResourceInfos.add(currentThemeInfo);
                }
                UpPreloadResourceInfo updateThemeInfo = getThemeResInfo("updateTheme");
                if (updateThemeInfo != null) {
                    upPreloadResourceInfos.add(updateThemeInfo);
                }
                UpPreloadResourceInfo jsRes = new UpPreloadResourceInfo(HainerInjection.Companion.getInstance().getJsFileName(),
                        HainerInjection.Companion.getInstance().getJsFileType());
                upPreloadResourceInfos.add(jsRes);
                UpPreloadResourceInfo configRes = new UpPreloadResourceInfo(HainerInjection.Companion.getInstance().getConfigAppFileName(),
                        HainerInjection.Companion.getInstance().getConfigAppFileType());
                upPreloadResourceInfos.add(configRes);

                com.galdarix.uhome.uplus.log.Log.logger().info("cleanCache, 要保护的资源: {}", upPreloadResourceInfos);
                // callBack.onCleanCacheFinish is called whatever the result, so the caller is told
                // cleaning has finished even when it failed.
                UpResourceInjection.provideManager().cleanLocalData(upPreloadResourceInfos, new UpResourceResultCallback<Void>() {
                    @Override
                    public void onResult(UpResourceResult<Void> result) {
                        com.galdarix.uhome.uplus.log.Log.logger().warn("upresouce clean result :" + result);
                        callBack.onCleanCacheFinish();
                    }
                });
            }
        });
    }

    /**
     * 获取资源信息：资源包名、资源类型、资源版本
     */
    private UpPreloadResourceInfo getThemeResInfo(String key) {
        // Reads a stored JSON object and turns it into a resource entry of type MPAAS, or returns
        // null when the key is blank or the JSON can't be parsed.
        if (UpBaseHelper.isBlank(key)) {
            return null;
        }
        // Defaults to "{}" when nothing is stored; that parses to an empty object, so the entry is
        // still built, with null name and version.
        String themeInfo = UpStorageInjection.INSTANCE.getStorage().getStringValue(key, "{}");
        if (themeInfo == null) {
            return null;
        }
        com.galdarix.uhome.uplus.log.Log.logger().info("cleanCache, key:{}, theme info: {}", key, themeInfo);
        try {
            JSONObject jsonObject = JSONObject.parseObject(themeInfo);
            if (jsonObject == null) {
                return null;
            }
            String resName = jsonObject.getString("resName");
            String version = jsonObject.getString("themeVersion");
            // Example: stored {"resName":"t1","themeVersion":"2"} yields an entry with name t1,
            // type MPAAS and version 2.
            return new UpPreloadResourceInfo(resName, UpResourceType.MPAAS, version);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null here means the caller adds nothing to the keep-list for this key.
            return null;
        }
    }

    /**
     * 预加载AB测试配置的资源
     */
    private void preloadResourcesForAbTest() {
        try {
            Log.logger().info("ScreenLoadInit preloadResourcesForABTest start");
            // The "preLoadList" toggle is expected to be a JSON array of AbTestToggle objects; its
            // string form is parsed below.
            Object preLoadData = UpConfigManager.getInstance().optFunctionToggle("preLoadList");
            if (preLoadData != null) {
                // A TypeToken is needed because Gson cannot recover the generic List element type
                // from a plain class literal.
                List<AbTestToggle> abTestToggleList = new Gson().fromJson(preLoadData.toString(), new TypeToken<List<AbTestToggle>>() {
                }.getType());

                if (abTestToggleList != null && abTestToggleList.size() > 0) {
                    List<UpPreloadResourceInfo> preloadResourcesList = new LinkedList<>();
                    for (AbTestToggle abTestToggle : abTestToggleList) {
                        // Each toggle gives a resource entry whose type comes from
                        // UpResourceType.fromText on the toggle's type text.
                        preloadResourcesList.add(new UpPreloadResourceInfo(abTestToggle.name, UpResourceType.fromText(abTestToggle.type)));
                    }
                    UpResourceInjection.provideManager().preloadNormalResList(preloadResourcesList, new UpResourceCallback() {
                        @Override
                        public void onResult(UpResourceResult<UpResourceInfo> result) {
                            // Logged at error level on every batch result, success or failure
                            // alike.
                            Log.logger().error("ScreenLoadInit preloadResourcesForABTest batch install resources: {}", result);
                        }

                        @Override
                        public void onPrompt(UpResourcePrompter.PromptAction action) {
                        }
                    });
                } else {
                    Log.logger().error("ScreenLoadInit preloadResourcesForABTest preLoadList data is null");
                }
            } else {
                Log.logger().error("ScreenLoadInit preloadResourcesForABTest preLoadList is null");
            }
        } catch (Exception e) {
            // Any parse or preload exception is only logged, so it never reaches the scheduler
            // thread.
            Log.logger().error("ScreenLoadInit preloadResourcesForABTest exception: {}", e.toString());
        }
    }

    /**
     * 预加载配置资源
     */
    private void preloadAndQueryResources() {
        // Reads the "Resource" config section; each item in its preload list is a map with "name"
        // and "type" keys.
        UPResourceConfig resourceConfig = UpConfigManager.getInstance().optConfigData(
                "Resource", UPResourceConfig.class);
        if (resourceConfig != null && resourceConfig.getPreloadResourceList() != null) {
            List<UpPreloadResourceInfo> preloadResourcesList = new LinkedList<>();
            for (Map<String, String> resourceData : resourceConfig.getPreloadResourceList()) {
                // A map missing either key passes null for that value into the entry.
                preloadResourcesList.add(new UpPreloadResourceInfo(resourceData.get("name"), UpResourceType.fromText(resourceData.get("type"))));
            }
            UpResourceInjection.provideManager().preloadNormalResList(preloadResourcesList, new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    UPlusKitLog.logger().info("batch install preload resources: {}", result);
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {

                }
            });
        } else {
            UPlusKitLog.logger().info("ResourceConfig is empty");
        }
    }


    /**
     * Initializes the XiaoU float manager, registers it for application lifecycle callbacks, then
     * sets FloatServiceProvider as its data provider, in that order.
     */
    public void initXiaoU(Application application) {
        //初始化小U
        XiaoUFloatManager.getInstance().initialize();
        //注册小U生命周期回调
        XiaoUFloatManager.getInstance().registerLifeCycle(application);
        //小U设置数据提供者
        XiaoUFloatManager.getInstance().setXiaoUFloatProvider(new FloatServiceProvider());
    }


    /**
     * Desc 缓存清理
     */
    public void cleanHistoryLogCache(Application application) {
        // When the uhomeCacheClean toggle is off, neither the log cleanup nor the trace database
        // check runs.
        boolean uhomeCacheClean = UPInitKitInjection.getInstance().getFunctionToggle().uhomeCacheClean;
        if (uhomeCacheClean) {
            // Observable.timer without a scheduler fires on RxJava's computation scheduler after 5
            // seconds, and errors are only logged.
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribe(
                            x -> {
                                UpLoggerInjection.provideManager().cleanHistoryLogCache();
                            },
                            throwable -> com.galdarix.uhome.uplus.log.Log.logger().error("cleanHistoryLogCache error ")
                    );
            // Runs at once, before the delayed log cleanup.
            UpTraceInjection.provideManager().checkAndDeleteDbFile(application);
        }
    }

    /**
     * Desc 清理友盟SDK缓存日志，仅在uhomeCacheClean和umengCacheClean都为true时清理
     */
    public void cleanUmengCacheFile(Application application) {
        // Deletion needs both toggles on; the umengCacheClean value is logged either way.
        boolean uhomeCacheClean = UPInitKitInjection.getInstance().getFunctionToggle().uhomeCacheClean;
        boolean umengCacheClean = UPInitKitInjection.getInstance().getFunctionToggle().umengCacheClean;
        ScreenLoadInitHook.logError("cacheTest", "umengCacheClean = " + umengCacheClean);
        if (uhomeCacheClean && umengCacheClean) {
            // The folder is umeng_cache under the app's external files directory, deleted with its
            // contents only if it exists.
            File filesDir = application.getApplicationContext().getExternalFilesDir(null);
            File umengCacheDir = new File(filesDir, "umeng_cache");
            if (umengCacheDir.exists()) {
                boolean umengCacheDeleteResult = Utils.deleteDirectoryWithFiles(umengCacheDir);
                ScreenLoadInitHook.logError("cacheTest", "umengCache deleted = " + umengCacheDeleteResult);
            }
        }
    }

    /**
     * 检测位置权限是否开启
     */
    private boolean checkLocationPermissionGranted(final Application application) {
        // Returns true when either coarse or fine location is granted; coarse alone is enough to
        // go on.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取资源的地区码
     */
    public void getLocalCode(Application application) {
        // Without permission the local code stays unset, and no AMap client is created.
        if (!checkLocationPermissionGranted(application)) {
            //没有定位权限时，地区码留空
            Log.logger().warn("getLocalCodeForUpResource, location permission isn't granted.");
            return;
        }
        //仅首次调用时更新高德隐私合规状态
        if (isInitAMap.compareAndSet(false, true)) {
            AMapLocationClient.updatePrivacyShow(AppContext.getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(AppContext.getContext(), true);
        }
        try {
            // The location chain is subscribed on an io thread; every success, error and
            // thrown-exception path ends in destroyAmapClient.
            getLocalCodeForUpResource(application)
                    .subscribeOn(Schedulers.io())
                    .subscribe(cityCode -> {
                        //成功
                        Log.logger().info("getLocalCodeForUpResource, cityCode:{}", cityCode);
                        // Passes the geocoded adcode as the resource region code; a null cityCode
                        // is stored in the crash area code as "".
                        UpResourceConfig.getInstance().setLocalCode(cityCode);
                        // Crash area and trace location read mAMapLocation here, before
                        // destroyAmapClient below sets it to null.
                        UpCrashManager.INSTANCE.setUserArea(getUserAreaForUpCrash(mAMapLocation));
                        UpCrashManager.INSTANCE.setUserAreaCode(cityCode == null ? "" : cityCode);
                        UpEventTrace.setLocation(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                        destroyAmapClient();
                    }, error -> {
                        //失败
                        if (error instanceof UpException) {
                            destroyAmapClient();
                            UpException upException = (UpException) error;
                            Log.logger().error("getLocalCodeForUpResource failed, info:{}", upException.toString());
                        } else {
                            destroyAmapClient();
                            Log.logger().error("getLocalCodeForUpResource failed, info:{}", error.toString());
                        }

                    });
        } catch (Exception exception) {
            // Catches exceptions thrown while building the chain, such as AMapLocationClient
            // construction, and releases any client that was created.
            destroyAmapClient();
            Log.logger().error("getLocalCodeForUpResource failed, info:{}", exception.toString());
        }


    }

    //获取基本地址的地区码
    private Observable<String> getLocalCodeForUpResource(Application application) throws Exception {
        // Reuses the client and options left by a lookup that has not yet been destroyed;
        // otherwise creates them.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(application);
        }
        if (mLocationOption == null) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            // With setOnceLocationLatest the single fix waits for a current position, and with
            // caching off it is not served from a stored one.
            mLocationOption.setOnceLocationLatest(true);
            //设置是否开启缓存
            mLocationOption.setLocationCacheEnable(false);

        }


        // Options are reapplied and any running location is stopped before a new listener is
        // attached.
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
        }


        // Emits a single fix when the AMap listener fires, then flatMaps it into searchLocation,
        // so the stream yields one adcode or one error.
        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(ObservableEmitter<AMapLocation> oe) {
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Stopping on the first callback keeps the listener to a single emission.
                        mLocationClient.stopLocation();
                        if (aMapLocation == null) {
                            Log.logger().error("getLocalCodeForUpResource error, aMapLocation == null");
                            // tryOnError does not throw when the downstream is already disposed;
                            // the error is simply dropped.
                            oe.tryOnError(new UpException("aMapLocation == null", null, null));
                            return;
                        }

                        int errCode = aMapLocation.getErrorCode();
                        // Only error code 0 counts as a fix; every other code errors the stream,
                        // with 12 given its own description.
                        if (errCode == 0) {
                            // 定位成功
                            oe.onNext(aMapLocation);
                            oe.onComplete();
                        } else {
                            // 定位失败

                            //errCode=12时，一般为没有定位权限
                            if (errCode == 12) {
                                Log.logger().error("getLocalCodeForUpResource error, errorCode:{}, errorInfo:{}", errCode, aMapLocation.getErrorInfo());

                                String errorMessage = "AmapError: ErrCode=" + errCode + ", ErrInfo=" + aMapLocation.getErrorInfo();
                                String errorCode = String.valueOf(errCode);
                                String errorDesc = "没有定位权限";
                                oe.tryOnError(new UpException(errorMessage, errorCode, errorDesc));
                            } else {
                                Log.logger().error("getLocalCodeForUpResource error, errorCode:{}, errorInfo:{}", errCode, aMapLocation.getErrorInfo());

                                String errorMessage = "AmapError: ErrCode=" + errCode + ", ErrInfo=" + aMapLocation.getErrorInfo();
                                String errorCode = String.valueOf(errCode);
                                String errorDesc = "定位失败";
                                oe.tryOnError(new UpException(errorMessage, errorCode, errorDesc));
                            }
                        }
                    }
                });
                //开始定位
                mLocationClient.startLocation();
            }

        }).flatMap(aMapLocation -> searchLocation(aMapLocation, application));
    }

    /**
     * 只适用于根据城市名称或者区县名称查询地址
     */
    private Observable<String> searchLocation(AMapLocation aMapLocation, Application context) {
        // Forward-geocodes the fix's province and city name and emits the first match's adcode.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> oe) throws Exception {
                Log.logger().info("address info:{}", aMapLocation.toString());
                // Stores the fix so getLocalCode's success handler can read it.
                mAMapLocation = aMapLocation;

                // Province and city are joined directly: province "P" and city "C" give the query
                // "PC", with the fix's city code as the search city.
                String address = aMapLocation.getProvince() + aMapLocation.getCity();

                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

                        Log.logger().info("searchLocation, onRegeocodeSearched, errorCode:{}", rCode);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocoderResult, int rCode) {
                        Log.logger().info("searchLocation, onGeocodeSearched, errorCode:{}", rCode);
                        // Only rCode 1000 with a non-null result and a non-empty address list
                        // counts as success; the first address wins.
                        if (rCode == 1000 && geocoderResult != null && !geocoderResult.getGeocodeAddressList().isEmpty()) {
                            GeocodeAddress geocoderAddress = geocoderResult.getGeocodeAddressList().get(0);
                            oe.onNext(geocoderAddress.getAdcode());
                            oe.onComplete();
                        } else {
                            Log.logger().error("searchLocation error, errorCode:{}, geocodeResult:{}", rCode, geocoderResult);
                            // Failures carry rCode as text, so the error handler can log the code.
                            UpException upException = new UpException(String.valueOf(rCode), "地理编码查询失败");
                            oe.tryOnError(upException);
                        }
                    }
                });
                //异步查询
                GeocodeQuery geocodeQuery = new GeocodeQuery(address, aMapLocation.getCityCode());
                // The listener above completes or fails the emitter when this asynchronous query
                // returns.
                geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
            }
        });

    }

    /**
     * Builds "province-city" for crash reports, falling back to the district when the city is
     * blank: for example, province "P", blank city and district "D" give "P-D"; a null fix or
     * blank province gives "".
     */
    private String getUserAreaForUpCrash(AMapLocation aMapLocation) {
        if (aMapLocation == null || UpBaseHelper.isBlank(aMapLocation.getProvince())) {
            return "";
        }

        String city = aMapLocation.getCity();
        if (UpBaseHelper.isBlank(city)) {
            city = aMapLocation.getDistrict();
        }

        return aMapLocation.getProvince() + "-" + city;
    }

    /**
     * Releases the AMap client and nulls all three lookup fields, so the next getLocalCode call
     * rebuilds the client and options.
     */
    private void destroyAmapClient() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        this.mLocationClient = null;
        this.mLocationOption = null;
        this.mAMapLocation = null;
    }

}
