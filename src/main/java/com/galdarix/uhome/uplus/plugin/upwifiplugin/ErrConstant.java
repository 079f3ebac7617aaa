/*
 * Pairs of user-facing messages and error codes that the Wi-Fi plugin actions pass together to
 * their failure results; each code in ErrCode has a message under the same field name in ErrInfo.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin;

/**
 * describe：定义错误码
 */
@SuppressWarnings("all")
public final class ErrConstant {

    public interface ErrInfo {
        // 当前wifi网络不可用
        String WIFI_DISABLED = "当前wifi不可用";
        // scan时权限禁止
        String SCAN_PERMISSION_FORBID = "扫描wifi需要位置权限";
        // 获取位置权限失败
        String NO_PERMISSION = "获取位置权限失败";
        // 最近一次扫描未包含当前wifi
        String SCAN_NOT_CONTAIN_CONNECT = "最近一次扫描到的wifi列表中未找到当前链接的wifi信息";
        // 扫描空列表
        String SCAN_EMPTY = "未扫描到相关wifi列表信息";
        // scan 操作超时
        String SCAN_TIMEOUT = "扫描超时";
        // 操作异常，无法执行操作
        String OPERATE_FAIL = "操作失败";
    }

    /**
     * Codes are strings, so the leading zeros of OPERATE_FAIL are kept. The 16xxxx numbers do not
     * follow field order: SCAN_TIMEOUT is 160003 and SCAN_PERMISSION_FORBID is 160004.
     */
    public interface ErrCode {
        // 当前wifi网络不可用
        String WIFI_DISABLED = "160001";
        // 访问位置权限失败-禁止
        String NO_PERMISSION = "160002";
        // scan时权限禁止
        String SCAN_PERMISSION_FORBID = "160004";
        // 扫描超时
        String SCAN_TIMEOUT = "160003";
        // 未扫描到当前wifi
        String SCAN_NOT_CONTAIN_CONNECT = "160006";
        // 扫描为空
        String SCAN_EMPTY = "160005";
        // 操作异常
        String OPERATE_FAIL = "000001";
    }

}
