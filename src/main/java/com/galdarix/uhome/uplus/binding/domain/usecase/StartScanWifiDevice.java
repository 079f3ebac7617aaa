/*
 * Wraps the device toolkit's Wi-Fi device scan as an Observable of Event values, one for each
 * scanned device, removed device or permission denial. A static scanning flag and the
 * subscription's Disposable live in ScanWifiDeviceDaemon, which is shared with StopScanWifiDevice;
 * that class disposes the subscription and clears the flag. A second subscription while the flag
 * is set fails at once. A failed start result clears the shared state and ends the stream with
 * ScanWifiDeviceException.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkDeviceInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkDeviceInfoCallback;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * uSDK扫描设备<br/>
 */

public class StartScanWifiDevice extends RxUseCase<Void, StartScanWifiDevice.Event> {


    public static final String ACTION_DEVICE_SCANNED = "onDeviceScanned";

    public static final String ACTION_DEVICE_REMOVED = "onDeviceRemoved";

    public static final String ACTION_PERMISSION_DENIED = "onPermissionDenied";

    /**
     * Marker placed on action parameters to tag them as one of the ACTION_ constants; it declares
     * no members.
     */
    @interface EventAction {

    }

    /**
     * One scan notification: device-scanned and device-removed events fill only deviceInfo,
     * permission-denied events fill only the two permission arrays, and the unused fields stay
     * null.
     */
    public static class Event {

        private String action;

        private SmartLinkDeviceInfo deviceInfo;

        private String[] notGrantedPermissions;

        private String[] disabledPermissions;

        Event(@EventAction String action, SmartLinkDeviceInfo deviceInfo) {
            this.action = action;
            this.deviceInfo = deviceInfo;
        }

        Event(@EventAction String action, String[] notGrantedPermissions, String[] disabledPermissions) {
            this.action = action;
            this.notGrantedPermissions = notGrantedPermissions;
            this.disabledPermissions = disabledPermissions;
        }

        public String getAction() {
            return action;
        }

        void setAction(@EventAction String action) {
            this.action = action;
        }

        public SmartLinkDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        void setDeviceInfo(SmartLinkDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String[] getNotGrantedPermissions() {
            return notGrantedPermissions;
        }

        void setNotGrantedPermissions(String[] notGrantedPermissions) {
            this.notGrantedPermissions = notGrantedPermissions;
        }

        public String[] getDisabledPermissions() {
            return disabledPermissions;
        }

        void setDisabledPermissions(String[] disabledPermissions) {
            this.disabledPermissions = disabledPermissions;
        }
    }


    private final UpDeviceCenter deviceCenter;


    public StartScanWifiDevice(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }


    // 扫描的Disposable单独保存，供停止扫描时释放
    @Override
    protected Observable<Event> buildUseCaseObservable(final Void requestValues) {
        // In RxJava 2, create hands its emitter to the downstream onSubscribe before running the
        // lambda, so doOnSubscribe stores the Disposable in the daemon before startScanDevice
        // starts the toolkit scan.
        return Observable.<Event>create(ObservableEmitter -> startScanDevice(ObservableEmitter))
                .doOnSubscribe(ScanWifiDeviceDaemon::setDisposable);
    }

    final void startScanDevice(final ObservableEmitter<Event> emitter) {
        // Only one scan may run at a time; a subscriber arriving while the flag is set gets an
        // error and no toolkit call is made.
        if (ScanWifiDeviceDaemon.isScanning()) {
            emitter.onError(new ScanWifiDeviceException("Scan is already started."));
        } else {
            // The flag is raised before the asynchronous start call so a later subscriber sees it;
            // StopScanWifiDevice or a failed start result lowers it again.
            ScanWifiDeviceDaemon.setScanning(true);
            deviceCenter.getDeviceToolkit().startScanDevice(new SmartLinkDeviceInfoCallback() {
                @Override
                public void onDeviceScanned(SmartLinkDeviceInfo deviceInfo) {
                    Log.logger().info("WifiDeviceToolkit.startScanDevice.onDeviceScanned: {}", deviceInfo);
                    // Callbacks can still arrive after the subscriber disposes; this check drops
                    // them instead of emitting into a disposed stream.
                    if (!emitter.isDisposed()) {
                        Event event = new Event(ACTION_DEVICE_SCANNED, deviceInfo);
                        emitter.onNext(event);
                    }
                }

                @Override
                public void onDeviceRemoved(SmartLinkDeviceInfo deviceInfo) {
                    Log.logger().info("WifiDeviceToolkit.startScanDevice.onDeviceRemoved: {}", deviceInfo);
                    if (!emitter.isDisposed()) {
                        Event event = new Event(ACTION_DEVICE_REMOVED, deviceInfo);
                        emitter.onNext(event);
                    }
                }

                @Override
                public void onPermissionDenied(String[] notGranted, String[] disabled) {
                    Log.logger().info("WifiDeviceToolkit.startScanDevice.onPermissionDenied: {},{}", notGranted, disabled);
                    if (!emitter.isDisposed()) {
                        Event event = new Event(ACTION_PERMISSION_DENIED, notGranted, disabled);
                        emitter.onNext(event);
                    }
                }

                @Override
                public void invoke(com.galdarix.uhome.updevice.common.UpDeviceResult<String> result) {
                    Log.logger().info("WifiDeviceToolkit.startScanDevice: {}", result);
                    // This is the result of the start request itself: success emits nothing and
                    // leaves the stream open for scan callbacks, while failure resets the daemon
                    // state so a new scan can start, then errors the stream.
                    if (!emitter.isDisposed() && !result.isSuccessful()) {
                        ScanWifiDeviceDaemon.setScanning(false);
                        ScanWifiDeviceDaemon.setDisposable(null);
                        emitter.onError(new ScanWifiDeviceException(result.toString()));
                    }
                }
            });
        }
    }
}
