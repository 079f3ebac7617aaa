/*
 * Contract for loading whole-scene card data per family. Each card query takes a familyId and
 * returns an Observable of a model: SceneSafeData for the safety card, SceneAirData for air
 * readings, AirListData for the per-room air queries, and SceneWaterData for the water card and
 * its bath and kitchen variants. The alarm query instead takes the same request type that
 * WholeSceneApi posts. It yields the bare DeviceAlarmInfo list, not the response wrapper, so the
 * wrapper is unpacked behind this interface.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain;

import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;

import io.reactivex.Observable;

import java.util.List;

public interface WholeSceneDataSource {
    Observable<SceneSafeData> getSafeCardData(String familyId);
    Observable<SceneAirData> getAirParameter(String familyId);
    Observable<AirListData> getAirParameterForLivingRoom(String familyId);
    Observable<AirListData> getAirParameterForBedRoom(String familyId);
    Observable<AirListData> getAirParameterForOther(String familyId);
    Observable<SceneWaterData> getWaterCardData(String familyId);
    Observable<SceneWaterData> getWaterBathDevice(String familyId);
    Observable<SceneWaterData> getWaterKitchenDevice(String familyId);
    /**
     * Takes the network request object directly, unlike the familyId-based queries above.
     */
    Observable<List<DeviceAlarmInfo>> getDeviceAlarmInfo(GetDeviceAlarmInfo.Request request);
}
