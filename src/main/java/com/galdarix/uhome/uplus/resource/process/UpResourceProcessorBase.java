/*
 * Gives steps a shared file delegate and a status value that each step sets as it runs and ends,
 * and maps that status to a result error code.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;

/**
 * 带状态的处理步骤: 2 执行中, 10 成功, 11 失败, 12 取消。
 */
public abstract class UpResourceProcessorBase implements UpResourceProcessor {

    protected static final int STATE_RUNNING = 2;
    protected static final int STATE_SUCCESS = 10;
    protected static final int STATE_FAILURE = 11;
    protected static final int STATE_CANCEL = 12;

    protected final FileDelegate fileDelegate;
    /**
     * volatile, so a status written on the task thread is visible to other threads that read it.
     * It starts at 0, which matches no constant and counts as not successful.
     */
    private volatile int state;

    protected UpResourceProcessorBase(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected int getState() {
        return state;
    }

    protected boolean isSuccessful() {
        return state == STATE_SUCCESS;
    }

    protected UpResourceResult.ErrorCode getErrorCodeFromState() {
        // Only SUCCESS and CANCEL map directly; running, failure and the initial 0 all give
        // FAILURE.
        switch (state) {
            case STATE_SUCCESS:
                return UpResourceResult.ErrorCode.SUCCESS;
            case STATE_CANCEL:
                return UpResourceResult.ErrorCode.CANCEL;
            default:
                return UpResourceResult.ErrorCode.FAILURE;
        }
    }
}
