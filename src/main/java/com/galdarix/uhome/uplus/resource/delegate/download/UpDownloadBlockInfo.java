/*
 * Immutable value object for one download attempt. All fields are set once in the constructor and
 * only read back through getters, so a report can hold many attempts side by side.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 一次下载尝试的记录: 起止时间、下载字节数、是否成功与失败原因。
 */
public class UpDownloadBlockInfo {
    private final long blockStartTime;
    private final long blockEndTime;
    private final long blockSize;
    private final boolean blockResult;
    /**
     * Holds the failure cause. Nothing here ties it to blockResult, so the creator decides whether
     * it is null after a success.
     */
    private final String blockFailedReason;

    public UpDownloadBlockInfo(long blockStartTime, long blockEndTime, long blockSize, boolean blockResult, String blockFailedReason) {
        this.blockStartTime = blockStartTime;
        this.blockEndTime = blockEndTime;
        this.blockSize = blockSize;
        this.blockResult = blockResult;
        this.blockFailedReason = blockFailedReason;
    }

    public long getBlockStartTime() {
        return blockStartTime;
    }

    public long getBlockEndTime() {
        return blockEndTime;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public boolean isBlockResult() {
        return blockResult;
    }

    public String getBlockFailedReason() {
        return blockFailedReason;
    }
}
