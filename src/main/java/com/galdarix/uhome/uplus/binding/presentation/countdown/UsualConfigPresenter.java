/*
 * Drives the device-binding screen through a permission step, a location check, a countdown and
 * the bind request itself, then offers family creation and device sharing. When no permissions are
 * needed, start calls checkLoactionEnabled directly; that in turn calls startBind, which starts
 * the CountDownUnit and hands off to the subclass's startBindDeviceActually. handleOnlineDevice
 * then chooses between a fresh bind and the rebind page. A fresh bind either posts an unsafe bind
 * at once, or first fetches a bind key and then posts a safe bind. Both paths end in
 * handleBindResultInfo on success or in the net-error dialog on failure. Product and binding info
 * come from DeviceBindDataCache and the device from UpDeviceCache; these objects are updated in
 * place as the flow goes, and subscriptions registered through addDisposable are disposed together
 * by stopBind and destroyBind.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.BindingConstants;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindUserInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.unit.CountDownUnit;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceBindInfo;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePermAuth;
import com.galdarix.uhome.uplus.family.domain.usecase.CreateFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.InviteUser;
import com.galdarix.uhome.uplus.family.domain.usecase.ShareDeviceToFamily;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认配网
 *
 */
abstract class UsualConfigPresenter implements UsualConfigContract.Presenter, CountDownUnit.OnClockListener {
    /**
     * Receives every visible change; the constructor registers this presenter with it through
     * setPresenter.
     */
    protected UsualConfigContract.View view;
    /**
     * Created in start, so pause, restart, stop, destroy and the remaining-time lookup in
     * getDeviceBindInfo all assume start has already run.
     */
    protected CountDownUnit timeUnit;
    protected Context context;
    protected ProductInfo productInfo;
    protected BindingInfo bindingInfo;
    protected boolean isBindSuccess;
    protected boolean isRebind;
    /**
     * Phase marker, updated as the flow moves from permissions to location, start, bind and the
     * AP/router switches.
     */
    protected ConfigStatus configStatus = ConfigStatus.NONE;
    /**
     * Holds the subscriptions added through addDisposable, so that clearDisposable can cancel the
     * bind-related network calls together.
     */
    protected List<Disposable> disposableList;
    /**
     * Name prefix taken from productInfo's device type; defaultDeviceIndex is appended to it to
     * form a name like prefix plus number.
     */
    protected String defaultDeviceName;
    protected int defaultDeviceIndex;
    /**
     * Filled only in handleBindResultInfo, and only for a first-time bind that reports users;
     * inviteUsers iterates it.
     */
    protected List<BindUserInfo> bindUserInfoList;
    /**
     * Set asynchronously by refreshCacheDeviceData and passed to the detail page by finishBind.
     */
    protected boolean isDeviceCacheRefreshed;
    protected String bizId;
    /**
     * Set by subclasses through setCountDownTime; it seeds both the initial countdown text and the
     * timer in startBind.
     */
    private long countDownTime;

    /**
     * 构造方法
     *
     * @param view
     * @param context
     */
    UsualConfigPresenter(UsualConfigContract.View view, Context context) {

        this.view = view;
        this.context = context;

        // productInfo must be loaded before the next two calls, because both derive their values
        // from it.
        productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();

        defaultDeviceName = generateDefaultDeviceName();
        // Computed after defaultDeviceName because the index is parsed from display names that
        // start with that prefix.
        defaultDeviceIndex = calculateDefaultDeviceIndex();

        disposableList = new ArrayList<>();

        view.setPresenter(this);
    }

    /**
     * 设置倒计时时长
     *
     * @param time
     */
    protected void setCountDownTime(long time) {
        this.countDownTime = time;
    }

    @Override
    public long getCountDownTime() {
        return countDownTime;
    }

    /**
     * 启动方法
     */
    @Override
    public void start() {
        Log.logger().info("BindingDevice START");
        // A new CountDownUnit is created on every start, with this presenter as its listener, so
        // onCountDown and onInterrupt report on it.
        configStatus = ConfigStatus.PERMISSIONS;
        timeUnit = new CountDownUnit();
        timeUnit.addOnClockListener(this);

        // Shows the full duration with a zero interval before any tick arrives.
        view.showCountdownText(countDownTime, 0);

        // 6.0权限
        String[] permissions = getRequiredPermissions();
        // A null array means no runtime permission is needed, so the flow moves straight on to the
        // location check; otherwise the view asks for the permissions.
        if (permissions != null) {
            Log.logger().info("BindingDevice REQUEST_PERMISSIONS");
            view.showRequestPermission(permissions);
        } else {
            checkLoactionEnabled();
        }
    }

