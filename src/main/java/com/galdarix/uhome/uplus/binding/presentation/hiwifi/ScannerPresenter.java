/*
 * Drives a scan screen that lists device types which are both known from a type-list use case and
 * currently seen among the cached configurable devices. start loads the full type list, then
 * subscribes to a device-scan stream. Both the type list's completion and each scan event call
 * refresh, which filters a snapshot of the type list, stamps each matched item with a device id
 * and hands the result to the view. bind writes binding and product info into the shared cache
 * before opening the config screen, going through a login check when the current account has no
 * id.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiBrandItem;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ScannerPresenter implements ScannerContract.Presenter {

    private Context ctx;
    private ScannerContract.View view;
    // 所有设备类型列表
    private List<HiwifiBrandItem> typeList = new ArrayList<>();
    // 可配网的设备类型列表
    private List<HiwifiBrandItem> brandItemList = new ArrayList<>();

    /**
     * Registers itself with the view, so the view holds this presenter from construction on.
     */
    ScannerPresenter(Context context, ScannerContract.View view) {
        this.ctx = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        getTypeList();
        // Every emission from this subscription, not just the first, re-runs refresh, so the list
        // follows devices as they appear. Because the type list loads asynchronously, refresh may
        // run before it is filled and then yields an empty list.
        DeviceBindInjection.provideSubscribeNoPwdDevice().executeUseCase(this.ctx)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            refresh();
                        },
                        throwable -> {
                            Log.logger().error("registerDeviceScan is error");
                        });
    }

    @Override
    public void bind(String deviceId, String deviceType) {

        Intent configIntent = new Intent(ctx, com.galdarix.uhome.uplus.binding.presentation.hiwifi.ConfigActivity.class);
        BindingInfo bindingInfo = new BindingInfo();
        // deviceType is used for both the device name and the product type.
        bindingInfo.setBindType("6");
        bindingInfo.setDeviceId(deviceId);
        bindingInfo.setDeviceName(deviceType);
        // The intent carries no extras, so binding and product details travel only through the
        // shared cache, set here before either launch path.
        DeviceBindDataCache.getInstance().setBindingInfo(bindingInfo);
        ProductInfo productInfo = new ProductInfo();
        productInfo.setDeviceType(deviceType);
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
        // blockingSingle waits on the calling thread until the account use case emits; an empty id
        // is treated as no signed-in user.
        Account curAccount = (Account) UserInjection.provideGetCurrentAccount()
                .executeUseCase().blockingSingle();
        String userId = curAccount.getId();
        if (TextUtils.isEmpty(userId)) {
            // The prepared intent is handed to the login check instead of being started here.
            AuthHelper.getInstance().checkLogin(ctx, configIntent);
        } else {
            ctx.startActivity(configIntent);
        }
    }

    @Override
    public List<HiwifiBrandItem> getData() {
        // Returns the live list that refresh clears and refills, not a copy.
        return brandItemList;
    }

    private void getTypeList() {

        // Each type from the use case becomes one HiwifiBrandItem carrying image and name only;
        // its device id stays unset until refresh matches it.
        DeviceBindInjection.provideGetTypeList().executeUseCase()
                .flatMap(deviceTypeBrandItems -> Observable.fromIterable(deviceTypeBrandItems))
                .map((DeviceTypeBrandItem deviceTypeBrandItem) -> {
                    HiwifiBrandItem brandItem = new HiwifiBrandItem();
                    brandItem.setDeviceImage(deviceTypeBrandItem.getDeviceImage());
                    brandItem.setDeviceName(deviceTypeBrandItem.getDeviceName());
                    return brandItem;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Clearing on subscribe keeps a repeated start from doubling the entries.
                    typeList.clear();
                })
                .subscribe(brandItem -> {
                            this.typeList.add(brandItem);
                        },
                        throwable -> {
                            // An error skips the completion callback, so refresh is not triggered
                            // from this path.
                            Log.logger().error("getTypeList is error: " + throwable.getMessage());
                        },
                        () -> {
                            refresh();
                        });
    }

    // 筛选出已扫描到的设备类型，并记录其设备ID
    private void refresh() {
        // A copy is filtered on the io thread, so the main-thread list can change meanwhile
        // without disturbing the iteration.
        Observable.fromIterable(new ArrayList<>(typeList))
                .filter(brandItem -> {
                    DeviceBindDataCache cache = DeviceBindDataCache.getInstance();
                    List<ConfigurableDevice> configurableDeviceList = cache.getConfigurableDeviceList();
                    // The first configurable device whose type value equals the item's name wins.
                    // For example, types [A, B] with one scanned device of type B and id x leave
                    // only B, now holding id x. The id is written onto the same item object held
                    // in typeList.
                    for (ConfigurableDevice configurableDevice : configurableDeviceList) {
                        if (configurableDevice.getDeviceType().getValue()
                                .equals(brandItem.getDeviceName())) {
                            brandItem.setDeviceId(configurableDevice.getDevId());
                            return true;
                        }
                    }
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe(brandItems -> {
                            // Replaced in one step so repeated refreshes replace the shown list
                            // rather than append duplicates.
                            this.brandItemList.clear();
                            this.brandItemList.addAll(brandItems);
                            // toList emits even when nothing matched, so the view is also told to
                            // redraw when the list is empty.
                            view.showHiwifiList();
                        },
                        throwable -> {
                            Log.logger().error("refresh is error: " + throwable.getMessage());
                        });
    }

}
