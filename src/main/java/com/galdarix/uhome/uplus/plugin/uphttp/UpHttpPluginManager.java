/*
 * Sets up the HTTP plugin as a process-wide singleton that holds the scheduler, file, cache
 * database, OkHttp and DNS delegates, which other code fetches through the getters, and registers
 * eight named actions with PluginActionManager. Construction creates the default scheduler, file,
 * database and OkHttp delegates and hands this manager to PluginActionManager as its init
 * interface. The DNS delegate stays null until init(Context) or optInit runs. Each of those two
 * entry points sets up logging, the cache database and DNS at most once, then registers the same
 * eight action names: init through constructor references, optInit through class-name strings.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.DomainTransformToIPAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.FileDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.HttpFileDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadFileAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadMediaFilesAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.DeleteRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetCacheRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.PostRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.request.PutRequestAction;
import com.galdarix.uhome.uplus.plugin.uphttp.database.DatabaseDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheDao;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.DnsDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDelegateImpl;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.OkHttpDns;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpHttpPluginManager implements ManagerInitInterface {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen only once, even across threads.
     */
    private static final class Singleton {
        private static final UpHttpPluginManager INSTANCE = new UpHttpPluginManager();
    }

    public static UpHttpPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    private AtomicBoolean hasInit = new AtomicBoolean(false);
    private AtomicBoolean hasOptInit = new AtomicBoolean(false);

    private HttpScheduler scheduler;
    private FileDelegate fileDelegate;
    private DatabaseDelegate databaseDelegate;
    private OkHttpDelegate okHttpDelegateImpl;
    /**
     * Null until init(Context) or optInit assigns it, so getDnsDelegate returns null before either
     * has run.
     */
    private DnsDelegate dnsDelegate;

    private UpHttpPluginManager() {
        scheduler = new HttpPluginScheduler();
        fileDelegate = new HttpFileDelegate();
        databaseDelegate = new HttpCacheDao();
        okHttpDelegateImpl = new OkHttpDelegateImpl();
        // Hands this manager to PluginActionManager as its ManagerInitInterface while it is still
        // being constructed; when init() is called through that interface is decided there.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public HttpScheduler getScheduler() {
        return this.scheduler;
    }

    /**
     * Public, unlike the other delegate setters, which are package-private and so can be replaced
     * only from this package.
     */
    public void setScheduler(HttpScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public FileDelegate getFileDelegate() {
        return this.fileDelegate;
    }

    void setFileDelegate(FileDelegate delegate) {
        this.fileDelegate = delegate;
    }

    public DatabaseDelegate getDatabaseDelegate() {
        return this.databaseDelegate;
    }

    void setDatabaseDelegate(DatabaseDelegate delegate) {
        this.databaseDelegate = delegate;
    }

    public OkHttpDelegate getOkHttpDelegate() {
        return this.okHttpDelegateImpl;
    }

    void setOkHttpDelegate(OkHttpDelegate delegate) {
        this.okHttpDelegateImpl = delegate;
    }

    public DnsDelegate getDnsDelegate() {
        return dnsDelegate;
    }

    void setDnsDelegate(DnsDelegate delegate) {
        this.dnsDelegate = delegate;
    }


    /**
     * 初始化所有功能
     */
    public void init(Context context) {
        // getAndSet returns the old value, so only the first call goes on; later calls return at
        // once, even if the first is still running. This flag is separate from hasOptInit.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // Logging is set up first, then the cache database and the DNS delegate, all before init()
        // registers the actions.
        HttpPluginLogger.initLog();
        HttpCacheDao.init(context);
        dnsDelegate = OkHttpDns.getInstance(context);
        init();
    }

    @Override
    public void init() {
        // Has no guard of its own, so every call appends all eight names again, whoever makes it.
        PluginActionManager.getInstance().appendAction("domainTransformToIPForHTTP", DomainTransformToIPAction::new);
        PluginActionManager.getInstance().appendAction("uploadFileForHTTP", UploadFileAction::new);
        PluginActionManager.getInstance().appendAction("uploadFileWithProgressForHTTP", UploadMediaFilesAction::new);
        PluginActionManager.getInstance().appendAction("getForHTTP", GetRequestAction::new);
        PluginActionManager.getInstance().appendAction("getCacheForHTTP", GetCacheRequestAction::new);
        PluginActionManager.getInstance().appendAction("postForHTTP", PostRequestAction::new);
        PluginActionManager.getInstance().appendAction("putForHTTP", PutRequestAction::new);
        PluginActionManager.getInstance().appendAction("deleteForHTTP", DeleteRequestAction::new);
    }

    /**
     * 初始化所有功能,与init方法区别就是，这里使用了字符串方式，调用的时候再加载类
     */
    public void optInit(Context context) {
        // This is its own flag, so a process that calls both init(Context) and optInit repeats the
        // logger, cache and DNS setup and appends each action name again in string form.
        if (hasOptInit.getAndSet(true)) {
            return;
        }
        HttpPluginLogger.initLog();
        HttpCacheDao.init(context);
        dnsDelegate = OkHttpDns.getInstance(context);
        // Keys and class names here must be kept in step with init() by hand, because the compiler
        // does not check these strings against the imported classes.
        PluginActionManager.getInstance().appendActionClassString("domainTransformToIPForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.DomainTransformToIPAction");
        PluginActionManager.getInstance().appendActionClassString("uploadFileForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadFileAction");
        PluginActionManager.getInstance().appendActionClassString("uploadFileWithProgressForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.file.UploadMediaFilesAction");
        PluginActionManager.getInstance().appendActionClassString("getForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetRequestAction");
        PluginActionManager.getInstance().appendActionClassString("getCacheForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.request.GetCacheRequestAction");
        PluginActionManager.getInstance().appendActionClassString("postForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.request.PostRequestAction");
        PluginActionManager.getInstance().appendActionClassString("putForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.request.PutRequestAction");
        PluginActionManager.getInstance().appendActionClassString("deleteForHTTP", "com.galdarix.uhome.uplus.plugin.uphttp.action.request.DeleteRequestAction");
    }

}
