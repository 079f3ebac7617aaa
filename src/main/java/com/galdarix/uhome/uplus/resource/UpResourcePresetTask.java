/*
 * Abstract base that holds the inputs and collaborators of one batch preset run, while subclasses
 * supply execute. The scanner, delegates, repository and app version are set through setters
 * before execute runs, and infoList is set only from inside the package. OperatorCreator builds
 * the install operator for one resource, and the callback it receives carries that resource's
 * result. Per-resource outcomes are kept in results, and the batch answer goes out through the
 * list callback.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量预置任务: 扫描预置清单, 为每个资源建立安装操作, 各资源的结果收齐后经 callback 返回。
 */
public abstract class UpResourcePresetTask {

    /**
     * 为一个预置资源建立安装操作; callback 收到该资源的结果。
     */
    public interface OperatorCreator {
        /**
         * Each call builds the operator for one resource; the callback passed in receives only
         * that resource's result, and the listener is passed through unchanged.
         */
        UpResourceOperator createOperator(UpResourceCallback callback, UpResourceListener listener);
    }

    /**
     * Unlike the final collaborators below, the scanner can be replaced after construction through
     * setScanner.
     */
    protected PresetFileLoader scanner;
    protected FileDelegate fileDelegate;
    protected TimeDelegate timeDelegate;
    protected UpResourceRepository repository;
    protected UpResourceReporter resourceReporter;
    protected String appVersion;
    protected List<UpResourceInfo> infoList;
    protected final UpResourceScheduler scheduler;
    protected final OperatorCreator creator;
    protected final UpResourceTaskMan taskMan;
    protected final UpResourceListCallback callback;
    protected final UpResourceListener listener;
    /**
     * A LinkedHashMap keeps outcomes in the order they were put in, keyed by the resource they
     * belong to.
     */
    protected final Map<UpResourceInfo, UpResourceResult<UpResourceInfo>> results = new LinkedHashMap<>();

    /**
     * fileDelegate, timeDelegate, repository and appVersion stay null until their setters run;
     * with no repository, checkResInfo presets everything and presetInfoRelations fails, and with
     * no time delegate the system clock is used.
     */
    protected UpResourcePresetTask(PresetFileLoader scanner, UpResourceScheduler scheduler, OperatorCreator creator,
                                   UpResourceTaskMan taskMan, UpResourceListCallback callback, UpResourceListener listener) {
        this.scanner = scanner;
        this.scheduler = scheduler;
        this.creator = creator;
        this.taskMan = taskMan;
        this.callback = callback;
        this.listener = listener;
    }

    public void setScanner(PresetFileLoader scanner) {
        this.scanner = scanner;
    }

    public void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public void setTimeDelegate(TimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    public void setRepository(UpResourceRepository repository) {
        this.repository = repository;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    void setInfoList(List<UpResourceInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Package-private, so code in the same package can end the batch through the same callback.
     */
    UpResourceListCallback getCallback() {
        return callback;
    }

    /**
     * 开始预置; 结果经 callback 返回。
     */
    abstract void execute();
}
