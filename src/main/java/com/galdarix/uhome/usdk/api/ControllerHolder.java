/*
 * Holds one lazily created instance of each device-group task: groupable-device query, group
 * creation, adding to a group, removing from a group and group deletion. Each getter uses
 * double-checked locking on a volatile field, so concurrent callers share one instance per task.
 * Each operation method fetches its task through the getter and forwards its arguments unchanged.
 * clearTasks drops all five references, so the next call to any getter builds a fresh task.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.base.api.ICallback;

import java.util.List;

class ControllerHolder {
    /**
     * volatile is required for the double-checked getters, so another thread never sees a
     * partially constructed task.
     */
    private volatile com.galdarix.uhome.usdk.api.group.GroupableDevicesQuery listTask ;
    private volatile com.galdarix.uhome.usdk.api.group.CreateGroup2 queryTask;
    private volatile com.galdarix.uhome.usdk.api.group.GroupAddDispatcher groupTask;
    private volatile com.galdarix.uhome.usdk.api.group.GroupRemoveTask batchTask;
    private volatile com.galdarix.uhome.usdk.api.group.DeleteGroup2 releaseTask;

    com.galdarix.uhome.usdk.api.group.GroupableDevicesQuery getListTask() {
        // Reading the volatile field once into a local keeps the fast path to a single read when
        // the task already exists.
        com.galdarix.uhome.usdk.api.group.GroupableDevicesQuery task = listTask;
        if (task == null) {
            synchronized (this) {
                // Re-reading inside the lock stops two threads that both saw null from creating
                // two instances.
                task = listTask;
                if (task == null) {
                    task = new com.galdarix.uhome.usdk.api.group.GroupableDevicesQuery();
                    listTask = task;
                }
            }
        }
        return task;
    }

    com.galdarix.uhome.usdk.api.group.CreateGroup2 getQueryTask() {
        com.galdarix.uhome.usdk.api.group.CreateGroup2 task = queryTask;
        if (task == null) {
            synchronized (this) {
                task = queryTask;
                if (task == null) {
                    task = new com.galdarix.uhome.usdk.api.group.CreateGroup2();
                    queryTask = task;
                }
            }
        }
        return task;
    }

    com.galdarix.uhome.usdk.api.group.GroupAddDispatcher getGroupTask() {
        com.galdarix.uhome.usdk.api.group.GroupAddDispatcher task = groupTask;
        if (task == null) {
            synchronized (this) {
                task = groupTask;
                if (task == null) {
                    task = new com.galdarix.uhome.usdk.api.group.GroupAddDispatcher();
                    groupTask = task;
                }
            }
        }
        return task;
    }

    com.galdarix.uhome.usdk.api.group.GroupRemoveTask getBatchTask() {
        com.galdarix.uhome.usdk.api.group.GroupRemoveTask task = batchTask;
        if (task == null) {
            synchronized (this) {
                task = batchTask;
                if (task == null) {
                    task = new com.galdarix.uhome.usdk.api.group.GroupRemoveTask();
                    batchTask = task;
                }
            }
        }
        return task;
    }

    com.galdarix.uhome.usdk.api.group.DeleteGroup2 getReleaseTask() {
        com.galdarix.uhome.usdk.api.group.DeleteGroup2 task = releaseTask;
        if (task == null) {
            synchronized (this) {
                task = releaseTask;
                if (task == null) {
                    task = new com.galdarix.uhome.usdk.api.group.DeleteGroup2();
                    releaseTask = task;
                }
            }
        }
        return task;
    }

    public void queryDeviceList(uSDKDevice device, ICallback<List<uSDKDevice>> callback) {
        // Forwards to GroupableDevicesQuery.queryGroupable.
        getListTask().queryGroupable(device, callback);
    }

    void queryDevice(uSDKDevice mContext, int type, ICallback<uSDKDevice> callback) {
        // Despite its name, this forwards to CreateGroup2.createGroup.
        getQueryTask().createGroup(mContext, type, callback);
    }

    void groupOperation(String groupId, List<uSDKDevice> devices, int operation, IProgressCallback<uSDKDevice, Void> callback) {
        // Forwards to GroupAddDispatcher.addDevicesParallel, passing the operation code through
        // unchanged.
        getGroupTask().addDevicesParallel(groupId, devices, operation, callback);
    }

    void batchOperation(uSDKDevice mContext, List<uSDKDevice> devices, int operation, IProgressCallback<uSDKDevice, Void> callback) {
        // Forwards to GroupRemoveTask.removeDevices.
        getBatchTask().removeDevices(mContext, devices, operation, callback);
    }

    void releaseDevice(uSDKDevice device, ICallback<Void> callback) {
        // Forwards to DeleteGroup2.deleteGroup.
        getReleaseTask().deleteGroup(device, callback);
    }

    void clearTasks() {
        // Clearing takes no lock. A caller that already holds a task reference keeps using the old
        // instance, while later getter calls create new ones.
        listTask = null;
        queryTask = null;
        groupTask = null;
        batchTask = null;
        releaseTask = null;
    }

}
