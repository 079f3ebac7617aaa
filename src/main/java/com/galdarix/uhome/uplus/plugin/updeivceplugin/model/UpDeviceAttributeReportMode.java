/*
 * Chooses whether device attributes are reported on a timer or in real time.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.model;

public enum UpDeviceAttributeReportMode {
    REPORT_BY_TIMER,    //表示设备属性, 以定时时间周期上报到前端
    REPORT_IN_REAL_TIME //实时上报设备属性
}
