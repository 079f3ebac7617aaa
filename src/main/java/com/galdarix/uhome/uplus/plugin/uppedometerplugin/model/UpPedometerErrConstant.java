/*
 * Success code and message attached to every pedometer plugin success reply.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin.model;

public class UpPedometerErrConstant {
    public static final String SUCCESS_CODE = "000000";
    public static final String SUCCESS_INFO = "获取当前统计的步数成功";
}
