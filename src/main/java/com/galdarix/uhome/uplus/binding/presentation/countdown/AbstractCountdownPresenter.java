/*
 * Runs the device-binding countdown screen: it starts a countdown, lets a subclass find the
 * device, then checks whether the current account already owns the found device. If it does, it
 * shows the rebind view. Otherwise it binds the device either through bindDeviceNotSafety, for
 * type ids in UNSAFE_FRIDGE_TYPE_IDS, or by fetching a bind key in getDeviceBindInfo and then
 * calling bindDeviceInSafety. A bind result goes to handleBindResultInfo, which expires and
 * refreshes the device cache, records barcode and bizId, and may offer to create a family and
 * invite users. The shared flags timeout and isBindInterrupted are set by the timeout and
 * terminate callbacks and make later bind steps return early. Most work subscribes on the io
 * scheduler and reports on the main thread, but several use cases are called with blocking calls.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.BindingConstants;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.DeviceBindManager;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindUserInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceBindException;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetWifiDeviceBindInfo;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;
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
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getRequiredPermissions, startBindingDeviceActually and cancelBindingDevice;
 * handleOnlineDevice, handleRebindDevice, bindDeviceInSafety and bindingDeviceFailure are
 * package-private entry points they can call.
 */
abstract class AbstractCountdownPresenter implements ConfigDeviceCountdownContract.Presenter {

    protected final ConfigDeviceCountdownContract.View view;
    protected final Context context;
    protected final ConfigInfo configInfo;
    protected final ProductInfo productInfo;
    protected final BindingInfo bindingInfo;
    protected boolean isRebind;
    /**
     * In this class only doShareFailLogic sets this, and only for errors other than SHARE_FAILED.
     */
    protected boolean isBindFailed;
    /**
     * Set by terminateBindingConfirmed and setInterrupted and cleared by startBindingDevice;
     * getDeviceBindInfo and both bind methods return at once while it is true.
     */
    protected boolean isBindInterrupted;
    /**
     * The device last passed to handleOnlineDevice; updateNameAndPosition renames its cloud device
     * when it is present.
     */
    protected UpLegacyDevice device;
    /**
     * Filled from a bind result, or from the result info carried by a SHARE_FAILED exception.
     */
    protected String bizId;
    /**
     * Assigned only in handleBindResultInfo, for a first bind whose result lists at least one
     * user; inviteUsers iterates it, so createFamilyAndInviteUsers relies on that step having run.
     */
    protected List<BindUserInfo> bindUserInfoList;
    protected String wifiName;
    protected String password;

    /**
     * Set by bindingDeviceTimeout and cleared by startBindingDevice; it also decides whether a
     * failed bind-key request is retried or ends in failure.
     */
    protected boolean timeout;
    private boolean isDeviceCacheOld; //设备缓存数据是否过期
    /**
     * Written asynchronously by refreshCacheDeviceData and passed to showDeviceDetail, so it
     * reflects whether the refresh had finished by the time binding was marked finished.
     */
    protected boolean isDeviceCacheRefreshed;

    /**
     * The product's device type, used as the prefix of generated names; for example, prefix
     * "Fridge" with index 13 gives "Fridge13".
     */
    protected String defaultDeviceName;
    /**
     * One more than the highest numeric suffix found on cached devices of the same type id, or 0
     * when there is no prefix or no cached list.
     */
    protected int defaultDeviceIndex;

    /**
     * Static, so every presenter instance shows the same countdown length.
     */
    static int countDownSeconds = 60;

