/*
 * Runs the resource service on injected delegates: local lookups go straight to the repository,
 * while list requests, installs, uninstalls, preset extraction and cleanup run on scheduler.io()
 * and report through callbacks posted to scheduler.ui(). A fetch goes from list request to
 * selector choice and then, unless the pick is already active, to download with retries, optional
 * MD5 check, unzip or single-file copy, and a repository save, while the task manager tracks each
 * task so cancel can reach it. Most operations that do work first call checkState, which refuses
 * them while the cleaner is wiping data. Settings, the app version and the download policy are
 * shared mutable state read by the background steps.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBlockInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.install.impl.UpResourceInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpLoadReporterImpl;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 资源管理服务: 查询本地资源, 向资源服务器请求资源列表, 下载、校验(MD5)、解压安装与卸载资源包,
 * 提取预置资源包, 上报资源加载记录。
 * <p>
 * 耗时操作在 scheduler.io() 上执行, 结果在 scheduler.ui() 上回调。
 */
public class UpResourceManager implements UpResourceProvider {

    /** 下载策略: 任何网络直接下载 */
    public static final int DOWNLOAD_POLICY_ANY_NETWORK = 0;
    /** 下载策略: 非 WiFi 网络下载前通过 onPrompt 请求确认 */
    public static final int DOWNLOAD_POLICY_PROMPT_MOBILE = 1;

    /**
     * Default cache interval for repeated list queries: 10 × 60 × 1000 = 600,000 ms;
     * Settings.setResourceUpdateInterval can replace it later.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = 10 * 60 * 1000L;
    /**
     * fromFunc value for plain requests; because prepareCondition treats 0 as unset, this value is
     * also the unset marker.
     */
    private static final int FROM_FUNC_NORMAL = 0;
    private static final int FROM_FUNC_DEVICE = 1;
    /**
     * Tag on the list record saved after a preset package is extracted.
     */
    private static final int FROM_FUNC_PRESET = 2;

    protected final TimeDelegate timeDelegate;
    protected final FileDelegate fileDelegate;
    protected final UpDatabaseDelegate databaseDelegate;
    protected final UpDownloadDelegate downloadDelegate;
    protected final ConnectionDelegate connectionDelegate;
    protected final UpResourceScheduler scheduler;
    protected final UpResourceDirectory directory;
    protected final UpResourceReporter loadResourceReporter;
    protected final UpResourceRepository repository;
    protected final UpResourceTaskMan taskMan;
    protected final UpResourceCleaner cleaner;
    /**
     * Held in an AtomicReference so a version set through Settings on one thread is seen by io
     * tasks that fill in conditions.
     */
    protected final AtomicReference<String> appVersionRef = new AtomicReference<>();
    /** 下载策略(DOWNLOAD_POLICY_*), 安装流水线的下载步骤读取 */
    protected final AtomicInteger downloadConnTypeRef = new AtomicInteger(DOWNLOAD_POLICY_ANY_NETWORK);
    /**
     * Lets subclasses request lists with conditions they prepared themselves, without
     * prepareCondition overwriting anything.
     */
    protected final RequestDelegate requestDelegate = new RequestDelegate();
    /** 子类提供的安装方式; 为 null 时按本类的下载、校验、解压流程安装 */
    protected final UpResourceInstallDelegate installDelegate;
    private final Settings settings = new Settings();
    private volatile PresetFileLoader presetFileLoader;
    /**
     * Taken from isDebug at construction and never changed; Settings.isGrayMode reports it.
     */
    private final boolean grayMode;

    public UpResourceManager(String appVersion, String resourceRootPath, boolean isDebug,
                             UpResourceDataSource dataSource, UpDatabaseDelegate databaseDelegate,
                             FileDelegate fileDelegate, TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate,
                             UpDownloadDelegate downloadDelegate, UpResourceScheduler scheduler) {
        // Without a cleaner argument, the default cleaner is built over this manager's task
        // manager and repository.
        this(appVersion, resourceRootPath, isDebug, dataSource, databaseDelegate, fileDelegate, timeDelegate,
                connectionDelegate, downloadDelegate, scheduler, null);
    }

    public UpResourceManager(String appVersion, String resourceRootPath, boolean isDebug,
                             UpResourceDataSource dataSource, UpDatabaseDelegate databaseDelegate,
                             FileDelegate fileDelegate, TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate,
                             UpDownloadDelegate downloadDelegate, UpResourceScheduler scheduler, UpResourceCleaner cleaner) {
        this.appVersionRef.set(appVersion);
        this.grayMode = isDebug;
        this.timeDelegate = timeDelegate;
        this.fileDelegate = fileDelegate;
        this.databaseDelegate = databaseDelegate;
        this.downloadDelegate = downloadDelegate;
        this.connectionDelegate = connectionDelegate;
        this.scheduler = scheduler;
        this.taskMan = new UpResourceTaskMan(scheduler);
        this.directory = new UpResourceDirectory(resourceRootPath, fileDelegate);
        this.loadResourceReporter = new UpLoadReporterImpl(dataSource, connectionDelegate, timeDelegate, scheduler);
        // Must follow the assignments above, because createUpResourceRepository reads
        // timeDelegate, directory, databaseDelegate, loadResourceReporter and scheduler; a
        // subclass override also runs before the subclass's own fields are initialised.
        this.repository = createUpResourceRepository(dataSource, isDebug);
        // The default cleaner shares the task manager and repository built just above, so it must
        // come after both.
        this.cleaner = cleaner != null ? cleaner : new UpResourceCleanerImpl(taskMan, repository);
        // Created last, so an override can use every field of this class, but not fields of the
        // subclass itself.
        this.installDelegate = createUpResourceInstallDelegate(connectionDelegate);
    }

