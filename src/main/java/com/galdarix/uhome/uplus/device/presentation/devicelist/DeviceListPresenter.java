/*
 * Drives the device list screen: it loads the signed-in user's devices and families and pushes the
 * results into the view as cards. `start` resets every cached card when the account token changes,
 * then, if the user is logged in and online, loads families, devices and the unbound-device
 * entrance state. Each device refresh sorts devices into a card type and diffs the result against
 * `mDeviceTypeMap`, so only moved, added or vanished cards touch the view. It then reapplies the
 * current list mode. In HOME mode one family's wifi devices are grouped by position into position
 * cards, and that family is saved as the user's default. Family broadcasts trigger a family list
 * reload.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.data.SyncDeviceInfoApi;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoRequest;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoResponse;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.unsyncdevice.UnSyncDeviceHelper;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetDefaultFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.SetDefaultFamily;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every load that writes presenter fields or the view observes on the Android main thread, so
 * these fields are changed from that thread's callbacks.
 */
public class DeviceListPresenter implements DeviceListContract.Presenter {
    private DeviceListContract.View mView;

    private Context mContext;
    private BroadcastReceiver mFamilyChangeListener;
    private boolean mFamilyReceiverRegistered;
    public static final String ACTION_FAMILY_MEMBER_DELETE = "com.galdarix.uhome.uplus.familyMemberDelete";
    public static final String ACTION_FAMILY_MEMBER_EXIT = "com.galdarix.uhome.uplus.familyMemberExit";
    public static final String ACTION_FAMILY_NAME_CHANGED = "com.galdarix.uhome.uplus.familyNameChanged";

    /**
     * Maps each device identify to the card type it is currently shown under; it is the previous
     * state that `handleRelevantDeviceListChange` diffs against.
     */
    private Map<String, DeviceListContract.SortType> mDeviceTypeMap;
    /**
     * Holds the current family's wifi devices keyed by position; rebuilt from scratch on every
     * family update.
     */
    private Map<String, List<DeviceInfo>> mLocationDevList;
    /**
     * Starts as ALL_DEVICE and returns to it whenever the token-change reset runs.
     */
    private DeviceListContract.ListMode mCurMode;
    private Family mCurFamily;
    private List<Family> mFamilyList;
    private SyncDeviceInfoApi syncDeviceInfoApi;

    private static final String DEV_LIST_FIRST_SHOW = "devlist_presenter_list_first_show";
    private static final String DEV_LIST_SHARE_GUIDE_SHOW = "devlist_presenter_share_guide";
    private static final String DEV_LIST_CARD_GUIDE_SHOW = "devlist_presenter_list_card_guide";
    /**
     * Token seen on the previous `start`; null or empty means the next `start` clears all cached
     * cards.
     */
    private String accessToken;

    private GetDefaultFamily getDefaultFamily;
    private SetDefaultFamily setDefaultFamily;

    /**
     * Set while a device list load is in flight, so the family list load leaves the shared loading
     * indicator on until the device load ends.
     */
    private final AtomicBoolean loadingDeviceList = new AtomicBoolean(false);

    public DeviceListPresenter(Context context, DeviceListContract.View view) {
        mView = view;
        mContext = context;
        mFamilyChangeListener = new FamilyMemberChangedListener();
        mDeviceTypeMap = new HashMap<>();
        mLocationDevList = new HashMap<>();
        mCurMode = DeviceListContract.ListMode.ALL_DEVICE;
        // Client for the unbound-device query used by `queryUnBindDeviceEntrance`.
        syncDeviceInfoApi = UpCloud.getInstance().
                createRetrofitApi(UplusAppServer.class,
                        "https://server.example:7503/device/",
                        SyncDeviceInfoApi.class);
        getDefaultFamily = FamilyInjection.provideGetDefaultFamily();
        setDefaultFamily = FamilyInjection.provideSetDefaultFamily();
    }

