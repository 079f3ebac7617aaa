package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 设备报警信息
 *
 */
public interface UsdkDeviceAlarmDelegate {

    /**
     * 获取报警名字
     *
     * @return 报警名
     */
    String getName();
    /**
    * 获取报警值
     *
     * @return 报警值
    * */
    String getValue();
    /**
     * 获取报警发生时间
     * @return 时间
     * **/
    String getTimestamp();
}
