/*
 * Wraps one trace created for a business id and turns the int code returned when a node is added
 * into an UpDeviceResult. The code is mapped to SUCCESS, TIMEOUT, INVALID or FAILURE, and the raw
 * code is kept as text in the result.
 */
package com.galdarix.uhome.updevice.trace;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.UpStringResult;

/**
 * trace链管理具体实现.
 */
class UpTraceImpl implements UpTrace {
    private final Trace trace;

    UpTraceImpl(String businessId) {
        this.trace = Trace.createTrace(businessId);
    }

    @Override
    public String getTraceId() {
        return trace.getTraceId();
    }

    @Override
    public UpDeviceResult<String> addTraceNode(UpTraceNode traceNode) {
        // traceNode must not be null, since its getter is called here.
        int result = trace.addTraceNode(traceNode.getTraceNode());
        // 解析为错误码
        return parseErrorConst(result);
    }

    private UpDeviceResult<String> parseErrorConst(int error) {
        UpDeviceError errorConst;
        // Only the listed codes get a specific error; any other code, including an unknown one,
        // falls through to FAILURE.
        if (error == ErrorConst.RET_USDK_OK.getErrorId()) {
            errorConst = UpDeviceError.SUCCESS;
        } else if (error == ErrorConst.ERR_USDK_TIMEOUT.getErrorId()) {
            errorConst = UpDeviceError.TIMEOUT;
        } else if (error == ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId() ||
                error == ErrorConst.ERR_USDK_INVALID_COMMAND.getErrorId()) {
            // 非法指令归为非法参数
            errorConst = UpDeviceError.INVALID;
        } else {
            errorConst = UpDeviceError.FAILURE;
        }

        // 将usdk的错误码放到message中
        return new UpStringResult(errorConst, Integer.toString(error));
    }
}
