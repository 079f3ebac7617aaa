package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 带链路跟踪的操作结果回调接口
 *
 */
public interface IuSdkCallbackWithTraceDelegate {
    /**
     * 操作结果回调接口
     * @param error    错误信息
     * @param traceId 跟踪标识
     * @param begin 操作起始时间
     * @param end 操作完成时间
     */
    void onCallback(USDKErrorInfo error, String traceId, long begin, long end);
}