    AbstractCountdownPresenter(ConfigDeviceCountdownContract.View view,
                               Context context,
                               ConfigInfo configInfo,
                               ProductInfo productInfo,
                               BindingInfo bindingInfo) {
        this.view = view;
        this.context = context;
        this.configInfo = configInfo;
        this.productInfo = productInfo;
        this.bindingInfo = bindingInfo;

        // 需要密码配置的设备使用配置过程输入的 WiFi
        if (!productInfo.isConfigWithoutPassword() && configInfo != null) {
            this.wifiName = configInfo.getWifiName();
            this.password = configInfo.getPassword();
        }

        // The name must be computed before the index, because calculateDefaultDeviceIndex reads
        // defaultDeviceName and returns 0 when it is empty.
        this.defaultDeviceName = generateDefaultDeviceName();
        this.defaultDeviceIndex = calculateDefaultDeviceIndex();

        // Registered with the view only after every field, including the default name and index,
        // is set.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Log.logger().info("BindingDevice.START");

        // The scan view is shown before permissions are requested, so it is visible in both
        // branches.
        view.showScanDeviceView();

        String[] permissions = getRequiredPermissions();
        // A null array means no request is made and binding starts immediately; an empty array
        // still goes through the view's permission request.
        if (permissions != null) {
            Log.logger().info("BindingDevice.REQUEST_PERMISSIONS");
            view.showRequestPermission(permissions);
        } else {
            startBindingDevice();
        }
    }

    abstract String[] getRequiredPermissions();

    @Override
    public void startBindingDevice() {
        Log.logger().info("BindingDevice.START_ACTUALLY");

        // Both flags are cleared so that a restart after a terminate or a timeout is not stopped
        // by the guards in the bind steps.
        isBindInterrupted = false;
        timeout = false;
        view.showCountdown(countDownSeconds);
        startBindingDeviceActually();
    }

    abstract void startBindingDeviceActually();

    @Override
    public void terminateBindingDevice() {
        Log.logger().info("BindingDevice.TERMINATE");

        // Only the "direct" config type passes false; every other value, including null, passes
        // true, and calling equals on the literal keeps a null type from throwing.
        if ("direct".equals(productInfo.getConfigType())) {
            view.showTerminateConfirmIndicator(false);
        } else {
            view.showTerminateConfirmIndicator(true);
        }
    }

    @Override
    public void terminateBindingConfirmed() {
        Log.logger().info("BindingDevice.TERMINATE_CONFIRMED");

        // The flag is set before cancelling, so bind callbacks that arrive afterwards stop at the
        // isBindInterrupted guards.
        isBindInterrupted = true;
        cancelBindingDevice();
        view.cancelCountDown();
        view.showPreviousPage();
    }

    @Override
    public void bindingDeviceTimeout() {
        Log.logger().info("BindingDevice.TIMEOUT");
        this.timeout = true;
        // While in the rebind state the timeout only sets the flag and shows nothing.
        if (!isRebind) {
            view.showBindingFailed(productInfo, bindingInfo);
        }
    }

    @Override
    public void terminateBindingCanceled() {
        Log.logger().info("BindingDevice.TERMINATE_CANCELED");
        view.showTerminateConfirmIndicator(false);
    }

    @Override
    public void editNameAndPosition() {
        Log.logger().info("BindingDevice.EDIT");
        view.showEditDeviceInfo(productInfo, bindingInfo);
    }

    @Override
    public void updateNameAndPosition(String name, String position) {
        Log.logger().info("BindingDevice.UPDATE: name={}, position={}", name, position);
        // Updating bindingInfo matters because the bind requests and getShareList read the name
        // and position from it.
        bindingInfo.setDeviceName(name);
        bindingInfo.setPosition(position);
        if (device != null) {
            device.getCloudDevice().setName(name);
        }
        view.showDeviceName(name);
        view.showDevicePosition(position);
    }

    abstract void cancelBindingDevice();

