package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;

/**
 * 结果工具类
 */
public class ResultUtil {

    /**
     * 解析operationResult
     *
     * @param result 结果
     * @return 设备插件返回结果
     */
    public static UpDevicePluginResult<String> parseOperationResult(OperationResult result) {
        // Only SUCCESS maps to "000000"; every other code becomes "900000". Extra info and data
        // pass through unchanged.
        String errorCode = parseError(result.getErrorCode());
        return new UpDevicePluginResult<>(errorCode, result.getExtraInfo(), result.getExtraData());
    }

    /**
     * 默认成功结果
     * <p>
     * 错误码：000000
     * <p>
     * 错误信息：操作成功
     *
     * @return 设备插件返回结果
     */
    public static UpDevicePluginResult<String> defaultSuccessResult() {
        return createResult("000000", "操作成功", null);
    }

    /**
     * 解析错误码
     *
     * @param errorCode 错误码
     * @return 插件错误码
     */
    public static String parseError(UpDeviceResult.ErrorCode errorCode) {
        // Switching on an enum requires a non-null errorCode.
        switch (errorCode) {
            case SUCCESS: {
                return "000000";
            }
            default: {
                return "900000";
            }
        }
    }

    /**
     * 拼接错误信息
     *
     * @param info      信息
     * @param extraInfo 信息
     * @return 完整信息
     */
    private static String concatExtraInfo(String info, String extraInfo) {
        // Example: ("操作失败", "timeout") gives "操作失败: 'timeout'". When
        // StringsUtil.isNullOrBlank(extraInfo) holds, info is returned alone.
        if (StringsUtil.isNullOrBlank(extraInfo)) {
            return info;
        } else {
            return info + ": '" + extraInfo + "'";
        }
    }

    /**
     * 创建成功结果
     *
     * @param extraData 数据
     * @param <ExtraData>   数据类型
     * @return 设备插件返回结果
     */
    public static <ExtraData> UpDevicePluginResult<ExtraData> createSuccessResult(ExtraData extraData) {
        return createSuccessResult(extraData, null);
    }

    /**
     * 创建成功结果
     *
     * @param extraData 数据
     * @param extraInfo 错误信息
     * @param <ExtraData>   数据类型
     * @return 设备插件返回结果
     */
    public static <ExtraData> UpDevicePluginResult<ExtraData> createSuccessResult(ExtraData extraData, String extraInfo) {
        return createResult("000000", concatExtraInfo( "操作成功", extraInfo), extraData);
    }

    /**
     * 创建失败结果
     *
     * @param extraInfo 错误信息
     * @param <ExtraData>   数据类型
     * @return 设备插件返回结果
     */
    public static <ExtraData> UpDevicePluginResult<ExtraData> createFailureResult(String extraInfo) {
        // Fixed code "900000"; failure results always carry null data.
        return createResult("900000", concatExtraInfo("操作失败", extraInfo), null);
    }

    /**
     * 创建失败结果
     *
     * @param errorCode 错误码
     * @param info      信息
     * @param extraInfo 信息
     * @param <ExtraData>   数据类型
     * @return 设备插件返回结果
     */
    public static <ExtraData> UpDevicePluginResult<ExtraData> createFailureResult(String errorCode, String info, String extraInfo) {
        return createResult(errorCode, concatExtraInfo(info, extraInfo), null);
    }

    /**
     * 构建结果
     *
     * @param errorCode 错误码
     * @param extraInfo 错误信息
     * @param extraData 数据
     * @param <ExtraData>   数据类型
     * @return 设备插件返回结果
     */
    public static <ExtraData> UpDevicePluginResult<ExtraData> createResult(String errorCode, String extraInfo, ExtraData extraData) {
        return new UpDevicePluginResult<>(errorCode, extraInfo, extraData);
    }

}
