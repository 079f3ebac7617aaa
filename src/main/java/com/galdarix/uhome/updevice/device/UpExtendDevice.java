/*
 * Describes a device that also carries an extension API object of type ExtApi. Reactive hooks
 * prepare, reload and release that object, and getExtApiState reports how far it is supported.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.process.UpDeviceProcessor;

import io.reactivex.Observable;

public interface UpExtendDevice<ExtApi> extends UpDevice, UpDeviceProcessor {

    Observable<UpDeviceResult<String>> reload();

    Observable<UpDeviceResult<String>> onPrepareExtApi();

    Observable<UpDeviceResult<String>> onReloadExtApi();

    Observable<UpDeviceResult<String>> onReleaseExtApi();

    /**
     * 获取设备扩展转换或封装的API对象
     * <p>
     * 注意！！！
     * 当扩展类支持分离设备时，该扩展类要分离设备后才能使用，
     * 否则该方法返回null。
     *
     * @return 扩展的 API对象
     */
    ExtApi getExtApi();

    ExtApiState getExtApiState();

    /**
     * Each constant holds a fixed numeric code from 0 to 3, which getCode exposes.
     */
    enum ExtApiState {
        UNKNOWN(0),
        // 确定不支持
        NOT_SUPPORT(1),
        // 确定支持
        SUPPORT(2),
        // 拓展API对象 仅 native侧可用
        ONLY_NATIVE(3);

        ExtApiState(int code) {
            this.code = code;
        }

        int code;

        public int getCode() {
            return code;
        }
    }

    /**
     * UpNotNetDevice returns true here even though its getExtApi yields null.
     */
    boolean isExtApiPrepared();
}
