/*
 * Runs the two app start phases through UpInitHelper, wrapping each with start and end timestamps
 * under the keys pre and init.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Application;

import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.componentinit.UpInitHelper;
import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;

public class InitHelper {

    public static void preInit(Application application) {
        // The analyzer's timestamp map is handed to the report helper before any timestamp is
        // cached.
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(UpLaunchTimeAnalyze.getInstance().getLaunchTimeMap());

        // The second argument marks the start (true) or the end (false) of a phase.
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("pre", true);
        UpInitHelper.preInitialize(application);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("pre", false);
    }

    public static void init(Application application) {
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("init", true);
        UpInitHelper.initialize(application);
        UpLaunchTimeAnalyze.getInstance().cacheTimestamp("init", false);
    }
}
