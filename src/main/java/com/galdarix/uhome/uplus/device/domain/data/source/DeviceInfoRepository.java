/*
 * Keeps an in-memory picture of the user's devices and fronts the remote device and sharing
 * services behind one process-wide instance. The device list is fetched twice (personal and family
 * scope), merged, and stored in two maps that stay paired: the raw ExtendedInfo records and the
 * DeviceInfo views built from them. A dirty flag decides whether getDeviceList answers from those
 * maps or refetches; writes that change server state set it again. Per-device detail requests
 * merge into the existing cached record instead of replacing the maps. Saved room positions live
 * apart from the caches, in a preferences bundle, as one joined string per user.
 */
package com.galdarix.uhome.uplus.device.domain.data.source;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.device.domain.DeviceInfoDataSource;
import com.galdarix.uhome.uplus.device.domain.data.ExtendedInfo;
import com.galdarix.uhome.uplus.device.domain.data.Permission;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DeviceInfoService;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DeviceShareService;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetConfigInfoRequest;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetDeviceDetailRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetDeviceListRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetProductInfoListRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.IsValidBarcodeRequest;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.MapDataResponseBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.RemoteDataParser;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.SaveDeviceEditInfoRequest;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.SaveDeviceModelRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.ShareDeviceRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.SharedDevice;
import com.galdarix.uhome.uplus.device.domain.model.AuthTypeValue;
import com.galdarix.uhome.uplus.device.domain.model.ConnectionModeValue;
import com.galdarix.uhome.uplus.device.domain.model.DeviceBasic;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceOrder;
import com.galdarix.uhome.updevice.model.DevicePermission;
import com.galdarix.uhome.uplus.device.domain.model.DeviceProduct;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.uplus.device.domain.model.DeviceWarranty;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.IsValidBarcodeException;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

public class DeviceInfoRepository implements DeviceInfoDataSource {

    /**
     * Name of the preferences bundle holding the per-user position strings.
     */
    private static final String DEVICE_INFO_BUNDLE = "device.info";
    /**
     * Appended to the user id to form that user's position key.
     */
    private static final String POSITION_KEY_SUFFIX = "'s positions";
    /**
     * Joins saved positions into one stored string; it is also passed to String.split, which works
     * because it holds no regex metacharacters.
     */
    private static final String POSITION_SEPARATOR = "&#&";

    /**
     * Lazily created by getInstance; there is no way to reset it.
     */
    private static DeviceInfoRepository instance;
    /**
     * Starts true, so the first getDeviceList call always goes to the server.
     */
    private final AtomicBoolean cacheIsDirty = new AtomicBoolean(true);
    /**
     * Keyed by ExtendedInfo.identify(). Its monitor also guards deviceInfoCache, so both maps are
     * only read or written inside synchronized (extendedInfoCache).
     */
    private final Map<String, ExtendedInfo> extendedInfoCache = new HashMap<>();
    /**
     * DeviceInfo views built from extendedInfoCache, keyed by the same identify value, so the two
     * maps hold matching key sets.
     */
    private final Map<String, DeviceInfo> deviceInfoCache = new HashMap<>();
    private final DeviceInfoService deviceInfoService;
    private final DeviceShareService deviceShareService;

