/*
 * Records, inside one database transaction, which resources a query returned. The query row (app
 * version, condition, source function) is inserted or refreshed, and its old relations are dropped
 * unless the call is for preset data. Each resource is then merged with any stored row of the same
 * type, name and version and linked to the query. The transaction is marked successful only when
 * every step succeeds; any false result or exception leaves it unmarked when endTransaction runs
 * in finally. Every returned resource carries the reporter, file delegate and time delegate.
 */
package com.galdarix.uhome.uplus.resource.delegate.relation.impl;

import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.relation.UpRelationDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;

import java.util.Collections;
import java.util.List;

public class UpResourceRelationDelegate implements UpRelationDelegate {
    private UpDatabaseDelegate databaseDelegate;
    private TimeDelegate timeDelegate;
    private UpResourceDirectory directory;
    private UpResourceReporter resourceReporter;

    public UpResourceRelationDelegate(UpDatabaseDelegate databaseDelegate, TimeDelegate timeDelegate, UpResourceDirectory directory, UpResourceReporter resourceReporter) {
        this.databaseDelegate = databaseDelegate;
        this.timeDelegate = timeDelegate;
        this.directory = directory;
        this.resourceReporter = resourceReporter;
    }

    @Override
    public List<UpResourceInfo> relationResList(UpResourceQuery query, List<UpResourceInfo> resList, boolean preset) {
        // A null query yields null, while a null or empty list yields an empty list without
        // opening a transaction.
        if (query == null) {
            return null;
        }
        if (resList == null || resList.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            // Every write below shares this transaction. A return before setTransactionSuccessful
            // leaves it unmarked, and the finally block ends it in every case.
            databaseDelegate.beginTransaction();
            // This is the row re-read from the database after the insert or update, so relations
            // are keyed on the stored record.
            UpResourceQuery resourceQuery = insertOrUpdateCondition(query.getAppVersion(), query.getCondition(), query.getFromFunc(), preset);
            if (resourceQuery == null) {
                return null;
            }
            // For non-preset results the query's previous relations are cleared first, so the new
            // list replaces them. Preset loads keep the existing relations and only add to them.
            if (!preset) {
                boolean t = databaseDelegate.deleteRelation(resourceQuery);
                if (!t) {
                    return null;
                }
            }
            // If a single resource fails, the whole list is aborted; the list is returned only
            // when every resource was stored and linked.
            if (!updateResInfoAndRelation(resourceQuery, resList, preset)) {
                databaseDelegate.deleteResourceQueryCache(resourceQuery); // 失败之后，删除查询缓存
                return null;
            }
            databaseDelegate.setTransactionSuccessful();
            // Returns the caller's own list, whose elements have been updated in place with
            // database ids and merged fields.
            return resList;
        } catch (Exception e) {
            UpResourceLog.logger().warn(e.getMessage(), e);
        } finally {
            try {
                databaseDelegate.endTransaction();
            } catch (Exception e2) {
                UpResourceLog.logger().warn(e2.getMessage(), e2);
            }
        }
        // Reached only after an exception was caught and logged.
        return null;
    }

