/*
 * Builds whole-scene card data for a family by sorting its devices into air, water and security
 * groups, and fetches device alarm information from a remote API. Each card method runs the same
 * RxJava chain: it gets the family's device list from the injected use case and flattens it into
 * single devices. It then drops any device whose type ID is empty or outside a fixed set, and
 * sorts the rest by a level from a helper class. Finally it hands the sorted list to that helper,
 * which builds the card model. The type-ID sets live in private switch methods, and the three
 * room-specific air methods also split air devices by their basic position text. The only instance
 * state is the Retrofit API built in the constructor, which only the alarm query uses.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.DeviceType;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.data.net.WholeSceneApi;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Comparator;
import java.util.List;

/**
 * Each public card method calls the family device-list use case anew every time it is invoked, and
 * no device list or result is kept between calls.
 */
public class WholeSceneRepository implements WholeSceneDataSource {

    /**
     * Assigned once in the constructor and read only by getDeviceAlarmInfo; the card methods never
     * touch it.
     */
    private WholeSceneApi wholeSceneApi;

    public WholeSceneRepository() {
        // Builds the Retrofit interface through the UpCloud factory with the UplusAppServer
        // configuration and a device base path, so each repository instance owns its own API
        // object.
        wholeSceneApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://appserver.example:7503/emuplus/device/", WholeSceneApi.class);
    }

    /**
     * 是否为空气类设备
     */
    private boolean isAirDevice(String deviceTypeId) {

        // Matches the whole type-ID string exactly, so a prefix or any other variant of an ID
        // falls to default and returns false. Seven IDs qualify. A switch on a null String throws
        // NullPointerException, which is why every caller checks TextUtils.isEmpty before calling
        // this.
        switch (deviceTypeId) {
            case "201c120024000810031200000000000000000000020000000000000000000040":
            case "201c120024000810021200000000000000000000010000000000000000000040":
            case "00000000000000008080000000041410":
            case "201c1200240008100d12f71c4094f300000080e384181627a2904f4940b24240":
            case "200861080082032421059278f9beccb244ad62bd7dd223670db151b71678bc40":
            case "20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40":
            case "111c120024000810210100118999960000000000000000000000000000000000":
                return true;
            default:
                return false;
        }

    }