    private DeviceInfoRepository() {
        // The two services point at different servers, each through its own Retrofit API created
        // by UpCloud.
        deviceInfoService = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                "https://appserver.example:7503/emuplus/", DeviceInfoService.class);
        deviceShareService = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class,
                "https://webserver.example/ufm/v1/protected/shareDeviceService/", DeviceShareService.class);
    }

    /**
     * Synchronized so concurrent first calls cannot create two repositories with separate caches.
     */
    public static synchronized DeviceInfoRepository getInstance() {
        if (instance == null) {
            instance = new DeviceInfoRepository();
        }

        return instance;
    }

    @Override
    public void refreshDeviceList() {
        // Only marks the cache stale; nothing is fetched until the next getDeviceList.
        cacheIsDirty.set(true);
    }

    @Override
    public Observable<List<DeviceInfo>> getDeviceList() {
        // The flag check and the snapshot happen when getDeviceList is called, not when the result
        // is subscribed to, so a later subscriber still sees that earlier copy.
        if (!cacheIsDirty.get()) {

            List<DeviceInfo> snapshot;
            synchronized (extendedInfoCache) {
                snapshot = new ArrayList<>(deviceInfoCache.values());
            }
            return Observable.just(snapshot);
        }

        // Stale case: requestDeviceList fetches and merges both scopes, and refreshDeviceInfoCache
        // then replaces both maps and clears the flag.
        return requestDeviceList().flatMap(infoList -> {

            List<DeviceInfo> deviceInfoList = refreshDeviceInfoCache(infoList);

            return Observable.just(deviceInfoList);
        });
    }

    @Override
    public Observable<List<DeviceInfo>> getDeviceListByFamilyId(String familyId) {

        // Works on whatever getDeviceList returns, so a stale cache triggers a full refetch first.
        return getDeviceList().flatMap(deviceInfoList -> {

            List<DeviceInfo> filteredInfoList = new ArrayList<>();
            for (DeviceInfo item : deviceInfoList) {
                // TextUtils.equals treats two nulls as equal, so a null familyId selects devices
                // whose relation has no family id.
                if (TextUtils.equals(familyId, item.getRelation().getFamilyId())) {
                    filteredInfoList.add(item);
                }
            }

            return Observable.just(filteredInfoList);
        });
    }

    @Override
    public Observable<DeviceInfo> getDeviceInfo(final String deviceId) {

        // Always asks the server, even when the device is cached; the reply is merged into the
        // cached record rather than replacing the maps, and the dirty flag is left as it was.
        return requestDeviceInfo(deviceId).flatMap(info -> {

            DeviceInfo deviceInfo = refreshDeviceInfoCache(info);

            return Observable.just(deviceInfo);
        });
    }

    @Override
    public Observable<List<DeviceInfo>> getCachedDeviceList() {
        // Unlike getDeviceList, the maps are read at subscription time and the server is never
        // contacted; an empty cache gives an empty list.
        return Observable.create(emitter -> {
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            synchronized (extendedInfoCache) {
                deviceInfoList.addAll(deviceInfoCache.values());
            }

            Log.logger().info("deviceInfoList size is = " +deviceInfoList.size());
            emitter.onNext(deviceInfoList);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<DeviceInfo> getCachedDeviceInfo(final String deviceId) {
        return Observable.create(emitter -> {
            DeviceInfo deviceInfo;
            synchronized (extendedInfoCache) {
                deviceInfo = deviceInfoCache.get(deviceId);
            }

            if (deviceInfo != null) {

                emitter.onNext(deviceInfo);
                emitter.onComplete();
            } else {

                // A device missing from the cache gives an error, not an empty result.
                emitter.onError(new Exception("No cache for '" + deviceId + "'."));
            }
        });
    }

    @Override
    public Observable<Boolean> isValidBarcode(String barcode, String prodNo) {
        IsValidBarcodeRequest requestBody = new IsValidBarcodeRequest(barcode, prodNo);


        // Emits true only when the check succeeds; every other reply becomes an error, so false is
        // never emitted.
        return deviceInfoService.checkDeviceBarcode(requestBody).map(checkDeviceBarcodeResponse -> {
            if (checkDeviceBarcodeResponse.isSuccess())
                return true;

            IsValidBarcodeException exception = new IsValidBarcodeException(checkDeviceBarcodeResponse.getRetInfo());
            if ("62010".equals(checkDeviceBarcodeResponse.getRetCode())) {//条码已绑定

                exception.setErrorType(IsValidBarcodeException.ErrorType.Bound);
                throw exception;
            } else if (!TextUtils.isEmpty(checkDeviceBarcodeResponse.getRetInfo())) {
                exception.setErrorType(IsValidBarcodeException.ErrorType.Other);
                throw exception;
            } else {

                throw new Exception("network error");
            }
        });
    }

    @Override
    public Observable<String> saveDeviceEditInfo(final String displayName, final String position,
                                                 final String productNo, final String bizId,
                                                 final String deviceId) {
        SaveDeviceEditInfoRequest request = new SaveDeviceEditInfoRequest(displayName, position,
                productNo, bizId, deviceId);

        // The doOnNext step runs before the map step, so a successful save patches the cached
        // DeviceInfo in place before the list is marked dirty.
        return deviceInfoService.saveDeviceEditInfo(request).doOnNext(responseBody -> {

            if (!responseBody.isSuccess()) {
                return;
            }

            DeviceInfo deviceInfo;
            synchronized (extendedInfoCache) {
                deviceInfo = deviceInfoCache.get(deviceId);
            }

            if (deviceInfo != null) {
                // Null arguments leave the matching cached field unchanged. These edits touch only
                // the DeviceInfo view, so rebuilding the entry from its ExtendedInfo restores the
                // stored values until a refetch.
                if (displayName != null) {
                    deviceInfo.getBasic().setDisplayName(displayName);
                }
                if (position != null) {
                    deviceInfo.getBasic().setPosition(position);
                }
            }
        }).map(new Function<MapDataResponseBody, String>() {
            @Override
            public String apply(@NonNull MapDataResponseBody responseBody) throws Exception {

                if (!responseBody.isSuccess()) {
                    throw new Exception("network error");
                }
                // Marks the list stale so the next getDeviceList picks up the values the server
                // now holds.
                refreshDeviceList();

                // The barcode comes from the reply's data map; a missing key yields null.
                return (String) responseBody.getRetData().get("barcode");
            }
        });
    }

    @Override
    public Observable<Void> saveDevicePosition(String userId, String position) {

        // Exceptions thrown inside Observable.create reach the subscriber as onError, so bad
        // arguments end the stream instead of crashing the caller.
        return Observable.create(emitter -> {

            // 参数检查
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(position)) {
                throw new IllegalArgumentException("userId='" + userId + "', position='" + position + "'");
            }

            // 获取缓存键值
            String positionKey = userId + POSITION_KEY_SUFFIX;

            // 获取缓存的位置信息
            UpPreference.Editor editor = UpPreference.getInstance(DEVICE_INFO_BUNDLE);
            String positionString = editor.getString(positionKey);

            // 判断已保存的位置信息中是否已经有当前的位置
            if (!TextUtils.isEmpty(positionString)) {

                // Positions are matched exactly, so saving the same name twice keeps one copy.
                String[] positionArray = positionString.split(POSITION_SEPARATOR);
                boolean exists = false;
                for (String positionItem : positionArray) {
                    if (TextUtils.equals(position, positionItem)) {
                        exists = true;
                        break;
                    }
                }

                // 如果没有就拼接
                if (!exists) {

                    // Appends at the end. With stored "Kitchen&#&Bedroom", saving "Hall" stores
                    // "Kitchen&#&Bedroom&#&Hall", while saving "Kitchen" stores the string
                    // unchanged.
                    positionString += POSITION_SEPARATOR + position;
                }
            } else {

                positionString = position;
            }

            // 保存新的位置
            editor.putString(positionKey, positionString);
            // Emits one Void and completes; the write itself is done by putString on the
            // preferences editor.
            emitter.onNext(new Void());
            emitter.onComplete();
        });
    }

    @Override
    public Observable<List<String>> getDevicePositionList(String userId) {
        return Observable.create(emitter -> {

            // An empty user id gives an error rather than an empty list.
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("userId='" + userId + "'");
            }

            UpPreference.Editor editor = UpPreference.getInstance(DEVICE_INFO_BUNDLE);
            String positionString = editor.getString(userId + POSITION_KEY_SUFFIX);
            List<String> positionList;
            if (TextUtils.isEmpty(positionString)) {
                positionList = new ArrayList<>();
            } else {
                // Order is the order of first saving.
                String[] positionArray = positionString.split(POSITION_SEPARATOR);
                // Copied into an ArrayList so callers get a list they can grow, not the fixed-size
                // Arrays.asList view.
                positionList = new ArrayList<>(Arrays.asList(positionArray));
            }

            emitter.onNext(positionList);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<DeviceOrder> getDeviceOrder(String deviceId) {

        // Reads only the cached ExtendedInfo, so it fails unless the device list or detail has
        // been loaded before.
        return getExtendedInfo(deviceId).map(extendedInfo -> {

            DeviceOrder order = new DeviceOrder();
            order.setOrderNo(extendedInfo.getOrderNo());
            order.setOrderState(extendedInfo.getOrderState());
            order.setOrderFrom(extendedInfo.getOrderFrom());
            order.setOrderUrl(extendedInfo.getOrderUrl());

            return order;
        });
    }

    @Override
    public Observable<DeviceWarranty> getDeviceWarranty(String deviceId) {

        // Like getDeviceOrder, it needs the device already cached and never calls the server.
        return getExtendedInfo(deviceId).map(extendedInfo -> {

            DeviceWarranty warranty = new DeviceWarranty();
            warranty.setWarrantyDays(extendedInfo.getWarranty());
            warranty.setRemainingDays(extendedInfo.getRemainDays());

            return warranty;
        });
    }

    @Override
    public Observable<Void> saveDeviceModelInfo(String deviceType, String brand, String model) {
        SaveDeviceModelRequestBody requestBody = new SaveDeviceModelRequestBody();
        requestBody.setDeviceType(deviceType);
        requestBody.setBrand(brand);
        requestBody.setModel(model);

        return deviceInfoService.saveDeviceModelInfo(requestBody).map(responseBody -> {

            if (!responseBody.isSuccess()) {
                // The whole response body is turned into text for the error message.
                throw new Exception(responseBody.toString());
            }

            return new Void();
        });
    }

    @Override
    public Observable<List<DeviceInfo>> querySharedDeviceList() {

        // The shared-device reply gives only ids; full details are then fetched one device at a
        // time.
        return deviceShareService.querySharedDeviceList().map(responseBody -> {

            Log.logger().debug("querySharedDeviceList: {}", responseBody);

            List<DeviceInfo> deviceInfoList = new ArrayList<>();

            List<?> retData = responseBody.getRetData();
            if (retData != null) {

                List<String> deviceIdList = RemoteDataParser.createSharedDeviceIdList(retData);

                for (String deviceId : deviceIdList) {

                    try {
                        // blockingSingle waits for each detail request on the thread running this
                        // map, so one slow device holds up the rest. Each result is also merged
                        // into the cache by getDeviceInfo.
                        DeviceInfo deviceInfo = getDeviceInfo(deviceId).blockingSingle();
                        if (deviceInfo != null) {
                            deviceInfoList.add(deviceInfo);
                        }
                    } catch (Exception e) {

                        // A failed device is logged and left out; the other devices are still
                        // returned.
                        Log.logger().warn(e.getMessage(), e);
                    }
                }
            }

            return deviceInfoList;
        });
    }

    @Override
    public Observable<String> shareDeviceByFamilyMember(String familyId, DeviceInfo deviceInfo) {

        return Observable.just(deviceInfo)
                .flatMap(info -> {
                    // The shared entry is always built with authType "home", control and view
                    // allowed, and editing refused; only the device id, display name and family
                    // come from the arguments.
                    SharedDevice.DeviceBrief deviceBrief = new SharedDevice.DeviceBrief();
                    deviceBrief.setDeviceId(deviceInfo.getDeviceId());
                    SharedDevice.DeviceAuth deviceAuth = new SharedDevice.DeviceAuth();
                    deviceAuth.setCtrl(true);
                    deviceAuth.setEdit(false);
                    deviceAuth.setView(true);
                    SharedDevice.Permission permission = new SharedDevice.Permission();
                    permission.setAuthType("home");
                    permission.setAuth(deviceAuth);
                    SharedDevice sharedDevice = new SharedDevice();
                    sharedDevice.setDeviceBrief(deviceBrief);
                    sharedDevice.setDeviceName(deviceInfo.getBasic().getDisplayName());
                    sharedDevice.setFamilyId(familyId);
                    sharedDevice.setPermission(permission);
                    ShareDeviceRequestBody requestBody = new ShareDeviceRequestBody();
                    requestBody.setSharedDevice(sharedDevice);

                    return deviceShareService.shareDevice(requestBody);
                })
                .map(response -> {

                    Log.logger().debug("shareDevice: {}", response);

                    if (!response.isSuccess()) {

                        // Carries the server's code and message to the subscriber.
                        throw new DataSourceException(response.getRetCode(), response.getRetInfo());
                    }

                    // 更新缓存列表
                    refreshDeviceList();
                    // Refetches the full list at once and waits for it, so the cache already shows
                    // the share when the server's message is emitted.
                    getDeviceList().blockingSingle();

                    return response.getRetInfo();
                });
    }

    @Override
    public Observable<Boolean> removeSharedDeviceByFamilyAdmin(String familyId, String deviceId) {
        return deviceShareService.deleteSharedDeviceByFamilyAdmin(familyId, deviceId)
                .map(response -> {
                    Log.logger().debug("deleteSharedDeviceByFamilyAdmin: {}", response);

                    // A refused delete is emitted as false rather than an error, and the cache is
                    // not marked dirty.
                    return response.isSuccess();
                });
    }

    @Override
    public Observable<Boolean> removeSharedDeviceByDeviceOwner(String familyId, String deviceId) {

        return deviceShareService.deleteSharedDeviceByDeviceOwner(familyId, deviceId).map(response -> {

            Log.logger().debug("deleteSharedDeviceByDeviceOwner: {}", response);

            // Same as the admin case: failure becomes false and the cached list is not touched.
            return response.isSuccess();
        });
    }

    /*
    * 获取设备产品列表
    * */
    @Override
    public Observable<List<ProductInfo>> getDeviceModelNameList(String brand, String deviceType, String model, String typeId) {

        // Every filter field is copied as given; null values go to the request unchanged.
        GetProductInfoListRequestBody requestBody = new GetProductInfoListRequestBody();
        requestBody.setBrand(brand);
        requestBody.setDeviceType(deviceType);
        requestBody.setModel(model);
        requestBody.setTypeId(typeId);

        return deviceInfoService.getProductInfoList(requestBody).map(responseBody -> {

            Log.logger().debug("getProductInfoList: {}", responseBody);

            if (!responseBody.isSuccess()) {

                throw new DataSourceException(responseBody.getRetCode(), responseBody.getRetInfo());
            }

            Map<String, ?> retData = responseBody.getRetData();

            // Turning the data map into ProductInfo objects is left to RemoteDataParser.
            return RemoteDataParser.createDeviceModelNameList(retData);
        });
    }
    /*
    * 清空设备列表
    * */
    @Override
    public Observable<Void> clearDeviceList() {

        // Both maps are emptied and the flag is set under one lock, so no reader sees one map
        // cleared and the other not, and the next getDeviceList refetches.
        return Observable.create(emitter -> {
            synchronized (extendedInfoCache) {
                extendedInfoCache.clear();
                deviceInfoCache.clear();
                cacheIsDirty.set(true);
            }

            emitter.onNext(new Void());
            emitter.onComplete();
        });
    }

    /*
    * 根据 typeId 获取产品列表
    * */
    @Override
    public Observable<List<ProductInfo>> getProductInfoByTypeId(List<String> typeIdList) {
        GetConfigInfoRequest request = new GetConfigInfoRequest();
        // The list is converted when the method is called, so a null typeIdList throws to the
        // caller instead of reaching the subscriber.
        request.setTypeIds(typeIdList.toArray(new String[typeIdList.size()]));

        return deviceInfoService.getProductInfoByTypeid(request).map(response -> {

            if (!response.isSuccess()) {

                throw new DataSourceException(response.getRetCode(), response.getRetInfo());
            }

            // The parsed result comes straight from the reply's data; the caches are not touched.
            return RemoteDataParser.createConfigInfo(response.getRetData());
        });
    }

    private Observable<ExtendedInfo> getExtendedInfo(String deviceId) {

        // Serves getDeviceOrder and getDeviceWarranty from the cache only; a missing id ends the
        // stream with DataSourceException.
        return Observable.create(emitter -> {
            ExtendedInfo extendedInfo;
            synchronized (extendedInfoCache) {
                extendedInfo = extendedInfoCache.get(deviceId);
            }

            if (extendedInfo != null) {

                emitter.onNext(extendedInfo);
                emitter.onComplete();
            } else {

                emitter.onError(new DataSourceException("ExtendedInfo(" + deviceId + "+') is not exists."));
            }
        });
    }

    /**
     * Replaces both maps completely: devices missing from the new list drop out of the cache. If
     * two records share an identify value, the maps keep the later one but the returned list holds
     * both.
     */
    private List<DeviceInfo> refreshDeviceInfoCache(List<ExtendedInfo> list) {
        List<DeviceInfo> itemList = new ArrayList<>();

        synchronized (extendedInfoCache) {

            extendedInfoCache.clear();
            deviceInfoCache.clear();

            for (ExtendedInfo info : list) {

                extendedInfoCache.put(info.identify(), info);

                DeviceInfo deviceInfo = createDeviceInfo(info);
                deviceInfoCache.put(deviceInfo.getIdentify(), deviceInfo);

                itemList.add(deviceInfo);
            }
        }

        // Cleared after the lock is released; only this full rebuild makes the cache count as
        // fresh.
        cacheIsDirty.set(false);

        return itemList;
    }

    /**
     * 合并数据：将新获取的 ExtendedInfo 合并到缓存中，并重新生成对应的 DeviceInfo
     * */
    private DeviceInfo refreshDeviceInfoCache(ExtendedInfo info) {
        String id = info.identify();
        ExtendedInfo previousInfo;

        synchronized (extendedInfoCache) {

            previousInfo = extendedInfoCache.get(id);
            if (previousInfo != null) {

                // An existing record is updated in place by DataSourceHelper, so the map keeps the
                // same object and the DeviceInfo below is rebuilt from the merged result.
                DataSourceHelper.mergeExtendedInfo(previousInfo, info);
            } else {

                extendedInfoCache.put(id, info);
            }

            ExtendedInfo currentInfo = extendedInfoCache.get(id);
            DeviceInfo deviceInfo = createDeviceInfo(currentInfo);
            // A new DeviceInfo replaces the old view, so edits made directly on the old view are
            // not carried over.
            deviceInfoCache.put(deviceInfo.getIdentify(), deviceInfo);

            return deviceInfo;
        }
    }

    /**
     * Builds a fresh view each time; each part is a new object filled from the record, so views do
     * not share state with each other.
     */
    private DeviceInfo createDeviceInfo(ExtendedInfo info) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIdentify(info.identify());
        deviceInfo.setDeviceId(info.getDeviceId());
        deviceInfo.setTypeId(info.getTypeId());
        // Derived from two record fields by obtainConnectionMode rather than copied, unlike the
        // product part, which keeps the raw connection mode.
        deviceInfo.setConnectionMode(obtainConnectionMode(info));

        DeviceBasic basic = createDeviceBasic(info);
        DeviceOrder order = createDeviceOrder(info);
        DeviceProduct business = createDeviceBusiness(info);
        DeviceRelation relation = createDeviceRelation(info);
        DeviceWarranty warranty = createDeviceWarranty(info);
        DevicePermission permission = createDevicePermission(info);

        deviceInfo.setBasic(basic);
        deviceInfo.setOrder(order);
        deviceInfo.setProduct(business);
        deviceInfo.setRelation(relation);
        deviceInfo.setWarranty(warranty);
        deviceInfo.setPermission(permission);

        return deviceInfo;
    }

    private DeviceBasic createDeviceBasic(ExtendedInfo info) {
        DeviceBasic basic = new DeviceBasic();
        basic.setDisplayName(info.getDisplayName());
        basic.setPosition(info.getPosition());
        basic.setOnline(info.isOnline());
        basic.setEditable(info.getEditable());

        return basic;
    }

    private DeviceOrder createDeviceOrder(ExtendedInfo info) {
        DeviceOrder order = new DeviceOrder();
        order.setOrderNo(info.getOrderNo());
        order.setOrderState(info.getOrderState());
        order.setOrderFrom(info.getOrderFrom());
        order.setOrderUrl(info.getOrderUrl());

        return order;
    }

    private DeviceProduct createDeviceBusiness(ExtendedInfo info) {
        DeviceProduct business = new DeviceProduct();
        // The product barcode is filled from the record's device number.
        business.setBarcode(info.getDeviceNo());
        business.setBizId(info.getBizId());
        business.setBrand(info.getBrand());
        business.setModel(info.getModel());
        business.setCategory(info.getCategory());
        business.setDeviceType(info.getDeviceType());
        business.setProductNo(info.getProductNo());
        business.setIsNetProd(info.getIsNetProd());
        business.setImageAddr1(info.getImageUrl1());
        business.setImageAddr2(info.getImageUrl2());
        business.setConfigDesc(info.getConfigSteps());
        business.setConnectionMode(info.getConnectionMode());
        business.setBindType(info.getBindType());

        return business;
    }

    private DeviceRelation createDeviceRelation(ExtendedInfo info) {
        DeviceRelation relation = new DeviceRelation();
        relation.setOwnerId(info.getOwnerId());
        relation.setFamilyId(info.getFamilyId());

        return relation;
    }

    private DeviceWarranty createDeviceWarranty(ExtendedInfo info) {
        DeviceWarranty warranty = new DeviceWarranty();
        warranty.setWarrantyDays(info.getWarranty());
        warranty.setRemainingDays(info.getRemainDays());

        return warranty;
    }

    private DevicePermission createDevicePermission(ExtendedInfo info) {
        DevicePermission devicePermission = new DevicePermission();
        Permission permission = info.getPermission();
        // A record with a permission must also carry an auth object, since its fields are read
        // without a null check.
        if (permission != null) {

            devicePermission.setAuthType(obtainAuthType(permission));
            devicePermission.setCtrl(permission.getAuth().isCtrl());
            devicePermission.setEdit(permission.getAuth().isEdit());
            devicePermission.setView(permission.getAuth().isView());
        } else {

            // No permission on the record means full owner rights: view, control and edit all
            // allowed.
            devicePermission.setAuthType("owner");
            devicePermission.setCtrl(true);
            devicePermission.setEdit(true);
            devicePermission.setView(true);
        }

        return devicePermission;
    }

    @ConnectionModeValue
    private String obtainConnectionMode(ExtendedInfo info) {
        String valueOfNetProd = info.getIsNetProd();
        String value = info.getConnectionMode();

        // The network flag wins. isNetProd "1" gives "wifi" whatever the mode is; otherwise mode
        // "bluetooth" gives "bluetooth", and anything else, null included, gives "nonintel".
        return TextUtils.equals("1", valueOfNetProd) ? "wifi" :
                TextUtils.equals("bluetooth", value) ? "bluetooth" : "nonintel";
    }

    @AuthTypeValue
    private String obtainAuthType(Permission permission) {

        String value = permission.getAuthType();

        // Only "home" and "share" pass through; any other value, null included, becomes "owner".
        return TextUtils.equals("home", value) ?
                "home" : TextUtils.equals("share", value) ? "share" : "owner";
    }

    private Observable<List<ExtendedInfo>> requestDeviceList() {

        // Runs both blocking calls inside create, so the network work happens on the thread that
        // subscribes, not the caller's.
        return Observable.create(source -> {

            Map<String, ExtendedInfo> infoMap = new HashMap<>();
            String id;
            ExtendedInfo personalInfo;

            // An empty family id asks for the user's own devices; "ALL" below asks for devices
            // across families.
            List<ExtendedInfo> personalInfoList = requestDeviceList("");
            if (personalInfoList != null) {

                for (ExtendedInfo info : personalInfoList) {
                    infoMap.put(info.identify(), info);
                }
            }

            List<ExtendedInfo> familyInfoList = requestDeviceList("ALL");
            if (familyInfoList != null) {
                for (ExtendedInfo info : familyInfoList) {
                    id = info.identify();
                    if (!infoMap.containsKey(id)) {
                        infoMap.put(id, info);
                    } else {
                        personalInfo = infoMap.get(id);
                        personalInfo.setFamilyId(info.getFamilyId());
                    }
                }
            }

            // HashMap values come in no set order, so the list order is not the server's order. If
            // both calls fail, the list is empty, and the caller then treats an empty cache as
            // fresh.
            List<ExtendedInfo> infoList = new ArrayList<>(infoMap.values());

            source.onNext(infoList);
            source.onComplete();
        });
    }

    private List<ExtendedInfo> requestDeviceList(String familyId) {

        // Returning null here and below means "no data"; the caller skips a null list.
        if (familyId == null) {
            return null;
        }

        GetDeviceListRequestBody requestBody = new GetDeviceListRequestBody(familyId);

        try {
            MapDataResponseBody responseBody = makeCall(deviceInfoService.getDeviceList(requestBody));

            if (responseBody != null && responseBody.isSuccess()) {// 成功获取到数据

                // Success without a "deviceinfos" list in the data also gives null.
                Object infoListObject = responseBody.getRetData().get("deviceinfos");
                if (infoListObject != null && infoListObject instanceof List) {

                    return RemoteDataParser.createExtendedInfoList((List) infoListObject);
                }
            } else {
                Log.logger().warn("请求设备列表失败，ReqBody={}, RespBody={}", requestBody, responseBody);
            }
        } catch (IOException e) {

            // Network errors are logged and swallowed, so a failed call looks like an empty scope
            // to the caller.
            Log.logger().error(e.getMessage(), e);
        }

        return null;
    }
    /*
    * 请求设备信息，由于缓存内ExendInfo 中包含 DeviceId 字段，因此可以根据deviceId 获取extenInfo,
    * 然后根据ExendInfo 获取bizId,然后根据deviceId和 bizId 请求设备详情
    * */
    private Observable<ExtendedInfo> requestDeviceInfo(String deviceId) {

        // Exceptions from the inner request, IOException included, end this stream through
        // onError.
        return Observable.create(emitter -> {
            // 当前的 ExtendedInfo
            ExtendedInfo extendedInfo;
            synchronized (extendedInfoCache) {
                // The given id is used as the cache key. On a hit, the record's own device id and
                // bizId are sent; on a miss, the given id is sent with a null bizId.
                extendedInfo = extendedInfoCache.get(deviceId);
            }
            String targetDevId, targetBizId;
            if (extendedInfo != null) {// 如果可以从本地缓存中获取到

                // 获取 deviceId, bizId 用于下一步的请求
                targetDevId = extendedInfo.getDeviceId();
                targetBizId = extendedInfo.getBizId();
            } else { // 如果不可以从本地缓存中获取到

                // 使用默认 deviceId 用于下一步的请求, bizId 为空
                targetDevId = deviceId;
                targetBizId = null;
            }

            extendedInfo = requestDeviceInfo(targetDevId, targetBizId);
            if (extendedInfo != null) {

                emitter.onNext(extendedInfo);
                emitter.onComplete();
            } else {

                // Covers a non-2xx reply, a failed result flag and a reply with no data.
                emitter.onError(new DataSourceException("从服务器获取到的设备信息为空"));
            }
        });
    }

    private ExtendedInfo requestDeviceInfo(String deviceId, String bizId) throws IOException {

        ExtendedInfo extendedInfo = null;

        GetDeviceDetailRequestBody requestBody = new GetDeviceDetailRequestBody(deviceId, bizId);

        // IOException is not caught here; it goes on to the caller.
        MapDataResponseBody responseBody = makeCall(deviceInfoService.getDeviceDetail(requestBody));

        if (responseBody != null && responseBody.isSuccess()) {// 成功获取到数据

            Map<String, ?> dataMap = responseBody.getRetData();
            if (dataMap != null) {

                // Conversion from the data map is left to RemoteDataParser.
                extendedInfo = RemoteDataParser.createExtendedInfo(dataMap);
            }
        }

        return extendedInfo;
    }

    private <Body> Body makeCall(Call<Body> call) throws IOException {
        // execute() is a synchronous Retrofit call that blocks the current thread until the reply
        // or an IOException.
        Response<Body> response = call.execute();

        // Non-2xx replies give null instead of an exception, so callers have to check for null.
        return response.isSuccessful() ? response.body() : null;
    }
}
