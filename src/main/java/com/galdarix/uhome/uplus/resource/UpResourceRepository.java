/*
 * Keeps resource records, cached server query results and the links between them in the local
 * database, and attaches the reporter, file delegate and time delegate to each record it returns.
 * Local lookups go straight to the database delegate and then through initAll or
 * initFileAndTimeDelegate. requestResourceList first checks the cached query for a condition, asks
 * the data source when that cache is stale, empty or bypassed, and stores the server list through
 * the relation delegate. The cleanup methods take ids, queries and relations fetched beforehand
 * and delete the matching cache rows, links and records.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.UpRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.impl.UpResourceRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 资源仓库: 本地数据库中的资源记录, 以及向资源服务器请求资源列表并缓存查询结果。
 * 同一查询在 updateInterval 内重复请求时直接使用缓存(immediate 为 true 时总是请求服务器)。
 */
public class UpResourceRepository {
    protected final TimeDelegate timeDelegate;
    protected final UpResourceDirectory directory;
    protected final UpResourceDataSource dataSource;
    protected final UpDatabaseDelegate databaseDelegate;
    protected final UpResourceReporter resourceReporter;
    protected final UpResourceScheduler scheduler;
    protected final boolean isDebug;
    private final UpRelationDelegate relationDelegate;
    /**
     * Volatile so a value set through setUpdateInterval is seen by io threads in
     * requestResourceList, where it is compared with a difference of two
     * timeDelegate.currentTimeMillis readings.
     */
    private volatile long updateInterval;

