/*
 * Mutable pair of two long ids. Both are 0 until set, and nothing here checks that the ids exist.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 查询记录与资源记录的对应关系, 对应数据库 ur_relations 表。
 */
public class UpResourceRelation {
    private long conditionId;
    private long resourceId;

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
