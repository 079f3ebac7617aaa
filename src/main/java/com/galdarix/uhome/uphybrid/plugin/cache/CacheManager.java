/*
 * Provides one process-wide facade over the resource-package cache. The private constructor
 * creates eight components, gives four of them the application context, wires the installer,
 * loader, matcher and upgrader to their dependencies, initializes each, registers a SaasUrlPatcher
 * hook and installs the runtime. The public methods then delegate: the updater holds the server
 * list, the preseter holds the built-in packages, the installer installs, uninstalls and lists
 * installed packages, and the upgrader runs diff upgrades. initialize(Context) must run before
 * getInstance. installByName, installByTypeId and the install-all methods search only what the
 * updater currently holds, so update should complete first.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uphybrid.plugin.cache.download.Downloader;
import com.galdarix.uhome.uphybrid.plugin.cache.install.Installer;
import com.galdarix.uhome.uphybrid.plugin.cache.load.Loader;
import com.galdarix.uhome.uphybrid.plugin.cache.match.Matcher;
import com.galdarix.uhome.uphybrid.plugin.cache.match.MatcherHook;
import com.galdarix.uhome.uphybrid.plugin.cache.match.SaasUrlPatcher;
import com.galdarix.uhome.uphybrid.plugin.cache.preset.Preseter;
import com.galdarix.uhome.uphybrid.plugin.cache.update.Updater;
import com.galdarix.uhome.uphybrid.plugin.cache.upgrade.Upgrader;
import com.galdarix.uhome.uphybrid.plugin.cache.util.DiffResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.MultiDiffResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.MultiResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.plugin.cache.validate.Validator;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源包管理. 包括升级、下载等操作；
 */
public class CacheManager {

	/**
	 * Name of the SharedPreferences file returned by getPreferences(Context), opened in private
	 * mode.
	 */
	public static final String PREFERENCE_NAME = "com.galdarix.uhome.uphybrid.plugin.cache";

	/**
	 * 实现单例
	 */
	private volatile static CacheManager instance;

	/**
	 * 全局的Application上下文.
	 */
	private WeakReference<Context> contextWeakReference;


	/**
	 * Each component is created once in the constructor and never reassigned.
	 */
	private Validator validator;
	private Updater updater;
	private Preseter preseter;
	private Downloader downloader;
	private Installer installer;
	private Loader loader;
	private Matcher matcher;
    private Upgrader upgrader;
    private SaasUrlPatcher saasUrlPatcher;

