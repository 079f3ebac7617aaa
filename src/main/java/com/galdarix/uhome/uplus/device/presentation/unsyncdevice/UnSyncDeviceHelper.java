/*
 * Keeps the last unbound-device list seen by the sync receiver as Gson JSON in the MAIN
 * preferences, and decides whether a new list matches it. Matching looks only at barcodes, so a
 * change in any other DevSyncDataInfo field never counts as a difference. Loading and comparing
 * are synchronous, which suits callers already running on a background scheduler.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public class UnSyncDeviceHelper {

    public final static String DEV_SYNC_DATA = "DEV_SYNC_DATA";

    public static final String DEVICE_TIP_DATE = "deviceTipDate";
    public static final String DEVICE_CHOOOSE_TIP = "deviceChooseTip";

    /**
     * Null matches only null; a null list and a non-null list, even an empty one, differ. Two
     * non-null lists are reduced to barcode lists and compared as multisets.
     */
    public static boolean isSameDevSyncData(List<DevSyncDataInfo> leftDevSyncDataInfo, List<DevSyncDataInfo> rightDevSyncDataInfo) {

        if (leftDevSyncDataInfo == null && rightDevSyncDataInfo == null) {
            return true;
        } else if (leftDevSyncDataInfo != null && rightDevSyncDataInfo != null) {
            // Compare both lists by their device barcodes
            Single<List<String>> leftSingle = Observable.fromIterable(leftDevSyncDataInfo)
                    .map(info -> info.getBarcode())
                    .toList();

            Single<List<String>> rightSingle = Observable.fromIterable(rightDevSyncDataInfo)
                    .map(info -> info.getBarcode())
                    .toList();

            // A null barcode makes the RxJava map fail, and blockingGet then rethrows that error
            // to the caller.
            return Single.zip(leftSingle, rightSingle, (leftList, rightList) -> {
                // The comparison ignores order: [A,B] vs [B,A] gives true. Two empty lists give
                // true. Duplicates are counted: [A,A] vs [A,B] gives false.
                if (leftList.size() != rightList.size()) {
                    return false;
                }
                for (String barcode : rightList) {
                    // remove deletes one occurrence, so each right barcode uses up one equal left
                    // barcode; with equal sizes, getting through the loop leaves the left list
                    // empty.
                    if (!leftList.remove(barcode)) {
                        return false;
                    }
                }
                return leftList.isEmpty();
            }).blockingGet();
        } else {
            return false;
        }
    }

    /**
     * Returns null when nothing is stored yet or parsing fails, and isSameDevSyncData treats null
     * as differing from any non-null response.
     */
    public static List<DevSyncDataInfo> loadDevSyncData() {
        List<DevSyncDataInfo> devSyncDataInfoList = null;
        try {
            String devSyncStr = UpPreference.getInstance("MAIN").getString(DEV_SYNC_DATA);
            devSyncDataInfoList = new Gson().fromJson(devSyncStr, new TypeToken<List<DevSyncDataInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devSyncDataInfoList;
    }

    public static void saveDevSyncData(List<DevSyncDataInfo> devSyncDataInfoList) {
        // Gson writes a null list as the JSON text null, which later loads back as null.
        String jsonStr = new Gson().toJson(devSyncDataInfoList);
        UpPreference.getInstance("MAIN").putString(DEV_SYNC_DATA, jsonStr);
    }
}
