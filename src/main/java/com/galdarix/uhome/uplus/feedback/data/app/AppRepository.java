/*
 * A single, process-wide source of the app id for feedback. getInstance builds the instance lazily
 * with double-checked locking on a volatile field. It keeps the application context rather than
 * the context passed in, so holding it does not keep an activity alive.
 */
package com.galdarix.uhome.uplus.feedback.data.app;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.feedback.domain.AppDataSource;

/**
 * The app's own data the feedback needs: its app id.
 */
public class AppRepository implements AppDataSource {

    private static volatile AppRepository instance;

    private final Context context;

    private AppRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    instance = new AppRepository(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getAppId() {
        return AppUtils.getAppId(context);
    }
}