    /**
     * 检查GPS是否打开
     */
    @Override
    public void checkLoactionEnabled() {
        configStatus = ConfigStatus.LOCATION;
        // Binding only starts once location is reported enabled; otherwise the view shows a dialog
        // to turn it on.
        if (!isLocationEnabled()) {
            view.showLocationEnabledDialog();
        } else {
            startBind();
        }
    }

    /**
     * 开始绑定
     */
    @Override
    public void startBind() {
        configStatus = ConfigStatus.START;

        view.showScanDeviceView();
        // The duration is applied just before starting, so a countDownTime changed after
        // construction still takes effect.
        timeUnit.setCountDownTime(countDownTime);
        timeUnit.startCountDown();
        // The subclass performs the real network configuration; the countdown is already running
        // while it works.
        startBindDeviceActually();
    }

    /**
     * 暂停绑定
     */
    @Override
    public void pauseBind() {
        Log.logger().info("BindingDevice.PAUSE");
        timeUnit.pauseCountDown();
    }

    /**
     * 重新绑定
     */
    @Override
    public void restartBind() {
        Log.logger().info("BindingDevice.RESTART");
        timeUnit.restartCountDown();
    }

    /**
     * 重试配网
     */
    @Override
    public void retryBind() {
        Log.logger().info("BindingDevice.RETRY");

        // A retry only resumes the countdown; it does not resend any request.
        restartBind();
    }

    /**
     * 终止绑定
     */
    @Override
    public void stopBind() {
        Log.logger().info("BindingDevice.STOP");
        // Cancels the registered network calls before stopping the timer, so their callbacks no
        // longer reach the view.
        clearDisposable();
        timeUnit.stopCountDown();
    }

    /**
     * 结束绑定
     */
    @Override
    public void destroyBind() {
        Log.logger().info("BindingDevice.DESTROY");
        clearDisposable();
        timeUnit.destroyCountDown();
    }

    /**
     * 开始进行绑定流程
     *
     */
    @Override
    public void handleOnlineDevice() {
        // Reached once the device is online; looks for an existing binding of that device by the
        // current account before choosing the bind path.
        configStatus = ConfigStatus.BIND;

        view.showStatusText(R.string.config_connect);

        UserInjection.provideGetCurrentAccount().executeUseCase()
                .flatMap(account -> {
                    // Matches a device in the list only when both its id equals the cached
                    // device's id and its owner is the current account's id.
                    DeviceInfoFilter deviceInfoFilter = item -> TextUtils.equals(UpDeviceCache.getInstance().getUpDevice().deviceId(), item.getDeviceId())
                            && TextUtils.equals(account.getId(), item.getRelation().getOwnerId());
                    return DeviceInjection.provideGetFilteredDeviceList().executeUseCase(deviceInfoFilter);
                })
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(itemList -> {
                    Log.logger().info("BindingDevice.GetFilteredDeviceList LIST={}", itemList.size());

                    // An empty list means this account does not own the device yet, so a fresh
                    // bind follows; otherwise the first match is shown as a rebind.
                    if (itemList.isEmpty()) {//正常绑定
                        if (isUnsafeBinding(UpDeviceCache.getInstance().getUpDevice().uplusId())) {
                            bindDeviceNotSafety(UpDeviceCache.getInstance().getUpDevice());
                        } else {
                            getDeviceBindInfo(UpDeviceCache.getInstance().getUpDevice());
                        }
                    } else {//展示重新绑定界面
                        handleRebindDevice(UpDeviceCache.getInstance().getUpDevice(), itemList.get(0));
                    }

                }, throwable -> {
                    Log.logger().info("BindingDevice.GetFilteredDeviceList ERROR={}", throwable.getMessage());
                    // Any lookup error stops the countdown and cancels the pending calls through
                    // bindingDeviceFailure.
                    bindingDeviceFailure();
                });

    }

