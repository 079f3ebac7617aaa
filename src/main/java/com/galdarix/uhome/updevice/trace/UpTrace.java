package com.galdarix.uhome.updevice.trace;

import com.galdarix.uhome.updevice.UpDeviceResult;

/**
 * trace链管理.
 *
 * <p>获取对象方式：请参阅{@link UpTraces}
 */
public interface UpTrace {
    /**
     * 返回traceId.
     *
     * @return traceId.
     */
    String getTraceId();

    /**
     * 向当前trace链中增加trace节点.
     *
     * @param traceNode trace节点
     * @return 返回错误码.
     */
    UpDeviceResult<String> addTraceNode(UpTraceNode traceNode);
}
