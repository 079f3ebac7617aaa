/*
 * Pairs a list of DeviceInfo entries with their SceneAirData summary, the value emitted by the
 * per-room air queries. Both fields come from the two-argument constructor or the setters; the
 * empty constructor leaves both null.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.List;

public class AirListData {
    private List<DeviceInfo> list;
    private SceneAirData sceneAirData;

    public AirListData() {
    }

    public AirListData(List<DeviceInfo> list, SceneAirData sceneAirData) {
        this.list = list;
        this.sceneAirData = sceneAirData;
    }

    public List<DeviceInfo> getList() {
        return list;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }

    public SceneAirData getSceneAirData() {
        return sceneAirData;
    }

    public void setSceneAirData(SceneAirData sceneAirData) {
        this.sceneAirData = sceneAirData;
    }
}