    private boolean updateResInfoAndRelation(UpResourceQuery query, List<UpResourceInfo> resList, boolean preset) {
        for (UpResourceInfo resourceInfo : resList) {
            // Preset calls force the flag to 1 before merging, which lets insertOrUpdateResource
            // decide whether to overwrite a stored non-preset row.
            if (preset) {
                resourceInfo.setPreset(1);
            }
            // The same instance comes back, now carrying the stored id that insertRelation needs.
            resourceInfo = insertOrUpdateResource(resourceInfo, preset);
            if (resourceInfo == null) {
                return false;
            }
            boolean t = databaseDelegate.insertRelation(query, resourceInfo);
            UpResourceLog.logger().error("插入关联关系：query={}, res={}, result={}", query, resourceInfo, t);
            if (!t) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the query row by source function, app version and condition, then inserts it or
     * refreshes its update time. Preset data uses 0 for every timestamp; for example, a new preset
     * query is stored with createTime=0 and updateTime=0. Returns the row read back after a
     * successful write, or null if the write fails.
     */
    private UpResourceQuery insertOrUpdateCondition(String appVersion, String condition, int fromFunc, boolean preset) {
        boolean result = false; // 成功更新数据库
        UpResourceQuery query = databaseDelegate.searchResourceQuery(fromFunc, appVersion, condition);
        if (query == null) { // 新纪录
            query = new UpResourceQuery();
            query.setCreateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            query.setUpdateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            query.setAppVersion(appVersion);
            query.setCondition(condition);
            query.setFromFunc(fromFunc);
            result = databaseDelegate.insertResourceQuery(query);
        } else { // 老纪录更新
            query.setUpdateTime(preset ? 0 : timeDelegate.currentTimeMillis());
            result = databaseDelegate.updateResourceQuery(query);
        }
        return result ? databaseDelegate.searchResourceQuery(fromFunc, appVersion, condition) : null;
    }

    /**
     * Merges the incoming resource with any stored row of the same type, name and version and
     * writes the result. Returns the incoming object updated from the stored row, or null if any
     * write or re-read fails.
     */
    private UpResourceInfo insertOrUpdateResource(UpResourceInfo resourceInfo, boolean preset) {
        long now = timeDelegate.currentTimeMillis();
        UpResourceInfo srcResourceInfo = initFileAndTimeDelegate(databaseDelegate.searchResourceInfo(resourceInfo.getType(), resourceInfo.getName(), resourceInfo.getVersion())); // 先尝试获取数据
        if (srcResourceInfo == null) {
            // If the direct lookup misses, falls back to the first non-null row from a search
            // filtered with status "1".
            List<UpResourceInfo> res = databaseDelegate.searchResourceListByStatus("1", resourceInfo.getType(), resourceInfo.getName(), resourceInfo.getVersion());
            for (int i = 0; i < res.size(); i++) {
                UpResourceInfo info = res.get(i);
                if (info != null) {
                    srcResourceInfo = info;
                    break;
                }
            }
        }
        if (srcResourceInfo == null) { // 资源原来不存在，则直接插入
            resourceInfo.setUpdateTime(now);
            resourceInfo.setCreateTime(now);
            boolean t = databaseDelegate.insertResourceInfo(resourceInfo);
            UpResourceLog.logger().info("插入资源记录：result={}, {}", t, resourceInfo);
            if (!t) {
                return null;
            }
            // Re-reads the row after the insert to obtain the generated id and stored fields; a
            // miss counts as failure.
            srcResourceInfo = initFileAndTimeDelegate(databaseDelegate.searchResourceInfo(resourceInfo.getType(), resourceInfo.getName(), resourceInfo.getVersion()));
            if (srcResourceInfo == null) {
                return null;
            }
        } else if (preset && srcResourceInfo.getPreset() != 1) { // 已经存在，且本次是预置资源且老的记录不是预置资源
            if (!srcResourceInfo.isActive()) { // 如果老的记录不是已城中或者已使用状态,则使用新的预置资源信息
                // The stored row takes the preset's source fields but keeps its own id and create
                // time. An active non-preset row is left untouched, and no update is written for
                // it.
                srcResourceInfo.setResourceType(resourceInfo.getResourceType());
                srcResourceInfo.setUpdateTime(now);
                srcResourceInfo.setLink(resourceInfo.getLink());
                srcResourceInfo.setHashStr(resourceInfo.getHashStr());
                srcResourceInfo.setPreset(resourceInfo.getPreset());
                srcResourceInfo.setResRules(resourceInfo.getResRules());
                srcResourceInfo.setResStatus(resourceInfo.getResStatus());
                srcResourceInfo.setRemoteUrl(resourceInfo.getRemoteUrl());
                srcResourceInfo.setForceUpgrade(resourceInfo.isForceUpgrade());
                srcResourceInfo.setPath(null); // 此种情况必须清理资源文件路径信息
                srcResourceInfo.setIndexPath(null); // 此种情况必须清理资源Index.html文件路径
                boolean t = databaseDelegate.updateResourceInfo(srcResourceInfo);
                UpResourceLog.logger().info("更新资源记录：result={}, {}", t, srcResourceInfo);
                if (!t) {
                    return null;
                }
            }
        } else { // 资源原来存在
            srcResourceInfo.setUpdateTime(now); // 更新时间
            // Rules, status, remote URL and force-upgrade always follow the incoming data, even
            // when the hash is unchanged.
            srcResourceInfo.setForceUpgrade(resourceInfo.isForceUpgrade());
            srcResourceInfo.setResRules(resourceInfo.getResRules());
            srcResourceInfo.setResStatus(resourceInfo.getResStatus());
            srcResourceInfo.setRemoteUrl(resourceInfo.getRemoteUrl());
            if (!UpResourceHelper.equals(resourceInfo.getHashStr(), srcResourceInfo.getHashStr())) { // 如果hash值发生变化，则修改为新的数据
                srcResourceInfo.setResourceType(resourceInfo.getResourceType());
                srcResourceInfo.setLink(resourceInfo.getLink());
                srcResourceInfo.setHashStr(resourceInfo.getHashStr());
                srcResourceInfo.setPreset(resourceInfo.getPreset());
                srcResourceInfo.setPath(null); // 此种情况必须清理资源文件路径信息
                srcResourceInfo.setIndexPath(null); // 此种情况必须清理资源Index.html文件路径
            }
            // The update is written even when only metadata changed, so in this branch updateTime
            // always moves to now.
            boolean t = databaseDelegate.updateResourceInfo(srcResourceInfo);
            UpResourceLog.logger().info("更新资源记录：result={}, {}", t, srcResourceInfo);
            if (!t) {
                return null;
            }
        }
        // 合并数据
        resourceInfo.setId(srcResourceInfo.getId());
        // Copies back from the stored row its id, link, paths, preset flag, rules, URL, force flag
        // and times. Resource type, hash and status are not copied back, so they keep the incoming
        // values.
        resourceInfo.setLink(srcResourceInfo.getLink());
        resourceInfo.setPath(srcResourceInfo.getPath());
        resourceInfo.setIndexPath(srcResourceInfo.getIndexPath());
        // The stored preset flag wins. For example, a preset call over an active non-preset row
        // had set the flag to 1 in the loop, and the stored value now replaces that 1.
        resourceInfo.setPreset(srcResourceInfo.getPreset());
        resourceInfo.setResRules(srcResourceInfo.getResRules());
        resourceInfo.setRemoteUrl(srcResourceInfo.getRemoteUrl());
        resourceInfo.setForceUpgrade(srcResourceInfo.isForceUpgrade());
        resourceInfo.setCreateTime(srcResourceInfo.getCreateTime());
        resourceInfo.setUpdateTime(srcResourceInfo.getUpdateTime());
        UpResourceLog.logger().info("合并资源记录：res={}", resourceInfo);
        // The result is the same instance the caller passed in.
        resourceInfo = initFileAndTimeDelegate(resourceInfo);// 初始化文件代理类和时间代理类
        return resourceInfo;
    }

    /**
     * Attaches the reporter, the directory's file delegate and the time delegate. A null argument
     * passes through unchanged, so callers can still test the lookup result for null.
     */
    private UpResourceInfo initFileAndTimeDelegate(UpResourceInfo resourceInfo) {
        if (resourceInfo != null) {
            resourceInfo.setResourceReporter(resourceReporter);
            resourceInfo.setFileDelegate(directory.getFileDelegate());
            resourceInfo.setTimeDelegate(timeDelegate);
        }
        return resourceInfo;
    }

}
