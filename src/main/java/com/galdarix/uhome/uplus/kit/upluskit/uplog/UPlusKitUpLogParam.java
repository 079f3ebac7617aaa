package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

/**
 * UpLog 初始化参数; uploadDelegate 与 maxLogsPerSecond 为null时用默认值.
 */
public class UPlusKitUpLogParam {
    private UploadFileDelegate uploadDelegate;
    private boolean enableWrite;
    private UpLogPlatDef platDef;
    private Integer maxLogsPerSecond;

    public UploadFileDelegate getUploadDelegate() {
        return uploadDelegate;
    }

    public void setUploadDelegate(UploadFileDelegate uploadDelegate) {
        this.uploadDelegate = uploadDelegate;
    }

    public boolean isEnableWrite() {
        return enableWrite;
    }

    public void setEnableWrite(boolean enableWrite) {
        this.enableWrite = enableWrite;
    }

    public UpLogPlatDef getPlatDef() {
        return platDef;
    }

    public void setPlatDef(UpLogPlatDef platDef) {
        this.platDef = platDef;
    }

    public Integer getMaxLogsPerSecond() {
        return maxLogsPerSecond;
    }

    public void setMaxLogsPerSecond(Integer maxLogsPerSecond) {
        this.maxLogsPerSecond = maxLogsPerSecond;
    }
}
