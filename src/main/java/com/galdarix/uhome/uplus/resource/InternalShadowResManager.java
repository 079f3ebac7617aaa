/*
 * Extends the general resource manager so that it manages only resources of the SHADOW type. It
 * plugs in a shadow-specific repository and install delegate, answers local database queries
 * filtered to SHADOW entries, and runs at most one preset task at a time from a preset file
 * loader. It also asks the remote request delegate for the newest versions of named resources and
 * installs them one after another, and schedules cleanup work on the IO scheduler. Two pieces of
 * state are shared: presetTaskRef marks a preset run in progress, and shadowPluginHandler is read
 * when pre-launch pipelines and clean tasks are built, so it should be set before those calls.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.callback.ShadowBatchCallback;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.install.impl.ShadowResInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.install.impl.UpResourceInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.operate.install.ShadowResInstaller;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.ShadowPresetFileLoader;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessPipeline;
import com.galdarix.uhome.uplus.resource.process.preset.UpResourcePresetter;
import com.galdarix.uhome.uplus.resource.process.shadow.UpShadowPreLauncher;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements the three shadow interfaces itself, so the same instance is handed to the install
 * delegate, the ShadowResInstaller and other helpers as their provider.
 */
public class InternalShadowResManager extends UpResourceManager implements ShadowResourceProvider, UpShadowResManager, UpShadowResManager.InjectionConfig {

    /**
     * Null until setShadowPluginHandler is called; it is read each time a preset operator or a
     * clean task is built, so each of those picks up whichever handler is set at that moment.
     */
    ShadowPluginHandler shadowPluginHandler;

    /**
     * Holds the running preset task. A non-null value makes extractPresetResList reject new runs,
     * and it is set back to null by either onResult of that task's callback.
     */
    private final AtomicReference<ShadowResourcePresetTask> presetTaskRef = new AtomicReference<>();

    /**
     * Convenience constructor that passes a null cleaner to the full constructor.
     */
    public InternalShadowResManager(
            String billId, String pluginKey, boolean isDebug,
            UpResourceDataSource dataSource, UpDatabaseDelegate databaseDelegate,
            FileDelegate fileDelegate, TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate,
            UpDownloadDelegate downloadDelegate, UpResourceScheduler scheduler
    ) {
        this(billId, pluginKey, isDebug, dataSource, databaseDelegate, fileDelegate,
                timeDelegate, connectionDelegate, downloadDelegate, scheduler, null);
    }

    public InternalShadowResManager(
            String billId, String pluginKey, boolean isDebug,
            UpResourceDataSource dataSource, UpDatabaseDelegate databaseDelegate,
            FileDelegate fileDelegate, TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate,
            UpDownloadDelegate downloadDelegate, UpResourceScheduler scheduler,
            UpResourceCleaner cleaner
    ) {
        super(billId, pluginKey, isDebug, dataSource, databaseDelegate, fileDelegate,
                timeDelegate, connectionDelegate, downloadDelegate, scheduler, cleaner);
    }

    @Override
    protected UpResourceRepository createUpResourceRepository(final UpResourceDataSource upResourceDataSource, final boolean isDebug) {
        // The repository receives 10 * 60 * 1000L, which is 600000 milliseconds, or ten minutes,
        // together with the shared time delegate, directory, reporter and scheduler of this
        // manager.
        return new ShadowResRepository(timeDelegate, this.directory, upResourceDataSource, this.databaseDelegate, this.loadResourceReporter, this.scheduler, 10 * 60 * 1000L, isDebug);
    }

    @Override
    protected UpResourceInstallDelegate createUpResourceInstallDelegate(ConnectionDelegate connectionDelegate) {
        // Passes this manager as one of the arguments, so the install delegate can call back into
        // its shadow provider methods.
        return new ShadowResInstallDelegate(
                this.directory, this.repository, this.fileDelegate, this.timeDelegate,
                connectionDelegate, this.downloadDelegate, this.downloadConnTypeRef, this.taskMan, this, this.scheduler
        );
    }

    @Override
    public void setShadowPluginHandler(ShadowPluginHandler shadowPluginHandler) {
        this.shadowPluginHandler = shadowPluginHandler;
    }

    @Override
    public ShadowPluginHandler getShadowPluginHandler() {
        return this.shadowPluginHandler;
    }

    UpDatabaseDelegate getDatabaseDelegate() {
        return this.databaseDelegate;
    }

