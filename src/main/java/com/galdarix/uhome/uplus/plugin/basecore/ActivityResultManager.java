/*
 * One instance for the whole process, created on the first getInstance. Listeners can only be
 * added, never removed here, and each result reaches them in the order they were added.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each activity result a container receives to every listener the plugin managers put.
 */
public class ActivityResultManager {

    /**
     * The copy-on-write list lets put run while a result is being sent; the loop walks a snapshot.
     * Adding the same listener twice means it is called twice.
     */
    private final List<OnActivityResult> results = new CopyOnWriteArrayList<>();

    /**
     * The holder class creates the instance when first used, and class loading makes that safe
     * across threads.
     */
    private static final class Singleton {
        private static final ActivityResultManager INSTANCE = new ActivityResultManager();
    }

    private ActivityResultManager() {
    }

    public static ActivityResultManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void put(OnActivityResult onActivityResult) {
        if (onActivityResult != null) {
            results.add(onActivityResult);
        }
    }

    public void sendActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (OnActivityResult result : results) {
            // A listener that throws is logged, and the rest are still called.
            try {
                result.onGetResult(context, requestCode, resultCode, data);
            } catch (Exception e) {
                Log.logger().error("sendActivityResult error", e);
            }
        }
    }
}
