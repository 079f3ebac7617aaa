/*
 * Extends the base useless-resource cleanup so that each step also reaches the shadow plugin
 * handler. The overrides of the bulk delete, unconnected-resource clean and list delete first run
 * the parent step, then forward to the handler when one is set and the list is not blank.
 * findUselessResList narrows the parent's candidates by dropping entries the handler reports as
 * loaded. tryDeleteLocalResourceFile replaces the parent's file removal with one FileDelegate
 * delete whose failures are logged instead of thrown. With a null handler only the parent
 * behaviour runs, and a warning is logged.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ShadowCleanUselessResourceTask extends CleanUselessResourceTask {
    /**
     * May be null, since the constructor does not check it, so every override tests it before use.
     */
    private final ShadowPluginHandler handler;
    private final FileDelegate fileDelegate;

    public ShadowCleanUselessResourceTask(UpResourceRepository repository, UpResourceDirectory directory, FileDelegate fileDelegate, ShadowPluginHandler handler) {
        super(repository, directory);
        this.handler = handler;
        this.fileDelegate = fileDelegate;
    }

    @Override
    protected void tryDeleteAllResFile() {
        // The parent wipe runs before the null check, so resource files are still deleted when no
        // handler is set; only the plugin removal is skipped.
        super.tryDeleteAllResFile();
        if (handler == null) {
            UpResourceLog.logger().warn("ShadowCleanUselessResourceTask.tryDeleteAllResFile, but ShadowPluginHandler is null");
            return;
        }
        UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.tryDeleteAllResFile was called");
        handler.deleteAllPlugin();
    }

    @Override
    protected void tryCleanUselessFile(List<UpResourceInfo> entireList) {
        super.tryCleanUselessFile(entireList);
        // A blank list skips the handler, but the parent cleanup above has already run either way.
        if (handler == null || UpResourceHelper.isBlank(entireList)) {
            UpResourceLog.logger().warn("ShadowCleanUselessResourceTask.tryCleanUselessFile, handler = {}, entireList={}", handler, entireList);
            return;
        }
        UpResourceLog.logger().warn("ShadowCleanUselessResourceTask.tryCleanUselessFile, handler.deleteUnconnectedResources, resInfoHashList = {}", entireList);
        handler.deleteUnconnectedResources(entireList);
    }

    @Override
    protected void tryDeleteUpResourceList(List<UpResourceInfo> needDeleteInfo) {
        super.tryDeleteUpResourceList(needDeleteInfo);
        if (handler == null || UpResourceHelper.isBlank(needDeleteInfo)) {
            UpResourceLog.logger().warn("ShadowCleanUselessResourceTask.tryDeleteUpResourceList, handler = {}, needDeleteInfo={}", handler, needDeleteInfo);
            return;
        }
        // Null entries are skipped one at a time, so a single null does not stop the remaining
        // versions from reaching the handler.
        for (UpResourceInfo info : needDeleteInfo) {
            if (info == null) continue;
            UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.tryDeleteUpResourceList, handler.deleteDBResourceByVersion info={}", info);
            handler.deleteDBResourceByVersion(info);
        }
    }

    @Override
    void
    tryDeleteLocalResourceFile(UpResourceInfo info) {
        if (info == null) {
            UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.tryDeleteLocalResourceFile return, info= null");
            return;
        }
        try {
            String path = info.getPath();
            UpResourceLog.logger().info("ShadowCleanUselessResourceTask 尝试删除本地资源文件，path:{}", path);
            fileDelegate.delete(path);
        } catch (Throwable ex) {
            UpResourceLog.logger().error("ShadowCleanUselessResourceTask tryDeleteLocalResourceFile", ex);
        }
    }

    @Override
    List<UpResourceInfo> findUselessResList(List<UpResourceInfo> allInfo, Set<Long> removeImUseNum) {
        List<UpResourceInfo> superUselessList = super.findUselessResList(allInfo, removeImUseNum);
        UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.findUselessResList superList return = {}", superUselessList);
        List<UpResourceInfo> newReturnList = new ArrayList<>();
        // Example: if the parent returns [A, null, B] and the handler reports B's name and version
        // as loaded, the result is [A]; with no handler, nulls are still dropped but every other
        // entry is kept.
        for (UpResourceInfo info : superUselessList) {
            if (info == null) continue;
            if (handler != null && handler.isPluginLoaded(info.getName(), info.getVersion())) {
                UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.findUselessResList info is loaded , continue = {}", info);
                continue;
            }
            newReturnList.add(info);
        }
        UpResourceLog.logger().debug("ShadowCleanUselessResourceTask.findUselessResList newReturnList = {}", newReturnList);
        return newReturnList;
    }
}
