/*
 * Acts as a process-wide entry point to the native SDK layer. start copies bundled config and OTA
 * asset folders into SDK cache directories on background tasks, then runs native init once,
 * guarded by an atomic flag that unInit resets. The other request methods build a request object
 * and set the shared native service as its sender. They dispatch it through BusinessCenter and map
 * the response's error number to an ErrorConst for the caller's callback. getProfileHandle instead
 * calls the native service directly and returns synchronously.
 */
package com.galdarix.uhome.usdk.base.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.api.AppProtocolType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.req.DeviceGetProtocolTypeReq;
import com.galdarix.uhome.usdk.base.json.req.ModuleStartReq;
import com.galdarix.uhome.usdk.base.json.req.SetLogLevelReq;
import com.galdarix.uhome.usdk.base.json.resp.DeviceGetProtocolTypeResp;
import com.galdarix.uhome.usdk.base.json.resp.ModuleStartResp;
import com.galdarix.uhome.usdk.base.json.resp.SetLogLevelResp;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.galdarix.uhome.usdk.base.api.ErrorConst.RET_USDK_OK;
import static com.galdarix.uhome.usdk.base.api.ErrorConst.getErrorConstById;

/**
 * SDKBaseService 初始化服务
 */
public class SDKBaseService {
    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialization makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static SDKBaseService instance = new SDKBaseService();
    }

    public static SDKBaseService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Every native call and every request sender in this class goes through this one object; it is
     * protected so a subclass can reach or replace it.
     */
    protected SDKBaseNativeService mSDKBaseNativeService = SDKBaseNativeService.getInstance();

    /**
     * Shared by start and unInit: true once a start has claimed native init, false after a failed
     * init or a claimed unInit.
     */
    private AtomicBoolean isServerInit = new AtomicBoolean(false);

    protected SDKBaseService() {
    }

    /**
     * 启动服务器
     */
    public uSDKError start() {
        // Runs before the flag check, so every start call, including repeated ones, schedules the
        // asset copies again; copy skips files that already exist, so repeats only cost a
        // directory listing.
        loadFiles();
        // Only the caller that flips the flag from false to true runs native init. The flag is set
        // before init runs, so later calls return OK without calling native init again; a failed
        // init clears it so a later call can retry.
        if (!isServerInit.compareAndSet(false, true)) {
            uSDKLogger.d("SDKBaseService start server is already start so return ok");
            return RET_USDK_OK.toError();
        }
        uSDKLogger.d("SDKBaseService start");
        // The copies scheduled above run asynchronously, so native init can begin before the asset
        // files are in place.
        int ret = mSDKBaseNativeService.init();
        uSDKLogger.d("SDKBaseService start : ret %d", ret);
        if (ret != RET_USDK_OK.getErrorId()) {
            isServerInit.set(false);
        }
        // The native return code is mapped to its ErrorConst whether it succeeded or not.
        return getErrorConstById(ret).toError();
    }

    /**
     * Returns OK without touching the native layer or the init flag.
     */
    public ErrorConst init() {
        return RET_USDK_OK;
    }

    /**
     * 加载SDK所需文件
     */
    private void loadFiles() {
        uSDKLogger.d("SDKBaseService loadFiles start");
        // Both loaders read assets through this context, so SDKRuntime must hold one before start
        // is called.
        Context context = SDKRuntime.getInstance().getContext();
        loadConfigFiles(context);
        loadOTAFiles(context);
        uSDKLogger.d("SDKBaseService loadFiles end ");
    }

    /**
     * 停止服务器
     */
    public ErrorConst unInit() {
        // Only the caller that moves the flag from true to false calls native unInit, and the flag
        // stays false even if that call fails. For example, after start, then unInit, then unInit
        // again, the second unInit returns OK without a native call.
        if (!isServerInit.compareAndSet(true, false)) {
            uSDKLogger.d("SDKBaseService start server is already stop so return ok");
            return RET_USDK_OK;
        }
        uSDKLogger.d("SDKBaseService unInit");
        int ret = mSDKBaseNativeService.unInit();
        uSDKLogger.d("SDKBaseService unInit : ret %d", ret);
        return getErrorConstById(ret);
    }

    /**
     * 加载配置文件
     */
    private void loadConfigFiles(Context context) {
        File file = SDKUtils.getSDKCacheFile(context);
        // If the directory is missing and cannot be created, nothing is scheduled and config files
        // are simply not copied for this start.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                uSDKLogger.e("create SDK file dir failed");
                return;
            }
        }
        // The copy runs off the calling thread; its errors are only logged and never reach start's
        // result.
        uSDKAsyncTask.execute(() -> {
            copyProFile(context);
        });
    }

    /**
     * 加载ota文件
     */
    private void loadOTAFiles(Context context) {
        // Same pattern as the config loader, but with the "ota_pkg" subdirectory of the SDK cache.
        File file = SDKUtils.getSDKCacheFile(context, "ota_pkg");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                uSDKLogger.e("create SDK OTA file dir failed");
                return;
            }
        }
        uSDKAsyncTask.execute(() -> {
            copyOTAFile(context);
        });
    }

    /**
     * 拷贝配置文件到SDK目录
     */
    private void copyProFile(Context context) {
        AssetManager assetManager = context.getAssets();
        File fileDir = SDKUtils.getSDKCacheFile(context);
        try {
            // Lists the entries in the asset folder of this name; a null listing means there is
            // nothing to copy.
            String[] files = assetManager.list("com.galdarix.uhome.usdk");
            if (files == null) {
                return;
            }
            // copy catches its own exceptions, so one failing file does not stop the rest; only an
            // IOException from the listing itself ends the loop early.
            for (String file : files) {
                copy(assetManager, fileDir, "com.galdarix.uhome.usdk", file);
            }
        } catch (IOException e) {
            uSDKLogger.w("copyProFile error -> %s", e);
        }
    }

    /**
     * 拷贝ota文件到SDK目录
     */
    private void copyOTAFile(Context context) {
        AssetManager assetManager = context.getAssets();
        File fileDir = SDKUtils.getSDKCacheFile(context, "ota_pkg");
        try {
            // The OTA assets live in a folder with the same name as the cache subdirectory they
            // are copied into.
            String[] files = assetManager.list("ota_pkg");
            if (files == null) {
                return;
            }
            for (String file : files) {
                copy(assetManager, fileDir, "ota_pkg", file);
            }
        } catch (IOException e) {
            uSDKLogger.w("copyOTAFile error -> %s", e);
        }
    }


    /**
     * 拷贝文件
     */
    private void copy(AssetManager assets, File fileDir, String basePath, String fileName) {
        File destFile = new File(fileDir, fileName);
        // An existing destination is never overwritten, so an asset with the same name but new
        // contents is not refreshed here.
        if (destFile.exists()) {
            uSDKLogger.d("copy file:%s done, file already exists", fileName);
            return;
        }
        uSDKLogger.d("begin to copy file:%s", fileName);
        // Writing to a ".tmp" name and renaming afterwards keeps a partly written file from ever
        // appearing under the final name. FileOutputStream truncates any stale .tmp left from an
        // interrupted run.
        File tmpFile = new File(fileDir, fileName + ".tmp");
        try (InputStream is = assets.open(String.format("%s/%s", basePath, fileName)); OutputStream os = new FileOutputStream(tmpFile);) {
            int len;
            // Copies in 512-byte chunks; a 1300-byte asset is read as 512, 512 and 276 bytes, then
            // -1 ends the loop.
            byte[] buffer = new byte[512];
            while (-1 != (len = is.read(buffer))) {
                os.write(buffer, 0, len);
            }
            os.flush();
            // If the rename fails, the tmp file stays behind and the destination is still absent,
            // so the next start tries the copy again.
            if (!tmpFile.renameTo(destFile)) {
                uSDKLogger.w("copy file:%s rename failed", fileName);
                return;
            }
            uSDKLogger.d("copy file:%s done.", destFile.getAbsolutePath());
        } catch (Exception exp) {
            uSDKLogger.w("copy  Exception exp:%e", exp);
        }
    }

    /**
     * DM启动模块接口
     */
    public void startModule(boolean isUseDms, ISimpleCallback callback) {
        ModuleStartReq req = new ModuleStartReq();
        req.setClientId(SDKRuntime.getInstance().getAppClientId());
        req.setProfileSavePath(SDKRuntime.getInstance().getProfileSavePath());
        // Three cases. DMS with area 0 sends app credentials, SDK version and type, API level 3
        // and all DM URLs. DMS with any other area sends only API level 1 and the plain profile
        // URL. Without DMS, the request gets the app credentials, SDK version and type, the plain
        // profile URL and API level 1.
        if (isUseDms) {
            if (SDKRuntime.getInstance().getArea() == 0) {
                req.setAppId(SDKRuntime.getInstance().getAppId());
                req.setAppKey(SDKRuntime.getInstance().getAppKey());
                req.setAppVer(SDKRuntime.getInstance().getAppVersion());
                req.setSdkVer(VersionManager.getInstance().getSDKVersion());
                req.setSdkType(VersionManager.getInstance().getSDKTypeName());

                // Area 0 pairs profile API level 3 with the DM profile URL instead of the plain
                // one used in the other two cases.
                req.setProfileM_ApiLevel(3);
                req.setProfileUrl(SDKRuntime.getInstance().getDmProfileUrl());

                req.setJs_dm_enable(1);
                req.setJs_dm_dl_ApiLevel(1);
                req.setLpcUrl(SDKRuntime.getInstance().getDmLpcUrl());
                req.setTrcUrl(SDKRuntime.getInstance().getDmTrcUrl());
                req.setLpcTpUrl(SDKRuntime.getInstance().getDmLpcTpUrl());
                req.setJs_dm_Url(SDKRuntime.getInstance().getDmJsDmUrl());
                req.setLpcVirtualGroupUrl(SDKRuntime.getInstance().getLpcVirtualGroupUrl());
            } else {
                req.setProfileM_ApiLevel(1);
                req.setProfileUrl(SDKRuntime.getInstance().getProfileUrl());
            }
        } else {
            req.setProfileUrl(SDKRuntime.getInstance().getProfileUrl());
            req.setAppId(SDKRuntime.getInstance().getAppId());
            req.setAppKey(SDKRuntime.getInstance().getAppKey());
            req.setAppVer(SDKRuntime.getInstance().getAppVersion());
            req.setSdkVer(VersionManager.getInstance().getSDKVersion());
            req.setSdkType(VersionManager.getInstance().getSDKTypeName());

            req.setProfileM_ApiLevel(1);
        }
        // The request carries the native service as its sender, as do the requests in setLogLevel
        // and getProtocolType.
        req.setNativeSender(mSDKBaseNativeService);
        BusinessCenter.newInstance().sendRequest(req, resp -> {
            // The cast relies on BusinessCenter handing back the response type that matches this
            // request.
            ModuleStartResp moduleStartResp = (ModuleStartResp) resp;
            CallbackCaller.onSimpleCallback(callback, getErrorConstById(moduleStartResp.getErrNo()));
        });
    }

    /**
     * 设置日志级别
     */
    public void setLogLevel(int level, ISimpleCallback callback) {
        SetLogLevelReq setLogLevelReq = new SetLogLevelReq();
        setLogLevelReq.setLogLevel(level);
        setLogLevelReq.setNativeSender(mSDKBaseNativeService);

        // Returns immediately; the level's outcome reaches the caller only through the callback.
        BusinessCenter.newInstance().sendRequest(setLogLevelReq, resp -> {
            SetLogLevelResp setLogLevelResp = (SetLogLevelResp) resp;
            CallbackCaller.simpleCallback(callback, getErrorConstById(setLogLevelResp.getErrNo()));
        });
    }

    /**
     * 获取handle接口
     */
    public long getProfileHandle() {
        uSDKLogger.d("SDKBaseService getProfileHandle");
        // Synchronous native call made without checking the init flag; the handle is logged and
        // returned unchanged.
        long handle = mSDKBaseNativeService.getProfileHandle();
        uSDKLogger.d("SDKBaseService getProfileHandle : handle %d", handle);
        return handle;
    }

    /**
     * 获取协议接口类型
     */
    public void getProtocolType(String uplusId, ICallback<AppProtocolType> callback) {
        // A null or blank id fails through the callback right away, and no request is sent.
        if (StringUtil.isNullOrBlank(uplusId)) {
            uSDKLogger.w("getProtocolType uplusId is null");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_UPLUSID_INVALID.toError());
            return;
        }

        DeviceGetProtocolTypeReq deviceGetProtocolTypeReq = new DeviceGetProtocolTypeReq();
        deviceGetProtocolTypeReq.setUplusId(uplusId);
        deviceGetProtocolTypeReq.setNativeSender(mSDKBaseNativeService);

        BusinessCenter.newInstance().sendRequest(deviceGetProtocolTypeReq, resp -> {
            DeviceGetProtocolTypeResp deviceGetProtocolTypeResp = (DeviceGetProtocolTypeResp) resp;
            if (resp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                // A protocol type of 1 maps to APP_PROT_STD; any other value, including 0, maps to
                // APP_PROT_SIXID.
                CallbackCaller.success(callback, deviceGetProtocolTypeResp.getDeviceProtocolType() == 1 ? AppProtocolType.APP_PROT_STD : AppProtocolType.APP_PROT_SIXID);
            } else {
                // Non-OK responses become a uSDKError through ErrorUtil rather than through
                // getErrorConstById as in the other request methods.
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(resp));
            }
        });
    }
}