    public UpResourceRepository(TimeDelegate timeDelegate, UpResourceDirectory directory, UpResourceDataSource dataSource,
                                UpDatabaseDelegate databaseDelegate, UpResourceReporter resourceReporter,
                                UpResourceScheduler scheduler, long updateInterval, boolean isDebug) {
        this.timeDelegate = timeDelegate;
        this.directory = directory;
        this.dataSource = dataSource;
        this.databaseDelegate = databaseDelegate;
        this.resourceReporter = resourceReporter;
        this.scheduler = scheduler;
        this.updateInterval = updateInterval;
        this.isDebug = isDebug;
        // Built from the same database, time, directory and reporter, so saveResList and
        // requestResourceList store lists through this one shared instance.
        this.relationDelegate = new UpResourceRelationDelegate(databaseDelegate, timeDelegate, directory, resourceReporter);
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    /**
     * Gives a record read from the database the repository's reporter, file delegate and time
     * delegate; null passes through unchanged, and the same object is returned.
     */
    protected UpResourceInfo initFileAndTimeDelegate(UpResourceInfo info) {
        if (info != null) {
            info.setResourceReporter(resourceReporter);
            info.setFileDelegate(directory.getFileDelegate());
            info.setTimeDelegate(timeDelegate);
        }
        return info;
    }

    /**
     * Always returns a new list, empty when the database returns null, so callers can iterate
     * without a null check; null entries inside the list are kept.
     */
    private List<UpResourceInfo> initAll(List<UpResourceInfo> list) {
        List<UpResourceInfo> result = new ArrayList<>();
        if (list != null) {
            for (UpResourceInfo info : list) {
                result.add(initFileAndTimeDelegate(info));
            }
        }
        return result;
    }

    /////////////////////////////// 本地查询 ///////////////////////////////

    public List<UpResourceInfo> getEntireList(UpResourceFilter filter) {
        // Null type and name read every record, and the filter is then applied in memory.
        return UpResourceHelper.filterInfoList(searchResourceList(null, null), filter);
    }

    public List<UpResourceInfo> getLatestList(UpResourceFilter filter) {
        return UpResourceHelper.filterByLatestVersion(getEntireList(filter));
    }

    public List<UpResourceInfo> searchResourceList(String type, String name) {
        return initAll(databaseDelegate.searchResourceList(type, name));
    }

    public List<UpResourceInfo> searchResourceListByStatus(String status, String type, String name, String version) {
        return initAll(databaseDelegate.searchResourceListByStatus(status, type, name, version));
    }

    public UpResourceInfo getResourceInfo(UpResourceType type, String name, String version) {
        // A null type or a blank name or version returns null without touching the database.
        if (type == null || UpResourceHelper.isBlank(name) || UpResourceHelper.isBlank(version)) {
            return null;
        }
        return initFileAndTimeDelegate(databaseDelegate.searchResourceInfo(type.getText(), name, version));
    }

    /**
     * 该条件上次从服务器取得的资源列表(没有缓存时为空列表)。
     */
    public List<UpResourceInfo> searchCachedList(UpResourceCondition condition) {
        // The app version becomes an empty string because the lookup matches it exactly;
        // condition.toString() is the cache key, so conditions with equal strings share one entry.
        // In the SQLite delegate a missing query yields an empty list.
        UpResourceQuery query = databaseDelegate.searchResourceQuery(condition.getFromFunc(), nonNull(condition.getAppVersion()), condition.toString());
        return initAll(databaseDelegate.searchResourceListByQuery(query));
    }

    public boolean updateResourceInfo(UpResourceInfo info) {
        // Stamps the update time before writing; the SQLite delegate matches the row by id, so
        // info must already carry its database id.
        info.setUpdateTime(timeDelegate.currentTimeMillis());
        return databaseDelegate.updateResourceInfo(info);
    }

    /**
     * 保存预置或本地得到的资源记录, 并与条件关联; 返回合并了数据库记录的资源信息。
     */
    public List<UpResourceInfo> saveResList(UpResourceQuery query, List<UpResourceInfo> list, boolean preset) {
        return relationDelegate.relationResList(query, list, preset);
    }

    /////////////////////////////// 服务器请求 ///////////////////////////////

    /**
     * 同步请求资源列表(在 io 线程调用)。
     */
    public UpResourceResult<List<UpResourceInfo>> requestResourceList(UpResourceCondition condition, boolean immediate) {
        String appVersion = nonNull(condition.getAppVersion());
        String key = condition.toString();
        // immediate skips the cache lookup entirely and always goes to the server.
        if (!immediate) {
            UpResourceQuery cached = databaseDelegate.searchResourceQuery(condition.getFromFunc(), appVersion, key);
            // The cache is used only while it is younger than updateInterval: with an interval of
            // 60000 and an entry updated 45000 ms ago, 45000 < 60000 so it is read; at 60000 ms or
            // more the server is asked.
            if (cached != null && timeDelegate.currentTimeMillis() - cached.getUpdateTime() < updateInterval) {
                List<UpResourceInfo> list = initAll(databaseDelegate.searchResourceListByQuery(cached));
                // An empty cached list counts as a miss and falls through to the server request.
                if (!list.isEmpty()) {
                    return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, list, "cached");
                }
            }
        }
        List<UpResourceInfo> remote;
        try {
            // blockingFirst blocks the calling thread until the data source emits its first list
            // or fails; an observable that completes without emitting also lands in the catch.
            remote = getListObservable(condition).blockingFirst();
        } catch (Exception e) {
            // Checked errors thrown inside the observable arrive wrapped in a RuntimeException, so
            // the cause is unwrapped for the log and the message; a null message becomes the text
            // "null" through String.valueOf.
            Throwable cause = e.getCause() != null && e instanceof RuntimeException ? e.getCause() : e;
            UpResourceLog.logger().warn("requestResourceList {} failed: {}", key, cause.toString());
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, String.valueOf(cause.getMessage()));
        }
        // Built from the same from-func, app version and key used for the cache lookup above, so a
        // later lookup for this condition uses matching values.
        UpResourceQuery query = new UpResourceQuery();
        query.setAppVersion(appVersion);
        query.setCondition(key);
        query.setFromFunc(condition.getFromFunc());
        List<UpResourceInfo> saved = relationDelegate.relationResList(query, remote, false);
        // A null from the relation delegate is taken as a failed save and reported as FAILURE with
        // no data.
        if (saved == null) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "保存资源列表失败");
        }
        return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, saved, "");
    }

    /**
     * 向数据源请求该条件的资源列表。
     */
    protected Observable<List<UpResourceInfo>> getListObservable(UpResourceCondition condition) {
        // Device conditions use the device list request, and every other condition uses the normal
        // list request.
        return condition instanceof UpResourceCondition.DeviceCondition
                ? dataSource.searchDeviceResList((UpResourceCondition.DeviceCondition) condition)
                : dataSource.searchNormalResList(condition);
    }

    /**
     * 各类型与名称中已安装的最新版本。
     */
    List<UpResourceInfo> getLatestInstalledList(UpResourceFilter filter) {
        // Applies the caller's filter first, then keeps only ActiveFilter matches, then reduces
        // the result to the latest version for each type and name.
        return UpResourceHelper.filterByLatestVersion(UpResourceHelper.filterInfoList(getEntireList(filter), new UpResourceFilter.ActiveFilter()));
    }

    /**
     * 保存安装成功的资源信息: 数据库中没有该资源时插入, 有时更新(保留其 id 与建立时间)。
     */
    public boolean saveInstalledInfo(UpResourceInfo info) {
        // Looks the record up by type, name and version, the triple that identifies a record
        // throughout this class.
        UpResourceInfo stored = databaseDelegate.searchResourceInfo(info.getType(), info.getName(), info.getVersion());
        long now = timeDelegate.currentTimeMillis();
        if (stored == null) {
            info.setCreateTime(now);
            info.setUpdateTime(now);
            if (!databaseDelegate.insertResourceInfo(info)) {
                return false;
            }
            // Re-reads the inserted row to learn the id the database assigned; if it cannot be
            // found, the save counts as failed even though the insert reported success.
            stored = databaseDelegate.searchResourceInfo(info.getType(), info.getName(), info.getVersion());
            if (stored == null) {
                return false;
            }
            info.setId(stored.getId());
            return true;
        }
        // Copying id and create time keeps the stored row's identity and first-install time;
        // updateResourceInfo then sets the update time to now.
        info.setId(stored.getId());
        info.setCreateTime(stored.getCreateTime());
        return updateResourceInfo(info);
    }

    /////////////////////////////// 清理 ///////////////////////////////

    public List<UpResourceQuery> searchAllCondition() {
        return databaseDelegate.searchAllCondition();
    }

    public List<UpResourceRelation> searchAllRelation() {
        return databaseDelegate.searchAllRelation();
    }

    /**
     * Null entries and records without an id are skipped, so the result can be shorter than the
     * input.
     */
    public List<Long> getResourceIds(List<UpResourceInfo> list) {
        List<Long> ids = new ArrayList<>();
        if (list != null) {
            for (UpResourceInfo info : list) {
                if (info != null && info.getId() != null) {
                    ids.add(info.getId());
                }
            }
        }
        return ids;
    }

    /**
     * 删除与所给资源有关联的查询缓存(及其关联), 下次查询重新请求服务器。
     */
    public void batchDeleteResourceQuery(List<Long> resourceIds, List<UpResourceQuery> queries, List<UpResourceRelation> relations) {
        // Any null argument makes this a no-op.
        if (resourceIds == null || queries == null || relations == null) {
            return;
        }
        // Two passes: relations give the condition ids linked to any of the resources, then each
        // query with one of those ids is deleted along with its links. Example: resources {5} with
        // relations (condition 1 to resource 5) and (condition 2 to resource 7) delete only query
        // 1.
        Set<Long> ids = new HashSet<>(resourceIds);
        Set<Long> conditionIds = new HashSet<>();
        for (UpResourceRelation relation : relations) {
            if (ids.contains(relation.getResourceId())) {
                conditionIds.add(relation.getConditionId());
            }
        }
        for (UpResourceQuery query : queries) {
            if (conditionIds.contains(query.getId())) {
                databaseDelegate.deleteResourceQueryCache(query);
            }
        }
    }

    public void batchDeleteRelations(List<Long> resourceIds, List<UpResourceRelation> relations) {
        if (resourceIds == null || relations == null) {
            return;
        }
        // ids.remove returns true only the first time a resource id is met, so each resource's
        // links are deleted with one call even when it appears in several relations.
        Set<Long> ids = new HashSet<>(resourceIds);
        for (UpResourceRelation relation : relations) {
            if (ids.remove(relation.getResourceId())) {
                databaseDelegate.deleteRelationOfResource(relation.getResourceId());
            }
        }
    }

    public void batchDeleteResourceInfo(List<UpResourceInfo> list) {
        if (list == null) {
            return;
        }
        for (UpResourceInfo info : list) {
            if (info != null && info.getId() != null) {
                databaseDelegate.deleteResourceInfo(info);
            }
        }
    }

    /**
     * 删除本地全部资源文件、资源记录与查询缓存, keepResSet 中的资源(类型与名称相同, 指定版本时版本也相同)除外。
     */
    public void cleanLocalData(final Collection<UpPreloadResourceInfo> keepResSet, final UpResourceResultCallback<Void> callback) {
        // Runs on the io scheduler and returns at once; the callback is invoked on that io thread,
        // not on the ui scheduler.
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (UpResourceInfo info : searchResourceList(null, null)) {
                    if (isKept(info, keepResSet)) {
                        continue;
                    }
                    // A file is deleted only for a record with a non-blank path, but the database
                    // row is deleted either way.
                    if (UpResourceHelper.isNotBlank(info.getPath())) {
                        directory.getFileDelegate().delete(info.getPath());
                    }
                    databaseDelegate.deleteResourceInfo(info);
                }
                // Every cached query is dropped, including those linked to kept resources, so the
                // next requestResourceList for any condition goes to the server.
                for (UpResourceQuery query : databaseDelegate.searchAllCondition()) {
                    databaseDelegate.deleteResourceQueryCache(query);
                }
                // The callback receives SUCCESS whatever the individual delete calls returned.
                if (callback != null) {
                    callback.onResult(new UpResourceResult<Void>(UpResourceResult.ErrorCode.SUCCESS, null, ""));
                }
            }
        });
    }

    /**
     * A null keep set keeps nothing. An entry matches when its type text and name equal the
     * record's and, if its version is non-blank, the version does too; for example, type T and
     * name a with a blank version keeps every version of a.
     */
    private static boolean isKept(UpResourceInfo info, Collection<UpPreloadResourceInfo> keepResSet) {
        if (keepResSet == null) {
            return false;
        }
        for (UpPreloadResourceInfo keep : keepResSet) {
            if (keep.getType() != null && UpResourceHelper.equals(keep.getType().getText(), info.getType())
                    && UpResourceHelper.equals(keep.getResName(), info.getName())
                    && (UpResourceHelper.isBlank(keep.getVersion()) || UpResourceHelper.equals(keep.getVersion(), info.getVersion()))) {
                return true;
            }
        }
        return false;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