    /**
     * 子类返回自己的安装方式(处理流水线与安装操作); 本类返回 null, 按自己的流程安装。
     */
    protected UpResourceInstallDelegate createUpResourceInstallDelegate(ConnectionDelegate connectionDelegate) {
        // Null makes install fall through to this class's own task, prompt and doInstall flow.
        return null;
    }

    protected UpResourceRepository createUpResourceRepository(UpResourceDataSource dataSource, boolean isDebug) {
        return new UpResourceRepository(timeDelegate, directory, dataSource, databaseDelegate, loadResourceReporter,
                scheduler, DEFAULT_UPDATE_INTERVAL, isDebug);
    }

    public Settings getSettings() {
        return settings;
    }

    public void setPresetFileLoader(PresetFileLoader loader) {
        this.presetFileLoader = loader;
    }

    public boolean isCleaning() {
        // checkState relies on this to refuse work while local data is being wiped.
        return cleaner.isCleaning();
    }

    ///////////////////////////////////// 本地查询 /////////////////////////////////////

    public List<UpResourceInfo> getEntireList(UpResourceFilter filter) {
        return repository.getEntireList(filter);
    }

    public List<UpResourceInfo> getLatestList(UpResourceFilter filter) {
        return repository.getLatestList(filter);
    }

    public UpResourceInfo getResourceInfo(UpResourceType type, String name, String version) {
        return repository.getResourceInfo(type, name, version);
    }

