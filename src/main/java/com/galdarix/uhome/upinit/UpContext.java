/*
 * Runs startup initializers listed in JSON asset files under the "init" folder and keeps each
 * one's returned Injection, keyed by item name, for later lookup. tryInit merges the entries of
 * every file into a set sorted by InitItem.compareTo. For each item it loads the class by
 * reflection, checks that the class implements the generic Initializer interface, builds it
 * through a no-argument constructor and passes it the Application. The initialized flag is set
 * only after every item has run, so getInstance throws until then. The Application is held weakly,
 * and the injections map is guarded by its own lock.
 */
package com.galdarix.uhome.upinit;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.uhome.upinit.annotation.InitConf;
import com.galdarix.uhome.upinit.annotation.InitItem;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 上下文，提供上下文数据获取方法。
 * </p>
 * <p>
 * 本模块的职责是，在宿主进行启动阶段，完成kit和component的初始化，
 * 并提供context接口，以便任何调用方可获取上下文一些信息。
 * </p>
 * 01 对上层暴露，因此，以public修饰。
 * 02 单例，初始化之后，内存中仅存一份。
 * 03 提供context数据的访问接口，以便调用方通过本接口获取所需数据，比如context对象、IoC容器。
 */
public final class UpContext {

    private static final String TAG = UpContext.class.getSimpleName();

    /**
     * jsonfile集合文件夹名
     */
    private static final String INITIALIZER_ASSET_NAME = "init";

    /**
     * 单例控制，初始化标志
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 单例对象
     */
    private static UpContext instance = new UpContext();

    /**
     * 初始化项名称与其初始化结果的映射
     */
    private final Map<String, Injection> injections = new HashMap<String, Injection>();

    /**
     * Only the eagerly created static instance exists, and callers reach it through getInstance.
     */
    private UpContext() {
    }

    /**
     * 初始化上下文，仅首次调用生效
     *
     * @param app 上下文
     */
    public static void initialize(Application app) {
        // The flag is set at the end of tryInit, so a call after a completed run does nothing.
        if (!instance.initialized.get()) {
            instance.tryInit(app);
        }
    }

    /**
     * 单例
     *
     * @return UpContext
     */
    public static UpContext getInstance() {
        if (!instance.initialized.get()) {
            throw new RuntimeException("Please call UpContext.initialize() first.");
        }
        return instance;
    }

    /**
     * Set in tryInit before any initializer runs. get() returns null once the Application has been
     * collected.
     */
    private WeakReference<Application> application;

    /**
     * kit/component初始化时，需要Application实例，故持有之。(弱引用)
     *
     * @return Context
     */
    public Context getContext() {
        return application.get();
    }

    /**
     * Returns null for a null or empty name and for an unknown name. It also returns null for an
     * item whose initializer failed, because doInit stores null in that case.
     */
    public Injection getInjectionByName(String name) {
        Injection injection = null;
        if (!TextUtils.isEmpty(name)) {
            synchronized (injections) {
                injection = injections.get(name);
            }
        }
        return injection;
    }

    /**
     * Scans values in HashMap order, which is unspecified, and returns the first instance of type.
     * Null entries fail isInstance and are skipped.
     */
    public <T extends Injection> T getInjectionByType(Class<T> type) {
        if (type != null) {
            synchronized (injections) {
                for (Injection injection : injections.values()) {
                    if (type.isInstance(injection)) {
                        return type.cast(injection);
                    }
                }
            }
        }
        return null;
    }

    private void tryInit(Application app) {
        Log.d(TAG, "UpContext.tryInit: start");
        // 保存上下文，在kit/component初始化的时候，需要传递此参数。故持有之。
        this.application = new WeakReference<Application>(app);

        // 加载初始化项集合，根据优先级做过排序
        final Set<InitItem> initItemSet = loadConfigSet(app);
        // Items run one at a time in sort order: components first, then higher priority, then
        // name.
        for (InitItem initItem : initItemSet) {
            // 取得初始化得到的数据
            final Injection injection = doInit(initItem);
            synchronized (injections) {
                // A failed item still gets an entry, mapped to null.
                injections.put(initItem.getName(), injection);
            }
        }
        // Set last, so an initializer that calls getInstance during its own run gets the
        // RuntimeException.
        initialized.set(true);
    }