    /**
     * 根据ID来判断调哪个绑定接口
     *
     */
    @Override
    public void bind() {

        UpLegacyDevice upDevice = UpDeviceCache.getInstance().getUpDevice();

        // Devices whose type id is in the unsafe list skip the bind-key step and bind directly.
        if (BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(upDevice.getTypeId())) { //判断是否是不安全绑定的品类
            bindDeviceNotSafety(upDevice);
        } else {
            getDeviceBindInfo(upDevice);
        }
    }

    /**
     * 完成绑定
     */
    @Override
    public void finishBind() {
        Log.logger().info("BindingDevice.FINISHED");
        // Reads ids set during the bind; productInfo's manual URL comes from the bind result.
        String deviceId = bindingInfo.getDeviceId();
        String manualUrl = productInfo.getManualUrl();
        view.showDeviceDetailPage(deviceId, productInfo.getTypeId(), manualUrl, isRebind, isDeviceCacheRefreshed);
    }

    /**
     * 倒计时方法实现
     *
     * @param remainingTime
     * @param interval
     */
    @Override
    public void onCountDown(long remainingTime, long interval) {
        // Forwards each countdown tick straight to the view.
        view.showCountdownText(remainingTime, interval);
    }

    /**
     * 倒计时结束回调
     * @param remainingTime
     */
    @Override
    public void onInterrupt(long remainingTime) {
        // After a successful bind the failure page is suppressed, however the countdown ends.
        if (!isBindSuccess) {
            view.showBindingFailedPage();
        }
    }

    /**
     * 清除数据
     */
    protected void clearDisposable() {
        // Null entries are skipped, and the list is emptied afterwards so the same disposables are
        // not disposed twice.
        for (Disposable disposable : disposableList) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        disposableList.clear();
    }

    /**
     * 编辑设备的名称与位置
     */
    @Override
    public void editNameAndPosition() {
        Log.logger().info("BindingDevice.EDIT");
        view.showEditDeviceInfoPage();
    }

    /**
     * 创建家庭并邀请用户加入
     *
     */
    @Override
    public void createFamilyAndInviteUsers() {
        Log.logger().info("BindingDevice.CREATE_AND_INVITE");
        view.showWaitingIndicator(true);
        // Builds the family name from the user's nickname, or from the phone number when the
        // nickname is empty, followed by a localized suffix; the family is created together with
        // the bound device.
        UserInjection.provideGetCurrentUser().executeUseCase()
                .flatMap(user -> {
                    Log.logger().info("BindingDevice.GET_USER: {}", user);
                    String nickName = user.getNickName();

                    if (TextUtils.isEmpty(nickName)) {
                        nickName = user.getPhone();
                    }

                    String familyName = nickName + context.getString(R.string.create_family_name);
                    String deviceId = bindingInfo.getDeviceId();
                    String deviceName = bindingInfo.getDeviceName();

                    return FamilyInjection.provideCreateFamily()
                            .executeUseCase(new CreateFamily.RequestValues(familyName, deviceId, deviceName));
                })
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(familyId -> {
                    // Marks the family data for refresh and reloads the list in the background; a
                    // failure there is only logged and does not block the invitations.
                    FamilyInjection.provideSetIsRefresh().executeUseCase(true);
                    FamilyInjection.provideGetFamilyList().executeUseCase()
                            .subscribeOn(Schedulers.io())
                            .subscribe(Functions.emptyConsumer(), throwable -> Log.logger().warn("BindingDevice.GET_FAMILY_LIST.ERROR" + throwable.getMessage(), throwable));
                    // Invites every user collected from the bind result into the new family; this
                    // relies on bindUserInfoList having been set by handleBindResultInfo.
                    inviteUsers(familyId);

                }, throwable -> {
                    Log.logger().error("BindingDevice.CREATE_AND_INVITE.ERROR" + throwable.getMessage(), throwable);
                    // On failure the spinner is hidden and a hint is shown; on completion the
                    // spinner is only hidden.
                    view.showWaitingIndicator(false);
                    view.showCreateShareFailHint();
                }, () -> view.showWaitingIndicator(false));
    }

    /**
     * 添加对象
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        disposableList.add(disposable);
    }

    /**
     * 绑定设备失败
     */
    protected void bindingDeviceFailure() {
        Log.logger().info("BindingDevice.FAILURE");

        // Stops the timer and cancels the calls but shows nothing by itself.
        stopBind();
    }

