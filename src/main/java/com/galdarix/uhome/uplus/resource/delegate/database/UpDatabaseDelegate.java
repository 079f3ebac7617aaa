/*
 * Storage contract for three kinds of rows: resource records, cached queries keyed by from-func,
 * app version and condition text, and relations linking a query to the resources it returned. The
 * transaction calls bracket grouped writes. searchResourceInfo returns a single record or null,
 * and the other searches return lists.
 */
package com.galdarix.uhome.uplus.resource.delegate.database;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceRelation;

import java.util.List;

/**
 * 资源数据库: 资源记录、查询记录与二者的对应关系。参数为 null 表示不按该列过滤。
 */
public interface UpDatabaseDelegate {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean insertResourceInfo(UpResourceInfo info);

    boolean updateResourceInfo(UpResourceInfo info);

    boolean deleteResourceInfo(UpResourceInfo info);

    UpResourceInfo searchResourceInfo(String type, String name, String version);

    List<UpResourceInfo> searchResourceList(String type, String name);

    List<UpResourceInfo> searchResourceListByStatus(String status, String type, String name, String version);

    boolean insertResourceQuery(UpResourceQuery query);

    boolean updateResourceQuery(UpResourceQuery query);

    UpResourceQuery searchResourceQuery(int fromFunc, String appVersion, String condition);

    boolean deleteResourceQueryCache(UpResourceQuery query);

    List<UpResourceQuery> searchAllCondition();

    boolean insertRelation(UpResourceQuery query, UpResourceInfo info);

    boolean deleteRelation(UpResourceQuery query);

    boolean deleteRelationOfResource(long resourceId);

    List<UpResourceRelation> searchAllRelation();

    List<UpResourceInfo> searchResourceListByQuery(UpResourceQuery query);
}
