/*
 * Downloads one resource package from a fixed link to the task's download file. It fails early on
 * a blank link or an unavailable network, and may ask the user before using mobile data. It then
 * hands the transfer to the download delegate with a progress callback and a cancellation check
 * tied to the task. Each exit sets the step status to match the result it returns.
 */
package com.galdarix.uhome.uplus.resource.process.download;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 把资源包从 link 下载到任务的下载文件; 下载策略要求时, 移动网络下先经提示确认。
 */
public class UpResourceDownloader extends UpResourceProcessorBase {

    private final UpDownloadDelegate downloadDelegate;
    private final ConnectionDelegate connectionDelegate;
    /**
     * An AtomicInteger read at each download, so the policy value in effect at that moment is
     * used.
     */
    private final AtomicInteger downloadConnTypeRef;
    private final String link;

    public UpResourceDownloader(FileDelegate fileDelegate, UpDownloadDelegate downloadDelegate, ConnectionDelegate connectionDelegate,
                                AtomicInteger downloadConnTypeRef, String link) {
        super(fileDelegate);
        this.downloadDelegate = downloadDelegate;
        this.connectionDelegate = connectionDelegate;
        this.downloadConnTypeRef = downloadConnTypeRef;
        this.link = link;
    }

    @Override
    public String name() {
        return "UpResourceDownloader";
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(final UpResourceTask task, UpResourcePrompter prompter, final UpResourceListener listener) {
        setState(STATE_RUNNING);
        final UpResourceInfo info = task.getResourceInfo();
        if (UpResourceHelper.isBlank(link)) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "资源下载地址为空");
        }
        if (connectionDelegate != null && !connectionDelegate.isAvailable()) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "网络不可用");
        }
        // The prompt runs only when the policy is the mobile-prompt value, a connection delegate
        // reports no Wi-Fi and a prompter exists. A refusal also marks the task cancelled and
        // returns CANCEL.
        if (downloadConnTypeRef != null && downloadConnTypeRef.get() == UpResourceManager.DOWNLOAD_POLICY_PROMPT_MOBILE
                && connectionDelegate != null && !connectionDelegate.isWifi() && prompter != null
                && !prompter.ask(task.getTaskId(), UpResourcePrompter.ACTION_MOBILE_NETWORK, info)) {
            task.cancel();
            setState(STATE_CANCEL);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.CANCEL, info, "用户取消下载");
        }
        File target = new File(task.getDownloadFile());
        // Missing parent directories are created before the delegate writes the target.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            downloadDelegate.download(link, target, new UpDownloadDelegate.ProgressListener() {
                @Override
                public void onProgress(long downloaded, long total) {
                    // Progress is skipped when total is unknown or zero; the long math gives, for
                    // example, 512 of 2048 bytes as 512*100/2048 = 25.
                    if (listener != null && total > 0) {
                        listener.onProgressChanged(info, "download", (int) (downloaded * 100 / total));
                    }
                }
            }, new UpDownloadDelegate.Cancellation() {
                @Override
                public boolean isCancelled() {
                    return task.isCancelled();
                }
            });
        } catch (IOException e) {
            // The partial file is removed, and the result is CANCEL rather than FAILURE when the
            // task had been cancelled by the time the exception was caught.
            fileDelegate.delete(target.getAbsolutePath());
            setState(task.isCancelled() ? STATE_CANCEL : STATE_FAILURE);
            return new UpResourceResult<>(getErrorCodeFromState(), info, "下载资源失败: " + e.getMessage());
        }
        setState(STATE_SUCCESS);
        return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "下载成功");
    }
}