    @Override
    public void start() {
        boolean isLogin = false;
        String currentAccessToken=null;
        try {
            // Blocks the calling thread until the use case emits; a failure here or in the account
            // lookup leaves the token null.
            isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            if (isLogin) {
                Account account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
                 currentAccessToken=account.getToken();
            }

        } catch (Exception e) {
            Log.logger().warn("GetCurrentAccount Failed. " + e.getMessage(), e);
        }
        // An empty stored token also counts as a change, so the first `start`, any logged-out
        // `start` and any `start` after `clearAccessToken` all wipe the cards, position cards,
        // title, family list and mode.
        if (TextUtils.isEmpty(accessToken) || !TextUtils.equals(accessToken, currentAccessToken)) {
            // 进入设备列表时，如果token发生了变化，清除所有缓存。
            for (Map.Entry<String, DeviceListContract.SortType> entry : mDeviceTypeMap.entrySet()) {
                mView.deleteDevCardBy(entry.getValue(), entry.getKey());
            }
            mDeviceTypeMap.clear();
            mView.removeAllPositionCard();
            mLocationDevList.clear();
            mView.setFamilyTitle(null);
            mView.setFamilyList(null);
            mView.changeSmartScenesCardFamilyTo(null);
            mCurFamily = null;
            mFamilyList = null;
            mCurMode = DeviceListContract.ListMode.ALL_DEVICE;
        }
        // Stored even when null, so a logged-out user clears the caches again on the next `start`.
        accessToken=currentAccessToken;
        // 把现在的设备显示模式传递给fragment。
        mView.showDeviceListInMode(mCurMode);

        UpPreference.Editor spf=UpPreference.getInstance("MAIN");

        // Logged-out users get the experience page and cannot switch between ALL_DEVICE and HOME.
        if (!isLogin) {
            mView.showDeviceExperiencePage(true);
            mView.setListModeChangeable(false);
        } else {
            mView.showDeviceExperiencePage(false);
            mView.setListModeChangeable(true);

            // 获取网络的状态。
            if (BaseInjection.provideIsNetConnected().executeUseCase().blockingFirst()) {
                refreshFamilyList();
                refreshDeviceList(false);//不需要强制刷新。
                queryUnBindDeviceEntrance();  // 控制未绑定设备入口是否显示
            } else {
                mView.showNoNetworkError();
            }
        }

        // The receiver is registered once, on the first start call, for the three family actions
        // declared above.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FAMILY_MEMBER_DELETE);
        filter.addAction(ACTION_FAMILY_MEMBER_EXIT);
        filter.addAction(ACTION_FAMILY_NAME_CHANGED);
        //注册一个广播就是接收这三个
        if (!mFamilyReceiverRegistered) {
            this.mContext.registerReceiver(mFamilyChangeListener, filter);
            mFamilyReceiverRegistered = true;
        }
    }

    @Override
    public void addNewDevice() {
        mView.jumpDeviceScanPage();
    }

    @Override
    public void browseUnBindDevList() {
        mView.showUnBindDeviceListPage();
    }

    @Override
    public void learnMore() {
        mView.showLearnMorePage();
    }

    @Override
    public void changeDevListMode() {
        // Toggles between the two modes: HOME becomes ALL_DEVICE, and any other mode becomes HOME.
        if (mCurMode == DeviceListContract.ListMode.HOME) {
            mCurMode = DeviceListContract.ListMode.ALL_DEVICE;
        } else {
            mCurMode = DeviceListContract.ListMode.HOME;
        }
        changeDevListMode(mCurMode);
    }

    private void changeDevListMode(DeviceListContract.ListMode listMode) {
        if (listMode == DeviceListContract.ListMode.HOME) { // 填充家的界面
            // Both loads here are asynchronous, so their results arrive after this method has
            // returned.
            if (mFamilyList == null) {
                refreshFamilyList();
            }
            if (mCurFamily == null) {  // 默认选中一个家庭
                // The default family arrives asynchronously, and its callback calls
                // `changeCurFamilyTo` itself; this branch only covers a family that is already
                // known.
                getMostDevicesFamily();
            }
            // Reloads the family's devices every time HOME is reapplied, including after each
            // device list refresh.
            if (mCurFamily != null) {
                changeCurFamilyTo(mCurFamily);
            }
        } else {
            // 移除所有position卡片
            mView.removeAllPositionCard();
        }
        mView.showDeviceListInMode(listMode);
    }

