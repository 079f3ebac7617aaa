/*
 * Holds one health task's id, time, action name and content as final Strings fixed by the
 * constructor; nothing here parses or changes them.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 体质健康任务: 云端 taskList 的一项.
 */
public class HealthTask {
    private final String id;
    private final String time;
    private final String actionName;
    private final String content;

    public HealthTask(String id, String time, String actionName, String content) {
        this.id = id;
        this.time = time;
        this.actionName = actionName;
        this.content = content;
    }
}
