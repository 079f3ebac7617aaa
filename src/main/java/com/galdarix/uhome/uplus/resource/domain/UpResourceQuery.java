/*
 * Mutable bean whose setters store values without any checks. toString prints the fields useful in
 * logs.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 一次资源查询的缓存记录: 查询条件、App 版本与来源标识, 对应数据库 ur_conditions 表。
 */
public class UpResourceQuery {
    /**
     * Primitive long, so a query that has not been saved reads as 0 rather than null.
     */
    private long id;
    private long createTime;
    private long updateTime;
    private String appVersion;
    /**
     * Free-form string stored as given; this class does not parse it.
     */
    private String condition;
    /**
     * Plain int with no constants defined here, so any value is accepted.
     */
    private int fromFunc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getFromFunc() {
        return fromFunc;
    }

    public void setFromFunc(int fromFunc) {
        this.fromFunc = fromFunc;
    }

    @Override
    public String toString() {
        // Leaves out createTime.
        return "UpResourceQuery{id=" + id + ", appVersion='" + appVersion + "', condition='" + condition
                + "', fromFunc=" + fromFunc + ", updateTime=" + updateTime + '}';
    }
}
