package com.galdarix.uhome.uplus.plugin.basecore.utils;

/**
 * Result codes and texts shared by the plugins; a plugin's own errors extend these interfaces.
 */
public final class UpPluginErrors {

    public interface ExtraCode {
        String SUCCESS = "000000";
        String UNKNOWN = "999999";
        String FAILURE = "900000";
        String INVALID = "900001";
        String TIMEOUT = "900002";
        String ILLEGAL_ARGUMENT = "900003";
    }

    public interface ExtraInfo {
        String SUCCESS = "操作成功";
        String UNKNOWN = "未知错误";
        String FAILURE = "操作失败";
        String INVALID = "操作无效";
        String TIMEOUT = "操作超时";
        String ILLEGAL_ARGUMENT = "非法参数错误";
    }
}
