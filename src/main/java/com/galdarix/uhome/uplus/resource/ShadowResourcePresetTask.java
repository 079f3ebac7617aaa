/*
 * Installs preset resources in a batch and reports the combined outcome through the list callback.
 * execute runs its whole job inside subscribe on the io scheduler. It scans the preset file list,
 * detects which infos need installing, and records their relations in the repository. It then
 * starts one task per info through taskMan, and all of them report to the shared resourceCallback.
 * Each report is stored in the results map and checkDone is called. Once every info has reported,
 * checkDone builds one summary result. When the callback is a ShadowListDetailCallBack it also
 * gets the fetched list and the success and failure lists.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShadowResourcePresetTask extends UpResourcePresetTask {

    ShadowResourcePresetTask(UpResourceScheduler scheduler,
                                    OperatorCreator creator,
                                    final UpResourceTaskMan taskMan,
                                    UpResourceListDetailCallback callback,
                                    UpResourceListener listener) {
        super(null, scheduler, creator, taskMan, callback, listener);
    }


    /**
     * The collaborators injected here are read inside execute's subscribe body, so they must be
     * set before execute runs; a null one makes the scan or detection throw, and that takes the
     * catch path.
     */
    @Override
    public void setScanner(PresetFileLoader scanner) {
        this.scanner = scanner;
    }

    @Override
    public void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    @Override
    public void setTimeDelegate(TimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    @Override
    public void setRepository(UpResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * This list is the one the dispatch loop iterates and the one checkDone compares the results
     * count against.
     */
    @Override
    void setInfoList(List<UpResourceInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    UpResourceListCallback getCallback() {
        return callback;
    }

    @Override
    void execute() {

        // The emitter never emits or completes, so the work here is all side effects; subscribeOn
        // makes the body run on scheduler.io().
        Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) throws Exception {
                try {
                    List<Map<String, String>> presetFileList = scanner.scanPresetFilenameList();
                    // A null scan result counts as failure. A detail callback first receives an
                    // empty FAILURE fetch result and onResult(false) with two empty lists, and
                    // then the generic failure result is sent.
                    if (presetFileList == null) {
                        if (callback instanceof ShadowListDetailCallBack) {
                            ((ShadowListDetailCallBack) callback).onFetchResInfoListComplete(new UpResourceResult<>(
                                    UpResourceResult.ErrorCode.FAILURE, new ArrayList<UpResourceInfo>()));
                            ((ShadowListDetailCallBack) callback).onResult(false, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
                        }
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, "没有Json预置信息文件或者解析失败", getCallback());
                        return;
                    }

                    // The fetch-complete notice is sent with SUCCESS even when the detected list
                    // is empty, before the empty check below.
                    List<UpResourceInfo> infoList = ShadowResHelper.detectPresetShadowInfo(presetFileList, scanner, fileDelegate, repository, timeDelegate, resourceReporter);
                    if (callback instanceof ShadowListDetailCallBack) {
                        ((ShadowListDetailCallBack) callback).onFetchResInfoListComplete(new UpResourceResult<>(
                                UpResourceResult.ErrorCode.SUCCESS, infoList));
                    }
                    // Nothing to install counts as success, and no tasks are started.
                    if (infoList.isEmpty()) {
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.SUCCESS, "没有需要安装的预置资源", getCallback());
                        if (callback instanceof ShadowListDetailCallBack) {
                            ((ShadowListDetailCallBack) callback).onResult(true, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
                        }
                        return;
                    }

                    // Relations are written to the repository with appVersion before any install
                    // starts; if that fails, no task is created.
                    boolean relationSuccess = UpResourcePresetHelper.presetInfoRelations(infoList, appVersion, repository);
                    if (!relationSuccess) {
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, "数据库关联资源关系失败", getCallback());
                        if (callback instanceof ShadowListDetailCallBack) {
                            ((ShadowListDetailCallBack) callback).onResult(false, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
                        }
                        return;
                    }
                    // The local list goes out of scope after the try, so the check and loop below
                    // read this field.
                    setInfoList(infoList);
                } catch (Exception e) {
                    UpResourceLog.logger().warn("scanPresetFileList Failed: " + e.getMessage(), e);
                    if (callback instanceof ShadowListDetailCallBack) {
                        ((ShadowListDetailCallBack) callback).onFetchResInfoListComplete(new UpResourceResult<>(
                                UpResourceResult.ErrorCode.FAILURE, new ArrayList<UpResourceInfo>()));
                    }
                    UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, e.getMessage(), getCallback());
                    if (callback instanceof ShadowListDetailCallBack) {
                        ((ShadowListDetailCallBack)callback).onResult(false, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
                    }
                    return;
                }

                //开始预置安装流程
                if (infoList == null || infoList.isEmpty()) {
                    UpResourceResult<List<UpResourceInfo>> invalid =
                            new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "缺少需要处理的资源列表");
                    callback.onResult(invalid);
                    if (callback instanceof ShadowListDetailCallBack) {
                        ((ShadowListDetailCallBack)callback).onResult(false, new ArrayList<UpResourceInfo>(), new ArrayList<UpResourceInfo>());
                    }
                    return;
                }

                // Each info gets its own operator, but all share resourceCallback, so their
                // results land in the same map; the task id returned by createOrListen is only
                // logged.
                for (UpResourceInfo info : infoList) {
                    UpResourceOperator operator = creator.createOperator(resourceCallback, listener);
                    String taskId = taskMan.createOrListen(info, operator, resourceCallback, listener);
                    UpResourceLog.logger().info("批处理：{} -> 子任务ID=`{}`", info, taskId);
                }
            }
        }).subscribeOn(scheduler.io()).observeOn(scheduler.ui()).subscribe();
    }

    private void checkDone() {
        synchronized (results) {
            // At this point infoList is still the field, so completion means the number of keys in
            // results has reached the size of the dispatched list.
            if (results.size() == infoList.size()) {
                boolean successful = false;
                String resultsDetail = "";

                // From here on, infoList names this local list of successful infos, which shadows
                // the field.
                List<UpResourceInfo> infoList = new ArrayList<>();
                List<UpResourceInfo> infoFailureList = new ArrayList<>();
                for (UpResourceResult<UpResourceInfo> result : results.values()) {
                    if (result.isSuccessful()) {
                        // The batch is successful if any single result succeeded. For example,
                        // with 3 results of which 1 succeeded, the code sends SUCCESS with 1 info
                        // in the success list and 2 in the failure list.
                        successful = true;
                        UpResourceInfo info = result.getExtraData();
                        // The key is built as type@name@version. resultsDetail grows by
                        // "key->extraInfo, " for each success, so it ends with a trailing comma
                        // and space.
                        String key = info.getType() + "@" + info.getName() + "@" + info.getVersion();
                        resultsDetail += key + "->" + result.getExtraInfo() + ", ";
                        infoList.add(info);
                    } else {
                        infoFailureList.add(result.getExtraData());
                    }
                }
                UpResourceResult<List<UpResourceInfo>> result =
                        new UpResourceResult<>(successful ? UpResourceResult.ErrorCode.SUCCESS
                                        : UpResourceResult.ErrorCode.FAILURE,
                                infoList, resultsDetail);
                callback.onResult(result);
                if (callback instanceof ShadowListDetailCallBack) {
                    ((ShadowListDetailCallBack)callback).onResult(successful, infoList, infoFailureList);
                }
            }
        }
    }

    UpResourceCallback resourceCallback = new UpResourceCallback() {
        @Override
        public void onPrompt(UpResourcePrompter.PromptAction action) {
            // Prompts are cancelled straight away, so no task in the batch waits for user input.
            action.cancel();
        }

        @Override
        public void onResult(UpResourceResult<UpResourceInfo> result) {
            UpResourceInfo info = result.getExtraData();
            // results is locked here and again in checkDone, so a put and the size comparison from
            // concurrent reports cannot interleave.
            synchronized (results) {
                results.put(info, result);
            }
            checkDone();
        }
    };
}
