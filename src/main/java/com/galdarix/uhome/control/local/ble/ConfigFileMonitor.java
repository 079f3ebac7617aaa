/*
 * Tracks which ids have a config file ready and notifies listeners registered per id. Building the
 * singleton queues a background scan of the SDK files directory that marks matching filenames
 * ready, and markReady can also be called directly. readyIds and listenersByKey are shared between
 * that scan thread and callers. addListener calls the listener at once for an id that is already
 * ready.
 */
package com.galdarix.uhome.control.local.ble;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

public class ConfigFileMonitor {
    private static final String DIR = "com.galdarix.uhome.usdk";
    /**
     * With matches(), a name passes only if it is 32 word characters starting with 0, or 64
     * starting with 1-9. A 33-character name starting with 0 fails both.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^(0\\w{31})|([1-9]\\w{63})$");
    
    Set<String> readyIds = new CopyOnWriteArraySet<>();
    
    Map<String, List<UplusIdListener>> listenersByKey = new ConcurrentHashMap<>();
    
    private ConfigFileMonitor() {
        // Runs off the calling thread, so isReady can report false for files already on disk until
        // the scan finishes.
        uSDKAsyncTask.execute(this::scanConfigFiles);
    }
    
    public static ConfigFileMonitor getInstance(){
        return InstanceHolder.INSTANCE;
    }
    
    private static class InstanceHolder{
        private static final ConfigFileMonitor INSTANCE = new ConfigFileMonitor();
    }
    
    /**
     * Marks every file in the config directory whose name looks like an id as ready.
     */
    private void scanConfigFiles() {
        File filesDir = SDKRuntime.getInstance().getContext().getFilesDir();
        File dir = new File(filesDir, DIR);
        if(!dir.exists()) {
            return;
        }
        String[] filenames = dir.list();
        if(filenames == null || filenames.length == 0) {
            return;
        }
        for(String name : filenames) {
            if(ID_PATTERN.matcher(name).matches()) {
                markReady(name);
            }
        }
    }

    public interface UplusIdListener {
        void onUplusIdReady();
    }

    public void markReady(String uplusId) {
        // Set.add returns false for a repeat, so each id notifies its listeners at most once
        // through this method.
        if(!readyIds.add(uplusId)) {
            uSDKLogger.d("config file ready duplicate");
            return;
        }
        List<UplusIdListener> list = listenersByKey.get(uplusId);
        if(list == null) {
            return;
        }
        for(UplusIdListener listener : list) {
            listener.onUplusIdReady();
        }
    }

    public synchronized void addListener(String uplusId, UplusIdListener listener) {
        if(TextUtils.isEmpty(uplusId)) {
            return;
        }
        List<UplusIdListener> list = listenersByKey.get(uplusId);
        if(list == null) {
            list = new CopyOnWriteArrayList<>();
            listenersByKey.put(uplusId, list);
        }
        list.add(listener);
        // A listener added after its id is ready is called here on the caller's thread, since
        // markReady does not fire again for that id.
        if(isReady(uplusId)) {
            listener.onUplusIdReady();
        }
    }

    public boolean isReady(String uplusId) {
        if(TextUtils.isEmpty(uplusId)) {
            return false;
        }
        return readyIds.contains(uplusId);
    }
}
