package com.galdarix.uhome.uplus.page.trace;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uplus.page.trace.monitor.PageTraceProxy;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inject dependencies to be used in page trace service component.
 */
public final class PageTraceInjection {
    /**
     * Appears in the log line written when initialization is repeated.
     */
    public static final String VERSION = "20506";

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicReference<PageTraceManager> mgrRef = new AtomicReference<>();
    private final AtomicReference<PageTraceProxy> pageTraceProxyRef = new AtomicReference<>();
    private boolean isPrivacyAgree;
    private PageTraceInjection() {
    }

    /**
     * Initialize the injector with specified context.
     *
     * @param context should be the process context or else unpredictable issues may be caused.
     * @see #initialize(Application, PageTraceUploader)
     */
    public static void initialize(Application context) {
        initialize(context, null);
    }

    /**
     * Initialize the injector with complete arguments, usually invoked in
     * {@link android.app.Application#onCreate}.
     *
     * @param context  the context to work with, should be process context.
     * @param uploader the uploader.
     */
    public static void initialize(Application context, PageTraceUploader uploader) {
        // A null context is rejected before the singleton is touched.
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        getInstance().onInit(context, uploader);
    }

    public static PageTraceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Application context, PageTraceUploader uploader) {
        // Only the first initialization does any work; later calls log and return.
        if (this.initialized.get()) {
            PageTraceLog.logger().info("PageTraceInjection@{} has already been initialized.", VERSION);
            return;
        }

        PageTraceLog.initialize(context);

        // provideManager returns null until this line has run.
        PageTraceManager mgr = new PageTraceManager(null, null, null, null, null, null);
        this.mgrRef.set(mgr);

        // remove any existing page trace database file
        deleteDbFile(context);
        // The flag is set last, after the manager exists and the file is gone.
        this.initialized.set(true);
    }

    private void deleteDbFile(Context context) {
        File dbFile = context.getDatabasePath("uplus-page-trace.db");
        if (dbFile.exists()) dbFile.delete();
    }

    public boolean isPrivacyAgree() {
        return isPrivacyAgree;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        isPrivacyAgree = privacyAgree;
    }

    public static PageTraceManager provideManager() {
        return getInstance().mgrRef.get();
    }

    public static PageTraceProxy providePageTraceProxy() {
        // Returns whatever the reference holds, which may be null.
        return getInstance().pageTraceProxyRef.get();
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely during class initialization.
     */
    private static class Singleton {
        private static final PageTraceInjection INSTANCE = new PageTraceInjection();
    }
}
