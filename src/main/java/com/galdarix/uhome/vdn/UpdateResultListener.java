/*
 * Single-method callback that receives a numeric result code and a message.
 */
package com.galdarix.uhome.vdn;

/**
 * DNS表格更新结果回调。resultCode为0表示更新成功，1表示没有可用更新，其他为错误码。
 */
public interface UpdateResultListener
{
    void onResult(int resultCode, String message);
}
