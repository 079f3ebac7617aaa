/*
 * Fills the task's download file from a preset package instead of the network. The resource info's
 * link names the file, the loader opens it and its bytes are copied in 8 KB chunks. On success it
 * reports 100 percent progress under the "preset" key, on the ui scheduler when one is given. The
 * step status is set to match the result.
 */
package com.galdarix.uhome.uplus.resource.process.preset;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 预置步骤: 把预置资源包(资源信息的 link 为其在预置目录中的文件名)从 loader 复制到任务的下载文件,
 * 代替下载; 完成进度在 ui 线程通知。
 */
public class UpResourcePresetter extends UpResourceProcessorBase {

    private final PresetFileLoader loader;
    private final UpResourceScheduler scheduler;

    public UpResourcePresetter(FileDelegate fileDelegate, PresetFileLoader loader, UpResourceScheduler scheduler) {
        super(fileDelegate);
        this.loader = loader;
        this.scheduler = scheduler;
    }

    @Override
    public String name() {
        return "UpResourcePresetter";
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, final UpResourceListener listener) {
        setState(STATE_RUNNING);
        final UpResourceInfo info = task.getResourceInfo();
        String filename = info.getLink();
        // No loader or a blank link fails at once, before any file or directory is created.
        if (loader == null || UpResourceHelper.isBlank(filename)) {
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "缺少预置资源文件");
        }
        File target = new File(task.getDownloadFile());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        // Declared outside the try so the finally can close it whether opening or copying failed;
        // the output stream is closed by try-with-resources.
        try {
            in = loader.openPresetFile(filename);
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // Any IOException from opening, reading or writing removes the partly written target,
            // so no truncated package is left behind.
            fileDelegate.delete(target.getAbsolutePath());
            setState(STATE_FAILURE);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "读取预置资源包失败: " + e.getMessage());
        } finally {
            UpResourceHelper.closeQuietly(in);
        }
        if (listener != null) {
            Runnable progress = new Runnable() {
                @Override
                public void run() {
                    listener.onProgressChanged(info, "preset", 100);
                }
            };
            // With a scheduler, the progress call is posted to the ui thread and may run after
            // this method has returned SUCCESS; without one, it runs on the current thread.
            if (scheduler != null) {
                scheduler.ui().scheduleDirect(progress);
            } else {
                progress.run();
            }
        }
        setState(STATE_SUCCESS);
        return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "预置成功");
    }
}
