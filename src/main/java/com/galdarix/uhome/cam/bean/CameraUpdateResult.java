package com.galdarix.uhome.cam.bean;

/**
 * Answer of the camera firmware check: data describes the newest firmware for the camera.
 */
public class CameraUpdateResult extends BaseDataResult<DeviceUpdateResult.DataBean> {
}