    /**
     * 本地记录中该类型与名称版本最高的资源(不论是否安装)。
     */
    public UpResourceInfo getLatestInfo(UpResourceType type, String name) {
        // Takes the first entry left after reducing to the highest version per type and name; the
        // result is null when nothing is recorded.
        List<UpResourceInfo> list = UpResourceHelper.filterByLatestVersion(searchNormalResList(type, name));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 已安装资源中该类型与名称版本最高的一条。
     */
    public UpResourceInfo getLatestInstalledInfo(UpResourceType type, String name) {
        // Uninstalled records are dropped before the version reduction, so a newer uninstalled
        // record cannot hide an older installed one.
        List<UpResourceInfo> installed = UpResourceHelper.filterInfoList(searchNormalResList(type, name), new UpResourceFilter.ActiveFilter());
        List<UpResourceInfo> list = UpResourceHelper.filterByLatestVersion(installed);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<UpResourceInfo> searchNormalResList(UpResourceType type, String name) {
        // A null type or blank name returns a fresh empty list without touching the repository.
        if (type == null || UpResourceHelper.isBlank(name)) {
            return new ArrayList<>();
        }
        return repository.searchResourceList(type.getText(), name);
    }

    /**
     * 该设备条件上次从服务器取得的资源列表。
     */
    public List<UpResourceInfo> searchDeviceResList(UpResourceCondition.DeviceCondition condition) {
        // Fills the app version and fromFunc the same way a device request does before the cache
        // lookup; this writes into the caller's condition.
        prepareCondition(condition, FROM_FUNC_DEVICE);
        return repository.searchCachedList(condition);
    }

    ///////////////////////////////////// 服务器请求 /////////////////////////////////////

    public void requestNormalResList(UpResourceType type, String name, UpResourceListCallback callback, boolean immediate) {
        requestResList(new UpResourceCondition(type, name), FROM_FUNC_NORMAL, callback, immediate);
    }

    public void requestDeviceResList(UpResourceCondition.DeviceCondition condition, UpResourceListCallback callback) {
        requestDeviceResList(condition, callback, false);
    }

    public void requestDeviceResList(UpResourceCondition.DeviceCondition condition, UpResourceListCallback callback, boolean immediate) {
        requestResList(condition, FROM_FUNC_DEVICE, callback, immediate);
    }

    /**
     * 返回当前本地记录, 同时向服务器请求最新列表(结果经 callback 返回)。
     */
    public List<UpResourceInfo> updateNormalResList(UpResourceType type, String name, UpResourceListCallback callback, boolean immediate) {
        // The local list is read before the request is queued, so it shows the state from before
        // this update.
        List<UpResourceInfo> local = searchNormalResList(type, name);
        requestResList(new UpResourceCondition(type, name), FROM_FUNC_NORMAL, callback, immediate);
        return local;
    }

    public void updateCommonResList(UpResourceCondition condition, UpResourceListCallback callback) {
        requestResList(condition, FROM_FUNC_NORMAL, callback, true);
    }

    public void updateDeviceResList(UpResourceCondition.DeviceCondition condition, UpResourceListCallback callback) {
        requestResList(condition, FROM_FUNC_DEVICE, callback, true);
    }

    private void prepareCondition(UpResourceCondition condition, int fromFunc) {
        // Only unset values are filled, so a version or fromFunc the caller chose is kept; the
        // caller's condition object is modified.
        if (UpResourceHelper.isBlank(condition.getAppVersion())) {
            condition.setAppVersion(appVersionRef.get());
        }
        // 0 counts as unset, so a condition carrying FROM_FUNC_NORMAL can still be relabelled by a
        // device call.
        if (condition.getFromFunc() == 0) {
            condition.setFromFunc(fromFunc);
        }
    }

    private void requestResList(final UpResourceCondition condition, int fromFunc, final UpResourceListCallback callback, final boolean immediate) {
        // While cleaning, checkState has already sent an INVALID result to the callback, so
        // nothing more is sent.
        if (!checkState(callback)) {
            return;
        }
        // Validation failures also reach the callback through the ui scheduler, never
        // synchronously.
        if (condition == null || condition.getResourceType() == null) {
            deliver(callback, new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "资源类型不能为空"));
            return;
        }
        prepareCondition(condition, fromFunc);
        // The network check and repository request block, so they run on io, and deliver posts the
        // result back to ui.
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                deliver(callback, requestResListSync(condition, immediate));
            }
        });
    }

    /**
     * 按调用方给定的条件(含 fromFunc 与 App 版本)请求资源列表, 结果在 ui 线程经 callback 返回。
     */
    protected class RequestDelegate {
        /**
         * Same flow as requestResList, except the condition's appVersion and fromFunc are used
         * exactly as given.
         */
        public void requestResourceList(final UpResourceCondition condition, final UpResourceListCallback callback, final boolean immediate) {
            if (!checkState(callback)) {
                return;
            }
            if (condition == null || condition.getResourceType() == null) {
                deliver(callback, new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "资源类型不能为空"));
                return;
            }
            scheduler.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    deliver(callback, requestResListSync(condition, immediate));
                }
            });
        }
    }

    private UpResourceResult<List<UpResourceInfo>> requestResListSync(UpResourceCondition condition, boolean immediate) {
        // Returns FAILURE without touching the repository when the connection delegate reports no
        // network.
        if (!connectionDelegate.isAvailable()) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "网络不可用");
        }
        // While firstStartAfterUpgrade is set, every request is sent with immediate true, whatever
        // the caller passed.
        return repository.requestResourceList(condition, immediate || settings.firstStartAfterUpgrade);
    }

    ///////////////////////////////////// 获取并安装 /////////////////////////////////////

    /**
     * 立即返回本地已安装资源中 selector 选中的一条(可能为 null); 同时请求服务器列表,
     * 由 selector 选出资源, 未安装时安装, 结果经 callback 返回。
     */
    public UpResourceInfo getCommonResource(UpResourceType type, String name, UpResourceSelector selector,
                                            UpResourceCallback callback, UpResourceListener listener) {
        // The local answer is computed before the fetch is queued, so it never includes what this
        // call goes on to install.
        UpResourceInfo local = selectInstalled(searchNormalResList(type, name), selector);
        fetchAndInstall(new UpResourceCondition(type, name), FROM_FUNC_NORMAL, selector, callback, listener);
        return local;
    }

    public UpResourceInfo getDeviceResource(UpResourceCondition.DeviceCondition condition, UpResourceSelector selector,
                                            UpResourceCallback callback) {
        return getDeviceResource(condition, selector, callback, null);
    }

    public UpResourceInfo getDeviceResource(UpResourceCondition.DeviceCondition condition, UpResourceSelector selector,
                                            UpResourceCallback callback, UpResourceListener listener) {
        // Device lookups read the list cached for this condition rather than searching by name.
        UpResourceInfo local = selectInstalled(searchDeviceResList(condition), selector);
        fetchAndInstall(condition, FROM_FUNC_DEVICE, selector, callback, listener);
        return local;
    }

    private static UpResourceInfo selectInstalled(List<UpResourceInfo> list, UpResourceSelector selector) {
        // Returns null without asking the selector when nothing is installed or no selector is
        // given; otherwise the selector sees only installed records.
        List<UpResourceInfo> installed = UpResourceHelper.filterInfoList(list, new UpResourceFilter.ActiveFilter());
        if (installed.isEmpty() || selector == null) {
            return null;
        }
        return selector.selectFrom(installed);
    }

    private void fetchAndInstall(final UpResourceCondition condition, int fromFunc, final UpResourceSelector selector,
                                 final UpResourceCallback callback, final UpResourceListener listener) {
        if (!checkState(callback)) {
            return;
        }
        // condition itself is dereferenced here without a null check, so callers must pass a
        // non-null condition.
        if (condition.getResourceType() == null || selector == null) {
            deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, "资源类型或选择器为空"));
            return;
        }
        prepareCondition(condition, fromFunc);
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // immediate is false here, so a cached list may be reused within the update
                // interval unless firstStartAfterUpgrade is set.
                UpResourceResult<List<UpResourceInfo>> listResult = requestResListSync(condition, false);
                if (!listResult.isSuccessful()) {
                    // The list request's error code and message are passed on unchanged, with no
                    // resource attached.
                    deliver(callback, new UpResourceResult<UpResourceInfo>(listResult.getErrorCode(), null, listResult.getExtraInfo()));
                    return;
                }
                UpResourceInfo selected = selector.selectFrom(listResult.getExtraData());
                if (selected == null) {
                    // Carries the same 100001 prefix as NoResourceException's message.
                    deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.FAILURE, null, "100001:无法在资源列表中选择对应的资源"));
                    return;
                }
                // A selection that is already active is reported as success without reinstalling.
                if (selected.isActive()) {
                    deliver(callback, new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, selected, "资源已安装"));
                    return;
                }
                // install repeats its own checks and may prompt first, so from here the callback
                // is answered by install's flow.
                install(selected, callback, listener);
            }
        });
    }

    /**
     * 逐个请求并安装所列资源的最新版本, 每个资源的结果分别经 callback 返回。
     */
    public void preloadNormalResList(final List<UpPreloadResourceInfo> preloadList, final UpResourceCallback callback) {
        // An empty or null list yields a single INVALID result; otherwise each usable entry gets
        // its own result, and entries with a null or typeless record are skipped without any
        // result.
        if (preloadList == null || preloadList.isEmpty()) {
            deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, "预加载资源列表为空"));
            return;
        }
        for (final UpPreloadResourceInfo preload : preloadList) {
            if (preload == null || preload.getType() == null) {
                continue;
            }
            fetchAndInstall(new UpResourceCondition(preload.getType(), preload.getResName()), FROM_FUNC_NORMAL,
                    new UpResourceSelector() {
                        @Override
                        public UpResourceInfo selectFrom(List<UpResourceInfo> infoList) {
                            List<UpResourceInfo> named = new ArrayList<>();
                            for (UpResourceInfo info : infoList) {
                                // Keeps entries whose name matches and, when the preload gives a
                                // version, whose version matches exactly; a blank version accepts
                                // any.
                                if (UpResourceHelper.equals(preload.getResName(), info.getName())
                                        && (UpResourceHelper.isBlank(preload.getVersion()) || UpResourceHelper.equals(preload.getVersion(), info.getVersion()))) {
                                    named.add(info);
                                }
                            }
                            // Of those, the highest version wins, e.g. 1.2.0 and 1.10.0 give
                            // 1.10.0; none left means the FAILURE result for an empty selection.
                            List<UpResourceInfo> latest = UpResourceHelper.filterByLatestVersion(named);
                            return latest.isEmpty() ? null : latest.get(0);
                        }
                    }, callback, null);
        }
    }

    /**
     * 安装资源: 下载、MD5 校验、解压(非 zip 包按单个文件保存)并记录安装路径。
     *
     * @return 任务 id, 可用于 cancel; 参数无效或正处于清理状态时返回 null
     */
    public String install(final UpResourceInfo info, final UpResourceCallback callback, final UpResourceListener listener) {
        if (!checkState(callback)) {
            return null;
        }
        if (info == null || UpResourceHelper.isBlank(info.getName()) || UpResourceHelper.isBlank(info.getType())
                || UpResourceHelper.isBlank(info.getVersion())) {
            deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, info, "资源信息不完整"));
            return null;
        }
        // With a subclass install delegate, the task, prompt and result handling are all left to
        // it, and its return value is passed back.
        if (installDelegate != null) {
            return installDelegate.install(info, callback, listener);
        }
        // The task is registered before anything is scheduled, so cancel(taskId) can find it even
        // while a prompt is pending.
        final UpResourceTask task = new UpResourceTask(info, directory.getDownloadFileByInfo(info));
        taskMan.addTask(task);
        // start only queues the work on io; it runs either right away or from the prompt's confirm
        // action.
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                scheduler.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        UpResourceResult<UpResourceInfo> result = doInstall(task, listener);
                        // The task is removed before the result is delivered, so it is gone by the
                        // time the caller sees the result.
                        taskMan.removeTask(task);
                        deliver(callback, result);
                    }
                });
            }
        };
        // Asks only under the prompt policy, for a resource not yet installed, on an available
        // network that is not WiFi, and only when a callback exists to ask through; in every other
        // case the download is queued at once.
        if (downloadConnTypeRef.get() == DOWNLOAD_POLICY_PROMPT_MOBILE && !info.isActive()
                && connectionDelegate.isAvailable() && !connectionDelegate.isWifi() && callback != null) {
            final UpResourcePrompter.PromptAction action = new UpResourcePrompter.PromptAction(task.getTaskId(),
                    UpResourcePrompter.ACTION_MOBILE_NETWORK, info, start, new Runnable() {
                @Override
                public void run() {
                    // Declining drops the task and reports CANCEL; nothing has been downloaded at
                    // that point.
                    taskMan.removeTask(task);
                    deliver(callback, new UpResourceResult<>(UpResourceResult.ErrorCode.CANCEL, info, "用户取消下载"));
                }
            });
            // onPrompt is posted to ui like every other callback.
            scheduler.ui().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    callback.onPrompt(action);
                }
            });
        } else {
            start.run();
        }
        // The id is returned at once, before any download and whether or not a prompt is pending.
        return task.getTaskId();
    }

    private UpResourceResult<UpResourceInfo> doInstall(UpResourceTask task, UpResourceListener listener) {
        UpResourceInfo info = task.getResourceInfo();
        // An already active record skips downloading and is reported as success.
        if (info.isActive()) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "资源已安装");
        }
        if (UpResourceHelper.isBlank(info.getLink())) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "资源下载地址为空");
        }
        UpResourceReportInfo report = new UpResourceReportInfo(info);
        report.setUserId(settings.userId);
        long begin = timeDelegate.currentTimeMillis();
        File downloadFile = new File(task.getDownloadFile());
        IOException lastError = null;
        long size = -1;
        // Total attempts are retryCount + 1, and a negative setting counts as 0; e.g. 2 retries
        // allow 3 downloads.
        int retryCount = Math.max(0, settings.downloadRetryCount);
        int attempt = 0;
        // Cancellation is checked before each attempt, while a download in progress is stopped
        // through the Cancellation handed to the delegate.
        for (; attempt <= retryCount && !task.isCancelled(); attempt++) {
            long start = timeDelegate.currentTimeMillis();
            try {
                size = download(task, info, listener);
                // Each attempt adds one block record with its start time, end time, byte count and
                // success flag.
                report.getUpDownloadBlockInfos().add(new UpDownloadBlockInfo(start, timeDelegate.currentTimeMillis(), size, true, null));
                lastError = null;
                break;
            } catch (IOException e) {
                lastError = e;
                // A failed attempt records how many bytes the temp file holds at that moment.
                report.getUpDownloadBlockInfos().add(new UpDownloadBlockInfo(start, timeDelegate.currentTimeMillis(), downloadFile.length(), false, e.getMessage()));
                UpResourceLog.logger().warn("download {} failed: {}", UpResourceHelper.formatResStr(info), e.toString());
            }
        }
        // attempt is the index of the successful try (0 when the first one works), and retryCount
        // + 1 after all tries fail, because the loop increments once more before it exits; with 2
        // retries, success on the second try records 1, and three failures record 3.
        report.setRetryCount(Math.max(0, attempt));
        report.setDownloadTimeLength(timeDelegate.currentTimeMillis() - begin);
        // size stays -1 when no attempt succeeded.
        report.setFileSize(String.valueOf(size));
        // Cancellation overrides both success and failure: the partial temp file is deleted and no
        // tracker report is sent.
        if (task.isCancelled()) {
            fileDelegate.delete(downloadFile.getAbsolutePath());
            return new UpResourceResult<>(UpResourceResult.ErrorCode.CANCEL, info, "任务已取消");
        }
        if (lastError != null) {
            report.setDownloadResult("failure");
            track(report);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "下载资源失败: " + lastError.getMessage());
        }
        report.setDownloadResult("success");
        track(report);
        // Only a successful download goes on to verification and unpacking.
        return installDownloaded(task, info, listener);
    }

    private long download(final UpResourceTask task, final UpResourceInfo info, final UpResourceListener listener) throws IOException {
        return downloadDelegate.download(info.getLink(), new File(task.getDownloadFile()), new UpDownloadDelegate.ProgressListener() {
            @Override
            public void onProgress(long downloaded, long total) {
                // An unknown total (0 or less) sends no progress; 512 of 2048 bytes reports 512 ×
                // 100 / 2048 = 25.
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
    }

    /**
     * 校验下载文件的 MD5(资源信息带 hashStr 时), 解压到资源目录并更新数据库记录; 不是 zip 的单个文件(如设备配置)
     * 复制到资源目录中, 以该文件为资源路径。
     */
    private UpResourceResult<UpResourceInfo> installDownloaded(UpResourceTask task, UpResourceInfo info, UpResourceListener listener) {
        String downloadPath = task.getDownloadFile();
        try {
            // The MD5 is compared case-insensitively, and only when the record carries a hash;
            // without one, any file is accepted.
            if (UpResourceHelper.isNotBlank(info.getHashStr())) {
                String md5 = fileDelegate.calcMd5(downloadPath);
                if (!info.getHashStr().equalsIgnoreCase(md5)) {
                    return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "资源包校验失败");
                }
            }
            String targetDir = directory.getResourceFileByInfo(info);
            String path = targetDir;
            // Any earlier copy of this version's folder is removed first, so leftovers from a
            // previous install never mix in.
            fileDelegate.delete(targetDir);
            try {
                fileDelegate.unzip(downloadPath, targetDir);
            } catch (IOException notZip) {
                fileDelegate.delete(targetDir);
                path = new File(targetDir, info.getName()).getAbsolutePath();
                fileDelegate.copy(new File(task.getDownloadFile()), new File(path));
            }
            if (listener != null) {
                listener.onProgressChanged(info, "install", 100);
            }
            // The task's resource file is always the folder, while path points to the copied file
            // in the single-file case.
            task.setResourceFile(targetDir);
            info.setPath(path);
            File index = new File(targetDir, "index.html");
            // indexPath is set only when index.html sits at the top level of the install folder.
            info.setIndexPath(index.exists() ? index.getAbsolutePath() : null);
            info.setResStatus("0");
            info.setFileDelegate(fileDelegate);
            // A failed save reports FAILURE, and the unpacked files stay on disk.
            if (!saveInstalled(info)) {
                return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "保存资源安装信息失败");
            }
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, info, "安装成功");
        } catch (IOException e) {
            UpResourceLog.logger().error("install " + UpResourceHelper.formatResStr(info), e);
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "安装资源失败: " + e.getMessage());
        } finally {
            // The temp file is deleted on every outcome, including hash mismatch and save failure;
            // for presets this is the copy written into the temp folder.
            fileDelegate.delete(downloadPath);
        }
    }

    private boolean saveInstalled(UpResourceInfo info) {
        return repository.saveInstalledInfo(info);
    }

    private void track(UpResourceReportInfo report) {
        // Read once into a local, so a concurrent setResourceTracker cannot change it between the
        // null check and the two calls.
        UpResourceTracker tracker = settings.tracker;
        if (tracker == null) {
            return;
        }
        try {
            tracker.reportResDownloadTrack(report);
            tracker.reportInstallResult(report);
        } catch (Exception e) {
            // Tracker errors are logged and swallowed, so reporting never changes an install
            // result.
            UpResourceLog.logger().warn("tracker failed", e);
        }
    }

    /**
     * 卸载资源: 删除安装目录并清除记录中的安装路径。
     */
    public String uninstall(final UpResourceInfo info, final UpResourceCallback callback) {
        if (!checkState(callback)) {
            return null;
        }
        if (info == null) {
            deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, "资源信息为空"));
            return null;
        }
        final UpResourceTask task = new UpResourceTask(info, null);
        taskMan.addTask(task);
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                UpResourceResult<UpResourceInfo> result;
                // A blank path means there is nothing to delete; a failed delete leaves both the
                // record and its paths untouched.
                if (UpResourceHelper.isNotBlank(info.getPath()) && !fileDelegate.delete(info.getPath())) {
                    result = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "删除资源文件失败");
                } else {
                    info.setPath(null);
                    info.setIndexPath(null);
                    // A record with a null id skips the repository update and counts as saved.
                    boolean saved = info.getId() == null || repository.updateResourceInfo(info);
                    result = new UpResourceResult<>(saved ? UpResourceResult.ErrorCode.SUCCESS : UpResourceResult.ErrorCode.FAILURE,
                            info, saved ? "卸载成功" : "更新资源记录失败");
                }
                taskMan.removeTask(task);
                deliver(callback, result);
            }
        });
        // Returned at once; the task is removed before the result is delivered.
        return task.getTaskId();
    }

    /**
     * 取消任务; 正在下载的任务在下一次读取数据时中止。
     */
    public void cancel(String taskId) {
        taskMan.cancel(taskId);
    }

    public void reportResourceLoaded(String name, UpResourceType type, String version) {
        loadResourceReporter.track(name, type, version);
    }

    ///////////////////////////////////// 预置资源 /////////////////////////////////////

    /**
     * 提取 loader 清单中的全部预置资源包, 完成后经 callback 返回安装成功的资源列表。
     */
    public void extractPresetResList(final PresetFileLoader loader, final UpResourceListCallback callback) {
        if (!checkState(callback)) {
            return;
        }
        if (loader == null) {
            deliver(callback, new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "预置资源加载器为空"));
            return;
        }
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // A null list means the manifest is missing or could not be parsed; an empty list
                // gives SUCCESS with no resources.
                List<Map<String, String>> items = loader.scanPresetFilenameList();
                if (items == null) {
                    deliver(callback, new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.FAILURE, null, "没有Json预置信息文件或者解析失败"));
                    return;
                }
                List<UpResourceInfo> installed = new ArrayList<>();
                StringBuilder failed = new StringBuilder();
                // Items are extracted one after another on this io thread, and a failed item does
                // not stop the rest.
                for (Map<String, String> item : items) {
                    UpResourceResult<UpResourceInfo> result = extractPresetItem(loader, item);
                    if (result.isSuccessful()) {
                        installed.add(result.getExtraData());
                    } else {
                        // Failures build up as "name:message;" entries, and any failure makes the
                        // whole result FAILURE while it still carries the installed list.
                        failed.append(item.get(PresetFileLoader.KEY_NAME)).append(':').append(result.getExtraInfo()).append(';');
                    }
                }
                deliver(callback, new UpResourceResult<List<UpResourceInfo>>(failed.length() == 0 ? UpResourceResult.ErrorCode.SUCCESS
                        : UpResourceResult.ErrorCode.FAILURE, installed, failed.toString()));
            }
        });
    }

    /**
     * 在调用线程上提取指定类型与名称的预置资源包。
     */
    public UpResourceResult<UpResourceInfo> syncExtractPresetResInfo(PresetFileLoader loader, UpResourceType type, String name) {
        // Blocking file and database work runs on the calling thread, and unlike the async variant
        // this method does not call checkState.
        if (loader == null || type == null || UpResourceHelper.isBlank(name)) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "参数无效");
        }
        List<Map<String, String>> items = loader.scanPresetFilenameList();
        if (items != null) {
            for (Map<String, String> item : items) {
                // The first manifest item whose parsed type and exact name match is extracted; its
                // version is not compared.
                if (type == UpResourceType.fromText(item.get(PresetFileLoader.KEY_TYPE))
                        && UpResourceHelper.equals(name, item.get(PresetFileLoader.KEY_NAME))) {
                    return extractPresetItem(loader, item);
                }
            }
        }
        return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "没有对应的预置资源");
    }

    private UpResourceResult<UpResourceInfo> extractPresetItem(PresetFileLoader loader, Map<String, String> item) {
        UpResourceInfo info = new UpResourceInfo();
        info.setName(item.get(PresetFileLoader.KEY_NAME));
        info.setType(item.get(PresetFileLoader.KEY_TYPE));
        info.setVersion(item.get(PresetFileLoader.KEY_VERSION));
        info.setHashStr(item.get(PresetFileLoader.KEY_HASH));
        info.setPreset(1);
        String filename = item.get(PresetFileLoader.KEY_FILENAME);
        // An unknown type text or a blank name, version or filename rejects the item before any
        // file is touched.
        if (UpResourceType.fromText(info.getType()) == null || UpResourceHelper.isBlank(info.getName())
                || UpResourceHelper.isBlank(info.getVersion()) || UpResourceHelper.isBlank(filename)) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, info, "预置资源信息不完整");
        }
        UpResourceInfo existing = repository.getResourceInfo(UpResourceType.fromText(info.getType()), info.getName(), info.getVersion());
        // An installed record with the same type, name and version is returned as success without
        // rewriting files.
        if (existing != null && existing.isActive()) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, existing, "已成功预置，无需重复预置");
        }
        // The package is streamed into the same temp path a download would use, so
        // installDownloaded can handle it like a finished download.
        UpResourceTask task = new UpResourceTask(info, directory.getDownloadFileByInfo(info));
        InputStream in = null;
        try {
            in = loader.openPresetFile(filename);
            File target = new File(task.getDownloadFile());
            File parent = target.getParentFile();
            // The temp folder may not exist yet on first use, so it is created here.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                // The package is copied in 8192-byte chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            // A failure to open, read or write the package returns FAILURE without reaching
            // installDownloaded.
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "读取预置资源包失败: " + e.getMessage());
        } finally {
            UpResourceHelper.closeQuietly(in);
        }
        // A null listener means preset extraction reports no progress.
        UpResourceResult<UpResourceInfo> result = installDownloaded(task, info, null);
        if (result.isSuccessful()) {
            // A successful preset is also saved as the list of its plain type-and-name condition,
            // tagged FROM_FUNC_PRESET, with an empty app version when none is set.
            UpResourceQuery query = new UpResourceQuery();
            query.setAppVersion(appVersionRef.get() == null ? "" : appVersionRef.get());
            query.setCondition(new UpResourceCondition(UpResourceType.fromText(info.getType()), info.getName()).toString());
            query.setFromFunc(FROM_FUNC_PRESET);
            repository.saveResList(query, Collections.singletonList(info), true);
        }
        return result;
    }

    ///////////////////////////////////// 更新与清理 /////////////////////////////////////

    /**
     * 已安装的资源(影子资源除外)各向服务器取其列表, 有比本地更高的版本时安装它。
     */
    public void autoUpgradeLocalResources() {
        // Installed records of a known type other than SHADOW are taken from getLatestList as the
        // candidates for upgrade.
        List<UpResourceInfo> installed = getLatestList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return info != null && info.isActive() && UpResourceType.fromText(info.getType()) != null
                        && UpResourceType.fromText(info.getType()) != UpResourceType.SHADOW;
            }
        });
        for (final UpResourceInfo local : installed) {
            // Each candidate starts its own fetch with no callback or listener, so outcomes are
            // not reported anywhere.
            fetchAndInstall(new UpResourceCondition(UpResourceType.fromText(local.getType()), local.getName()), FROM_FUNC_NORMAL,
                    new UpResourceSelector() {
                        @Override
                        public UpResourceInfo selectFrom(List<UpResourceInfo> infoList) {
                            UpResourceInfo newest = null;
                            for (UpResourceInfo info : infoList) {
                                // Picks the highest server version strictly above the local one
                                // with the same name, e.g. local 1.2.0 and server 1.2.0, 1.3.0,
                                // 1.10.0 select 1.10.0; if none is higher, null leads to a FAILURE
                                // that goes nowhere.
                                if (UpResourceHelper.equals(local.getName(), info.getName())
                                        && UpResourceHelper.compareVersion(info.getVersion(), local.getVersion()) > 0
                                        && (newest == null || UpResourceHelper.compareVersion(info.getVersion(), newest.getVersion()) > 0)) {
                                    newest = info;
                                }
                            }
                            return newest;
                        }
                    }, null, null);
        }
    }

    /**
     * 延迟后清理不再使用的资源文件与记录; 负的延迟按 0 处理。
     */
    public void cleanUselessResource(long delayMilliseconds) {
        // The cast selects the generic checkState overload; with a null callback it only reports
        // whether cleaning is under way.
        if (!checkState((UpResourceResultCallback<Void>) null)) {
            return;
        }
        // Negative delays run as soon as possible, e.g. -5 becomes 0.
        final long delay = delayMilliseconds < 0 ? 0L : delayMilliseconds;
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                CleanUselessResourceTask task = new CleanUselessResourceTask(repository, directory);
                // Active records are queried before anything is judged useless and removed, so
                // this order must stay.
                task.queryActiveResList();
                task.tryCleanUselessResource();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 清空本地资源数据, 保留所列资源。
     */
    public void cleanLocalData(List<UpPreloadResourceInfo> keepResInfoList, UpResourceResultCallback<Void> callback) {
        if (!checkState(callback)) {
            return;
        }
        // The cleaner takes over the callback from here, including when and where it is called.
        cleaner.cleanLocalData(keepResInfoList, callback);
    }

    /**
     * 该类型资源的存放目录。
     */
    public String getPathByType(UpResourceType type) {
        // Only computes the path; the folder may not exist.
        return directory.getResourceFileByType(type);
    }

    ///////////////////////////////////// 状态与回调 /////////////////////////////////////

    protected boolean checkState(UpResourceCallback callback) {
        // Each overload sends an INVALID result to its own callback type while cleaning and
        // returns false, and callers must stop when it does.
        if (isCleaning()) {
            deliver(callback, new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, cleaningInfo()));
            return false;
        }
        return true;
    }

    protected boolean checkState(UpResourceListCallback callback) {
        if (isCleaning()) {
            deliver(callback, new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, cleaningInfo()));
            return false;
        }
        return true;
    }

    /**
     * Posts onResult to ui itself, because neither deliver helper accepts this callback type.
     */
    protected <T> boolean checkState(final UpResourceResultCallback<T> callback) {
        if (isCleaning()) {
            if (callback != null) {
                scheduler.ui().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new UpResourceResult<T>(UpResourceResult.ErrorCode.INVALID, null, cleaningInfo()));
                    }
                });
            }
            return false;
        }
        return true;
    }

    private static String cleaningInfo() {
        return "当前正处于`清空数据`状态，不能进行操作";
    }

    private void deliver(final UpResourceCallback callback, final UpResourceResult<UpResourceInfo> result) {
        // A null callback drops the result; the list overload below behaves the same way.
        if (callback == null) {
            return;
        }
        // Results always reach the caller on the ui scheduler, even when they were produced on the
        // calling thread.
        scheduler.ui().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private void deliver(final UpResourceListCallback callback, final UpResourceResult<List<UpResourceInfo>> result) {
        if (callback == null) {
            return;
        }
        scheduler.ui().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * 资源服务设置。
     */
    public class Settings {
        /**
         * Volatile fields make each setter's value visible to io threads, but several settings
         * changed together are not applied as one unit.
         */
        private volatile int downloadRetryCount;
        private volatile String clientId;
        private volatile String userId;
        private volatile UpResourceTracker tracker;
        private volatile boolean firstStartAfterUpgrade;

        /**
         * 灰度(测试数据)模式: 构建时传入, 使用测试库、测试目录与灰度接口。
         */
        public boolean isGrayMode() {
            return grayMode;
        }

        public void setAppVersion(String appVersion) {
            appVersionRef.set(appVersion);
        }

        /**
         * 同一查询在此间隔(毫秒)内使用缓存的列表, 不再请求服务器; 不大于 0 时保持原值。
         */
        public void setResourceUpdateInterval(long interval) {
            // Non-positive intervals are ignored, e.g. 0 keeps the 600,000 ms default or whatever
            // was set before.
            if (interval > 0) {
                repository.setUpdateInterval(interval);
            }
        }

        public int getDownloadPolicy() {
            return downloadConnTypeRef.get();
        }

        public void setDownloadPolicy(int downloadPolicy) {
            // Any int is stored; only DOWNLOAD_POLICY_PROMPT_MOBILE changes install behaviour, and
            // every other value downloads without asking.
            downloadConnTypeRef.set(downloadPolicy);
        }

        public void setDownloadRetryCount(int downloadRetryCount) {
            // Read at the start of each install's download loop; negative values mean a single
            // attempt.
            this.downloadRetryCount = downloadRetryCount;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setUserId(String userId) {
            // Copied into every download report that doInstall builds.
            this.userId = userId;
        }

        public UpResourceTracker getResourceTracker() {
            return tracker;
        }

        public void setResourceTracker(UpResourceTracker tracker) {
            // Null turns off download and install reporting, since track returns early.
            this.tracker = tracker;
        }

        /**
         * App 升级后首次启动: 查询不使用升级前缓存的列表。
         */
        public void setFirstStartAfterUpgrade(boolean firstStartAfterUpgrade) {
            this.firstStartAfterUpgrade = firstStartAfterUpgrade;
        }
    }
}