    /**
     * Any exception from class loading, construction or the initializer itself is logged and
     * yields null. One bad item therefore does not stop the rest.
     */
    private Injection doInit(InitItem initItem) {
        Injection injection = null;
        if (initItem != null) {
            try {
                final Class type = Class.forName(initItem.getPath());
                if (validateInitializerType(type)) {
                    final Initializer initializer = createInitializerInstance(type);
                    if (initializer == null) {
                        Log.w(TAG, "UpContext.doInit: cannot create instance, " + initItem);
                    } else {
                        injection = initializer.initialize(application.get());
                    }
                } else {
                    Log.w(TAG, "UpContext.doInit: Initializer miss match type, " + initItem);
                }
            } catch (Exception e) {
                Log.e(TAG, "UpContext.doInit: " + e.getMessage());
            }
        }
        return injection;
    }

    /**
     * Checks only interfaces the class declares directly with type arguments. A class that
     * implements the raw Initializer type, or inherits it from a superclass, returns false.
     */
    private boolean validateInitializerType(Class type) {
        final Type[] types = type.getGenericInterfaces();
        if (types != null && types.length > 0) {
            for (Type item : types) {
                if (item instanceof ParameterizedType) {
                    final ParameterizedType implType = (ParameterizedType) item;
                    if (implType.getRawType() == Initializer.class) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the first declared constructor with no parameters and returns null if there is none.
     * Reflection errors propagate to doInit's catch.
     */
    private Initializer createInitializerInstance(Class type) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        final Constructor[] constructors = type.getDeclaredConstructors();
        for (Constructor constructor : constructors) {
            final Class[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 0) {
                return (Initializer) constructor.newInstance();
            }
        }
        return null;
    }

    /**
     * 从Assets中将所有的初始化配置项都加载出来后置于一个集合中，
     * 每一个初始化项（每个类）对应其一项。
     *
     * @return Set<InitItem>
     */
    private Set<InitItem> loadConfigSet(Application app) {
        // TreeSet removes duplicates by compareTo, not equals. Entries with the same type,
        // priority and name collapse into the first one added.
        final Set<InitItem> initItemAll = new TreeSet<InitItem>();
        final AssetManager am = app.getAssets();
        try {
            final String[] fileItems = am.list(INITIALIZER_ASSET_NAME); //因为是不确定数量的init文件，故使用list
            if (fileItems != null) {
                for (String fileName : fileItems) {
                    // list() returns names relative to the folder, so the folder is prefixed again
                    // before opening.
                    final Set<InitItem> initItemSet = loadConfigFile(am, INITIALIZER_ASSET_NAME + File.separator + fileName);
                    if (initItemSet != null && !initItemSet.isEmpty()) {
                        initItemAll.addAll(initItemSet);
                    }
                }
            }
        } catch (IOException e) {
            // A failure while listing the folder is logged, and an empty set results.
            Log.e(TAG, e.getMessage(), e);
        }
        return initItemAll;
    }

    /**
     * @param am        AssetManager
     * @param indexFile the name of file, included relative path opened from asset.
     * @return Set<InitItem>
     */
    private Set<InitItem> loadConfigFile(AssetManager am, String indexFile) {
        Log.i(TAG, "loadConfigFile: " + indexFile + " start");
        String json = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = am.open(indexFile);
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies the asset in 1024-byte chunks until read returns -1.
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            // Decodes with the platform default charset.
            json = new String(os.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Both streams are closed whether or not reading failed. On failure json stays null,
            // parseInitConf returns null, and loadConfigSet skips the file.
            closeQuietly(is);
            closeQuietly(os);
        }
        Log.i(TAG, "loadConfigFile: " + indexFile + " ->\n" + json);
        return parseInitConf(json);
    }


    /**
     * Returns null for null or empty text. Otherwise it returns the init list of the InitConf
     * parsed by Gson.
     */
    private Set<InitItem> parseInitConf(String json) {
        Set<InitItem> initItemSet = null;
        if (!TextUtils.isEmpty(json)) {
            final Gson gson = new Gson();
            final InitConf initConf = gson.fromJson(json, InitConf.class);
            initItemSet = initConf.getInitList();
        }
        return initItemSet;
    }

    /**
     * Close errors are logged and swallowed, so a failure closing one stream does not skip closing
     * the other.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "closeQuietly: " + e.getMessage());
            }
        }
    }
}
