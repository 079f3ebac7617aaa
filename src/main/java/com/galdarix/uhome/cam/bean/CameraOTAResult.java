package com.galdarix.uhome.cam.bean;

/**
 * Answer of the request that starts a camera firmware update.
 */
public class CameraOTAResult extends BaseResult {
}
