/*
 * Presenter for the non-smart device binding page. start seeds the default position names from
 * resources into the local list and into the current account's saved positions. It then preselects
 * a position, first by type id and then by device type, and shows the cached product's name and
 * image. bindDevice checks the network and the name, checks the name and position for a repeat on
 * the io scheduler, then runs DeviceSafeBind, and analyzeBackInfo handles the result. productInfo
 * and bindingInfo are read once from DeviceBindDataCache and shared by every step, and many
 * account calls block the calling thread through blockingSingle.
 */
package com.galdarix.uhome.uplus.binding.presentation.nosmart;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindUserInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.domain.usecase.CheckDeviceNameAndPosition;
import com.galdarix.uhome.uplus.device.domain.usecase.SaveDevicePosition;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DeviceNoSmartPresenter implements DeviceNoSmartContract.Presenter {

    private static final String TAG = "DeviceNoSmartPresenter";

    private Context mContext;
    private DeviceNoSmartContract.View view;
    private IsNetConnected isNetConnected;
    /**
     * Filled by initPositions and replaced by openDevicePositionCheck; checkPosition indexes into
     * whichever list was assigned last.
     */
    private List<String> positionList = new ArrayList<>();

    private final ProductInfo productInfo;//用于展示设备信息
    private final BindingInfo bindingInfo;

    public DeviceNoSmartPresenter(Context context, DeviceNoSmartContract.View deviceNoSmartView, IsNetConnected isNetConnected) {
        this.mContext = context;
        this.view = deviceNoSmartView;
        this.isNetConnected = isNetConnected;

        // Either value may be null; initPage, initPositions and doBindDevice each guard against
        // that.
        productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();

        view.setPresenter(this);
    }

    @Override
    public void start() {
        initPositions();
        initPage();
    }

    @Override
    public void openDevicePositionCheck() {
        // The list is loaded only when BDeviceManager.isBtDevice is false for the type id, which
        // is null when productInfo is missing.
        if (!BDeviceManager.isBtDevice(productInfo == null ? null : productInfo.getTypeId())) {
            positionList.clear();
            // The cleared list is replaced by the account's custom positions, fetched
            // synchronously so the view receives them at once.
            positionList = UserInjection.provideGetCurrentAccount().executeUseCase()
                    .flatMap(account -> {
                        return DeviceInjection.getInstance().provideGetCustomPositionList()
                                .executeUseCase(account.getId());
                    })
                    .blockingSingle();
            view.showDevicePositionCheck(positionList);
        }
    }

    @Override
    public void checkPosition(int position) {
        // position is an index into positionList, so it must be below the size of the list last
        // shown, or get throws IndexOutOfBoundsException.
        view.setDevicePosition(positionList.get(position));
    }

    @Override
    public void openPositionAdd() {
        view.showPositionAdd();
    }

    @Override
    public void addNewPosition(String TypeName) {
        // Null or empty names are ignored, with no view call and no save.
        if (!TextUtils.isEmpty(TypeName)) {
            // The view shows the new name before the blocking save to the account runs.
            view.setDevicePosition(TypeName);
            UserInjection.provideGetCurrentAccount().executeUseCase()
                    .flatMap(account -> {
                        SaveDevicePosition.RequestValues requestValues = new SaveDevicePosition.RequestValues(account.getId(), TypeName);
                        return DeviceInjection.getInstance().provideSaveDevicePosition().executeUseCase(requestValues);
                    }).blockingSingle();
        }
    }

    @Override
    public void bindDevice(String name, String position) {
        // Checks run in order (network, then name, then repeat), and only the first failure is
        // reported.
        if (!isNetConnected.executeUseCase().blockingFirst()) {
            view.showNetworkUnconnectedError();
        } else if (TextUtils.isEmpty(name)) {
            view.showNoneDeviceNameError();
        } else {
            // The third request value is always empty here.
            CheckDeviceNameAndPosition.RequestValues requestValues = new CheckDeviceNameAndPosition.RequestValues(name, position, "");
            DeviceInjection.getInstance().provideCheckDeviceNameAndPosition()
                    .executeUseCase(requestValues)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            repeated -> {
                                // true means the name or position is already taken; an error in
                                // the check is reported the same way.
                                if (!repeated) {
                                    doBindDevice(name, position);
                                } else {
                                    view.showDevicePositionRepeatError();
                                }
                            }, e -> {
                                Log.logger().error(e.getMessage(), e);
                                view.showDevicePositionRepeatError();
                            }
                    );
        }
    }

    @Override
    public void goBack() {
        view.jumpPreviousPage();
    }

    private void initPage() {
        if (productInfo != null) {
            view.setDeviceName(productInfo.getDeviceType());
            String imgUrl = productInfo.getImageUrl1();
            Log.logger().debug(TAG, "==device name ====" + productInfo.getDeviceType());
            Log.logger().debug(TAG, "==device image url====" + imgUrl);
            Log.logger().debug(TAG, "==device type id====" + productInfo.getTypeId());
            // A literal "null" string counts as no image, so an imgUrl of "null" leaves the image
            // unset just like an empty one.
            String backup = "null";
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(backup)) {
                view.setDeviceImage(imgUrl);
            }
        }
    }

    private void initPositions() {
        // Each default name is appended locally and saved to the current account one at a time,
        // and each save blocks until it emits.
        String[] devLoc = mContext.getResources().getStringArray(R.array.device_location_name);
        for (int i = 0; i < devLoc.length; i++) {
            positionList.add(devLoc[i]);
            String positionName = devLoc[i];
            UserInjection.provideGetCurrentAccount().executeUseCase()
                    .flatMap(account -> {
                        SaveDevicePosition.RequestValues requestValues = new SaveDevicePosition.RequestValues(account.getId(), positionName);
                        return DeviceInjection.getInstance().provideSaveDevicePosition().executeUseCase(requestValues);
                    }).blockingSingle();
        }
        // Lookup by type id comes first. For example, an empty type-id list and a device-type list
        // of ["Kitchen"] selects "Kitchen". If both are empty, the first resource entry is
        // selected.
        List<String> mList = productInfo == null ? null : DeviceInjection.getInstance().provideGetPositionListByTypeId()
                .executeUseCase(productInfo.getTypeId())
                .blockingSingle();
        if (mList != null && mList.size() > 0) {// 按类型ID获取到位置
            view.setDevicePosition(mList.get(0));
        } else { // 按类型ID未获取到位置，再按设备类型查找
            List<String> mNewList = null;
            // A failure of the device-type lookup is only logged, so selection falls through to
            // the default position.
            try {
                mNewList = productInfo == null ? null : DeviceInjection.getInstance().provideGetPositionListByDeviceType()
                        .executeUseCase(productInfo.getDeviceType())
                        .blockingSingle();
            } catch (Exception e) {
                Log.logger().warn("provideGetPositionListByDeviceType error");
            }
            if (mNewList != null && mNewList.size() > 0) {
                view.setDevicePosition(mNewList.get(0));
            } else {
                view.setDevicePosition(positionList.get(0));//设备默认放置在第1个位置
            }
        }
    }

    private void doBindDevice(String name, String position) {
        // 此处productInfo、bingdInfo只设置了必要的参数,若流程中需要使用productInfo、bindingInfo的其它属性请自行设置
        if (productInfo == null || bindingInfo == null) {
            // Missing cached data shows the retry prompt without ever showing the loading
            // indicator.
            view.showRetryInfo();
            return;
        }

        // begin binding
        view.showLoadingIndicator(true);
        // Name and position are written into the shared cached bindingInfo, so they persist in the
        // cache after this call.
        bindingInfo.setDeviceName(name);
        bindingInfo.setPosition(position);

        DeviceSafeBind.RequestValues requestValues = new DeviceSafeBind.RequestValues(productInfo, bindingInfo);
        new DeviceSafeBind().executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        bindResultInfo -> analyzeBackInfo(bindResultInfo),
                        e -> {
                            // Loading is hidden by this error callback or by the completion
                            // callback, never by analyzeBackInfo.
                            Log.logger().debug(TAG, "bindCurrentDevice onError");
                            view.showLoadingIndicator(false);
                            view.showRetryInfo();
                        },
                        () -> view.showLoadingIndicator(false)
                );
    }

    /**
     * Runs on the main thread via observeOn and blocks there while the relevant device list is
     * marked expired.
     */
    final void analyzeBackInfo(BindResultInfo bindResultInfo) {
        //设置绑定过的设备刷新时间过期时间
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
        // A non-empty binding user list means the device is already bound, and an error is shown.
        // The bind activities are finished in either case.
        List<BindUserInfo> userInfo = bindResultInfo.getBindingUser();
        if(userInfo != null && userInfo.size() > 0){
            view.showDeviceHasBindedError();
        }
        // 绑定完成后，销毁所有绑定页面
        UpActivityManager.getInstance().finishWifiBindActivitys();
    }
}
