/*
 * Extends HDBaseResult with the date the task list belongs to and its HealthTask entries; both
 * stay null until their setters are called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 体质健康任务的云端结果: data 字段 (date) 与任务列表.
 */
public class HDHealthTaskResult extends HDBaseResult {
    private String date;
    private List<HealthTask> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<HealthTask> getList() {
        return list;
    }

    public void setList(List<HealthTask> list) {
        this.list = list;
    }
}
