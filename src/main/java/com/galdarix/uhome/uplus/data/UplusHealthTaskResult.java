package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * Health tasks the server derived from one body-fat scale measurement: its date and the task list,
 * as ThirdPartyManager hands them on from HDHealthTaskResult.
 */
public class UplusHealthTaskResult extends UplusResult {
    private String date;
    private List<HealthTask> taskList;

    public UplusHealthTaskResult() {
    }

    public UplusHealthTaskResult(String date, List<HealthTask> taskList) {
        this.date = date;
        this.taskList = taskList;
    }

    public String getDate() {
        return date;
    }

    public List<HealthTask> getTaskList() {
        return taskList;
    }

}
