package com.galdarix.uhome.cam.bean;

/**
 * Answer of the Tuya user registration: data is the Tuya user id.
 */
public class TuyaRegisterResult extends BaseDataResult<String> {
}