    /**
     * 判断是否是不安全的绑定
     * @param typeId
     * @return
     */
    private boolean isUnsafeBinding(String typeId) {
        // True when the given id appears in the unsafe fridge type list.
        return BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(typeId);
    }

    /**
     * 开始安全绑定，去获取bindKey
     *
     * @param device
     */
    @Override
    public void getDeviceBindInfo(final UpLegacyDevice device) {
        // The device MAC is sent as the device id, and the timeout is whatever remains on the
        // countdown, so a late start gets less time.
        UserInjection.provideGetCurrentAccount().executeUseCase()
                .flatMap(account -> {
                    GetDeviceBindInfo.RequestValues request = new GetDeviceBindInfo.RequestValues();
                    request.setDeviceId(device.getMac());
                    request.setAccessToken(account.getToken());
                    request.setTimeout(timeUnit.getRemainingTime());
                    return new GetDeviceBindInfo().executeUseCase(request);
                })
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bindKey -> {
                    // The bind key is stored on the shared bindingInfo before the safe bind reads
                    // it from there.
                    bindingInfo.setBindKey(bindKey);
                    bindDeviceInSafety(device);
                }, throwable -> bindingDeviceFailure());
    }

    /**
     * 安全设备绑定
     *
     * @param device
     */
    private void bindDeviceInSafety(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.BIND_SAFE");
        // Name and position are written into bindingInfo before the request is built from it.
        updateDeviceName(device);
        updateDevicePosition(device);

        // The device id and type id are copied from the device found on the network into the
        // request objects.
        bindingInfo.setDeviceId(device.deviceId());
        productInfo.setTypeId(device.getTypeId());

        DeviceSafeBind.RequestValues requestValues = new DeviceSafeBind.RequestValues(productInfo, bindingInfo);
        new DeviceSafeBind().executeUseCase(requestValues)
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bindResultInfo -> handleBindResultInfo(bindResultInfo), throwable -> showNetError(device));
    }

    /**
     * 不安全设备绑定
     *
     * @param device
     */
    @Override
    public void bindDeviceNotSafety(final UpLegacyDevice device) {
        updateDeviceName(device);
        updateDevicePosition(device);
        Log.logger().info("BindingDevice.BIND_UNSAFE: {}", device);

        // The unsafe request also carries the device object itself, unlike the safe one.
        DeviceNoSafeBind.RequestValues requestValues = new DeviceNoSafeBind.RequestValues(device, productInfo, bindingInfo);
        new DeviceNoSafeBind().executeUseCase(requestValues)
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bindResultInfo -> handleBindResultInfo(bindResultInfo), throwable -> {
                    Log.logger().info("BindingDevice.BIND_UNSAFE.ERROR, " + throwable.getMessage(), throwable);
                    showNetError(device);
                });
    }

    /**
     * 绑定成功的处理
     *
     * @param bindResultInfo
     */
    final void handleBindResultInfo(BindResultInfo bindResultInfo) {
        Log.logger().info("BindingDevice.BIND_RESULT: {}", bindResultInfo);

        // Set before stopBind so that onInterrupt and isBindSuccess report success from here on.
        isBindSuccess = true;

        // The refresh call is not added to disposableList, so the stopBind on the next line does
        // not cancel it.
        refreshCacheDeviceData();
        stopBind();

        view.showFindDeviceView();

        bizId = bindResultInfo.getBizId();

        // Stores the barcode, biz id and manual URL from the result for finishBind and later
        // pages.
        bindingInfo.setBarcode(bindResultInfo.getBarcode());
        productInfo.setManualUrl(bindResultInfo.getEinsUrl());
        bindingInfo.setBizId(bizId);
        view.showWaitingIndicator(false);

        // Blocks until the relevant device list has been marked expired, before the success
        // broadcast goes out.
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase()
                .blockingSingle();

        // 发送绑定广播
        sendBindSucceedBroadcast();

        List<BindUserInfo> userList = bindResultInfo.getBindingUser();

        // The create-family dialog appears only for a first-time bind whose result lists at least
        // one user.
        if (userList != null && userList.size() > 0 && !isRebind) {
            bindUserInfoList = userList;
            view.showCreateFamilyDialog();
        }
    }

    /**
     * 处理重新绑定的方法
     *
     * @param upDevice
     */
    protected void handleRebindDevice(UpLegacyDevice upDevice, DeviceInfo deviceInfo) {
        Log.logger().info("BindingDevice.REBIND: {}, {}", deviceInfo.getDeviceId(), deviceInfo.getTypeId());
        // Setting isRebind here later suppresses the create-family dialog and is passed to the
        // detail page.
        isRebind = true;
        String deviceId = upDevice.deviceId();
        // The suggested name is the device type followed by the last four characters of the device
        // id, for example a type plus "A1B2" for an id ending in A1B2.
        view.showRebindDevicePage(upDevice, deviceInfo.getBasic().getDisplayName(), productInfo.getDeviceType() + deviceId.substring(deviceId.length() - 4));
    }

    /**
     * 生成默认设备的名称前缀
     *
     * @return
     */
    private String generateDefaultDeviceName() {
        String name = null;

        // Without productInfo the prefix stays null.
        if (productInfo != null) {
            name = productInfo.getDeviceType();
        }

        return name;
    }

    /**
     * 计算当前默认设备名称后的序号
     *
     * @return
     */
    private int calculateDefaultDeviceIndex() {
        // Stays 0 when productInfo is null, the cached list is null or the prefix is empty.
        int index = 0;

        if (productInfo != null) {
            DeviceInfoFilter deviceInfoFilter = item -> TextUtils.equals(productInfo.getTypeId(), item.getTypeId());

            // Blocks on the first emission of the cached list of devices sharing the product's
            // type id.
            List<DeviceInfo> itemList = DeviceInjection.provideGetCachedDeviceList()
                    .executeUseCase(deviceInfoFilter)
                    .blockingFirst();
            if (itemList != null && !TextUtils.isEmpty(defaultDeviceName)) {
                for (DeviceInfo item : itemList) {
                    String name = item.getBasic().getDisplayName();

                    if (!TextUtils.isEmpty(name) && name.startsWith(defaultDeviceName)) {

                        // Takes the text after the prefix; for the prefix "Fridge", the names
                        // "Fridge2", "Fridge" and "FridgeA" give "2", "" and "A".
                        String indexString = name.substring(defaultDeviceName.length());

                        try {
                            String t = indexString;
                            // Only "2" parses; the empty and non-numeric suffixes throw, and the
                            // exception is only traced.
                            int i = Integer.parseInt(t);
                            index = Math.max(i, index);
                        } catch (NumberFormatException e) {
                            Log.logger().trace("转换设备序号时异常", e);
                        }
                    }
                }
                // One past the highest suffix found, so the example gives 3; with no matching
                // devices the result is 1.
                index += 1;
            }
        }

        return index;
    }

    /**
     * 更新默认设备的名称
     *
     * @param upDevice
     */
    private void updateDeviceName(UpLegacyDevice upDevice) {
        // The default name is always built, even when the device already has its own cloud name.
        String defaultName = defaultDeviceName + defaultDeviceIndex;

        if (upDevice != null) {
            UpCloudDevice cloudDevice = upDevice.getCloudDevice();
            // Only an empty cloud name is overwritten; bindingInfo and the view receive the
            // default name in either case.
            if (TextUtils.isEmpty(cloudDevice.getName())) {
                cloudDevice.setName(defaultName);
            }
        }

        Log.logger().info("BindingDevice.UPDATE_NAME.SET: {}", defaultName);
        bindingInfo.setDeviceName(defaultName);
        view.showDeviceNameText(defaultName);
    }

    /**
     *  更新默认设备的位置
     * @param upDevice
     */
    private void updateDevicePosition(UpLegacyDevice upDevice) {

        // Fallback position, kept when the type has no position list or when any step below
        // throws.
        String position = DeviceInjection.provideGetDefaultDevicePosition().executeUseCase().blockingSingle();

        try {
            List<String> positionList = DeviceInjection.provideGetPositionListByTypeId().executeUseCase(upDevice.uplusId()).blockingSingle();

            if (positionList != null && positionList.size() > 0) {
                DeviceInfoFilter deviceInfoFilter = item -> TextUtils.equals(productInfo.getTypeId(), item.getTypeId());

                List<DeviceInfo> itemList = DeviceInjection.provideGetCachedDeviceList()
                        .executeUseCase(deviceInfoFilter)
                        .blockingFirst();

                // The second listed position is used when a device of this type is already cached,
                // and the first otherwise; with a one-entry list the get(1) lookup throws, so the
                // catch keeps the fallback.
                if (itemList != null && !itemList.isEmpty()) {
                    position = positionList.get(1);
                } else {
                    position = positionList.get(0);
                }
            }
        } catch (Exception e) {
            Log.logger().warn(e.getMessage(), e);
        }

        Log.logger().info("BindingDevice.UPDATE_POSITION.SET: {}", position);
        bindingInfo.setPosition(position);
        view.showDevicePositionText(position);
    }

    /**
     * 邀请用户享受该设备
     *
     * @param familyId
     */
    private void inviteUsers(String familyId) {
        Log.logger().info("BindingDevice.INVITE: {}", familyId);

        // An empty family id ends the invitations without contacting anyone.
        if (TextUtils.isEmpty(familyId)) {
            Log.logger().info("BindingDevice.INVITE, Abort");
            return;
        }

        for (BindUserInfo bindUserInfo : bindUserInfoList) {
            inviteUser(familyId, bindUserInfo);
        }
    }

    /**
     * 邀请某个用户
     *
     * @param familyId
     * @param bindUserInfo
     */
    private void inviteUser(String familyId, BindUserInfo bindUserInfo) {
        Log.logger().info("BindingDevice.INVITE_USER: {}, {}", familyId, bindUserInfo);
        // Each invitation runs on its own, is not added to disposableList, and its failure is only
        // logged.
        FamilyInjection.provideInviteUser().executeUseCase(
                new InviteUser.RequestValues(familyId, bindUserInfo.getId(), bindUserInfo.getMobile()))
                .subscribeOn(Schedulers.io())
                .subscribe(nothing -> Log.logger().debug("BindingDevice.INVITE_USER: onNext, {}, {}", familyId, bindUserInfo), throwable -> Log.logger().warn("BindingDevice.INVITE_USER: onError" + throwable.getMessage(), throwable));
    }

    /**
     * 开放该设备到家庭
     *
     */
    @Override
    public void shareDeviceToFamily() {
        Log.logger().info("shareDeviceToFamily");

        getDefaultFamilyId(familyId -> {
            // An empty id is the signal that no family could be chosen, so only the hint is shown.
            if ("".equals(familyId)) {
                view.showShareDeviceHint();
            } else {
                // Shares the bound device, with the permissions built by getShareList, to the
                // chosen family.
                ShareDeviceToFamily.RequestValues requestValues = new ShareDeviceToFamily.RequestValues(familyId, getShareList());
                FamilyInjection.provideShareDeviceToFamily().executeUseCase(requestValues)
                        .doOnSubscribe(this::addDisposable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Functions.emptyConsumer(), throwable -> {
                            throwable.printStackTrace();
                            view.showShareDeviceHint();

                        }, () -> {

                            Log.logger().info("BindingDevice.REFRESH");
                            // After a successful share the relevant device list is marked expired,
                            // blocking until that finishes.
                            DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase()
                                    .blockingSingle();

                        });
            }
        });
    }

    /**
     * Reports the chosen family id through the callback; a load error reports an empty string
     * instead.
     */
    private void getDefaultFamilyId(GetFamilyIdCallBack callBack) {

        FamilyInjection.provideGetFamilyList().executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(families -> getMostDevicesFamily(families, callBack), throwable -> {
                    throwable.printStackTrace();
                    callBack.success("");
                });
    }

    /**
     * With exactly one family its id is used without counting devices; with none or several, the
     * family with the most cached devices wins.
     */
    private void getMostDevicesFamily(List<Family> mFamilyList, GetFamilyIdCallBack callBack) {

        // A null list yields an empty id; an empty list reaches the loop, finds nothing and also
        // yields an empty id.
        if (mFamilyList == null) {
            callBack.success("");
        } else if (mFamilyList.size() == 1) {
            callBack.success(mFamilyList.get(0).getFamilyId());
        } else {
            String familyId = null;
            int maxSize = 0;

            for (Family family : mFamilyList) {

                try {
                    List<DeviceInfo> itemList = DeviceInjection.provideGetCachedDeviceList().executeUseCase(item -> TextUtils.equals(item.getRelation().getFamilyId(), family.getFamilyId())).blockingSingle();

                    // Ties go to the later family: with A and B at 3 devices and C at 1, B is
                    // chosen.
                    if (itemList != null && itemList.size() >= maxSize) {
                        maxSize = itemList.size();
                        familyId = family.getFamilyId();
                    }
                } catch (Exception e) {
                    // Any error while counting devices for one family abandons the whole choice
                    // and reports an empty id.
                    callBack.success("");
                    return;
                }
            }

            if (familyId == null) {
                familyId = "";
            }

            callBack.success(familyId);
        }
    }

    private List<Share> getShareList() {
        // Grants control and view rights but not set rights, for the single bound device.
        ShareDevicePermAuth auth = new ShareDevicePermAuth();
        auth.setControl(true);
        auth.setView(true);
        auth.setSet(false);
        Share share = new Share(bindingInfo.getDeviceId(), bindingInfo.getDeviceName(), auth);
        List<Share> shareList = new ArrayList<>();
        shareList.add(share);
        return shareList;
    }

    /**
     * 刷新缓存设备列表
     */
    private void refreshCacheDeviceData() {
        // Reset first, so finishBind sees true only after this refresh has succeeded.
        isDeviceCacheRefreshed = false;

        // 尝试刷新一次设备列表缓存
        DeviceInjection.provideGetRelevantDeviceList().executeUseCase(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceInfos -> {
                    isDeviceCacheRefreshed = true;
                }, throwable -> {
                    isDeviceCacheRefreshed = false;
                    throwable.printStackTrace();
                });
    }

    /**
     * 绑定失败，网络错误
     *
     * @param upDevice
     */
    private void showNetError(UpLegacyDevice upDevice) {
        // Pauses rather than stops the countdown, so retryBindRequest can resume it.
        pauseBind();
        view.showNetErrorDialog(upDevice);
    }

    /**
     * 重新发送绑定请求
     *
     * @param upDevice
     */
    @Override
    public void retryBindRequest(UpLegacyDevice upDevice) {
        // Resumes the paused countdown, then resends the bind; the safe path reuses the bind key
        // already stored in bindingInfo.
        timeUnit.restartCountDown();
        if (isUnsafeBinding(upDevice.uplusId())) {
            bindDeviceNotSafety(upDevice);
        } else {
            bindDeviceInSafety(upDevice);
        }
    }

    /**
     * 查询绑定是否成功
     *
     * @return
     */
    @Override
    public boolean isBindSuccess() {
        return isBindSuccess;
    }

    /**
     * 获取产品信息
     *
     * @return
     */
    @Override
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * 获取绑定信息
     *
     * @return
     */
    @Override
    public BindingInfo getBindingInfo() {
        return bindingInfo;
    }

    /**
     * 设置产品信息
     *
     * @param productInfo
     */
    @Override
    public void setProductInfo(ProductInfo productInfo) {
        // The prefix and index depend on productInfo, so both are recomputed here.
        this.productInfo = productInfo;
        // 更新设备名称前缀和默认设备名称后的序号
        defaultDeviceName = generateDefaultDeviceName();
        defaultDeviceIndex = calculateDefaultDeviceIndex();
    }

    /**
     * 设置绑定信息
     *
     * @param bindingInfo
     */
    @Override
    public void setBindingInfo(BindingInfo bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    /**
     * 切换AP
     */
    @Override
    public void switchAp() {
        // Only records the phase; no connection work is done here.
        configStatus = ConfigStatus.CONNECT_AP;
    }

    /**
     * 切换路由器
     */
    @Override
    public void switchRouter() {
        configStatus = ConfigStatus.CONNECT_ROUTER;
    }

    /**
     * 发送绑定成功广播
     *
     */
    private void sendBindSucceedBroadcast() {
        // A local broadcast carrying the cached device's MAC and type id, sent only within this
        // app process.
        Intent i = new Intent("haier.uhome.uplus.bind.BIND_SUCCEED");
        i.putExtra("mac", UpDeviceCache.getInstance().getUpDevice().getMac());
        i.putExtra("typeId", UpDeviceCache.getInstance().getUpDevice().getTypeId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * 获取所申请的权限
     * @return
     */
    abstract String[] getRequiredPermissions();

    /**
     * 定位是否打开
     * @return
     */
    abstract boolean isLocationEnabled();

    /**
     * 具体开始绑定流程
     */
    abstract void startBindDeviceActually();

    /**
     * Used by getDefaultFamilyId, which passes the chosen family id, or an empty string when there
     * is none, to success.
     */
    interface GetFamilyIdCallBack {
        void success(String familyId);
    }
}
