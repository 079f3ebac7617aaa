/*
 * Holds a direct-link bind progress notification: device ID, integer progress, a result code and
 * an error number, each mapped to a JSON key by JSONField. getNotifyHandler routes the
 * notification to a DirectLinkProgressHandler.
 */
package com.galdarix.uhome.config.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.notifier.DirectLinkProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Unlike ConfigProcessNotify, progress here is an int, and the fields use the m prefix while the
 * accessors drop it.
 */
public class NewDirectLinkBindProgressNotify extends BasicNotify {
    /**
     * 设备ID。
     */
    @JSONField(name = "devId")
    private String mDevId;
    /**
     * 绑定进度。
     */
    @JSONField(name = "progress")
    private int mProgress;
    /**
     * 绑定结果，0:绑定成功,后续可以获取设备信息,1:绑定失败,不再尝试其他设备,2:绑定失败,尝试其他过程返回的设备.
     */
    @JSONField(name = "result")
    private int mResult;
    /**
     * 具体的错误码(result=1/2时才有意义),其中1000+errno对应sdk对设备进行绑定操作时的错误码。
     */
    @JSONField(name = "errNo")
    private int mErrNo;

    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String mDevId) {
        this.mDevId = mDevId;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    /**
     * By the field's rule, a value of 1000 or more is offset from an SDK bind error. For example,
     * 1003 corresponds to SDK error 3. The value only matters when result is 1 or 2.
     */
    public int getErrNo() {
        return mErrNo;
    }

    public void setErrNo(int mErrNo) {
        this.mErrNo = mErrNo;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler is made on each call, so handlers hold no state across notifications.
        return new DirectLinkProgressHandler();
    }
}
