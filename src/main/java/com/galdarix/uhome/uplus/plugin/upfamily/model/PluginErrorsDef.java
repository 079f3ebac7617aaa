/*
 * Defines the result codes and messages the plugin reports. ErrorCode holds six-digit code strings
 * and ErrorInfo holds the message text. The two are paired by identical constant names, so a
 * result is built by reading the same name from both interfaces.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

public class PluginErrorsDef {

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants.
     * Keep a same-named entry in ErrorInfo for each code added here so the pairs stay aligned.
     */
    public interface ErrorCode {

        String UNKNOWN_ERROR            = "999999";

        String SUCCESS                  = "000000";
        String FAILURE                  = "900000";

        String ILLEGAL_ARGUMENT         = "900003";

        String USER_NOT_LOGIN           = "110001";
        String USER_DATA_NOT_READY      = "110002";
        String FAMILY_NOT_EXISTS        = "110003";
        String ROOM_NOT_EXISTS          = "110004";
        String DEVICE_NOT_EXISTS        = "110007";
        String FLOOR_NOT_EXISTS         = "110008";
        String TARGET_FAMILY_NOT_EXISTS = "110009";//目标家庭不存在
        String BATCH_DEVICES_EMPTY      = "110010";//批量操作设备列表为空

    }

    public interface ErrorInfo {

        String UNKNOWN_ERROR            = "未知错误";

        String SUCCESS                  = "操作成功";
        String FAILURE                  = "操作失败";

        String ILLEGAL_ARGUMENT         = "非法参数错误";

        String USER_NOT_LOGIN           = "用户未登录";
        String USER_DATA_NOT_READY      = "用户数据未刷新完成";
        String FAMILY_NOT_EXISTS        = "家庭不存在";
        String ROOM_NOT_EXISTS          = "房间不存在";
        String DEVICE_NOT_EXISTS        = "家庭设备不存在";
        String FLOOR_NOT_EXISTS         = "楼层不存在";
        String TARGET_FAMILY_NOT_EXISTS = "目标家庭不存在";//目标家庭不存在
        String BATCH_DEVICES_EMPTY      = "批量操作设备列表为空";//批量操作设备列表为空
    }

    /**
     * Format template with one %s slot for the offending detail; for example,
     * String.format(ILLEGAL_ARGUMENT_RETINFO, "familyId") yields 非法参数错误(familyId).
     */
    public static final String ILLEGAL_ARGUMENT_RETINFO = "非法参数错误(%s)";
}
