/*
 * Turns loosely typed maps and lists, as parsed from server responses, into device domain objects:
 * ExtendedInfo, lists of shared device ids and lists of ProductInfo. Every method reads its input
 * through RemoteDataSeeker using dotted key paths, so a missing or mistyped value becomes null,
 * false or 0 instead of an exception. List inputs are streamed with RxJava's fromIterable,
 * elements that are not Maps are dropped, and blockingSubscribe fills a local ArrayList on the
 * calling thread before the method returns. The methods keep no shared state.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.data.ExtendedInfo;
import com.galdarix.uhome.uplus.device.domain.data.Permission;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 对服务器请求返回的数据进行解析以及转化，将其转换为易读易操作的数据类型
 */
public class RemoteDataParser {

    /**
     * Builds one ExtendedInfo per Map element of dataList, keeping list order; elements that are
     * not Maps, and any Map for which createExtendedInfo yields null, are left out, so the result
     * can be shorter than the input.
     */
    public static List<ExtendedInfo> createExtendedInfoList(List<?> dataList) {
        List<ExtendedInfo> infoList = new ArrayList<>();
        // blockingSubscribe runs the whole chain synchronously on this thread, which is why
        // infoList is complete when it is returned.
        Observable.fromIterable(dataList)
                .filter(data -> data instanceof Map)
                .cast(Map.class)
                .blockingSubscribe(dataMap -> {
                    ExtendedInfo info = createExtendedInfo(dataMap);
                    if (info != null) {
                        infoList.add(info);
                    }
                });
        return infoList;
    }

    /**
     * Reads one device record split into a baseInfo and an extendedInfo sub-map. Every field is
     * looked up by its own path, so any sub-map or key may be absent: strings then stay null,
     * online stays false and the int fields stay 0.
     */
    public static ExtendedInfo createExtendedInfo(Map<?, ?> dataMap) {
        String deviceId = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.deviceId");
        boolean online = RemoteDataSeeker.seekBooleanData(dataMap, "baseInfo.isOnline");

        // The type id prefers baseInfo.wifiType and falls back to extendedInfo.typeId only when
        // that is null or empty, e.g. wifiType "" with typeId "X" gives "X".
        String typeId = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.wifiType");
        if (TextUtils.isEmpty(typeId)) {
            typeId = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.typeId");
        }
        // Builder names do not match the server keys: category comes from class1, deviceType from
        // class2, deviceCode from baseInfo.deviceType, and connectionMode (below) from
        // extendedInfo.category.
        String category = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.class1");
        String deviceType = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.class2");
        String deviceCode = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.deviceType");
        String brand = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.brand");
        String model = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.model");

        // Null when the record has no baseInfo.permission key; see createPermission.
        Permission permission = createPermission(dataMap);

        // Same fallback rule as the type id: devAppName first, else baseInfo.deviceName.
        String displayName = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.devAppName");
        if (TextUtils.isEmpty(displayName)) {
            displayName = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.deviceName");
        }
        String position = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.deviceLoca");
        String ownerId = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.ownerId");
        String familyId = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.familyId");
        String bizId = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.bizId");
        String connectionMode = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.category");
        String deviceNo = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.devNo");
        String productNo = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.prodNo");
        String imageUrl1 = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.imageAddr1");
        String imageUrl2 = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.imageAddr2");
        // Null when configDesc is missing or not a list; items that are not strings are dropped.
        String[] configSteps = RemoteDataSeeker.seekStringArray(dataMap, "extendedInfo.configDesc");
        // The integer reads truncate numeric values, so 30.9 becomes 30, and give 0 when absent,
        // so a real 0 cannot be told apart from a missing value.
        int remainDays = RemoteDataSeeker.seekIntegerData(dataMap, "extendedInfo.remainDays");
        int warranty = RemoteDataSeeker.seekIntegerData(dataMap, "extendedInfo.warrantyDays");
        // isEditable is kept as the raw int rather than turned into a boolean.
        int editable = RemoteDataSeeker.seekIntegerData(dataMap, "extendedInfo.isEditable");
        String orderNo = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.orderNo");
        String orderState = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.orderStatus");
        String orderUrl = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.orderDetailUrl");
        int orderFrom = RemoteDataSeeker.seekIntegerData(dataMap, "extendedInfo.orderChannel");
        // isNetProd is read as a string, so a JSON boolean or number here comes back null.
        String isNetProd = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.isNetProd");
        String bindType = RemoteDataSeeker.seekStringData(dataMap, "extendedInfo.bindType");

        ExtendedInfo.Builder builder = new ExtendedInfo.Builder()
                .setDeviceId(deviceId)
                .setOnline(online)
                .setTypeId(typeId)
                .setCategory(category)
                .setDeviceType(deviceType)
                .setDeviceCode(deviceCode)
                .setBrand(brand)
                .setModel(model)
                .setPermission(permission)
                .setDisplayName(displayName)
                .setPosition(position)
                .setOwnerId(ownerId)
                .setFamilyId(familyId)
                .setBizId(bizId)
                .setConnectionMode(connectionMode)
                .setDeviceNo(deviceNo)
                .setProductNo(productNo)
                .setImageUrl1(imageUrl1)
                .setImageUrl2(imageUrl2)
                .setConfigSteps(configSteps)
                .setRemainDays(remainDays)
                .setWarranty(warranty)
                .setEditable(editable)
                .setOrderNo(orderNo)
                .setOrderState(orderState)
                .setOrderFrom(orderFrom)
                .setOrderUrl(orderUrl)
                .setIsNetProd(isNetProd)
                .setBindType(bindType);
        return builder.build();

    }

