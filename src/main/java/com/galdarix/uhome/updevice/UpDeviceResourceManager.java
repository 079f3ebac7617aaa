/*
 * Resolves a device's app function model to its text, preferring a locally cached resource file
 * and falling back to the resource manager's server fetch. The public entry point validates the
 * device and its product number, then looks up cached resources for that product. If a valid
 * cached file reads successfully, it is returned and a background refresh is started after it
 * completes. Otherwise the server path runs, and its downloaded resource is read from disk the
 * same way. Both managers are fetched lazily and kept in atomic references, and results always
 * arrive as an UpDeviceResult rather than as a stream error.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UpDeviceResourceManager {

    /**
     * Filled on first use by getUpDeviceManager; a null from the provider leaves it empty, so the
     * next call tries again.
     */
    private final AtomicReference<UpDeviceManager> upDeviceManagerRef = new AtomicReference<>();
    private final AtomicReference<UpResourceManager> resourceManagerRef = new AtomicReference<>();

    /**
     * Supplies the io() scheduler that the read and server chains subscribe on; the background
     * refresh uses the RxJava io scheduler directly instead.
     */
    private UpDeviceScheduler scheduler = new UpAndroidScheduler();

    private UpDeviceResourceManager() {
    }

    public static UpDeviceResourceManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Each early exit returns a single FAILURE result with a message, so callers see failures as
     * values, never as onError.
     */
    public Observable<UpDeviceResult<String>> getAppFuncModelWithDeviceId(String deviceId) {
        if (UpDeviceHelper.isBlank(deviceId)) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "deviceId isBlank"));
        }
        if (getUpDeviceManager() == null) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "UpDeviceManager为null"));
        }
        if (getUpResourceManager() == null) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "UpResourceManager为null"));
        }

        UpDeviceInfo deviceInfo = getDeviceInfo(deviceId);
        if (deviceInfo == null) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "获取DeviceInfo失败"));
        }
        if (UpDeviceHelper.isBlank(deviceInfo.prodNo())) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "prodNo isBlank"));
        }

        // Only the product number is filled in from the device; the same condition object is
        // reused for the server fetch and the background refresh.
        UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(UpResourceType.APP_FUNC_MODEL, "", "", deviceInfo.prodNo(), "");
        List<UpResourceInfo> upResourceInfoList = getUpResourceManager().searchDeviceResList(condition);
        if (upResourceInfoList != null && !upResourceInfoList.isEmpty()) {
            // Only the first match is used; if it is inactive or has no path, the whole cache is
            // skipped in favour of the server.
            UpResourceInfo upResourceInfo = upResourceInfoList.get(0);
            if (!checkUpResourceInfoIsValid(upResourceInfo)) {
                UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModel 本地缓存无效 deviceId:{}", deviceId);
                return getAppFuncModelFromServer(condition, deviceId);
            }
            UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModel 读取本地缓存 deviceId:{}", deviceId);
            return getAppFuncModelFromUpResourceInfo(upResourceInfo, deviceId)
                    .flatMap(result -> {
                        if (result.isSuccessful()) {
                            // The refresh is attached to completion, so it starts only after the
                            // cached content has been delivered, and the caller never waits for
                            // it.
                            return Observable.just(result).doOnComplete(() -> asynchronousUpdateAppFuncModel(condition, deviceId));
                        }
                        UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModel 读取本地缓存读取失败 deviceId:{}", deviceId);
                        // A cached file that reads as blank or fails to open falls through to the
                        // same server path as a missing cache.
                        return getAppFuncModelFromServer(condition, deviceId);
                    }).subscribeOn(scheduler.io());
        }
        return getAppFuncModelFromServer(condition, deviceId);
    }

    private Observable<UpDeviceResult<String>> getAppFuncModelFromUpResourceInfo(UpResourceInfo upResourceInfo, String deviceId) {
        // An empty file reads as an empty string, which is blank, so it yields FAILURE just like
        // an unreadable file.
        return Observable.create((ObservableEmitter<UpDeviceResult<String>> emitter) -> {
            String content = loadFileToString(upResourceInfo.getPath());
            if (UpDeviceHelper.isNotBlank(content)) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, content));
                    emitter.onComplete();
                }
            } else {
                if (!emitter.isDisposed()) {
                    UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModel 本地读取文件失败 deviceId:{}", deviceId);
                    emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "本地读取文件失败"));
                    emitter.onComplete();
                }
            }
        }).subscribeOn(scheduler.io());
    }

    private Observable<UpDeviceResult<String>> getAppFuncModelFromServer(UpResourceCondition.DeviceCondition condition, String deviceId) {
        // Wraps the callback-based getDeviceResource in an Observable; the emitter completes from
        // inside the callback, not from this lambda.
        return Observable.create((ObservableEmitter<UpDeviceResult<UpResourceInfo>> emitter) -> {
            UpResourceSelector upResourceByInfoSelector = new UpDeviceResourceAppFuncModelSelector();

            UpResourceCallback callback = new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    if (!emitter.isDisposed()) {
                        // A failed fetch and a success with no resource both emit FAILURE with the
                        // result's text, so the flatMap below turns either into its generic
                        // failure message.
                        if (!result.isSuccessful()) {
                            UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModelRequestServer UnknownException deviceId:{} exception:{}", deviceId, result.toString());
                            emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null, "000001", result.toString()));
                            emitter.onComplete();
                            return;
                        }
                        if (result.getExtraData() == null) {
                            UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModelRequestServer downstream not disposed deviceId:{},time={},result为null", deviceId, System.currentTimeMillis());
                            emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null, "000001", result.toString()));
                            emitter.onComplete();
                            return;
                        }
                        UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModelRequestServer downstream not disposed deviceId:{},time={},result:{}", deviceId, System.currentTimeMillis(), result);
                        emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, result.getExtraData()));
                        emitter.onComplete();
                    } else {
                        UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModelRequestServer downstream disposed deviceId:{},time={},result:{}", deviceId, System.currentTimeMillis(), result);
                    }
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction prompt) {
                    if (prompt == null) {
                        return;
                    }
                    UpDeviceLog.logger().info("UpDeviceResourceManager getAppFuncModelRequestServer onPrompt deviceId:{},Prompt:{}", deviceId, prompt.toString());
                }
            };

            getUpResourceManager().getDeviceResource(condition, upResourceByInfoSelector, callback, null);
        }).flatMap(result -> {
            if (result.isSuccessful() && checkUpResourceInfoIsValid(result.getExtraData())) {
                return getAppFuncModelFromUpResourceInfo(result.getExtraData(), deviceId);
            }
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "服务器UI模型请求失败"));
        }).subscribeOn(scheduler.io());
    }

    /**
     * Fire-and-forget refresh of the cached resource: the subscription is not kept, the result is
     * only logged, and errors are swallowed by the empty handler.
     */
    private void asynchronousUpdateAppFuncModel(UpResourceCondition.DeviceCondition condition, String deviceId) {
        Observable.create((ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) -> {
            UpResourceSelector upResourceByInfoSelector = new UpDeviceResourceAppFuncModelSelector();

            UpResourceCallback callback = new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction prompt) {
                }
            };
            getUpResourceManager().getDeviceResource(condition, upResourceByInfoSelector, callback, null);
        }).subscribeOn(Schedulers.io()).subscribe(
                result -> UpDeviceLog.logger().info("UpDeviceResourceManager backgroundUpdateAppFuncModel onResult deviceId:{},time={},result:{}", deviceId, System.currentTimeMillis(), result),
                error -> {
                }
        );
    }

    /**
     * A resource counts as usable only when it exists, is active and has a non-blank path; each
     * rejection is logged separately.
     */
    private boolean checkUpResourceInfoIsValid(UpResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            UpDeviceLog.logger().info("checkUpResourceInfoIsValid resourceInfo is null.");
            return false;
        }
        if (!resourceInfo.isActive()) {
            UpDeviceLog.logger().info("checkUpResourceInfoIsValid resourceInfo no Active.");
            return false;
        }
        if (UpDeviceHelper.isBlank(resourceInfo.getPath())) {
            UpDeviceLog.logger().info("checkUpResourceInfoIsValid resourceInfo path is empty.");
            return false;
        }
        return true;
    }

    /**
     * Returns null for a blank path or any exception while opening or reading, so callers must
     * treat null and blank alike.
     */
    private String loadFileToString(String path) {
        if (UpDeviceHelper.isBlank(path)) {
            return null;
        }
        FileInputStream fis = null;
        String result = null;
        try {
            fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the file in 8192-byte chunks until read returns -1, then decodes the whole
            // buffer as UTF-8 at once.
            while ((n = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            bos.flush();
            result = new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UpDeviceLog.logger().info("loadFileToString exception:{}", e.toString());
        } finally {
            // Runs on success and failure, including when the stream was never opened and fis is
            // still null.
            UpDeviceHelper.closeQuietly(fis);
        }
        return result;
    }

    /**
     * Returns null when the device manager does not know the device, which the entry point reports
     * as a failure.
     */
    private UpDeviceInfo getDeviceInfo(String deviceId) {
        UpDevice upDevice = getUpDeviceManager().getDevice("haier-usdk", deviceId);
        if (upDevice == null) {
            return null;
        }
        return upDevice.getInfo();
    }

    private UpResourceManager getUpResourceManager() {
        // On first call the manager comes from UpResourceInjection; a null result is not cached,
        // so later calls retry.
        if (resourceManagerRef.get() == null) {
            resourceManagerRef.set(UpResourceInjection.provideManager());
        }
        return resourceManagerRef.get();
    }

    private UpDeviceManager getUpDeviceManager() {
        if (upDeviceManagerRef.get() == null) {
            upDeviceManagerRef.set(UpDeviceInjection.getInstance().getManager());
        }
        return upDeviceManagerRef.get();
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once.
     */
    private static class Singleton {
        private static final UpDeviceResourceManager INSTANCE = new UpDeviceResourceManager();
    }

    /**
     * Picks the resource to download: keeps APP_FUNC_MODEL entries, reduces them to the latest
     * version, and returns the first, or null when nothing remains.
     */
    private static class UpDeviceResourceAppFuncModelSelector implements UpResourceSelector {
        @Override
        public UpResourceInfo selectFrom(List<UpResourceInfo> source) {
            // 获取APP_FUNC_MODEL类型
            List<UpResourceInfo> tempList = UpResourceHelper.filterInfoList(source, new UpResourceFilter.TypeFilter(UpResourceType.APP_FUNC_MODEL));
            // 获取最新版本
            tempList = UpResourceHelper.filterByLatestVersion(tempList);
            return (tempList == null || tempList.isEmpty()) ? null : tempList.get(0);
        }
    }
}
