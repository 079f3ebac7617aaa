package com.galdarix.uhome.cam.bean;

/**
 * Answer of the detection-push query: data is the push switch of the camera, 1 on and 0 off.
 */
public class CameraPushResult extends BaseDataResult<Integer> {
}