    /**
     * Builds a Permission only when baseInfo.permission exists as a key, even if its value is
     * null; each auth flag that is missing or not a boolean then reads as false, and a missing
     * authType stays null. Without the key the method returns null, and ExtendedInfo receives a
     * null permission.
     */
    private static Permission createPermission(Map<?, ?> dataMap) {
        Permission permission = null;
        if (RemoteDataSeeker.containsPath(dataMap, "baseInfo.permission")) {
            boolean ctrl = RemoteDataSeeker.seekBooleanData(dataMap, "baseInfo.permission.auth.control");
            boolean edit = RemoteDataSeeker.seekBooleanData(dataMap, "baseInfo.permission.auth.set");
            boolean view = RemoteDataSeeker.seekBooleanData(dataMap, "baseInfo.permission.auth.view");
            String authType = RemoteDataSeeker.seekStringData(dataMap, "baseInfo.permission.authType");
            Permission.Auth auth = new Permission.Auth(ctrl, edit, view);
            permission = new Permission(authType, auth);
        }
        return permission;
    }


    /**
     * Collects devInfo.deviceId from each Map in the shareDevs list, keeping order. A null map, a
     * missing or non-list shareDevs, or an empty list yields an empty list; an entry without a
     * string id still adds a null element.
     */
    @SuppressWarnings("unchecked")
    public static List<String> createSharedDeviceIdList(Map<?, ?> dataMap) {
        List<String> deviceIdList = new ArrayList<>();
        if (dataMap != null) {
            List<?> dataList = RemoteDataSeeker.seekData(dataMap, "shareDevs", List.class);
            if (dataList != null && !dataList.isEmpty()) {
                Observable.fromIterable(dataList)
                        .filter(data -> data instanceof Map)
                        .cast(Map.class)
                        .blockingSubscribe(data -> {
                            String deviceId = RemoteDataSeeker.seekStringData(data, "devInfo.deviceId");
                            deviceIdList.add(deviceId);
                        });
            }
        }
        return deviceIdList;
    }


