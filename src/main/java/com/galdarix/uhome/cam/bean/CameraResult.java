package com.galdarix.uhome.cam.bean;

/**
 * A camera cloud answer whose data is one object (the camera's access data and the like).
 */
public class CameraResult<T> extends BaseDataResult<T> {
}
