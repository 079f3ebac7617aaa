/*
 * Clears local resource data while keeping preset, theme and certain typed resources. An atomic
 * state flag allows only one clean at a time. cleanLocalData moves the state from RUNNING to
 * CLEAN_DATA and clears all tasks. It then builds the keep set from the repository and hands that
 * set to the repository's cleanLocalData. The state returns to RUNNING only when the repository
 * calls back.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class UpResourceCleanerImpl implements UpResourceCleaner {

    private final static int STATE_RUNNING = 0;
    private final static int STATE_CLEAN_DATA = 10;

    /**
     * The state moves to CLEAN_DATA only through the compareAndSet in cleanLocalData and back to
     * RUNNING only in the repository callback.
     */
    private final AtomicInteger stateRef = new AtomicInteger(STATE_RUNNING);

    private final UpResourceTaskMan taskMan;
    private final UpResourceRepository repository;


    UpResourceCleanerImpl(UpResourceTaskMan taskMan, UpResourceRepository repository) {
        this.taskMan = taskMan;
        this.repository = repository;
    }


    @Override
    public boolean isCleaning() {
        return stateRef.get() == STATE_CLEAN_DATA;
    }

    // 获取需要保留的资源列表，视频、路由、其他和配置应用类资源会加入保留列表
    private Set<UpPreloadResourceInfo> makeSureKeepResListValid(List<UpPreloadResourceInfo> keepResInoList) {
        UpResourceLog.logger().info("makeSureKeepResListValid, keepResInoList:{}", keepResInoList);
        // The filter has a side effect: every VIDEO, ROUTES, OTHER or CONFIG_APP entry it sees is
        // appended to the caller's keepResInoList. CONFIG_FILE entries are accepted into
        // presetList but are not appended.
        List<UpResourceInfo> presetList = repository.getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                if (info == null) {
                    return false;
                }

                boolean isConfigVideo = UpResourceHelper.equals(info.getType(), UpResourceType.VIDEO.getText());
                boolean isConfigRoutes = UpResourceHelper.equals(info.getType(), UpResourceType.ROUTES.getText());
                boolean isConfigOther = UpResourceHelper.equals(info.getType(), UpResourceType.OTHER.getText());
                boolean isConfigFile = UpResourceHelper.equals(info.getType(), UpResourceType.CONFIG_FILE.getText());
                boolean isConfigApp = UpResourceHelper.equals(info.getType(), UpResourceType.CONFIG_APP.getText());

                if (isConfigVideo || isConfigRoutes || isConfigOther || isConfigApp) {
                    UpPreloadResourceInfo upPreloadResourceInfo = new UpPreloadResourceInfo(
                            info.getName(), UpResourceType.fromText(info.getType()), info.getVersion());
                    keepResInoList.add(upPreloadResourceInfo);
                }

                // The accepted entries form presetList: preset or theme resources, plus any of the
                // five listed types.
                return info.isPreset() || info.isThemeRes() || isConfigVideo || isConfigRoutes || isConfigOther || isConfigFile || isConfigApp;
            }
        });
        UpResourceLog.logger().info("makeSureKeepResListValid, presetList:{}", presetList);

        //只需要保留存在的资源
        Set<UpPreloadResourceInfo> validList = findMatchKeepResList(keepResInoList, presetList);
        UpResourceLog.logger().info("makeSureKeepResListValid, validList:{}", validList);
        return validList;
    }

    // 找出列表中是预置资源的资源
    private Set<UpPreloadResourceInfo> findMatchKeepResList(List<UpPreloadResourceInfo> keepResInoList,
                                                            List<UpResourceInfo> presetList) {
        Set<UpPreloadResourceInfo> validKeepResList = new HashSet<>();

        // 资源名称一样，资源类型一样
        for (UpPreloadResourceInfo keepResInfo : keepResInoList) {
            for (UpResourceInfo presetInfo : presetList) {
                if (!presetInfo.getName().equals(keepResInfo.getResName())) {
                    continue;
                }

                if (!(UpResourceType.fromText(presetInfo.getType()) == keepResInfo.getType())) {
                    continue;
                }

                //只需要name, type完全相同即可
                validKeepResList.add(keepResInfo);
                // Stops at the first match, so each keep entry is checked against presetList at
                // most until one hit.
                break;
            }
        }
        return validKeepResList;
    }

    // 清理本地数据，保留预置资源及指定的资源
    @Override
    public void cleanLocalData(List<UpPreloadResourceInfo> keepResInoList, final UpResourceResultCallback<Void> callback) {
        // If a clean is already running, the caller gets INVALID with the current state in the
        // message, and tasks and data are left untouched.
        if (!stateRef.compareAndSet(STATE_RUNNING, STATE_CLEAN_DATA)) {
            if (callback != null) {
                UpResourceResult<Void> result = new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID,
                        null, "当前正处于`" + stateRef.get() + "`状态，不能进行数据清理操作");

                callback.onResult(result);
            }
            return;
        }

        // Running tasks are cleared before the repository is scanned and cleaned.
        taskMan.clearTasks();

        if (keepResInoList == null) {
            // A null list is replaced because the repository filter appends to it.
            keepResInoList = new ArrayList<>();
        }

        Set<UpPreloadResourceInfo> keepResSet = makeSureKeepResListValid(keepResInoList);
        repository.cleanLocalData(keepResSet, new UpResourceResultCallback<Void>() {
            @Override
            public void onResult(UpResourceResult<Void> result) {
                // The state is reset before the caller is notified, so the caller may start
                // another clean from inside its callback.
                stateRef.set(STATE_RUNNING);
                final UpResourceResultCallback<Void> resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });
    }


}
