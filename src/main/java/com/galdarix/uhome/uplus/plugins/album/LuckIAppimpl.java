/*
 * Supplies the picture-selector library's IApp hooks from a lazily created singleton. initialize
 * stores the Application once, guarded by an atomic flag. getAppContext reads the shared
 * AppContext rather than the stored field. Each getPictureSelectorEngine call builds a new engine.
 */
package com.galdarix.uhome.uplus.plugins.album;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugins.album.presentation.PictureSelectorEngineImp;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.PictureSelectorEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class LuckIAppimpl implements IApp {
    private Application context;

   private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Application app) {
        // compareAndSet lets only the first caller run onInit, even across threads; every later
        // call only logs.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(app);
            UpPluginLog.logger().info("LuckIAppimpl initialized.");
        } else {
            UpPluginLog.logger().info("LuckIAppimpl has already been initialized.");
        }
    }

    //Singleton.INSTANCE 类的第一次主动使用的时候,初始化.
    private static class Singleton {
        /**
         * Holder idiom: INSTANCE is created when Singleton is first used, which is the first
         * getInstance call. Class loading makes that creation thread-safe without locks.
         */
        private static final LuckIAppimpl INSTANCE = new LuckIAppimpl();
    }

    public static LuckIAppimpl getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Application application) {
        this.context = application;
    }

    @Override
    public Context getAppContext() {
        return AppContext.getContext();
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngineImp();
    }


}
