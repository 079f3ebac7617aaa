package com.galdarix.uhome.componentinit.lite.task;

/**
 * Makes the task of a given name for {@link com.galdarix.uhome.componentinit.lite.task.project.Project.TaskFactory}.
 */
public interface TaskCreator {

    Task createTask(String taskName);
}