    /**
     * Same extraction as the Map overload, for a list that already is the shareDevs array; null or
     * empty input gives an empty list, and entries lacking the id add null.
     */
    public static List<String> createSharedDeviceIdList(List<?> dataList) {
        List<String> deviceIdList = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            Observable.fromIterable(dataList)
                    .filter(o -> {
                        return o instanceof Map;
                    })
                    .cast(Map.class).blockingSubscribe(map -> {
                String deviceId = RemoteDataSeeker.seekStringData(map, "devInfo.deviceId");
                deviceIdList.add(deviceId);
            });
        }
        return deviceIdList;
    }

    /**
     * Reads the prodInfos list and keeps only prodNo, model and bindType per entry; each Map entry
     * produces one ProductInfo even if all three are null, and a null map or missing list gives an
     * empty list.
     */
    public static List<ProductInfo> createDeviceModelNameList(Map<?, ?> dataMap) {
        List<ProductInfo> modelList = new ArrayList<>();
        if (dataMap != null) {
            List<?> dataList = RemoteDataSeeker.seekData(dataMap, "prodInfos", List.class);
            if (dataList != null && !dataList.isEmpty()) {
                Observable.fromIterable(dataList)
                        .filter(data -> data instanceof Map)
                        .cast(Map.class)
                        .blockingSubscribe(data -> {
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setProdNo(RemoteDataSeeker.seekStringData(data, "prodNo"));
                            productInfo.setModel(RemoteDataSeeker.seekStringData(data, "model"));
                            productInfo.setBindType(RemoteDataSeeker.seekStringData(data, "bindType"));
                            modelList.add(productInfo);
                        });
            }

        }
        return modelList;
    }

    /**
     * Reads the same prodInfos list as createDeviceModelNameList but fills the full product
     * configuration, one ProductInfo per Map entry in order.
     */
    public static List<ProductInfo> createConfigInfo(Map<?, ?> dataMap) {
        List<ProductInfo> configInfoList = new ArrayList<>();
        if (dataMap != null) {
            List<?> dataList = RemoteDataSeeker.seekData(dataMap, "prodInfos", List.class);
            if (dataList != null && !dataList.isEmpty()) {
                Observable.fromIterable(dataList)
                        .filter(data -> data instanceof Map)
                        .cast(Map.class)
                        .blockingSubscribe(data -> {
                            ProductInfo configInfo = new ProductInfo();
                            configInfo.setProdNo(RemoteDataSeeker.seekStringData(data, "prodNo"));
                            configInfo.setClass1(RemoteDataSeeker.seekStringData(data, "class1"));
                            configInfo.setClass2(RemoteDataSeeker.seekStringData(data, "class2"));
                            // class2Id and warrantyDays default to 0 when absent and drop any
                            // fractional part.
                            configInfo.setClass2Id(RemoteDataSeeker.seekIntegerData(data, "class2Id"));
                            configInfo.setBrand(RemoteDataSeeker.seekStringData(data, "brand"));
                            configInfo.setLaunchDate(RemoteDataSeeker.seekStringData(data, "launchDate"));
                            configInfo.setCategory(RemoteDataSeeker.seekStringData(data, "category"));
                            configInfo.setTypeId(RemoteDataSeeker.seekStringData(data, "typeId"));
                            String[] configDesc = RemoteDataSeeker.seekStringArray(data, "configDesc");
                            // configDesc is never left null: a missing list becomes an empty
                            // ArrayList, otherwise Arrays.asList wraps the array in a fixed-size
                            // list that callers cannot add to or remove from.
                            configInfo.setConfigDesc(configDesc == null ? new ArrayList<String>() : Arrays.asList(configDesc));
                            configInfo.setModel(RemoteDataSeeker.seekStringData(data, "model"));
                            configInfo.setProdarea(RemoteDataSeeker.seekStringData(data, "prodarea"));
                            configInfo.setDesc(RemoteDataSeeker.seekStringData(data, "desc"));
                            configInfo.setImageAddr1(RemoteDataSeeker.seekStringData(data, "imageAddr1"));
                            configInfo.setImageAddr2(RemoteDataSeeker.seekStringData(data, "imageAddr2"));
                            configInfo.setWarrantyDays(RemoteDataSeeker.seekIntegerData(data, "warrantyDays"));
                            configInfo.setEinsUrl(RemoteDataSeeker.seekStringData(data, "einsUrl"));
                            configInfo.setBindType(RemoteDataSeeker.seekStringData(data, "bindType"));
                            configInfo.setConfigImage(RemoteDataSeeker.seekStringData(data, "configImage"));
                            configInfoList.add(configInfo);
                        });
            }
        }
        return configInfoList;
    }

}
