/*
 * Wires the framework's Project.TaskFactory to UpTaskCreator, so tasks are built by name with the
 * given context.
 */
package com.galdarix.uhome.uplus.application.init.task;

import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.project.Project;

public class UpTaskFactory extends Project.TaskFactory {
    public UpTaskFactory(Context context) {
        super(new UpTaskCreator(context));
    }
}
