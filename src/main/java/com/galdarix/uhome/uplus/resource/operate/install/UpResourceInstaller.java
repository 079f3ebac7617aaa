/*
 * Runs the install of one resource. It refuses while the provider reports cleaning, and otherwise
 * runs the processing pipeline with a prompter and listener that broadcast to every joined caller.
 * The download file is removed whenever it differs from the resource file. On success it marks the
 * resource installed and saves its record. Failures, exceptions and cancellation all become error
 * results rather than throws, and operate hands that single result to all callbacks. resourceInfo
 * is set by createTask, set again at the start of install and updated in place on success.
 */
package com.galdarix.uhome.uplus.resource.operate.install;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

import java.io.File;

/**
 * 安装操作: 依次执行处理流水线(下载、校验、解压或预置等), 成功后记录安装路径并保存资源信息。
 */
public class UpResourceInstaller extends UpResourceOperator {

    protected final UpResourceRepository repository;
    protected final UpResourceDirectory directory;
    protected final UpResourceProcessor processor;
    protected final UpResourceProvider provider;
    protected UpResourceInfo resourceInfo;

    public UpResourceInstaller(UpResourceRepository repository, UpResourceDirectory directory,
                               UpResourceCallback callback, UpResourceListener listener, UpResourceProcessor processor,
                               UpResourceProvider provider) {
        super(callback, listener);
        this.repository = repository;
        this.directory = directory;
        this.processor = processor;
        this.provider = provider;
    }

    @Override
    public UpResourceTask createTask(UpResourceInfo info) {
        // Sets the field before operate runs; install later reassigns it from the task.
        this.resourceInfo = info;
        return new UpResourceTask(info, directory.getDownloadFileByInfo(info));
    }

    @Override
    public void operate(UpResourceTask task) {
        callback.onResult(install(task));
    }

    private UpResourceResult<UpResourceInfo> install(UpResourceTask task) {
        resourceInfo = task.getResourceInfo();
        // A cleaning provider yields INVALID before the try, so no step runs and no file is
        // deleted.
        if (provider != null && provider.isCleaning()) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, resourceInfo, "当前正处于`清空数据`状态，不能进行操作");
        }
        UpResourceResult<UpResourceInfo> result;
        try {
            result = processor.process(task, new UpResourcePrompter(callback), listener);
        } catch (Exception e) {
            UpResourceLog.logger().error("install " + UpResourceHelper.formatResStr(resourceInfo), e);
            result = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, resourceInfo, "安装资源失败: " + e.getMessage());
        } finally {
            // Runs after success, failure or exception alike. The download file is kept only when
            // it is the same path as the resource file, since deleting it then would remove the
            // installed content.
            if (task.getDownloadFile() != null && !UpResourceHelper.equals(task.getDownloadFile(), task.getResourceFile())) {
                new File(task.getDownloadFile()).delete();
            }
        }
        // Checked after the pipeline, so a cancel that arrives late still overrides a successful
        // result.
        if (task.isCancelled()) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.CANCEL, resourceInfo, "任务已取消");
        }
        if (result == null || !result.isSuccessful()) {
            return result != null ? result : new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, resourceInfo, "安装资源失败");
        }
        // Path and status are set before saving so the stored record carries them; if saving
        // fails, the caller gets FAILURE even though the files are already in place.
        updateResInfoWhenSuccess(task, directory.getResourceFileByInfo(resourceInfo));
        if (!repository.saveInstalledInfo(resourceInfo)) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, resourceInfo, "保存资源安装信息失败");
        }
        listener.onProgressChanged(resourceInfo, "install", 100);
        return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, resourceInfo, "安装成功");
    }

    /**
     * 安装成功后更新资源信息: resourceFile 为资源的安装目录。
     */
    void updateResInfoWhenSuccess(UpResourceTask task, String resourceFile) {
        resourceInfo.setPath(resourceFile);
        // indexPath is the absolute path of index.html inside the install directory when that file
        // exists, otherwise null.
        File index = new File(resourceFile, "index.html");
        resourceInfo.setIndexPath(index.exists() ? index.getAbsolutePath() : null);
        resourceInfo.setResStatus("0");
        resourceInfo.setFileDelegate(directory.getFileDelegate());
    }
}