    /**
     * Returns true at the first proof that a blocking shadow resource applies, checked in this
     * order: a blocking entry already in the database, then preset blocking entries that no
     * non-blocking database entry covers by name. Otherwise it returns false, including when the
     * loader is null or finds no presets.
     */
    @Override
    public boolean hasValidBlockShadowResInfo(final ShadowPresetFileLoader loader) {
        //找到数据库中阻塞的资源信息
        List<UpResourceInfo> latestDbList = getLatestShadowList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo upResourceInfo) {
                //过略出阻塞的插件信息
                return ShadowResHelper.isBlockingMode(upResourceInfo);
            }
        });
        //1.如果数据库中存的是阻塞插件信息
        if (latestDbList != null && !latestDbList.isEmpty()) {
            return true;
        }

        if (null == loader) {
            return false;
        }

        //找到预置的阻塞资源信息
        List<Map<String, String>> filenameList = loader.scanPresetFilenameList();
        if (filenameList == null || filenameList.isEmpty()) {
            return false;
        }
        List<UpResourceInfo> resInfoList = ShadowResHelper.detectPresetShadowInfo(filenameList, loader, this.fileDelegate, this.timeDelegate, this.loadResourceReporter);
        if (resInfoList.isEmpty()) {
            return false;
        }
        List<UpResourceInfo> blockingLatestList = new ArrayList<>();
        for (UpResourceInfo info : resInfoList) {
            if (ShadowResHelper.isBlockingMode(info)) {
                blockingLatestList.add(info);
            }
        }
        if (blockingLatestList.isEmpty()) {
            return false;
        }

        //找到数据库中非阻塞模式的最新资源列表
        List<UpResourceInfo> latestList = getLatestList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo upResourceInfo) {
                return !ShadowResHelper.isBlockingMode(upResourceInfo);
            }
        });
        // With no non-blocking entries nothing can cover the preset blocking ones, so at least one
        // of them is uncovered and the result is true.
        if (latestList.isEmpty()) {
            return true;
        }

        //只要有一个预置的阻塞插件不在非阻塞列表中，就认为存在有效的阻塞插件
        for (UpResourceInfo info : blockingLatestList) {
            if (!nameContainInList(latestList, info)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear scan that matches by name only, using UpResourceHelper.equals, and stops at the first
     * match; version and type are ignored.
     */
    private boolean nameContainInList(List<UpResourceInfo> list, UpResourceInfo info) {
        boolean isContain = false;
        for (UpResourceInfo upResourceInfo : list) {
            if (UpResourceHelper.equals(info.getName(), upResourceInfo.getName())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    public void extractPresetShadowResList(ShadowPresetFileLoader loader, ShadowResListCallback callback) {
        // Adapts the caller's simple callback to the detailed one by passing through only the
        // boolean summary with its success and failed lists; per-item results and the result
        // object are dropped.
        extractPresetResList(loader, new ShadowListDetailCallBack() {
            @Override
            public void onResult(boolean result, List<UpResourceInfo> successResInfoList, List<UpResourceInfo> failedResInfoList) {
                if (null != callback) {
                    callback.onResult(result, successResInfoList, failedResInfoList);
                }
            }

            @Override
            public void onEachResourceResult(UpResourceResult<UpResourceInfo> result) {
            }


            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
            }
        });
    }

    @Override
    public void reportResourceLoaded(final String name, final String version) {
        // Fixes the type to SHADOW so callers give only a name and a version.
        reportResourceLoaded(name, UpResourceType.SHADOW, version);
    }

    @Override
    public void setPresetFileLoader(PresetFileLoader loader) {
        super.setPresetFileLoader(loader);
    }

    /**
     * Reports its outcome through up to three callback methods. On rejection it sends
     * fetch-complete with INVALID and an empty list, onResult with INVALID and null data, then a
     * false summary. When already preset it sends SUCCESS through the preset helper,
     * fetch-complete and a true summary, all with empty lists.
     */
    private void extractPresetResList(final ShadowPresetFileLoader loader, final ShadowListDetailCallBack callback) {
        if (this.isCleaning() || this.presetTaskRef.get() != null) {
            if (callback != null) {
                String invalidExtraInfo;
                // A running task takes precedence over cleaning when the rejection message is
                // chosen.
                if (this.presetTaskRef.get() != null) {
                    invalidExtraInfo = "\u5f53\u524d\u6b63\u5728\u6267\u884c\u9884\u5b89\u88c5\u8d44\u6e90\u64cd\u4f5c\uff0c\u4e0d\u80fd\u91cd\u590d\u542f\u52a8";
                } else {
                    invalidExtraInfo = "\u5f53\u524d\u6b63\u5904\u4e8e`\u6e05\u7a7a\u6570\u636e`\u72b6\u6001\uff0c\u4e0d\u80fd\u8fdb\u884c\u9884\u5b89\u88c5\u64cd\u4f5c";
                }
                UpResourceResult<List<UpResourceInfo>> invalidResult = new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, invalidExtraInfo);
                callback.onFetchResInfoListComplete(
                        new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, new ArrayList<UpResourceInfo>())
                );
                callback.onResult(invalidResult);
                callback.onResult(false, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
            }
            return;
        }

        // The loader is first dereferenced here, after the busy check, so a busy manager still
        // rejects cleanly even when the loader is null.
        if (loader.wasPreset()) {
            UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.SUCCESS, "\u5df2\u6210\u529f\u9884\u7f6e\uff0c\u65e0\u9700\u91cd\u590d\u9884\u7f6e", callback);
            if (callback != null) {
                callback.onFetchResInfoListComplete(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.SUCCESS, new ArrayList<UpResourceInfo>(), "\u5df2\u6210\u529f\u9884\u7f6e\uff0c\u65e0\u9700\u91cd\u590d\u9884\u7f6e"));
                callback.onResult(true, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
            }
            return;
        }

        // Builds one operator for each resource the task processes. Its pipeline holds a presetter
        // bound to this loader, added before a pre-launcher that receives the current
        // shadowPluginHandler.
        UpResourcePresetTask.OperatorCreator creator = new UpResourcePresetTask.OperatorCreator() {
            @Override
            public UpResourceOperator createOperator(
                    UpResourceCallback csb,
                    UpResourceListener listener
            ) {
                final UpResourceCallback itemCallback = csb;
                UpResourceProcessPipeline pipeLine = new UpResourceProcessPipeline.Builder()
                        .add(new UpResourcePresetter(InternalShadowResManager.this.fileDelegate, loader, InternalShadowResManager.this.scheduler))
                        .add(new UpShadowPreLauncher(InternalShadowResManager.this.fileDelegate, InternalShadowResManager.this.shadowPluginHandler))
                        .build();
                return new ShadowResInstaller(
                        InternalShadowResManager.this.repository, InternalShadowResManager.this.directory,
                        new UpResourceCallback() {
                            @Override
                            public void onResult(UpResourceResult<UpResourceInfo> result) {
                                if (itemCallback != null) {
                                    if (callback != null) {
                                        callback.onEachResourceResult(result);
                                    }
                                    itemCallback.onResult(result);
                                }
                            }

                            @Override
                            public void onPrompt(UpResourcePrompter.PromptAction action) {
                            }
                        },
                        listener, pipeLine, InternalShadowResManager.this
                );
            }
        };

        // The task's own per-item hook is left empty because per-item results already reach the
        // caller through the operator wrapper above.
        ShadowResourcePresetTask task = new ShadowResourcePresetTask(this.scheduler, creator, this.taskMan, new ShadowListDetailCallBack() {
            @Override
            public void onResult(boolean result, List<UpResourceInfo> successResInfoList, List<UpResourceInfo> failedResInfoList) {
                presetTaskRef.set(null);
                if (null != callback) {
                    callback.onResult(result, successResInfoList, failedResInfoList);
                }
            }

            @Override
            public void onFetchResInfoListComplete(UpResourceResult<List<UpResourceInfo>> result) {
                if (null != callback) {
                    callback.onFetchResInfoListComplete(result);
                }
            }

            @Override
            public void onEachResourceResult(UpResourceResult<UpResourceInfo> result) {

            }

            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                // Clearing the reference before the callback runs lets the caller start another
                // preset from inside its callback. The loader is marked as preset only on success,
                // so a failed run can be retried, while a later call after success takes the
                // wasPreset branch.
                presetTaskRef.set(null);
                if (result.isSuccessful()) {
                    loader.markHadPreset();
                }
                if (null != callback) {
                    callback.onResult(result);
                }
            }
        }, null);
        // These collaborators must be set before execute; the app version is read once here, so
        // later changes to appVersionRef do not affect this run.
        task.setScanner(loader);
        task.setFileDelegate(this.fileDelegate);
        task.setTimeDelegate(this.timeDelegate);
        task.setRepository(this.repository);
        task.setAppVersion(this.appVersionRef.get());

        // The task is stored before it runs, so any call made while it executes sees it as in
        // progress and is rejected.
        this.presetTaskRef.set(task);
        this.presetTaskRef.get().execute();
    }

    //////////////////////////////////本地数据库查询--start//////////////////////////////////////
    @Override
    public List<UpResourceInfo> getShadowList(final UpResourceFilter filter) {
        // Keeps SHADOW entries of every version and lets the caller's filter see only those.
        // Unlike the latest-list queries, it does not drop taken-off entries.
        return super.getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                if (UpResourceType.SHADOW != UpResourceType.fromText(info.getType())) {
                    return false;
                }
                if (filter == null) {
                    return true;
                } else {
                    return filter.accept(info);
                }
            }
        });
    }

    @Override
    public List<UpResourceInfo> getLatestInstalledShadowList(final UpResourceFilter filter) {
        // Returns an empty list, never null, when checkState fails or when the repository is not a
        // ShadowResRepository.
        if (!checkState((UpResourceListCallback) null)) {
            return new ArrayList<>();
        }

        if (this.repository instanceof ShadowResRepository) {
            // The caller's filter is consulted only after the null, type and take-off checks, so
            // it sees only live SHADOW entries.
            return ((ShadowResRepository) this.repository).getLatestInstalledList(new UpResourceFilter() {
                @Override
                public boolean accept(UpResourceInfo info) {
                    if ((info == null) || (UpResourceType.SHADOW != UpResourceType.fromText(info.getType()))) {
                        return false;
                    }
                    if (info.isTakeOff()) {
                        return false;
                    }
                    if (filter != null) {
                        return filter.accept(info);
                    }
                    return true;
                }
            });
        } else {
            return new ArrayList<>();
        }
    }

    //在数据库满足过滤条件且未下架的影子资源中，选取各name最新版本的资源信息
    @Override
    public List<UpResourceInfo> getLatestShadowList(final UpResourceFilter filter) {
        // The caller's filter runs last, so it never sees non-SHADOW or taken-off entries.
        return super.getLatestList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                if ((info == null) || (UpResourceType.SHADOW != UpResourceType.fromText(info.getType()))) {
                    return false;
                }
                if (info.isTakeOff()) {
                    return false;
                }
                if (filter != null) {
                    return filter.accept(info);
                }
                return true;
            }
        });
    }

    @Override
    public UpResourceInfo getLatestShadowInfo(String name) {
        // These three lookups fix the type to SHADOW and leave version selection and search to the
        // inherited methods.
        return super.getLatestInfo(UpResourceType.SHADOW, name);
    }

    @Override
    public UpResourceInfo getLatestInstalledShadowInfo(String name) {
        return super.getLatestInstalledInfo(UpResourceType.SHADOW, name);
    }

    @Override
    public List<UpResourceInfo> searchShadowResList(String name) {
        return super.searchNormalResList(UpResourceType.SHADOW, name);
    }
    //////////////////////////////////本地数据库查询--end//////////////////////////////////////

    ////////////////////////////////// 资源信息更新--start//////////////////////////////////////
    @Override
    public void autoBatchUpdateShadowInfoList(final UpResourceListCallback callback) {
        final List<String> shadowResNameList = new ArrayList<>();

        //收集所有影子资源的名称
        getLatestList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo upResourceInfo) {

                if (upResourceInfo != null && (UpResourceType.SHADOW == UpResourceType.fromText(upResourceInfo.getType()))) {
                    shadowResNameList.add(upResourceInfo.getName());
                    return true;
                }
                return false;
            }
        });
        // When there are no SHADOW entries, the callback gets SUCCESS with an empty list and no
        // network request is made. The callback must not be null, because it is called without a
        // check.
        if (shadowResNameList.isEmpty()) {
            callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.SUCCESS, new ArrayList<UpResourceInfo>(), ""));
            return;
        }

        // Names are joined with commas, so [a, b] becomes "a,b". The request uses the same
        // fromFunc value and app version as getUpdatedPreloadList and passes immediate as true. It
        // only fetches information and installs nothing.
        UpResourceCondition condition = new UpResourceCondition(UpResourceType.SHADOW, UpResourceHelper.concat(",", shadowResNameList));
        condition.setAppVersion(appVersionRef.get());
        condition.setFromFunc(5);
        this.requestDelegate.requestResourceList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                List<UpResourceInfo> list = result.getExtraData();
                if (result.isSuccessful()) {
                    callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.SUCCESS, list, result.getExtraInfo()));
                } else {
                    // On failure the caller gets FAILURE with null data and the remote extra info.
                    callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.FAILURE, null, result.getExtraInfo()));
                }
            }
        }, true);
    }

    @Override
    public void upgradeShadowResList(List<String> shadowNameList, ShadowListDetailCallBack callback) {
        // Defaults to a non-immediate request.
        upgradeShadowResList(shadowNameList, callback, false);
    }

    @Override
    public void upgradeShadowResList(
            List<String> shadowNameList,
            ShadowListDetailCallBack callback,
            boolean immediate
    ) {
        // Returns without doing more when checkState fails; any report to the callback at that
        // point is left to checkState.
        if (!this.checkState(callback)) {
            return;
        }
        if (shadowNameList == null || shadowNameList.isEmpty()) {
            if (callback != null) {
                callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "\u5347\u7ea7\u63d2\u4ef6\u5217\u8868\u4e0d\u80fd\u4e3a\u7a7a"));
            }
            return;
        }

        //name去重
        Set<String> shadowSet = new LinkedHashSet<>();
        for (String name : shadowNameList) {
            if (UpResourceHelper.isNotBlank(name)) {
                shadowSet.add(name);
            }
        }

        ShadowBatchCallback batchCallback = new ShadowBatchCallback(callback, shadowSet.size());
        // The observable is cold: no request goes out until installPreload subscribes to it.
        Observable<List<UpResourceInfo>> observable = this.getUpdatedPreloadList(shadowSet, batchCallback, immediate);
        this.installPreload(observable, batchCallback);
    }

    //远程查询指定name最新版本对应的完整resInfo信息
    protected Observable<List<UpResourceInfo>> getUpdatedPreloadList(
            final Set<String> shadowResSet, final UpResourceCallback callback, final boolean immediate) {

        // Emits exactly one list and then completes, whatever the outcome, so the install stream
        // always ends.
        return Observable.create(new ObservableOnSubscribe<List<UpResourceInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<UpResourceInfo>> emitter) throws Exception {
                final List<UpResourceInfo> updatePreloadList = new ArrayList<>();
                if (shadowResSet.isEmpty()) {
                    UpResourceLog.logger().info("upgradeShadowResList-->:{}", updatePreloadList);
                    callbackSuccess(callback, updatePreloadList, emitter);
                    return;
                }

                UpResourceCondition condition = new UpResourceCondition(
                        UpResourceType.SHADOW, UpResourceHelper.concat(",", new ArrayList<>(shadowResSet))
                );
                condition.setAppVersion(appVersionRef.get());
                condition.setFromFunc(5);
                requestDelegate.requestResourceList(condition, new UpResourceListCallback() {
                    @Override
                    public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                        List<UpResourceInfo> list = result.getExtraData();
                        if (result.isSuccessful()) {
                            if (list != null) {
                                updatePreloadList.addAll(list);
                            }
                        } else {
                            for (String name : shadowResSet) {
                                UpResourceInfo resInfo = new UpResourceInfo();
                                resInfo.setName(name);
                                resInfo.setType(UpResourceType.SHADOW.getText());
                                UpResourceResult<UpResourceInfo> errorResult = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, resInfo, result.getExtraInfo());
                                callback.onResult(errorResult);
                            }
                        }
                        UpResourceLog.logger().info("upgradeShadowResList-->:{}", updatePreloadList);
                        callbackSuccess(callback, updatePreloadList, emitter);
                    }
                }, immediate);
            }
        });
    }

    /**
     * Fetch-complete is reported only when the callback is a ShadowBatchCallback; after that the
     * list is emitted once and the emitter completes.
     */
    private void callbackSuccess(
            UpResourceCallback callback,
            List<UpResourceInfo> updatePreloadList,
            ObservableEmitter<List<UpResourceInfo>> emitter
    ) {
        if (callback instanceof ShadowBatchCallback) {
            ((ShadowBatchCallback) callback).onFetchResInfoListComplete(
                    new UpResourceResult<List<UpResourceInfo>>(
                            UpResourceResult.ErrorCode.SUCCESS, updatePreloadList, "\u8bf7\u6c42\u8d44\u6e90\u4fe1\u606f\u6210\u529f")
            );
        }
        emitter.onNext(updatePreloadList);
        emitter.onComplete();
    }

    //安装指定的列表中的插件信息preloadListData
    void installPreload(
            Observable<List<UpResourceInfo>> preloadListData,
            final ShadowBatchCallback callback
    ) {
        // flatMap turns the one emitted list into single items, and concatMapDelayError installs
        // them strictly one at a time, subscribing to the next only after the previous rxInstall
        // completes. Any error is held back until all items have finished.
        preloadListData.flatMap(new Function<List<UpResourceInfo>, ObservableSource<UpResourceInfo>>() {
            @Override
            public ObservableSource<UpResourceInfo> apply(List<UpResourceInfo> list) throws Exception {
                return Observable.fromIterable(list);
            }
        })
                .concatMapDelayError(new Function<UpResourceInfo, ObservableSource<UpResourceResult<UpResourceInfo>>>() {
                    @Override
                    public ObservableSource<UpResourceResult<UpResourceInfo>> apply(UpResourceInfo preloadInfo) throws Exception {
                        return rxInstall(preloadInfo, new UpResourceListener() {
                            @Override
                            public void onProgressChanged(UpResourceInfo resourceInfo, String schemeKey, int progress) {
                                if (callback != null) {
                                    callback.onProgressChanged(resourceInfo, schemeKey, progress);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(this.scheduler.io())
                .observeOn(this.scheduler.ui())
                .subscribe(new Consumer<UpResourceResult<UpResourceInfo>>() {
                    @Override
                    public void accept(UpResourceResult<UpResourceInfo> result) throws Exception {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A stream error becomes a single FAILURE result with null data and the
                        // exception message added to the text.
                        UpResourceLog.logger().error(throwable.getMessage(), throwable);
                        if (callback != null) {
                            UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(
                                    UpResourceResult.ErrorCode.FAILURE, null,
                                    "\u5b89\u88c5\u8d44\u6e90\u4fe1\u606f\u65f6\u9047\u5230\u5f02\u5e38\uff1a" + throwable.getMessage()
                            );
                            callback.onResult(result);
                        }
                    }
                });
    }

    /**
     * Sets the resource's priority to MIDDLE on the passed object before installing it. The first
     * install result is emitted and the stream completes, so under concatMap the next item waits
     * until install calls back.
     */
    private Observable<UpResourceResult<UpResourceInfo>> rxInstall(final UpResourceInfo upResourceInfo, final UpResourceListener listener) {
        return Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) throws Exception {
                upResourceInfo.setUpResourcePriority(UpResourcePriority.MIDDLE);
                InternalShadowResManager.this.install(upResourceInfo, new UpResourceCallback() {
                    @Override
                    public void onResult(UpResourceResult<UpResourceInfo> result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onPrompt(UpResourcePrompter.PromptAction action) {
                    }
                }, listener);
            }
        });
    }
    ////////////////////////////////// 资源信息更新--end//////////////////////////////////////

    ////////////////////////////////// 资源清除--start//////////////////////////////////////
    @Override
    public void cleanUselessResource(long delayMilliseconds) {
        // Negative delays are clamped to zero. The task is built when it runs, so it uses the
        // plugin handler set at that moment, and it queries the active resources before it tries
        // to remove the unused ones.
        UpResourceLog.logger().info("shadow\u6267\u884c\u65e0\u7528\u8d44\u6e90\u6e05\u7406");
        if (!this.checkState((UpResourceResultCallback) null)) {
            return;
        }

        final long delay = (delayMilliseconds < 0) ? 0L : delayMilliseconds;
        this.scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                ShadowCleanUselessResourceTask task = new ShadowCleanUselessResourceTask(
                        InternalShadowResManager.this.repository, InternalShadowResManager.this.directory, InternalShadowResManager.this.fileDelegate,
                        InternalShadowResManager.this.getShadowPluginHandler()
                );
                task.queryActiveResList();
                task.tryCleanUselessResource();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void deleteAllShadowResource(long delayMilliseconds, final UpResourceResultCallback<Void> callback) {
        // Applies the same clamping of negative delays; after the delay, cleanLocalData is called
        // on the IO scheduler with a null first argument and the caller's callback.
        if (!this.checkState(callback)) {
            return;
        }

        final long delay = (delayMilliseconds < 0) ? 0L : delayMilliseconds;
        this.scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                InternalShadowResManager.this.cleaner.cleanLocalData(null, callback);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
    ////////////////////////////////// 资源清除--end//////////////////////////////////////
}
