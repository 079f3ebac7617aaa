package com.galdarix.uhome.im.callback;

/**
 * 操作回调接口
 *
 * @param <T> 操作回调参数类的子类
 */
public interface OperationCallback<T extends OperationResult> {
    /**
     * DbClient calls this synchronously, after the operation finishes, and only when the callback
     * passed in is non-null.
     */
    void onResult(T t);
}
