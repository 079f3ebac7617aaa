/*
 * Pairs SQL text with its argument strings; the array is stored without copying, so its contents
 * can still change.
 */
package com.galdarix.uhome.control.cloud.cache.entity;

/**
 * SQL片段
 */
public class SqlSegment {
    /**
     * sql语句
     */
    public final String sql;
    /**
     * 参数值
     */
    public final String[] args;

    public SqlSegment(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }
}
