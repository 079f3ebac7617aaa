/*
 * Hands out the whole-house use cases. Every provide method builds a fresh use-case object on each
 * call, but all of them get the same WholeSceneDataSource, so any state the repository holds is
 * shared by every page that uses them. The repository is created lazily inside a synchronized
 * accessor, so callers on different threads still end up with one instance.
 */
package com.galdarix.uhome.uplus.device.wholescene;

import com.galdarix.uhome.uplus.device.wholescene.myhouse.WholeSceneRepository;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.WholeSceneDataSource;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterList;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForBedRoom;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForLivingRoom;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForOtherRoom;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetSafeCardData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetWaterBathDevice;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetWaterCardData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetWaterKitchenDevice;

/**
 * The whole-house pages' use cases, each built on the one whole-house repository (made on first
 * use).
 */
public class WholeSceneInjection {

    /**
     * Once set, this holds for the life of the process, because nothing here resets it to null.
     */
    private static WholeSceneDataSource wholeSceneDataSource;

    /**
     * Synchronized on the class so that two first calls racing each other cannot each create a
     * WholeSceneRepository and hand different pages different sources.
     */
    private static synchronized WholeSceneDataSource provideWholeSceneDataSource() {
        if (wholeSceneDataSource == null) {
            wholeSceneDataSource = new WholeSceneRepository();
        }
        return wholeSceneDataSource;
    }

    /**
     * Each call returns a new use case; keeping or discarding it has no effect on the shared
     * repository.
     */
    public static GetDeviceAlarmInfo provideGetDeviceAlarmInfo() {
        return new GetDeviceAlarmInfo(provideWholeSceneDataSource());
    }

    public static GetSafeCardData provideGetSafeCardData() {
        return new GetSafeCardData(provideWholeSceneDataSource());
    }

    public static GetWaterCardData provideGetWaterCardData() {
        return new GetWaterCardData(provideWholeSceneDataSource());
    }

    public static GetWaterKitchenDevice provideGetWaterKitchenDevice() {
        return new GetWaterKitchenDevice(provideWholeSceneDataSource());
    }

    public static GetWaterBathDevice provideGetWaterBathDevice() {
        return new GetWaterBathDevice(provideWholeSceneDataSource());
    }

    /**
     * This provider and the three room-specific providers below wrap the same repository and
     * differ only in which use-case class reads it.
     */
    public static GetAirParameterList provideGetAirDeviceList() {
        return new GetAirParameterList(provideWholeSceneDataSource());
    }

    public static GetAirParameterListForLivingRoom provideGetAirDeviceListForLivingRoom() {
        return new GetAirParameterListForLivingRoom(provideWholeSceneDataSource());
    }

    public static GetAirParameterListForBedRoom provideGetAirDeviceListForBedRoom() {
        return new GetAirParameterListForBedRoom(provideWholeSceneDataSource());
    }

    public static GetAirParameterListForOtherRoom provideGetAirDeviceListForOtherRoom() {
        return new GetAirParameterListForOtherRoom(provideWholeSceneDataSource());
    }
}
