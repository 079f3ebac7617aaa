/*
 * Sets up process-wide logging and networking when the owning Application forwards its onCreate
 * here. onCreate first configures the file log and crash handler. It then fetches the
 * HttpRequestManager singleton and picks its HTTP logging level from the app's debuggable flag.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galdarix.uhome.upengine.log.CrashHandler;
import com.galdarix.uhome.upengine.log.Log;
import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.StorageUtil;

import java.io.File;

import okhttp3.logging.HttpLoggingInterceptor;

class UpEngineApplicationDelegate {

    /**
     * Source of the application context used by every method here.
     */
    private Application application;

    UpEngineApplicationDelegate(Application application) {
        this.application = application;
    }

    Context getApplicationContext(){
        return  this.application.getApplicationContext();
    }


    public void onCreate() {

        Context context = this.getApplicationContext();
        initLog();
        HttpRequestManager mgr = HttpRequestManager.getInstance(context);
        // BODY level logs full request and response bodies in debuggable builds; other builds log only the request lines.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mgr.setHttpLoggingInterceptorLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);

    }

    /**
     * Writes uplus.log into the folder from getLogDir with debugApp off. The crash handler is
     * initialized before the hook is attached to it.
     */
    private void initLog(){
        Log.Config.Builder builder = Log.Config.builder(this.getApplicationContext())
                .debugApp(false)
                .logFileFolder(getLogDir(this.getApplicationContext()))
                .logFileName("uplus.log");
        Log.initialize(builder.build());

        CrashHandler.getInstance().initialize(getApplicationContext());
        // On an uncaught exception, every activity the app's registered ActivityLifecycle tracks is finished.
        CrashHandler.getInstance().setHandlerHook(new CrashHandler.Hook(){

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ActivityLifecycle.getInstance().destroyActivities();

            }
        });

    }

    /**
     * Prefers StorageUtil's cache folder and falls back to the context's internal cache when that
     * is null. Either way the result is that folder plus "locallog", for example <cache>/locallog.
     */
    private String getLogDir(Context context){
        File cache = StorageUtil.getCacheDir(context);
        if(cache == null){
            cache = context.getCacheDir();
        }
        String path = cache.getAbsolutePath();
        String logDir = path + File.separator + "locallog";
        return logDir;
    }
}