	/**
	 * 初始化CacheManager. 该方法建议在Application中被调用
	 * @param context 需要传入有效的Context对象
	 * @return 返回初始化结果
	 */
	public static CacheManager initialize(Context context) {
		// Double-checked locking: the volatile field makes the fully built instance visible to
		// other threads. Once it exists, later calls ignore their context argument.
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager(context);
				}
			}
		}
		return instance;
	}

    /**
     * The cache's own preferences ({@link #PREFERENCE_NAME}).
     */
    public static SharedPreferences getPreferences(Context context) {
        // Same file name on every call, so all callers share the cache's preferences.
        return getPreferences(context, PREFERENCE_NAME);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // Accepts any file name; MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 判断CacheManager是否已被初始化
     * @return true表示已被初始化; false表示没有被初始化
     */
    public synchronized static boolean initialized() {
		// True as soon as initialize has assigned the instance; it is never reset to null.
		return instance != null;
	}

	/**
	 * 获得CacheManager实例
	 */
	public static CacheManager getInstance() {
		// Does not create the instance lazily, because construction needs a Context; callers must
		// use initialize first.
		if (instance == null) {
			throw new IllegalStateException("ERROR! Not initialized !");
		}
		return instance;
	}

	/**
	 * 构造方法，私有
	 * @param context 需要传入有效的Context对象
	 */
	private CacheManager(Context context) {
		// Only the application context is kept, held weakly, so getContext can return null once it
		// is no longer referenced.
		this.contextWeakReference = new WeakReference<Context>(context.getApplicationContext());

        this.validator = new Validator();
        this.updater = new Updater();
        this.preseter = new Preseter();
        this.downloader = new Downloader();
        this.installer = new Installer();
        this.loader = new Loader();
        this.matcher = new Matcher();
        this.upgrader = new Upgrader();

        // Only these four components receive a context; the validator, loader, matcher and
        // upgrader get none.
        this.updater.setContext(this.getContext());
        this.preseter.setContext(this.getContext());
        this.downloader.setContext(this.getContext());
        this.installer.setContext(this.getContext());

        // All wiring happens before any initialize call, so each component already has its
        // dependencies when it initializes.
        this.installer.setMatcher(this.matcher);
        this.installer.setDownloader(this.downloader);
        this.installer.setValidator(this.validator);

        this.loader.setInstaller(this.installer);

        this.matcher.setLoader(this.loader);

        this.upgrader.setInstaller(this.installer);
        this.upgrader.setUpdater(this.updater);

        // Components are initialized in creation order, with the validator first and the upgrader
        // last.
        this.validator.initialize();
        this.updater.initialize();
        this.preseter.initialize();
        this.downloader.initialize();
        this.installer.initialize();
        this.loader.initialize();
        this.matcher.initialize();
        this.upgrader.initialize();

        // The SaaS patcher becomes the first hook, registered after the matcher is initialized.
        saasUrlPatcher = new SaasUrlPatcher();
        matcher.registerMatcherHook(saasUrlPatcher);

        // The runtime is installed last, once the installer is fully wired and initialized.
        installRuntime();
        LOG.logger().info("CacheManager.CacheManager(): initialize DONE !");
	}

    /**
	 * 获取资源包匹配器
	 */
	Matcher getMatcher() {
		return matcher;
	}

	/**
	 * 获取上下文
	 * @return 返回上下文
	 */
	Context getContext() {
		// May return null if the weakly held context has been collected.
		return this.contextWeakReference.get();
	}

	/**
	 * 从远程拉取更新
	 * @param resultListener 监听结果
	 */
	public void update(ResultListener<List<ResourcePackage>> resultListener) {
		this.updater.update(resultListener);
	}

	/**
	 * 刷新已下载好并安装好的资源包
	 */
	public void reload() {
        matcher.reload();
	}

	/**
	 * 获取从服务器更新到的资源包列表
	 * @return 资源包列表
	 */
	public List<ResourcePackage> getUpdatedResourcePackageList() {
		return this.updater.getResourcePackageList();
	}
	
	/**
	 * 获取全部可用的资源包列表，即从服务器更新到的资源包列表
	 * @return 资源包列表
	 */
	public List<ResourcePackage> getAllResourcePackageList() {
		// Returns the same list as getUpdatedResourcePackageList; preset packages are not merged
		// in.
		return getUpdatedResourcePackageList();
	}

	/**
	 * 下载并安装指定资源包
	 * @param resourcePackage 需要安装的资源包
	 * @param resultListener 监听结果
	 */
	public void install(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {
        this.installer.install(resourcePackage, resultListener);
	}

	/**
	 * 下载并安装指定资源包列表
	 * @param resourcePackageList 需要安装的资源包列表
	 * @param resultListener 监听结果
	 */
	public void install(final List<ResourcePackage> resourcePackageList, final MultiResultListener<ResourcePackage> resultListener) {
        this.installer.install(resourcePackageList, resultListener);
	}

	/**
	 * 安装本地默认的资源包（预置的资源包）
	 */
	public void installPresetResourcePackage(final MultiResultListener<ResourcePackage> resultListener) {
		// Installs the built-in packages through the same path as downloaded ones.
		List<ResourcePackage> presetPackageList = this.preseter.getResourcePackageList();
		install(presetPackageList, resultListener);
	}

	/**
	 * 下载并安装所有的资源包
	 * @param resultListener 监听结果
	 */
	public void installAllResourcePackage(final MultiResultListener<ResourcePackage> resultListener) {
		List<ResourcePackage> updatedPackageList = this.updater.getResourcePackageList();
		install(updatedPackageList, resultListener);
	}
	
	/**
	 * 下载并安装所有的非“设备资源包”列表
	 * @param resultListener 监听结果
	 */
	public void installAllNonDeviceResourcePackage(final MultiResultListener<ResourcePackage> resultListener) {
		List<ResourcePackage> updatedPackageList = this.updater.getResourcePackageList();
		// Keeps list order and skips device-type packages; if the updater holds nothing, an empty
		// list is passed to the installer.
		List<ResourcePackage> nonDevicePackageList = new ArrayList<ResourcePackage>(updatedPackageList.size());
		for(ResourcePackage resourcePackage : updatedPackageList) {
			if(!resourcePackage.isDeviceTypeResourcePackage()) {
				nonDevicePackageList.add(resourcePackage);
			}
		}
		install(nonDevicePackageList, resultListener);
	}

	/**
	 * 根据资源包名从更新到的资源包列表中查找并下载安装资源包
	 * @param name 资源包名(唯一标识一个资源包)
	 * @param resultListener 监听结果
	 */
	public void installByName(String name, final ResultListener<ResourcePackage> resultListener) {
		LOG.logger().info("CacheManager.installByName() called with: name = [{}], resultListener = [{}]", name,
				resultListener);
		// Both arguments are checked before the lookup. If no package matches, the listener
		// receives false, a null package and a message such as "Resource package not found by name
		// [foo]".
		Utils.checkNotNull(name, "ERROR! Null name !");
		Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");
		ResourcePackage resourcePackage = Utils.findResourcePackageByName(name, this.updater.getResourcePackageList());
		if(resourcePackage != null) {
			install(resourcePackage, resultListener);
		} else {
			String message = String.format("Resource package not found by name [%s]", name);
			LOG.logger().error("CacheManager.installByName(): " + message);
			resultListener.onResult(false, null, message);
		}
	}

	/**
	 * 根据资源包TypeId从更新到的资源包列表中查找并下载安装资源包
	 * @param typeId 资源包TypeId
	 * @param resultListener 监听结果
	 */
	public void installByTypeId(String typeId, final ResultListener<ResourcePackage> resultListener) {
		LOG.logger().info("CacheManager.installByTypeId() called with: typeId = [{}], resultListener = [{}]", typeId,
				resultListener);
		Utils.checkNotNull(typeId, "ERROR! Null typeId !");
		Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");
		// Searches only the updater's list, so a type id known only from the preset or installed
		// lists reports not found.
		ResourcePackage resourcePackage = Utils.findResourcePackageByTypeId(typeId, this.updater.getResourcePackageList());
		if(resourcePackage != null) {
			install(resourcePackage, resultListener);
		} else {
			String message = String.format("Resource package not found by typeId [%s]", typeId);
			LOG.logger().error("CacheManager.installByName(): " + message);
			resultListener.onResult(false, null, message);
		}
	}



	/**
	 * 获取已安装的的资源包列表
	 * @return 资源包列表
	 */
	public List<ResourcePackage> getInstalledResourcePackageList() {
		return this.installer.getInstalledResourcePackageList();
	}

    /**
     * Public and also called by the constructor; each call delegates to the installer again.
     */
    public void installRuntime() {
        installer.installRuntime();
    }
    
    /**
	 * 对比升级已经缓存了的指定资源包。需要先更新
	 * @param resourcePackage 需要升级的资源包
	 * @param resultListenter 监听结果
	 */
	public void upgrade(ResourcePackage resourcePackage, final DiffResultListener<ResourcePackage> resultListenter) {
        this.upgrader.upgrade(resourcePackage, resultListenter);
	}

	/**
	 * 对比升级已经缓存了的指定资源包列表。需要先更新
	 * @param resourcePackageList 需要升级的资源包列表.
	 * @param resultListenter 监听结果
	 */
	public void upgrade(final List<ResourcePackage> resourcePackageList, final MultiDiffResultListener<ResourcePackage> resultListenter) {
        this.upgrader.upgrade(resourcePackageList, resultListenter);
	}

	/**
	 * 对比升级已经缓存了的所有资源包。需要先更新
	 * @param resultListener 监听结果
	 */
	public void upgradeInstalledResourcePackage(final MultiDiffResultListener<ResourcePackage> resultListener) {
		// Upgrades everything the installer reports as installed, as one batch passed to upgrade.
		List<ResourcePackage> installedPackageList = this.installer.getInstalledResourcePackageList();
		upgrade(installedPackageList, resultListener);
	}

	/**
	 * 获取内置的资源包列表
	 * @return 资源包列表
	 */
	public List<ResourcePackage> getPresetResourcePackageList() {
		return this.preseter.getResourcePackageList();
	}

	/**
	 * 卸载指定资源包
	 * @param resourcePackage 需要卸载的资源包
	 * @param resultListener 监听结果
	 */
	public void uninstall(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {
        this.installer.uninstall(resourcePackage, resultListener);
	}

	/**
	 * 卸载指定资源包列表
	 * @param resourcePackageList 需要卸载的资源包列表
	 * @param resultListener 监听结果
	 */
	public void uninstall(final List<ResourcePackage> resourcePackageList, final MultiResultListener<ResourcePackage> resultListener) {
        this.installer.uninstall(resourcePackageList, resultListener);
	}

	/**
	 * 设置服务器地址
	 * @param address 要设置的服务器地址
	 */
	public void setUpdateServerAddress(String address) {
        // Sets the server the updater uses; it must be set before update runs for that update to
        // use it.
        this.updater.setServerAddress(address);
	}

    /**
     * 添加匹配Hook
     * @param hook 具体的hook
     */
    public void registerMatcherHook(MatcherHook hook) {
		// The hook's hash code is logged in hex; a null hook throws NullPointerException here
		// before reaching the matcher.
		LOG.logger().info("registerMatcherHook: {}", Integer.toHexString(hook.hashCode()));
        matcher.registerMatcherHook(hook);
    }

    /**
     * 删除匹配Hook
     * @param hook 具体的hook
     */
    public void unregisterMatcherHook(MatcherHook hook) {
		LOG.logger().info("unregisterMatcherHook: {}", Integer.toHexString(hook.hashCode()));
        matcher.unregisterMatcherHook(hook);
    }

	/**
	 * 根据资源包名从资源包列表中查找资源包
	 * @param name 资源包名
	 * @param resourcePackageList 资源包列表
	 * @return 资源包列表中对应的资源包. NULL表示不存在. NOT NULL表示存在
	 */
	public static ResourcePackage findResourcePackageByNameInList(String name,
			List<ResourcePackage> resourcePackageList) {
		// Static, so it works without initialize; it returns null when no package in the given
		// list matches.
		return Utils.findResourcePackageByName(name, resourcePackageList);
	}

	/**
	 * 根据资源包TypeId从资源包列表中查找资源包
	 * @param typeId 资源包TypeId
	 * @param resourcePackageList 资源包列表
	 * @return 资源包列表中对应的资源包. NULL表示不存在. NOT NULL表示存在
	 */
	public static ResourcePackage findResourcePackageByTypeIdInList(String typeId,
																List<ResourcePackage> resourcePackageList) {
		return Utils.findResourcePackageByTypeId(typeId, resourcePackageList);
	}
}