    /* 创建家庭并邀请绑定用户 */
    @Override
    public void createFamilyAndInviteUsers() {
        Log.logger().info("BindingDevice.CREATE_AND_INVITE");
        view.showWaitingIndicator(true);
        // The family name is the user's nickname, or the phone number when the nickname is empty,
        // followed by the create_family_name string; the new family is created with the bound
        // device's id and name.
        UserInjection.provideGetCurrentUser().executeUseCase()
                .flatMap(user -> {
                    Log.logger().info("BindingDevice.GET_USER: {}", user);
                    String userName = user.getNickName();
                    if (TextUtils.isEmpty(userName)) {
                        userName = user.getPhone();
                    }

                    String familyName = userName + context.getString(R.string.create_family_name);
                    String deviceId = bindingInfo.getDeviceId();
                    String deviceName = bindingInfo.getDeviceName();

                    return FamilyInjection.provideCreateFamily()
                            .executeUseCase(new CreateFamily.RequestValues(familyName, deviceId, deviceName));

                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String familyId) throws Exception {
                        // Marks the family list for refresh and reloads it in the background;
                        // errors there are only logged, and invitations start without waiting for
                        // the reload.
                        FamilyInjection.provideSetIsRefresh().executeUseCase(true);
                        FamilyInjection.provideGetFamilyList().executeUseCase()
                                .subscribeOn(Schedulers.io())
                                .subscribe(Functions.emptyConsumer(), throwable -> Log.logger().warn("BindingDevice.GET_FAMILY_LIST.ERROR" + throwable.getMessage(), throwable));
                        // The family id from create-family drives the invitations; the waiting
                        // indicator is hidden by the completion action, not here.
                        inviteUsers(familyId);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.logger().error("BindingDevice.CREATE_AND_INVITE.ERROR" + throwable.getMessage(), throwable);
                        // On error the indicator must be hidden here, because the completion
                        // action does not run after an error.
                        view.showWaitingIndicator(false);
                        view.showShareDeviceFailed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        view.showWaitingIndicator(false);
                    }
                });
    }

    @Override
    public void bindingDeviceFinished() {
        Log.logger().info("BindingDevice.FINISHED");
        String deviceId = bindingInfo.getDeviceId();
        bindingInfo.getBarcode();
        String manualUrl = productInfo.getManualUrl();
        // The manual url passed here is the einsUrl that handleBindResultInfo stored into
        // productInfo.
        view.showDeviceDetail(deviceId, productInfo.getTypeId(), manualUrl, isRebind, isDeviceCacheRefreshed);
    }


    protected boolean isUnsafeBinding(String typeId) {
        // Callers pass device.uplusId() here, not productInfo's type id.
        return BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(typeId);
    }

    @Override
    public void retryBindRequest(UpLegacyDevice device) {
        // Chooses the same branch as handleOnlineDevice, but the bindDeviceInSafety branch here
        // does not fetch a new bind key and reuses the one already in bindingInfo.
        if (isUnsafeBinding(device.uplusId())) {
            bindDeviceNotSafety(device);
        } else {
            bindDeviceInSafety(device);
        }
    }

    /* 邀请用户请求处理 */
    private void inviteUsers(String familyId) {
        Log.logger().info("BindingDevice.INVITE: {}", familyId);
        // A null or empty id ends here; otherwise one independent request is sent per user, with
        // no combined result.
        if (TextUtils.isEmpty(familyId)) {
            Log.logger().info("BindingDevice.INVITE, Abort");
        } else {
            for (BindUserInfo bindUserInfo : bindUserInfoList) {
                inviteUser(familyId, bindUserInfo);
            }
        }
    }

    private void inviteUser(String familyId, BindUserInfo bindUserInfo) {
        Log.logger().info("BindingDevice.INVITE_USER: {}, {}", familyId, bindUserInfo);
        // Each invite runs in the background without switching to the main thread; failures are
        // only logged, so the view is not told about a failed invitation.
        FamilyInjection.provideInviteUser()
                .executeUseCase(new InviteUser.RequestValues(familyId,
                        bindUserInfo.getId(), bindUserInfo.getMobile()))
                .subscribeOn(Schedulers.io())
                .subscribe(nothing -> {
                    Log.logger().debug("BindingDevice.INVITE_USER: onNext, {}, {}", familyId, bindUserInfo);
                }, throwable -> {
                    Log.logger().warn("BindingDevice.INVITE_USER: onError" + throwable.getMessage(), throwable);
                });
    }

    @Override
    public void confirmDeviceNoFound() {
        Log.logger().info("BindingDevice.NOT_FOUND");
        // Unlike bindingDeviceFailure, this does not cancel the countdown.
        view.showBindingFailed(productInfo, bindingInfo);
    }

    void bindDeviceInSafety(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.BIND_SAFE: {}", device);

        // Checked again here because this method is reached asynchronously from getDeviceBindInfo
        // and retryBindRequest, after either flag may have changed.
        if (isBindInterrupted || timeout) {
            Log.logger().info("BindingDevice.getDeviceBindInfo timeout or interrupt");
            return;
        }

        // Name and position are written into bindingInfo before the request is built, because
        // DeviceSafeBind reads them from it.
        updateDeviceName(device);
        updateDevicePosition(device);

        // 设置bindInfo中的deviceId的值
        bindingInfo.setDeviceId(device.deviceId());

        DeviceSafeBind.RequestValues request = new DeviceSafeBind.RequestValues(productInfo, bindingInfo);
        DeviceBindInjection.provideDeviceSafeBind().executeUseCase(request)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::handleBindResultInfo, throwable -> {
                    Log.logger().error("BindingDevice.BIND_SAFE.ERROR, " + throwable.getMessage(), throwable);
                    doShareFailLogic(throwable, device);
                });
    }

    /* 非安全绑定请求 */
    @Override
    public void bindDeviceNotSafety(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.BIND_UNSAFE: {}", device);

        if (isBindInterrupted || timeout) {
            Log.logger().info("BindingDevice.BIND_UNSAFE timeout or interrupt");
            return;
        }

        updateDeviceName(device);
        updateDevicePosition(device);

        // The request carries configInfo and the device in addition to productInfo and
        // bindingInfo, and no bind key is fetched first.
        DeviceBindInjection.provideDeviceNoSafeBind()
                .executeUseCase(new DeviceNoSafeBind.RequestValues(configInfo, device, productInfo, bindingInfo))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::handleBindResultInfo, throwable -> {
                    Log.logger().error("BindingDevice.BIND_UNSAFE.ERROR, " + throwable.getMessage(), throwable);
                    doShareFailLogic(throwable, device);
                });
    }

    /* 处理绑定结果 */
    final void handleBindResultInfo(BindResultInfo bindResultInfo) {
        Log.logger().info("BindingDevice.BIND_RESULT: {}", bindResultInfo);
        view.showStatusTip(R.string.config_waiting);

        // Blocks until the expiry call emits, so the list is marked expired before
        // refreshCacheDeviceData starts its fetch.
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
        refreshCacheDeviceData();

        // The countdown is cancelled before the found view is shown, so a late timeout does not
        // replace a successful result.
        view.cancelCountDown();
        view.showFindDeviceView();
        bizId = bindResultInfo.getBizId();

        // The barcode and bizId go into bindingInfo, and the einsUrl replaces the product's manual
        // url that bindingDeviceFinished reads later.
        bindingInfo.setBarcode(bindResultInfo.getBarcode());
        productInfo.setManualUrl(bindResultInfo.getEinsUrl());
        bindingInfo.setBizId(this.bizId);

        view.showWaitingIndicator(false);

        List<BindUserInfo> userInfoList = bindResultInfo.getBindingUser();
        // Family creation is offered only on a first bind whose result lists at least one user;
        // for example, a result with two users and isRebind false stores both and shows the
        // create-family view.
        if (userInfoList != null && userInfoList.size() > 0 && !isRebind) {
            this.bindUserInfoList = userInfoList;
            view.showCreateFamily();
        }
    }

    /* 获取设备绑定密钥 */
    @Override
    public void getDeviceBindInfo(UpLegacyDevice device) {
        if (isBindInterrupted || timeout) {
            Log.logger().info("BindingDevice.getDeviceBindInfo timeout or interrupt");
            return;
        }

        // 埋点参数
        final HashMap<String, String> addParams = new HashMap<>();
        addParams.put("subSys", "GetBindInfo");
        addParams.put("mtype", "1");

        //uId 为当前账户 ID
        String id = "";
        try {
            // The current account is read once with a blocking call only for tracking; if that
            // fails, uId stays an empty string and the request below still runs.
            Account account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst();
            id = account.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        addParams.put("uId", id);

        //did 为设备的 Mac 地址
        addParams.put("did", device.getMac());
        TraceUtils.traceGetBindInfoRequest(addParams);

        Log.logger().info("BindingDevice.GET_BIND_KEY: {}", device);
        // The account is read a second time, asynchronously, to get the token for the bind-info
        // request.
        UserInjection.provideGetCurrentAccount().executeUseCase()
                .flatMap(account -> {
                    Log.logger().info("BindingDevice.GetAccount: {}", account);

                    GetWifiDeviceBindInfo.RequestValues request
                            = new GetWifiDeviceBindInfo.RequestValues(device.deviceId(), account.getToken());

                    //ipm 参数
                    addParams.put("ipm", new Gson().toJson(request));
                    return DeviceBindInjection.provideGetWifiDeviceBindInfo().executeUseCase(request);
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(bindKey -> {
                    //绑定密钥
                    addParams.put("rrt", bindKey);
                    addParams.put("code", "00000");
                    addParams.put("exp", "00000");
                    TraceUtils.traceGetBindInfoResponse(addParams);

                    Log.logger().info("BindingDevice.GET_BIND_KEY: received");
                    bindingInfo.setBindKey(bindKey);
                    // bindDeviceInSafety checks the interrupt and timeout flags again before
                    // binding with this key.
                    bindDeviceInSafety(device);

                }, throwable -> {
                    addParams.put("code", "-1");
                    addParams.put("exp", "-1");
                    addParams.put("desc", throwable.getMessage());
                    TraceUtils.traceGetBindInfoResponse(addParams);

                    /* 未超时则重新获取 */
                    Log.logger().error("BindingDevice.GET_BIND_KEY.ERROR, " + throwable.getMessage(), throwable);
                    // Retries at once, with no delay or count, until bindingDeviceTimeout sets
                    // timeout; an interrupt alone makes the retried call return silently at the
                    // guard. Each retry builds a fresh tracking map.
                    if (!timeout) {
                        getDeviceBindInfo(device);
                    } else {
                        bindingDeviceFailure();
                    }

                });
    }


    /* 设备重复的显示 */
    void handleRebindDevice(UpLegacyDevice device, DeviceInfo deviceInfo) {
        Log.logger().info("BindingDevice.REBIND: {}, {}", device, deviceInfo);

        // Setting isRebind changes later behaviour: timeouts no longer show failure, and
        // handleBindResultInfo no longer offers family creation.
        this.isRebind = true;
        String deviceId = device.deviceId();
        // The label is the device type plus the last four characters of the device id; for
        // example, type "Washer" and id "0007A8B2C3D4" give "WasherC3D4".
        view.showRebindDevice(device, deviceInfo.getBasic().getDisplayName(),
                this.productInfo.getDeviceType() + deviceId.substring(deviceId.length() - 4));
    }

    /* 处理已发现的在线设备 */
    void handleOnlineDevice(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.HANDLE_DEVICE: {}", device);

        // Only timeout is checked here, not the interrupt flag.
        if (timeout) {
            Log.logger().info("BindingDevice.HANDLE_DEVICE timeout");
            return; //假如 超时 直接返回
        }

        //记录找到的设备
        this.device = device;
        //获取账户信息，再根据账户获取设备列表
        UserInjection.provideGetCurrentAccount().executeUseCase()
                .flatMap(account -> {
                    Log.logger().info("BindingDevice.GetAccount: {}", account);
                    //过滤出 DeviceId 相同且属于当前账户的设备
                    DeviceInfoFilter filter = deviceInfo -> TextUtils.equals(device.deviceId(), deviceInfo.getDeviceId())
                            && TextUtils.equals(account.getId(), deviceInfo.getRelation().getOwnerId());
                    return DeviceInjection.provideGetFilteredDeviceList().executeUseCase(filter);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    view.showStatusTip(R.string.config_connect);

                    // 列表为空则为新设备
                    Log.logger().info("BindingDevice.HANDLE_DEVICE.LIST: {}", list);
                    // An empty list means a new device and it is bound by type; otherwise the
                    // first matching entry supplies the name shown in the rebind view.
                    if (list.size() == 0) {
                        if (isUnsafeBinding(device.uplusId())) {
                            bindDeviceNotSafety(device);
                        } else {
                            getDeviceBindInfo(device);
                        }
                    } else { //列表有数据，因此设备属于已绑定过设备
                        handleRebindDevice(device, list.get(0));
                    }
                }, throwable -> {
                    Log.logger().error("BindingDevice.HANDLE_DEVICE.ERROR" + throwable.getMessage(), throwable);
                    // A failed account or device-list lookup ends the attempt through
                    // bindingDeviceFailure.
                    bindingDeviceFailure();
                });
    }

    /* 绑定失败的统一处理 */
    void bindingDeviceFailure() {
        Log.logger().info("BindingDevice.FAILURE");
        // The countdown is stopped before the failure page appears; this method is shared by
        // failed device lookups and by bind-key errors that happen after the timeout.
        view.cancelCountDown();
        view.showBindingFailed(productInfo, bindingInfo);
    }

    @Override
    public void refreshDeviceListAfterBind() {
        Log.logger().info("BindingDevice.REFRESH");
        // Only marks the relevant device list as expired, blocking until the use case emits; it
        // fetches nothing itself.
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
    }

    /* 为device生成新的名字 */
    private String generateDefaultDeviceName() {
        // Returns the device type, or null when productInfo is null; a null or empty result makes
        // calculateDefaultDeviceIndex return 0.
        String type = null;
        if (productInfo != null) {
            type = productInfo.getDeviceType();
        }
        return type;
    }

    /**
     * Called once with the chosen family id; an empty string stands for a failed lookup or no
     * family.
     */
    interface GetFamilyIdCallBack {
        void success(String familyId);
    }


    /* 计算默认设备序号 */
    private int calculateDefaultDeviceIndex() {
        int index = 0;
        // Only cached devices whose type id equals the product's are scanned, and the cached list
        // is read with a blocking call.
        DeviceInfoFilter filter = info -> TextUtils.equals(productInfo.getTypeId(), info.getTypeId());
        List<DeviceInfo> deviceList = DeviceInjection.provideGetCachedDeviceList()
                .executeUseCase(filter).blockingFirst();
        if (deviceList == null || TextUtils.isEmpty(defaultDeviceName)) {
            return index;
        }

        for (DeviceInfo deviceInfo : deviceList) {
            String name = deviceInfo.getBasic().getDisplayName();
            // The prefix match is case-sensitive, and the remainder must parse as an int; for
            // example, with prefix "Fridge" and names "Fridge", "Fridge3", "Fridge12" and
            // "FridgeA", only 3 and 12 parse, so the index becomes 13.
            if (!TextUtils.isEmpty(name) && name.startsWith(defaultDeviceName)) {
                String newIndex = name.substring(defaultDeviceName.length());
                int tempIndex;
                try {
                    tempIndex = Integer.parseInt(newIndex);
                    // Starting from 0 and taking the maximum means negative suffixes never lower
                    // the result.
                    index = Math.max(tempIndex, index);
                } catch (NumberFormatException e) {
                    Log.logger().trace("转换设备序号时异常", e);
                }
            }
        }
        index++;

        return index;
    }

    /* 此处就是设备的名字类型 */
    private void updateDeviceName(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.UPDATE_NAME: {}", device);

        // Built from the default prefix and index computed in the constructor, so every bind in
        // this presenter instance generates the same name.
        String name = defaultDeviceName + defaultDeviceIndex;

        //假设设备存在名字，那么采用原来的名字
        if (device != null) {
            UpCloudDevice cloudDevice = device.getCloudDevice();
            // The device keeps an existing cloud name, but bindingInfo and the view below still
            // receive the generated name.
            if (TextUtils.isEmpty(cloudDevice.getName())) {
                cloudDevice.setName(name);
            }
        }

        Log.logger().info("BindingDevice.UPDATE_NAME.SET: {}", name);

        bindingInfo.setDeviceName(name);
        view.showDeviceName(name);
    }

    private void updateDevicePosition(UpLegacyDevice device) {
        Log.logger().info("BindingDevice.UPDATE_POSITION: {}", device);

        // The default position is used when the type-specific list is empty or when any step below
        // throws.
        String position = DeviceInjection.provideGetDefaultDevicePosition().executeUseCase().blockingSingle();
        try {
            List<String> positionList = DeviceInjection.provideGetPositionListByTypeId()
                    .executeUseCase(device.uplusId()).blockingSingle();
            if (positionList != null && positionList.size() > 0) {
                // The position list is looked up by device.uplusId(), but the cached-device check
                // filters by productInfo's type id.
                DeviceInfoFilter filter = deviceInfo -> TextUtils.equals(productInfo.getTypeId(), deviceInfo.getTypeId());
                List<DeviceInfo> list = DeviceInjection.provideGetCachedDeviceList()
                        .executeUseCase(filter).blockingFirst();
                // With no cached device of this type, the first listed position is used; otherwise
                // the second is used. For example, with positions ["kitchen", "balcony"] and one
                // cached fridge, the result is "balcony".
                if (list == null || list.isEmpty()) {
                    position = positionList.get(0);
                } else {
                    position = positionList.get(1);
                }
            }
        } catch (Exception e) {
            Log.logger().warn(e.getMessage(), e);
        }

        Log.logger().info("BindingDevice.UPDATE_POSITION.SET: {}", position);

        bindingInfo.setPosition(position);
        view.showDevicePosition(position);
    }

    /* 将设备分享到默认家庭 */
    @Override
    public void shareDeviceToFamily() {
        Log.logger().info("shareDeviceToFamily");
        // The callback runs on the main thread after getDefaultFamilyId picks a family; the share
        // request is then sent for the single entry from getShareList.
        getDefaultFamilyId(new GetFamilyIdCallBack() {
            @Override
            public void success(String familyId1) {
                // An empty id from getDefaultFamilyId or getMostDevicesFamily stops the share and
                // shows the error.
                if (("").equals(familyId1)) {
                    view.showShareDeviceError();
                    return;
                }
                ShareDeviceToFamily.RequestValues requestValues
                        = new ShareDeviceToFamily.RequestValues(familyId1, getShareList());
                FamilyInjection.provideShareDeviceToFamily().executeUseCase(requestValues)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.logger().info("on error shareDeviceToFamily");
                                throwable.printStackTrace();
                                view.showShareDeviceError();
                            }

                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.logger().info("on complete shareDeviceToFamily");
                                // On completion only the device list is marked expired; no success
                                // message is shown here.
                                refreshDeviceListAfterBind();//刷新设备列表
                            }
                        });
            }
        });
    }

    /* 获取默认家庭ID */
    private void getDefaultFamilyId(GetFamilyIdCallBack getFamilyIdCallBack) {
        // The family list is loaded in the background and the choice is made on the main thread; a
        // load error reports an empty id.
        FamilyInjection.provideGetFamilyList().executeUseCase().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<java.util.List<Family>>() {
                    @Override
                    public void accept(List<Family> families) throws Exception {
                        getMostDevicesFamily(families, getFamilyIdCallBack);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    getFamilyIdCallBack.success("");
                });
    }

    /* 获取最多设备的家庭 */
    private void getMostDevicesFamily(List<Family> mFamilyList, GetFamilyIdCallBack getFamilyIdCallBack) {
        //先找到拥有设备个数最多的家庭
        if (mFamilyList == null) {
            // A null list yields an empty id, and a single family is returned directly without
            // counting its devices.
            getFamilyIdCallBack.success("");
            return;
        }

        if (mFamilyList.size() == 1) {
            getFamilyIdCallBack.success(mFamilyList.get(0).getFamilyId());
            return;
        }

        String maxDevicesFamilyId = null;
        int maxDevicesNumber = 0;
        // An empty list skips this loop and ends with an empty id.
        for (final Family family : mFamilyList) {
            try {
                List<DeviceInfo> deviceList = DeviceInjection.provideGetCachedDeviceList()
                        .executeUseCase(deviceInfo -> TextUtils.equals(deviceInfo.getRelation().getFamilyId(),
                                family.getFamilyId()))
                        .blockingSingle();
                // Uses >= so that ties go to the later family; for example, families A(2), B(5)
                // and C(5) choose C. A family with zero devices can still be chosen, since the
                // count starts at 0.
                if (deviceList != null && deviceList.size() >= maxDevicesNumber) {
                    maxDevicesNumber = deviceList.size();
                    maxDevicesFamilyId = family.getFamilyId();
                }
            } catch (Exception e) {
                // Any exception while counting one family ends the whole search with an empty id.
                getFamilyIdCallBack.success("");
                return;
            }
        }
        if (maxDevicesFamilyId == null) {
            maxDevicesFamilyId = "";
        }
        getFamilyIdCallBack.success(maxDevicesFamilyId);
    }

    /* 构造分享列表 */
    private List<Share> getShareList() {
        ShareDevicePermAuth shareDevicePermAuth = new ShareDevicePermAuth();
        // The shared device gets control and view permission but not set permission.
        shareDevicePermAuth.setControl(true);
        shareDevicePermAuth.setView(true);
        shareDevicePermAuth.setSet(false);
        // Reads the device id and name from bindingInfo, so it depends on a prior bind having set
        // them.
        Share share = new Share(this.bindingInfo.getDeviceId(), this.bindingInfo.getDeviceName(), shareDevicePermAuth);
        List<Share> shareList = new ArrayList<>();
        shareList.add(share);
        return shareList;
    }

    /* 刷新云端设备缓存 */
    private void refreshCacheDeviceData() {
        // Reset before the fetch, so the flag becomes true only once the refreshed list emits; an
        // error leaves it false.
        isDeviceCacheRefreshed = false;
        DeviceInjection.provideGetRelevantDeviceList().executeUseCase(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceInfo>>() {
                    @Override
                    public void accept(List<DeviceInfo> deviceInfoList) throws Exception {
                        isDeviceCacheRefreshed = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isDeviceCacheRefreshed = false;
                        throwable.printStackTrace();
                    }
                });
    }

    /* 处理绑定失败 */
    private void doShareFailLogic(Throwable throwable, UpLegacyDevice device) {
        if (throwable instanceof DeviceBindException) {
            DeviceBindException e = (DeviceBindException) throwable;
            switch (e.getErrorType()) {
                // A share failure is handled like a success: the cache is refreshed and the found
                // view is shown, but the waiting indicator is not hidden and family creation is
                // not offered.
                case SHARE_FAILED: {
                    Log.logger().error("BindingDevice.SHARE_FAILED.ERROR");
                    DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
                    refreshCacheDeviceData();
                    view.cancelCountDown();
                    view.showFindDeviceView();
                    BindResultInfo resultInfo = e.getResultInfo();
                    // bizId and barcode are copied only when the exception carries result info;
                    // bindingInfo's bizId is not updated on this path.
                    if (resultInfo != null) {
                        bizId = resultInfo.getBizId();
                        bindingInfo.setBarcode(resultInfo.getBarcode());
                    }
                }
                break;
                default: {
                    // Every failure other than a share failure marks the bind as failed and passes
                    // the device to the view's network-error display.
                    isBindFailed = true;
                    showNetError(device);
                }
                break;
            }
        } else {
            isBindFailed = true;
            showNetError(device);
        }
    }

    private void showNetError(UpLegacyDevice device) {
        view.showNetError(device);
    }


    @Override
    public void setInterrupted(boolean interrupted) {
        // Lets the view set or clear the interrupt flag directly, without cancelling or showing a
        // page.
        isBindInterrupted = interrupted;
    }

    @Override
    public void switchDeviceWifi(boolean isRouter) {
        view.showWifiChangedPage(isRouter, productInfo, configInfo);
    }

    /* 查找扫描到的本次配置产品的设备 */
    @Override
    public UpLegacyDevice checkRouterDevice() {
        UpLegacyDevice device = null;
        //获取扫描设备
        Map<String, UpLegacyDevice> sacnLoginInfoList = DeviceBindManager.getInstance().getScanDeviceList();
        // Scans every entry in the manager's scan map and keeps the first device whose type id
        // equals the product's; the result depends on the map's iteration order.
        for (String deviceId : sacnLoginInfoList.keySet()) {
            Log.logger().info("BindingDevice.SmartLink.router.origin.typeId: {} " + productInfo.getTypeId());
            device = sacnLoginInfoList.get(deviceId);
            Log.logger().info("BindingDevice.SmartLink.ROUTER: {}", device);
            String typeId = device.getTypeId();
            Log.logger().info("BindingDevice.SmartLink.router.find.typeId: {}" + typeId);

            if (TextUtils.equals(typeId, productInfo.getTypeId())) {
                // 找到的路由器设备确实是本次配置的产品
                break;
            } else {
                // 发现的设备不是本次配置的产品，忽略
                device = null;
            }
        }

        // Returns null when the map is empty or no scanned device has a matching type id.
        return device;
    }
}
