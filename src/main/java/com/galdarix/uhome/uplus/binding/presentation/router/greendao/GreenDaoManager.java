/*
 * Holds one process-wide DaoSession on the device_router database, opened by the first getInstance
 * call; later calls ignore their context and return that same session.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import android.content.Context;

/**
 * Opens the router device database once per process and keeps its session.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "device_router.db";

    private static GreenDaoManager mInstance;

    private DaoSession mDaoSession;

    private GreenDaoManager(Context context) {
        // Using the application context keeps the singleton from holding on to the calling page.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GreenDaoManager(context);
        }
        return mInstance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
