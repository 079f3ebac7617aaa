/*
 * Adds a CameraBindBean payload, null until set, to whatever BaseResult provides.
 */
package com.galdarix.uhome.cam.bean;

public class CameraBindInfo extends BaseResult{

    CameraBindBean data;


    public CameraBindBean getData() {
        return data;
    }

    public void setData(CameraBindBean data) {
        this.data = data;
    }
}
