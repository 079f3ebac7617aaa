/*
 * Polls the device toolkit every five seconds for a bounded number of rounds and emits each newly
 * seen local, connected device once. On each tick it takes the Wi-Fi base info list, keeps entries
 * that are not remote and are neither offline nor connecting, and looks up a device in the center
 * for each id. Emitted ids are remembered in an instance set that is never cleared, so reusing one
 * instance skips those devices in later searches.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceNetworkType;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SearchOnlineDevice extends RxUseCase<Long, UpLegacyDevice> {

    private static final long PERIOD = 5_000;

    private final UpDeviceCenter deviceCenter;

    private final Set<String> onlineDeviceIdSet = new HashSet<>();


    public SearchOnlineDevice(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<UpLegacyDevice> buildUseCaseObservable(Long time) {
        // The requested time in milliseconds sets the number of ticks, at least one: 12000 gives
        // 12000 / 5000 = 2 ticks, while 3000 is raised to 5000 and gives 1.
        long timeout = Math.max(PERIOD, time);
        return Observable.interval(PERIOD, TimeUnit.MILLISECONDS)
                .take(timeout / PERIOD)
                .flatMap(aLong -> Observable.<WifiDeviceBaseInfo>create(emitter -> {
                    List<WifiDeviceBaseInfo> baseInfoList = deviceCenter.getDeviceToolkit().getWifiDeviceBaseInfoList();
                    for (WifiDeviceBaseInfo baseInfo : baseInfoList) {
                        emitter.onNext(baseInfo);
                    }
                    emitter.onComplete();
                }))
                .filter(wifiDeviceBaseInfo -> wifiDeviceBaseInfo.getNetworkType() != WifiDeviceNetworkType.REMOTE)
                .filter(wifiDeviceBaseInfo -> {
                    UpDeviceConnection connection = wifiDeviceBaseInfo.connection();
                    return connection != UpDeviceConnection.OFFLINE && connection != UpDeviceConnection.CONNECTING;
                })
                .map(WifiDeviceBaseInfo::deviceId)
                .filter(deviceId -> !onlineDeviceIdSet.contains(deviceId))
                .map(deviceId -> {
                    // Recording the id before the lookup keeps later ticks from emitting the same
                    // device again.
                    synchronized (onlineDeviceIdSet) {
                        onlineDeviceIdSet.add(deviceId);
                    }
                    return deviceCenter.getDeviceById(deviceId);
                });
    }
}