    @Override
    public Observable<SceneAirData> getAirParameter(String familyId) {
        // Keeps every air device of the family whatever its position, sorts them by air level and
        // turns the list into one SceneAirData. If nothing matches, toSortedList still emits an
        // empty list once upstream completes, so the helper is called with an empty list rather
        // than being skipped.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        // Flattening lets each device pass the filter on its own; toSortedList
                        // later gathers the survivors back into a single list, but only after the
                        // upstream Observable completes.
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        // This guard keeps null and empty type IDs away from the string switch,
                        // which would throw on null.
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return false;
                        }
                        return isAirDevice(deviceInfo.getTypeId());
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneAirHelper.getAirDeviceLevel(o1);
                        int level2 = WholeSceneAirHelper.getAirDeviceLevel(o2);
                        // Sorts ascending by air level: with levels 1 and 3 the result is 1 - 3 =
                        // -2, so the level-1 device comes first; equal levels give 0.
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<SceneAirData>>() {
                    @Override
                    public ObservableSource<SceneAirData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        // Wrapping the synchronous helper result in Observable.just makes this
                        // flatMap act as a plain map, emitting exactly one card per sorted list.
                        return Observable.just(WholeSceneAirHelper.getAirCardData(deviceInfoList));
                    }
                });
    }

    @Override
    public Observable<AirListData> getAirParameterForLivingRoom(String familyId) {
        // Same chain as getAirParameter, but it keeps only air devices whose basic position equals
        // one fixed escaped constant. It emits an AirListData that pairs the sorted device list
        // with the card data built from that same list.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        // The result stays false unless both the air-type test and the position
                        // test pass.
                        boolean result = false;
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return result;
                        }

                        String position = deviceInfo.getBasic().getPosition();

                        // Calling equals on the constant means a null position fails the match
                        // instead of throwing.
                        if (isAirDevice(deviceInfo.getTypeId()) && "\u5ba2\u5385".equals(position)) {
                            result = true;
                        }
                        return result;
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneAirHelper.getAirDeviceLevel(o1);
                        int level2 = WholeSceneAirHelper.getAirDeviceLevel(o2);
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<AirListData>>() {
                    @Override
                    public ObservableSource<AirListData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(new AirListData(deviceInfoList, WholeSceneAirHelper.getAirCardData(deviceInfoList)));
                    }
                });
    }

    @Override
    public Observable<AirListData> getAirParameterForBedRoom(String familyId) {
        // Same chain as the living-room variant; only the position constant in the filter differs.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        boolean result = false;
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return result;
                        }

                        String typeId = DeviceType.getDeviceType(deviceInfo.getTypeId()).getMajorType().getValue();
                        String position = deviceInfo.getBasic().getPosition();

                        // Because this constant differs from the one in
                        // getAirParameterForLivingRoom, no device can pass both room filters.
                        if (isAirDevice(deviceInfo.getTypeId()) && "\u5367\u5ba4".equals(position)) {
                            result = true;
                        }
                        return result;
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneAirHelper.getAirDeviceLevel(o1);
                        int level2 = WholeSceneAirHelper.getAirDeviceLevel(o2);
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<AirListData>>() {
                    @Override
                    public ObservableSource<AirListData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        // The emitted AirListData holds the same sorted list that the card data
                        // was built from, so the list order and the card always agree.
                        return Observable.just(new AirListData(deviceInfoList, WholeSceneAirHelper.getAirCardData(deviceInfoList)));
                    }
                });
    }

    @Override
    public Observable<AirListData> getAirParameterForOther(String familyId) {
        // Catch-all for air devices whose position matches neither room constant. Together with
        // the living-room and bedroom methods, every air device with a non-empty type ID lands in
        // exactly one of the three lists.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        boolean result = false;
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return result;
                        }

                        String position = deviceInfo.getBasic().getPosition();

                        // A device with a null position passes, for example: both equals calls
                        // return false, both negations are true, and the device is kept.
                        if (isAirDevice(deviceInfo.getTypeId()) && !"\u5ba2\u5385".equals(position) && !"\u5367\u5ba4".equals(position)) {
                            result = true;
                        }
                        return result;
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneAirHelper.getAirDeviceLevel(o1);
                        int level2 = WholeSceneAirHelper.getAirDeviceLevel(o2);
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<AirListData>>() {
                    @Override
                    public ObservableSource<AirListData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(new AirListData(deviceInfoList, WholeSceneAirHelper.getAirCardData(deviceInfoList)));
                    }
                });
    }

    /**
     * The union of the three heater IDs in isWaterHeaterDevice and the one clarifier ID in
     * isWaterClarifierDevice, four in all. When an ID is added to either of those methods, it must
     * also be added here, or getWaterCardData will disagree with the kitchen and bath cards.
     */
    private boolean isWaterDevice(String typeId) {

        switch (typeId) {
            case "200861051c408504061500418004360000000000000000000000000000000040":
            case "111c120024000810061200418003720000000000000000000000000000000000":
            case "201c120024000810061600418004350000000000000000000000000000000040":
            case "101c120024000810220100000046373035573030303000000000000000000000":
                return true;
            default:
                return false;
        }

    }


    /**
     * Three IDs, all also present in isWaterDevice; only getWaterBathDevice uses this set.
     */
    private boolean isWaterHeaterDevice(String typeId) {

        switch (typeId) {
            case "200861051c408504061500418004360000000000000000000000000000000040":
            case "111c120024000810061200418003720000000000000000000000000000000000":
            case "201c120024000810061600418004350000000000000000000000000000000040":
                return true;
            default:
                return false;
        }
    }

    /**
     * A single qualifying ID, also present in isWaterDevice; only getWaterKitchenDevice uses this
     * set.
     */
    private boolean isWaterClarifierDevice(String typeId) {

        boolean result = false;

        // This version sets a flag and breaks rather than returning from each case, but the
        // outcome matches the other switch helpers: true for the listed ID, false for anything
        // else.
        switch (typeId) {
            case "101c120024000810220100000046373035573030303000000000000000000000":
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Observable<SceneWaterData> getWaterCardData(String familyId) {
        // Gathers both heaters and clarifiers, sorts them by water level and builds one
        // SceneWaterData from the whole list.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return false;
                        }
                        // The broad water set is used here, while the kitchen and bath methods
                        // narrow it to one subset each.
                        return isWaterDevice(deviceInfo.getTypeId());
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneWaterHelper.getWaterDeviceLevel(o1);
                        int level2 = WholeSceneWaterHelper.getWaterDeviceLevel(o2);
                        // Sorts ascending by water level from WholeSceneWaterHelper, the same
                        // ordering the kitchen and bath chains use.
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<SceneWaterData>>() {
                    @Override
                    public ObservableSource<SceneWaterData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(WholeSceneWaterHelper.getWaterCardData(deviceInfoList));
                    }
                });
    }

    /**
     * 是否为安防设备
     */
    private boolean isSafeDevice(String deviceTypeId) {

        // Nine IDs match directly; any other string goes to isSafeDevice2 instead of returning
        // false, so twelve IDs count as security devices in all. A new ID works if it is added to
        // either switch.
        switch (deviceTypeId) {
            case "201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740":
            case "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40":
            case "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40":
            case "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640":
            case "201c80c70c50031c11085acc13a3ab8b482c9a7ed0fc789dbdc32a827b2e5140":
            case "201c80c70c50031c1413c2d16d477900000054ae72f37e4d6f9021f55322f140":
            case "201c80c70c50031c1106b97394238d2808d79185eeb603aa27b4e13947107d40":
            case "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940":
            case "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740":
                return true;
            default:
                return isSafeDevice2(deviceTypeId);
        }
    }

    /**
     * The second part of the security set, reached only through the default branch of
     * isSafeDevice, so it is never called with a null or empty ID.
     */
    private boolean isSafeDevice2(String deviceTypeId) {
        switch (deviceTypeId) {
            case "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40":
            case "201c120024000810140200000000000000000000000000000000000000000040":
            case "201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340":
                return true;
            default:
                return false;
        }
    }

    @Override
    public Observable<SceneSafeData> getSafeCardData(String familyId) {
        // Keeps the security devices, sorts them by safe level from WholeSceneSafeHelper and
        // builds a single SceneSafeData from the sorted list.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return false;
                        }
                        return isSafeDevice(deviceInfo.getTypeId());
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneSafeHelper.getSafeDeviceLevel(o1);
                        int level2 = WholeSceneSafeHelper.getSafeDeviceLevel(o2);
                        // Sorts ascending by safe level, with the lower level first, as in the air
                        // and water comparators.
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<SceneSafeData>>() {
                    @Override
                    public ObservableSource<SceneSafeData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(WholeSceneSafeHelper.getSafeCardData(deviceInfoList));
                    }
                });
    }

    @Override
    public Observable<SceneWaterData> getWaterKitchenDevice(String familyId) {
        // Keeps only devices of the clarifier type, then reuses the water-level sort and the water
        // card helper. The kitchen card is therefore the same SceneWaterData shape as the full
        // water card, built from the clarifier subset.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return false;
                        }
                        return isWaterClarifierDevice(deviceInfo.getTypeId());
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneWaterHelper.getWaterDeviceLevel(o1);
                        int level2 = WholeSceneWaterHelper.getWaterDeviceLevel(o2);
                        // Sorting still matters with a single qualifying type ID, since a family
                        // can hold several devices of that type.
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<SceneWaterData>>() {
                    @Override
                    public ObservableSource<SceneWaterData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(WholeSceneWaterHelper.getWaterCardData(deviceInfoList));
                    }
                });

    }

    @Override
    public Observable<SceneWaterData> getWaterBathDevice(String familyId) {
        // Keeps only the heater subset and builds a SceneWaterData through the same water helper
        // as the full and kitchen cards.
        return DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(familyId)
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<DeviceInfo>>() {
                    @Override
                    public ObservableSource<DeviceInfo> apply(List<DeviceInfo> deviceInfos) throws Exception {
                        return Observable.fromIterable(deviceInfos);
                    }
                })
                .filter(new Predicate<DeviceInfo>() {
                    @Override
                    public boolean test(DeviceInfo deviceInfo) throws Exception {
                        if (TextUtils.isEmpty(deviceInfo.getTypeId())) {
                            return false;
                        }
                        return isWaterHeaterDevice(deviceInfo.getTypeId());
                    }
                })
                .toSortedList(new Comparator<DeviceInfo>() {
                    @Override
                    public int compare(DeviceInfo o1, DeviceInfo o2) {
                        int level1 = WholeSceneWaterHelper.getWaterDeviceLevel(o1);
                        int level2 = WholeSceneWaterHelper.getWaterDeviceLevel(o2);
                        return level1 - level2;
                    }
                })
                .toObservable()
                .flatMap(new Function<List<DeviceInfo>, ObservableSource<SceneWaterData>>() {
                    @Override
                    public ObservableSource<SceneWaterData> apply(List<DeviceInfo> deviceInfoList) throws Exception {
                        return Observable.just(WholeSceneWaterHelper.getWaterCardData(deviceInfoList));
                    }
                });
    }

    @Override
    public Observable<List<DeviceAlarmInfo>> getDeviceAlarmInfo(GetDeviceAlarmInfo.Request request) {
        // Sends the request straight to the remote API without touching the family device list,
        // then unwraps the response body down to its alarm list. Errors from the call reach
        // subscribers as onError. If the unwrapped list is null, RxJava 2's map rejects it and
        // also signals onError instead of emitting.
        return wholeSceneApi.getDeviceAlarmInfo(request)
                .map(response -> response.getData().getDevAlarmInfo());
    }

}
