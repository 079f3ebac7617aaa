/*
 * Removes resource files and database records that are no longer needed. tryCleanUselessResource
 * loads all resources, the active subset, queries and relations through queryActiveResList. If
 * nothing is active, it wipes the resource directory except the temp folder and deletes query and
 * relation records. Otherwise it groups active resources by type and name, keeps the server-latest
 * installed one of each group, and deletes the rest plus status "1" records, both file and
 * database row. tryCleanUselessFile separately deletes files in type folders that match no given
 * resource info.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CleanUselessResourceTask {

    //所有资源信息
    private List<UpResourceInfo> allResList;
    //资源仓库
    private UpResourceRepository repository;
    //数据目录
    private UpResourceDirectory directory;
    /**
     * 当前可用的资源信息列表
     */
    private List<UpResourceInfo> activeList;
    //所有查询条件信息
    private List<UpResourceQuery> allQueries;
    //所有关联信息
    private List<UpResourceRelation> allRelations;

    public CleanUselessResourceTask(UpResourceRepository repository, UpResourceDirectory directory) {
        this.repository = repository;
        this.directory = directory;
    }

    /**
     * Deletes each resource's local file first, then removes all their records in one repository
     * batch; a failed file deletion is logged in tryDeleteLocalResourceFile and does not stop the
     * batch.
     */
    protected void tryDeleteUpResourceList(List<UpResourceInfo> deleteList) {
        for (UpResourceInfo info : deleteList) {
            tryDeleteLocalResourceFile(info);
        }
        UpResourceLog.logger().info("尝试批量删除数据库本地资源信息，ResList:{}", deleteList);
        repository.batchDeleteResourceInfo(deleteList);
    }

    /**
     * Deletes every direct child of the resource root except the temp folder; a null or empty
     * listing deletes nothing.
     */
    protected void tryDeleteAllResFile() {
        UpResourceLog.logger().info("清理全部资源文件-->begin");
        String resFile = directory.getResourceRootFile();
        String tempFile = directory.getResourceTempFile();
        FileDelegate fileDelegate = directory.getFileDelegate();
        String[] paths = fileDelegate.listSubPaths(resFile);
        if (!isBlank(paths)) {
            for (String path : paths) {
                if (!UpResourceHelper.equals(path, tempFile)) {
                    boolean result = fileDelegate.delete(path);
                    UpResourceLog.logger().info("清理全部资源文件，名为[{}]的资源文件夹-->result:{}", path, result);
                }
            }
        }
        UpResourceLog.logger().info("清理全部资源文件-->end");
    }

    /**
     * Deletes the files that getDeleteFileList found unmatched in allUsefulResList; each result is
     * only logged, so a failed delete is not retried.
     */
    protected void tryCleanUselessFile(List<UpResourceInfo> allUsefulResList) {
        UpResourceLog.logger().info("清理未匹配资源信息的文件-->begin");
        String resFile = directory.getResourceRootFile();
        FileDelegate fileDelegate = directory.getFileDelegate();
        String[] paths = fileDelegate.listSubPaths(resFile);
        if (isBlank(paths)) {
            UpResourceLog.logger().info("清理未匹配资源信息的文件-->end");
            return;
        }
        List<String> list = getDeleteFileList(allUsefulResList, paths);

        for (String s : list) {
            UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，执行删除操作", s);
            boolean result = fileDelegate.delete(s);
            UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，删除操作{}", s, (result ? "成功" : "失败"));
        }

        UpResourceLog.logger().info("清理未匹配资源信息的文件-->end");
    }

    private boolean isBlank(String[] strings) {
        return strings == null || strings.length == 0;
    }

    /**
     * Walks each type folder under the root and collects child paths whose name and version match
     * no info of that folder's type. The folder type comes from the folder's own file name via
     * getTypeByFileName.
     */
    private List<String> getDeleteFileList(List<UpResourceInfo> allInfos, String[] paths) {
        List<String> list = new ArrayList<>();
        FileDelegate fileDelegate = directory.getFileDelegate();
        String parentPath = null;
        UpResourceType parentType = null;
        String parentName = null;
        for (String path : paths) {
            // 初始化父类型节点
            parentPath = path;
            // The temp folder and the DEVICE_CONFIG, CONFIG_APP, APP_FUNC_MODEL, ROUTES, OTHER and
            // CONFIG_FILE type folders are never scanned, so their files are never listed for
            // deletion.
            if (UpResourceHelper.equals(parentPath, directory.getResourceTempFile())
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.DEVICE_CONFIG))
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.CONFIG_APP))
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.APP_FUNC_MODEL))
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.ROUTES))
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.OTHER))
                    || UpResourceHelper.equals(parentPath, directory.getResourceFileByType(UpResourceType.CONFIG_FILE))) {
                //跳过不需要清理的文件夹
                continue;
            }

            UpResourceLog.logger().info("遍历[{}]文件夹", path);
            String[] wholeFileNames = fileDelegate.listSubPaths(parentPath);
            if (isBlank(wholeFileNames)) {
                continue;
            }
            parentName = fileDelegate.getFilename(parentPath);
            parentType = directory.getTypeByFileName(parentName);

            // 遍历子文件信息
            for (String fileName : wholeFileNames) {
                String tempWholeName = fileDelegate.getFilename(fileName);
                String[] splitArr = tempWholeName.split("@");
                String name = splitArr[0];
                // Names starting with appComRes are kept without a lookup.
                if (name.startsWith("appComRes")) {
                    continue;
                }
                String version = splitArr[1];
                // 判断是否跟匹配到资源信息
                UpResourceInfo info = UpResourceHelper.selectSpecificInfo(allInfos, parentType, name, version);
                if (info == null) {
                    // 未匹配到资源信息,加入待删除列表
                    UpResourceLog.logger().info("文件[{}]:未匹配到资源信息，加入待删除列表", tempWholeName);
                    list.add(fileName);
                }
            }
        }
        return list;
    }

    /**
     * Catches Throwable so that a bad path or failed delete for one resource is logged and does
     * not abort the caller's loop.
     */
    void tryDeleteLocalResourceFile(UpResourceInfo info) {
        try {
            String pathFile = directory.getResourceFileByInfo(info);
            UpResourceLog.logger().info("尝试删除本地资源文件，path:{}", pathFile);
            directory.getFileDelegate().delete(pathFile);
        } catch (Throwable e) {
            UpResourceLog.logger().error("tryDeleteLocalResourceFile", e);
        }
    }

    /**
     * Fills the four cached fields; searchResourceList(null, null) supplies the full list, and
     * activeList is its ActiveFilter subset.
     */
    void queryActiveResList() {
        UpResourceLog.logger().info("queryActiveResList：获取所有已安装资源信息");
        allResList = repository.searchResourceList(null, null);
        activeList = UpResourceHelper.filterInfoList(allResList, new UpResourceFilter.ActiveFilter());

        this.allQueries = repository.searchAllCondition();
        this.allRelations = repository.searchAllRelation();
    }

    void tryCleanUselessResource() {
        UpResourceLog.logger().info("tryCleanUselessResource：开始执行无用资源清理");
        // activeList is reloaded only while it is empty, so a list filled by an earlier call is
        // reused without a fresh query.
        if (UpResourceHelper.isBlank(activeList)) {
            queryActiveResList();
            if (UpResourceHelper.isBlank(activeList)) {
                // 资源信息为空，此时完全清理，不保留任何内容
                UpResourceLog.logger().info("tryCleanUselessResource: 资源信息列表为空，清理资源目录下的所有文件。");
                tryDeleteAllResFile();
                // 删除资源相关的信息
                List<Long> allResourceIds = repository.getResourceIds(allResList);
                repository.batchDeleteResourceQuery(allResourceIds, allQueries, allRelations);
                repository.batchDeleteRelations(allResourceIds, allRelations);
            }
        } else {
            //获取每个活跃资源的最新版本的本地资源id,所有未清理的资源id
            Map<String, List<UpResourceInfo>> activeResListMap = getActiveResListMap(activeList);
            // For example, two active records under key 'x&foo' yield one useful id, the one
            // filterByServerLatestInstalled picks; the other is then deleted unless it is a theme
            // or OTHER resource.
            Set<Long> allUsefulResIds = filterUsefulResourceIds(activeResListMap);

            List<UpResourceInfo> uslessResList = findUselessResList(activeList, allUsefulResIds);

            // 获取状态为1的资源信息
            List<UpResourceInfo> statusUninstalled = repository.searchResourceListByStatus("1", null, null, null);
            // Records with status "1" are deleted too, regardless of the version check above.
            uslessResList.addAll(statusUninstalled);

            List<Long> uselessResIds = repository.getResourceIds(uslessResList);
            List<Long> allResourceIds = repository.getResourceIds(allResList);
            // tmpList is every resource id minus the useless ones, and these remaining ids are
            // what the query and relation batch deletions receive. For example, all ids {1,2,3}
            // with useless {2} give {1,3}.
            List<Long> tmpList = new ArrayList<>(allResourceIds);
            boolean remove = tmpList.removeAll(uselessResIds);
            UpResourceLog.logger().info("clean useless allResourceIds={}, allUsefulResIds={}, uselessResIds={}, removeSuccess={} ",
                    allResourceIds.size(), tmpList.size(), uselessResIds.size(), remove);
            //删除查询条件和关联关系
            repository.batchDeleteResourceQuery(tmpList, allQueries, allRelations);
            repository.batchDeleteRelations(tmpList, allRelations);
            //按资源信息删除本地文件和数据库记录
            tryDeleteUpResourceList(uslessResList);
        }
    }

    /**
     * Returns the active infos whose ids are not in allUsefulResIds. Null arguments give an empty
     * list, and null entries are skipped.
     */
    List<UpResourceInfo> findUselessResList(List<UpResourceInfo> activeList, Set<Long> allUsefulResIds) {
        List<UpResourceInfo> result = new ArrayList<>();
        if (activeList == null || allUsefulResIds == null) {
            return result;
        }
        for (UpResourceInfo info : activeList) {
            if (info == null) {
                continue;
            }
            // 主题资源和OTHER类型资源不清理
            if (!info.isThemeRes() && !UpResourceHelper.equals(UpResourceType.OTHER.getText(), info.getType())
                    && !allUsefulResIds.contains(info.getId())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Picks one info per group via filterByServerLatestInstalled. A group with no pick, or whose
     * pick has no id, adds nothing, which leaves all of its members outside the set.
     */
    private Set<Long> filterUsefulResourceIds(Map<String, List<UpResourceInfo>> activeResListMap) {
        Set<Long> allUsefulResIds = new HashSet<>();
        if (activeResListMap == null) {
            return allUsefulResIds;
        }
        for (Map.Entry<String, List<UpResourceInfo>> item : activeResListMap.entrySet()) {
            UpResourceInfo lastInstalled = UpResourceHelper.filterByServerLatestInstalled(item.getValue());
            if (lastInstalled != null && lastInstalled.getId() != null) {
                allUsefulResIds.add(lastInstalled.getId());
            }
        }
        return allUsefulResIds;
    }

    private Map<String, List<UpResourceInfo>> getActiveResListMap(List<UpResourceInfo> activeList) {
        Map<String, List<UpResourceInfo>> map = new HashMap<>();
        if (activeList == null) {
            // A null list gives null, which filterUsefulResourceIds turns into an empty set.
            return null;
        }
        for (UpResourceInfo info : activeList) {
            if (info == null) {
                continue;
            }
            // Groups by type and name, so type 'x' and name 'foo' give key 'x&foo'; list.contains
            // keeps an equal info from being added twice.
            final String key = String.format("%s&%s", info.getType(), info.getName());
            List<UpResourceInfo> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                list.add(info);
                map.put(key, list);
            } else if (!list.contains(info)) {
                list.add(info);
            }
        }
        return map;
    }

}
