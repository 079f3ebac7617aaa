/*
 * Runs the cloud binding step for the device held in UpDeviceCache as RxJava chains.
 * bindInCheckDevice first looks up the current account's devices and fails with a REBIND
 * UnitException if the cached device is already owned by that account; otherwise it falls through
 * to bind. bind picks one of two use cases: an unsafe bind that sends device, product and binding
 * info straight away, or a safe bind that first fetches a bind key using the account token and the
 * device MAC. Both paths use product and binding info from DeviceBindDataCache.
 */
package com.galdarix.uhome.uplus.binding.domain.unit;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.binding.BindingConstants;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceBindInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * 设备绑定模块
 */

public class BindUnit {

    /**
     * The account and filtered device-list use cases run first, so an error from either ends the
     * chain before any bind request is made. timeout is passed unchanged to bind.
     */
    public Observable<BindResultInfo> bindInCheckDevice(final int timeout) {
        return UserInjection.provideGetCurrentAccount()
                .executeUseCase()
                .flatMap(new Function<Account, ObservableSource<List<DeviceInfo>>>() {
                    @Override
                    public ObservableSource<List<DeviceInfo>> apply(@NonNull final Account account) throws Exception {
                        DeviceInfoFilter deviceInfoFilter = new DeviceInfoFilter() {
                            @Override
                            public boolean accept(DeviceInfo item) {
                                // A device matches only when its id equals the cached device's id
                                // and its owner id equals the current account id. A device with
                                // the same id but another owner does not block binding; the cache
                                // is read again for each item checked.
                                return TextUtils.equals(UpDeviceCache.getInstance().getUpDevice().deviceId(), item.getDeviceId()) &&
                                        TextUtils.equals(account.getId(), item.getRelation().getOwnerId());
                            }
                        };
                        return DeviceInjection.provideGetFilteredDeviceList().executeUseCase(deviceInfoFilter);
                    }
                }).flatMap(new Function<List<DeviceInfo>, ObservableSource<BindResultInfo>>() {
                    @Override
                    public ObservableSource<BindResultInfo> apply(@NonNull List<DeviceInfo> deviceInfos) throws Exception {
                        // Throwing inside flatMap becomes an onError carrying REBIND, so no second
                        // bind request is sent.
                        if(!deviceInfos.isEmpty()) {
                            throw new UnitException(UnitException.Error.REBIND);
                        }
                        return bind(timeout);
                    }
                });
    }

    /**
     * 绑定设备云端模块
     */
    public Observable<BindResultInfo> bind(final int timeout) {
        // The device and both info objects are read when bind is called, not on subscription, so
        // the caches must be filled beforehand. The safe path later writes the bind key, device id
        // and type id into the objects obtained here.
        final UpLegacyDevice device = UpDeviceCache.getInstance().getUpDevice();
        final ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        final BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        // isUnsafeBinding is evaluated immediately, and Observable.just emits that single Boolean
        // to choose the path.
        return Observable.just(isUnsafeBinding(device)).flatMap(new Function<Boolean, ObservableSource<BindResultInfo>>() {
            @Override
            public ObservableSource<BindResultInfo> apply(@NonNull Boolean isUnsafe) throws Exception {
                ObservableSource<BindResultInfo> observable;
                // Unsafe path: no account token or bind key is fetched; device, product and
                // binding info go to DeviceNoSafeBind as they are.
                if(isUnsafe) {
                    DeviceNoSafeBind.RequestValues request = new DeviceNoSafeBind.RequestValues(device, productInfo, bindingInfo);
                    observable = new DeviceNoSafeBind().executeUseCase(request);
                } else {
                    // Safe path, in order: current account, then a bind key request with the
                    // account token and the given timeout, then DeviceSafeBind.
                    observable = UserInjection.provideGetCurrentAccount().executeUseCase().flatMap(new Function<Account, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(@NonNull Account account) throws Exception {
                            GetDeviceBindInfo.RequestValues request = new GetDeviceBindInfo.RequestValues();
                            // The key request is keyed by getMac, whereas bindingInfo below
                            // receives deviceId().
                            request.setDeviceId(device.getMac());
                            request.setAccessToken(account.getToken());
                            request.setTimeout(timeout);
                            return new GetDeviceBindInfo().executeUseCase(request);
                        }
                    }).flatMap(new Function<String, ObservableSource<BindResultInfo>>() {
                        @Override
                        public ObservableSource<BindResultInfo> apply(@NonNull String bindKey) throws Exception {
                            // The fetched key, the device id and the type id are written before
                            // the request is built, because DeviceSafeBind receives only
                            // productInfo and bindingInfo.
                            bindingInfo.setBindKey(bindKey);
                            bindingInfo.setDeviceId(device.deviceId());
                            productInfo.setTypeId(device.getTypeId());
                            DeviceSafeBind.RequestValues reqeust = new DeviceSafeBind.RequestValues(productInfo, bindingInfo);
                            return new DeviceSafeBind().executeUseCase(reqeust);
                        }
                    });
                }
                return observable;
            }
        });
    }

    /**
     * Unsafe means the device's uplusId appears in UNSAFE_FRIDGE_TYPE_IDS; every other id takes
     * the safe path.
     */
    private boolean isUnsafeBinding(UpLegacyDevice device) {
        return BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(device.uplusId());
    }
}
