/*
 * Abstract base for one way of installing a resource. It holds the collaborators every installer
 * needs and leaves install and the choice of processing pipeline to subclasses. A subclass builds
 * its pipeline from a link and can take the download step from getDownloadProcessor. That method
 * wires the shared file, download and connection delegates into a new UpResourceDownloader.
 * install hands back a task id at once, and the outcome arrives later through the callback.
 */
package com.galdarix.uhome.uplus.resource.delegate.install.impl;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.UpResourceTaskMan;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessPipeline;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;
import com.galdarix.uhome.uplus.resource.process.download.UpResourceDownloader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一种资源的安装方式: 由处理流水线与安装操作组成, 经任务表执行(同一资源的安装只执行一次)。
 */
public abstract class UpResourceInstallDelegate {

    protected final UpResourceDirectory directory;
    protected final UpResourceRepository repository;
    protected final FileDelegate fileDelegate;
    protected final TimeDelegate timeDelegate;
    protected final ConnectionDelegate connectionDelegate;
    protected final UpDownloadDelegate downloadDelegate;
    /**
     * One AtomicInteger instance is handed to every downloader this class builds, so a value set
     * through it is seen by all of them; it is never copied.
     */
    protected final AtomicInteger downloadConnTypeRef;
    protected final UpResourceTaskMan taskMan;
    protected final UpResourceProvider resourceProvider;
    protected final UpResourceScheduler resourceScheduler;

    /**
     * Stores each given reference as it is, with no null checks or copies. Subclasses reach these
     * collaborators through the protected fields.
     */
    public UpResourceInstallDelegate(UpResourceDirectory directory, UpResourceRepository repository, FileDelegate fileDelegate,
                                     TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate, UpDownloadDelegate downloadDelegate,
                                     AtomicInteger downloadConnTypeRef, UpResourceTaskMan taskMan, UpResourceProvider resourceProvider,
                                     UpResourceScheduler resourceScheduler) {
        this.directory = directory;
        this.repository = repository;
        this.fileDelegate = fileDelegate;
        this.timeDelegate = timeDelegate;
        this.connectionDelegate = connectionDelegate;
        this.downloadDelegate = downloadDelegate;
        this.downloadConnTypeRef = downloadConnTypeRef;
        this.taskMan = taskMan;
        this.resourceProvider = resourceProvider;
        this.resourceScheduler = resourceScheduler;
    }

    /**
     * 安装资源, 结果经 callback 返回。
     *
     * @return 任务 id
     */
    public abstract String install(UpResourceInfo res, UpResourceCallback callback, UpResourceListener listener);

    /**
     * 安装该资源包所经的处理步骤。
     */
    protected abstract UpResourceProcessPipeline getUpResourceProcessPipeline(String link);

    /**
     * 下载步骤: 按当前下载策略把 link 下载到任务的下载文件。
     */
    protected UpResourceProcessor getDownloadProcessor(String link) {
        // Builds a new processor on each call. The delegates and downloadConnTypeRef passed to it
        // are the same instances held by this object.
        return new UpResourceDownloader(fileDelegate, downloadDelegate, connectionDelegate, downloadConnTypeRef, link);
    }
}