    @Override
    public void changeCurFamilyTo(Family family) {
        // Fetches the family's devices on the io scheduler; every outcome ends in `updateFamily`,
        // so the title and position cards always follow the chosen family.
        DeviceInjection.provideGetFamilyDeviceList().executeUseCase(family.getFamilyId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(  responseValue-> {
                    // A null or empty result still switches to the family, with no position cards,
                    // and shows the experience page.
                    if (responseValue == null || responseValue.isEmpty()) {
                        updateFamily(family, new ArrayList<DeviceInfo>());
                        mView.showDeviceExperiencePage(true);
                        return;
                    }
                    updateFamily(family, responseValue);
                    mView.showDeviceExperiencePage(false);
                }, throwable -> {
                    Log.logger().error("获取家庭设备失败！", throwable);
                    // On failure the family is still selected with an empty list, but the
                    // experience page is left as it was.
                    updateFamily(family, new ArrayList<DeviceInfo>());
                });
    }

    @Override
    public void changeCurFamilyTo(String familyId) {
        // Looks up the id only in the cached family list; nothing happens until that list has
        // loaded or if the id is not in it.
        if (mFamilyList == null) {
            Log.logger().info("my family is empty change family from scene return");
            return;
        }
        Family myFamily = null;
        for (Family family : mFamilyList) {
            if (TextUtils.equals(familyId, family.getFamilyId())) {
                myFamily = family;
                break;
            }
        }


        if (myFamily == null) {
            Log.logger().info("cannot find family change family from scene return");
            return;
        }

        // A lambda can only capture effectively final locals and `myFamily` is reassigned in the
        // loop, so a final copy is passed in.
        final Family finalMyFamily = myFamily;
        DeviceInjection.provideGetFamilyDeviceList().executeUseCase(finalMyFamily.getFamilyId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseValue -> {
                    // Unlike the Family overload, this path never changes the experience page.
                    if (responseValue == null || responseValue.isEmpty()) {
                        updateFamily(finalMyFamily, new ArrayList<DeviceInfo>());
                        return;
                    }
                    updateFamily(finalMyFamily, responseValue);
                }, throwable -> {
                    Log.logger().error("获取家庭设备失败！", throwable);
                    updateFamily(finalMyFamily, new ArrayList<DeviceInfo>());
                });

    }

    /**
     * `mCurFamily` is assigned before `changeSmartScenesCardFamilyTo`, so the scenes card gets the
     * new family; a null list is treated as empty.
     */
    private void updateFamily(Family family, List<DeviceInfo> itemList) {
        List<DeviceInfo> temp;
        if (itemList == null) {
            temp = new ArrayList<>();
        } else {
            temp = itemList;
        }
        mCurFamily = family;
        mLocationDevList.clear();
        Map<String, List<DeviceInfo>> map = handleHomeDeviceListChange(temp);//按位置变成map
        mLocationDevList.putAll(map);
        resetDefaultFamily(family.getFamilyId());
        mView.setFamilyTitle(family.getFamilyName());
        mView.changeSmartScenesCardFamilyTo(mCurFamily);
    }

    /**
     * 保存默认家庭到服务器
     */
    private void resetDefaultFamily(String familyId) {
        // This runs in the background. Failures are only printed, so the local switch still happens
        // even if saving the default fails.
        try {
            // `take(1)` uses only the first emitted user and the first save result, so the chain
            // completes instead of following later emissions.
            UserInjection.provideGetCurrentUser().executeUseCase()
                    .take(1)
                    .flatMap(user -> setDefaultFamily.executeUseCase(
                            new SetDefaultFamily.RequestValues(user.getId(), familyId)).take(1))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshDeviceList() {
        // The public refresh always forces a reload, while `start` passes false.
        refreshDeviceList(true);
    }

    private void refreshDeviceList(boolean forceRefresh) {
        // The indicator stays visible until the error or completion callback; a plain emission
        // does not hide it.
        mView.showLoadingIndicator(true);
        loadingDeviceList.set(true);
        DeviceInjection.provideGetRelevantDeviceList().executeUseCase(forceRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deviceList -> {
                            //unread database中没有设备
                            if (UnreadDeviceDao.getInstance(mContext).selectAll().size() == 0) {
                                // When the unread table is empty, every non-empty bizId is
                                // inserted with a third argument of "1"; later loads add only
                                // unseen bizIds, with "0".
                                for (DeviceInfo deviceInfo : deviceList) {
                                    String bizId = deviceInfo.getProduct().getBizId();
                                    if (!TextUtils.isEmpty(bizId)) {
                                        UnreadDeviceDao.getInstance(mContext).insert(bizId, "", "1");
                                    }
                                }
                            } else {
                                addNewBizIdToDatabase(deviceList);
                            }
                            UpPreference.Editor spf=UpPreference.getInstance("MAIN");
                            // 设备列表为空的时候，显示空界面
                            if (deviceList.size() > 0) {
                                mView.showNoDeviceTips(false);
                            } else {
                                mView.showNoDeviceTips(true);
                            }
                            // Runs before the mode is reapplied, so card changes reach the view
                            // before the HOME family reload starts.
                            handleRelevantDeviceListChange(deviceList);
                            // Reapplies the current mode, so in HOME mode each device refresh also
                            // reloads the current family's devices.
                            changeDevListMode(mCurMode);
                        },
                        throwable -> {
                            Log.logger().error(throwable.getMessage(), throwable);
                            // Marks the cached relevant list as expired, blocking until that
                            // finishes, before showing the error.
                            DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
                            mView.showLoadDevListError();
                            mView.showLoadingIndicator(false);
                            loadingDeviceList.set(false);
                        },
                        () -> {
                            // The indicator is hidden here rather than in the emission callback,
                            // after the load completes.
                            mView.showLoadingIndicator(false);
                            loadingDeviceList.set(false);
                        });

    }

    //获取默认的family,然后获取family对应的设备列表。
    private void getMostDevicesFamily() {
        // If the user lookup fails, the request is still sent with an empty user id.
        String userId = "";
        try {
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
            userId = user.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks for the user's stored default family; despite the method name, no device counts are
        // compared here.
        GetDefaultFamily.RequestValues requestValues = new GetDefaultFamily.RequestValues(userId);
        getDefaultFamily.executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(family -> {
                            // A null family leaves `mCurFamily` unchanged, so HOME can stay with
                            // no selected family.
                            if (family != null) {
                                mCurFamily = family;
                                changeCurFamilyTo(mCurFamily);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    @Override
    public void refreshFamilyList() {
        // This indicator is shared with the device list load; the completion and error callbacks
        // hide it only when `loadingDeviceList` is false.
        mView.showLoadingIndicator(true);
        FamilyInjection.provideGetFamilyList()
                .executeUseCase()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(familyList -> {
                            // Cached for `changeCurFamilyTo(String)` and for the HOME branch of
                            // `changeDevListMode`.
                            mFamilyList = familyList;
                            //设置家庭列表
                            mView.setFamilyList(mFamilyList);
                            if (mCurFamily != null) {
                                // 检测是否退出家庭
                                boolean exists = false;
                                // With an empty family list the loop never runs and `exists` stays
                                // false, so the default family is fetched again.
                                for (Family family : mFamilyList) {
                                    exists = TextUtils.equals(family.getFamilyId(), mCurFamily.getFamilyId());
                                    if (exists) {
                                        break;
                                    }
                                }
                                if (!exists) { // 已经把当前家庭删除了，自动切换设备最多的家庭
                                    getMostDevicesFamily();
                                }
                            }
                        },
                        throwable -> {
                            Log.logger().info("load familylist error");
                            // The query error is shown only when no device load is running, so it
                            // does not interrupt a device load still in progress.
                            if (!loadingDeviceList.get()) {
                                mView.showLoadingIndicator(false);
                                //展示错误的view
                                mView.showQueryDateError();
                            }
                            // The view gets an empty list, but `mFamilyList` keeps whatever it
                            // held before the failure.
                            mView.setFamilyList(new ArrayList<Family>());
                        },
                        () -> {
                            if (!loadingDeviceList.get()) {
                                mView.showLoadingIndicator(false);
                            }

                        });
    }

    /**
     * 解析设备列表，与上次的列表相比较
     * 区分设备类型：智能设备，非智能设备，订单、不支持设备
     * 以设备唯一标识为key，使用不同的设备card。
     */
    private void handleRelevantDeviceListChange(List<DeviceInfo> newList) {
        // The new identify-to-type map; it replaces `mDeviceTypeMap` at the end.
        HashMap<String, DeviceListContract.SortType> handledDevMap = new HashMap<>(newList.size());
        for (DeviceInfo item : newList) {//新的设备列表
            // 记录洗衣机类型
            if (DeviceUtils.isWashMachineByTypeId(item.getTypeId())) {
                // Washing machine type ids are added to the `DeviceUtils` sets and map as they are
                // seen.
                DeviceUtils.addWashMachineTypeIdSet(item.getTypeId());
                DeviceUtils.addSupportWashMachineTypeIdSet(item.getTypeId());
                DeviceUtils.addWashMachineTypeCodeMap(item.getTypeId());
            }
            DeviceListContract.SortType curType = getCardTypeBy(item);
            handledDevMap.put(item.getIdentify(), curType); //设备的唯一标识对应的是设备的卡片类型
            // Example: old map {A:SMART, B:ORDER}, new list [A now UNBIND, C]. A is moved from
            // SMART to UNBIND and removed from the old map, and C is added. Only B is left in the
            // old map, and it is deleted below.
            DeviceListContract.SortType oldType = mDeviceTypeMap.get(item.getIdentify());
            if (oldType != null) {  // 之前已经加入了本设备
                mView.moveDevCard(oldType, curType, item);
                // Removing matched entries leaves only vanished devices in the old map for the
                // deletion loop.
                mDeviceTypeMap.remove(item.getIdentify());
            } else { //是一个新的设备
                mView.addDevCardBy(curType, item);
            }
        }

        // 删除不存在的设备卡片
        for (String identify : mDeviceTypeMap.keySet()) {
            // Only identifies missing from the new list lose their card.
            if (!handledDevMap.containsKey(identify)) {
                mView.deleteDevCardBy(mDeviceTypeMap.get(identify), identify);
            }
        }

        // The old map is cleared before being replaced by the new one, built earlier in this call.
        mDeviceTypeMap.clear();
        mDeviceTypeMap = handledDevMap;
    }


    /**
     * 以location为标志，移除旧卡片，添加新卡片
     */
    private Map<String, List<DeviceInfo>> handleHomeDeviceListChange(List<DeviceInfo> sdkDevList) {
        //首先移除原先的地点卡片。
        mView.removeAllPositionCard();
        // Position cards are rebuilt, not diffed: all are removed above and one is added per
        // position here.
        Map<String, List<DeviceInfo>> handledDevMap = new HashMap<>();
        for (DeviceInfo item : sdkDevList) {
            String curLocation = item.getBasic().getPosition();
            // Only devices whose connection mode is exactly "wifi" get a position card; a null
            // position becomes a null key, which HashMap permits.
            if ("wifi".equals(item.getConnectionMode())) {
                if (handledDevMap.get(curLocation) == null) { //是一个新加入的地址
                    ArrayList<DeviceInfo> devices = new ArrayList<>();
                    devices.add(item);
                    handledDevMap.put(curLocation, devices);
                } else {
                    handledDevMap.get(curLocation).add(item);
                }
            }
        }

        // HashMap iteration order is unspecified, so cards are added in no fixed position order.
        for (String location : handledDevMap.keySet()) {
            mView.addDevicesToPositionCard(location, handledDevMap.get(location));
        }
        return handledDevMap;
    }

    /**
     * 获取入口
     * 判断是展示红点提示
     */
    private void queryUnBindDeviceEntrance() {
        GetUnbindDeviceInfoRequest request = new GetUnbindDeviceInfoRequest();
        // Blocks until the login state is known; logged-out users never see the entrance.
        Boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingFirst();
        if (!isLogin) {
            mView.showUnBindDeviceEntrance(false);
        } else {
            // If the user lookup fails, the request goes out with an empty user id.
            String userId = "";
            try {
                User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
                userId = user.getId();
            } catch (Exception e) {
                Log.logger().error(e.getMessage(), e);
            }
            request.setUserId(userId);

            syncDeviceInfoApi.getUnbindDeviceInfo(request)
                    .map(new Function<GetUnbindDeviceInfoResponse, Boolean>() {
                        @Override
                        public Boolean apply(GetUnbindDeviceInfoResponse response) throws Exception {
                            // Compares the server's unbound-device list with the locally stored
                            // one; the stored copy is rewritten only when they match.
                            List<DevSyncDataInfo> latest = response.getDeviceInfoList();
                            List<DevSyncDataInfo> current = UnSyncDeviceHelper.loadDevSyncData();
                            boolean isSame = UnSyncDeviceHelper.isSameDevSyncData(current, latest);
                            if (isSame) {
                                UnSyncDeviceHelper.saveDevSyncData(latest);
                            }
                            // Example: stored and latest lists match, so `isSame` is true and
                            // `showUnBindDeviceEntrance(false)` hides the marker; any difference
                            // shows it.
                            return isSame;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean equals) throws Exception {
                            // 改变mview值，fragment改变圆点显示。
                            mView.showUnBindDeviceEntrance(!equals);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 获取当前设备的卡片应该放在哪个列表
     */
    private DeviceListContract.SortType getCardTypeBy(DeviceInfo item) {
        // Throws on a null item; every caller passes items from a loaded list.
        if (item == null) {
            // 非法的设备信息
            throw new IllegalArgumentException();
        }
        DeviceListContract.SortType type;
        // Order status is checked first, so an ordered device is ORDER whatever its connection
        // mode.
        if (item.getOrder().isOrdered()) {
            // 订单
            type = DeviceListContract.SortType.ORDER;
        } else {
            String connectionMode = item.getConnectionMode();
            if (connectionMode == null) {
                type = DeviceListContract.SortType.OTHER_DEVICE; // 暂时无法解析类型的，归为其他设备类型
            } else {
                // Connection mode "0" means a non-smart card; any other non-null mode falls
                // through to the type-code check.
                if ("0".equals(connectionMode)) {
                    // 非智能设备
                    type = DeviceListContract.SortType.UN_INTELLIGENT;
                } else {
                    String typeId = item.getTypeId();
                    int devType = DeviceUtils.getDeviceTypeCode(typeId);
                    // With a type code of 0, `LogicEngineChecker` decides between SMART and
                    // NOT_SUPPORT; the device id is not consulted on this path.
                    if (devType == 0) {
                        if (LogicEngineChecker.isSupportDevice(item)) {
                            type = DeviceListContract.SortType.SMART;
                        } else {
                            type = DeviceListContract.SortType.NOT_SUPPORT;
                        }
                    } else {
                        // Example: mode "wifi", a non-zero type code and an empty device id give
                        // UNBIND; a non-empty id gives SMART.
                        if (TextUtils.isEmpty(item.getDeviceId())) {
                            // 无deviceId为未绑定设备
                            type = DeviceListContract.SortType.UNBIND;
                        } else {
                            type = DeviceListContract.SortType.SMART;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * 将数据库中还没有的bizId保存进数据库
     */
    private void addNewBizIdToDatabase(List<DeviceInfo> deviceList) {
        // Reads all stored bizIds once; only bizIds absent from that snapshot are inserted.
        List<String> bizIds = UnreadDeviceDao.getInstance(mContext).selectAll();
        for (DeviceInfo deviceInfo : deviceList) {
            String bizId = deviceInfo.getProduct().getBizId();
            if (!TextUtils.isEmpty(bizId)) {
                if (!bizIds.contains(bizId)) {
                    UnreadDeviceDao.getInstance(mContext).insert(bizId, "", "0");
                }
            }
        }
    }

    /**
     * 清除accessToken
     */
    @Override
    public void clearAccessToken() {
        // The next `start` treats the empty token as a change and clears every cached card and
        // family.
        accessToken = null;
    }

    /**
     * Registered once in `start` for the three family actions; every broadcast gets the same
     * handling, a family list reload.
     */
    private class FamilyMemberChangedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            User user;
            try {
                // If the current user cannot be read, the broadcast is dropped after logging.
                user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            } catch (Exception e) {
                Log.logger().error(e.getMessage(), e);
                return;
            }
            // The reload runs only when the user has an id; `refreshFamilyList` then switches to
            // the default family if the current one is gone.
            if (user.getId() != null) {
                refreshFamilyList();
            }
        }
    }
}
