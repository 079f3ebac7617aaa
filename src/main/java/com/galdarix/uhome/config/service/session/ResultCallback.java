/*
 * Contract for handling one result of type P together with a callback E typed on R, plus shared
 * timing and code constants. Defaults pass the precondition, give priority 0 and make steps
 * non-cancelable; recordDevice is the only default with side effects.
 */
package com.galdarix.uhome.config.service.session;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface ResultCallback<P, R, E extends ICallback<R>> {
    int STEP_DELAY_MS = 1000;

    int ERROR_RETRY = 1004;

    int CODE_SUCCESS = 2000;

    int MAX_ATTEMPTS = 2;

    int SEND_COUNT = 5;

    int CONNECT_TIMEOUT_MS = 4000;

    int TOTAL_TIMEOUT_MS = 5000;

    /**
     * Built as offsets from CODE_SUCCESS, e.g. 2000 + 5 = 2005; 2000, 2004 and 2006 are not in the
     * set.
     */
    int[] ACCEPTED_CODES = {
            CODE_SUCCESS + 1,  // 2001
            CODE_SUCCESS + 2,  // 2002
            CODE_SUCCESS + 3,  // 2003
            CODE_SUCCESS + 5,  // 2005
            CODE_SUCCESS + 7,  // 2007
            CODE_SUCCESS + 8   // 2008
    };

    /**
     * deviceName is not used; a blank or null productId does nothing, otherwise a bound-delete is
     * sent and code 7 is notified for that ID.
     */
    default void recordDevice(String deviceName, String productId) {
        if (StringUtil.isNotBlank(productId)) {
            DeviceDispatcher.sendBoundDelete(productId);
            NotifyDispatcher.getInstance().notifyDeviceCode(productId, 7);
        }
    }

    /**
     * 检查前置条件。
     *
     * @return null表示通过，否则返回错误
     */
    default uSDKError checkPrecondition() {
        // Returning null means the precondition passes.
        return null;
    }

    /**
     * 处理结果。
     *
     * @param info          结果信息
     * @param errorCallback 回调
     */
    void handleResult(P info, E errorCallback);

    /**
     * 处理错误结果。
     *
     * @param info 错误信息
     */
    void handleError(String info);

    /**
     * 获取优先级。
     *
     * @return 优先级，0为默认
     */
    default int getPriority() {
        return 0;
    }

    /**
     * 检查步骤是否可取消。
     *
     * @return 可取消返回true
     */
    default boolean isCancelable() {
        return false;
    }
}
