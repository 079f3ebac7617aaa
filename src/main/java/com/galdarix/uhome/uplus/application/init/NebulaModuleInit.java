/*
 * Configures the shared NebulaManager instance and then starts it, and separately offers a delayed
 * cleanup of temporary files. initialize applies every setting to NebulaManager.getInstance(): the
 * optional plugin names, the loading view provider, a tracing bridge and the resource names that
 * hide the status bar. It then calls the static NebulaManager.initialize last, so all settings are
 * in place before it runs. cleanNebulaTempFile is a separate static entry point. Behind a function
 * toggle, it schedules a one-time sweep of the app cache directory 30 seconds later on an RxJava
 * io thread.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.features.nebula.UplusWebviewLoadingViewProvider;
import com.galdarix.uhome.uplus.nebula.GrowingIoInterface;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.uplus.util.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NebulaModuleInit implements IUpInit {

    private static final String TAG = "NebulaModuleInit";

    @Override
    public void initialize(Application application) {
        //开启的可选插件
        String[] plugins = new String[]{"nebula-bluetooth", "nebula-location",
                "nebula-recorder",
                "nebula-special-business", "nebula-device", "nebula-speech-recognition", "nebula-step", "nebula-trace",
                "nebula-authorize", "nebula-resource"};

        // Plugins are passed by name as strings, so a misspelled entry is not caught at compile
        // time.
        NebulaManager.getInstance().setOptionalNebulaPlugins(plugins);
        NebulaManager.getInstance().setLoadingViewProvider(new UplusWebviewLoadingViewProvider());
        //设置growing数据上报
        NebulaManager.getInstance().setGrowingIo(new GrowingIoInterface() {
            @Override
            public void gioTrace(String s, JSONObject jsonObject) {
                // Events without attributes use the one-argument trace overload rather than
                // passing a null object on.
                if (jsonObject == null) {
                    UpMainTraceUtil.trace(s);
                } else {
                    UpMainTraceUtil.trace(s, jsonObject);
                }
            }
        });
        //设置vdn资源隐藏状态栏
        String[] vdnHideStatusBarItems = new String[]{
                "usercenter",
                "feedback"
        };
        // Holds the resource names whose pages hide the status bar; here that is two names.
        NebulaManager.getInstance().setConfigForResHideStatusBar(vdnHideStatusBarItems);
        // Called after all the setters above, so the manager starts with this configuration.
        NebulaManager.initialize(application);
    }

    public static void cleanNebulaTempFile(Application application) {
        // The toggle is read once, when this method is called; if it is false, nothing is
        // scheduled and only the log line is written.
        boolean cleanTempFile = UPInitKitInjection.getInstance().getFunctionToggle().alipayTempFileClean;
        Log.w(TAG, "cleanNebulaTempFile = " + cleanTempFile);
        if (cleanTempFile) {
            // The timer emits once after 30 seconds on the io scheduler, and the deletion runs in
            // doOnNext. An exception thrown while deleting therefore reaches the error callback
            // instead of the finish callback.
            Observable.timer(30, TimeUnit.SECONDS, Schedulers.io()).doOnNext(aLong -> {
                Log.w(TAG, "cleanNebulaTempFile start");
                // listFiles can return null, for example when the directory cannot be read, which
                // is why the null check follows.
                File[] files = application.getCacheDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Only top-level entries of the cache directory whose names start with
                        // this prefix are removed, each with its contents.
                        if (file.getName().startsWith("alipay_temp_dec")) {
                            Utils.deleteDirectoryWithFiles(file);
                        }
                    }
                }
            }).observeOn(Schedulers.io()).subscribe(aLong -> {
                Log.w(TAG, "cleanNebulaTempFile finish");
            }, throwable -> {
                // Errors are only logged, so a failed sweep does not crash the app or retry.
                Log.e(TAG, "cleanNebulaTempFile error " + throwable);
            });
        }
    }


    @Override
    public void preInit(Application application) {

    }
}
