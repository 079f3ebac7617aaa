/*
 * Keeps one process-wide registry that maps each UpHybridFeature to a Cordova plugin and its
 * manager object, building plugins lazily through per-feature creator lambdas. Callers either
 * enable features up front with enableFeature or let getFeature create them on first request. Both
 * paths go through initFeature, which runs the registered creator with the application context and
 * stores the plugin and manager in two parallel maps through addFeature. getPluginEntries later
 * turns the stored plugins whose feature has a service name into Cordova PluginEntry objects.
 */
package com.galdarix.uhome.uphybrid;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.UplusPlugin;
import com.galdarix.uhome.uphybrid.plugin.ajax.AjaxPlugin;
import com.galdarix.uhome.uphybrid.plugin.appinfo.AppInfoPlugin;
import com.galdarix.uhome.uphybrid.plugin.cache.CachePlugin;
import com.galdarix.uhome.uphybrid.plugin.camera.CameraPlugin;
import com.galdarix.uhome.uphybrid.plugin.deviceinfo.DeviceInfoPlugin;
import com.galdarix.uhome.uphybrid.plugin.file.FilePlugin;
import com.galdarix.uhome.uphybrid.plugin.http.HttpPlugin;
import com.galdarix.uhome.uphybrid.plugin.imagepicker.ImagePickerPlugin;
import com.galdarix.uhome.uphybrid.plugin.login.LoginPlugin;
import com.galdarix.uhome.uphybrid.plugin.nativesettings.NativeSettingsPlugin;
import com.galdarix.uhome.uphybrid.plugin.nativestorage.NativeStoragePlugin;
import com.galdarix.uhome.uphybrid.plugin.network.NetworkPlugin;
import com.galdarix.uhome.uphybrid.plugin.photo.PhotoPlugin;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDevicePlugin;
import com.galdarix.uhome.uphybrid.plugin.upuser.UpUserPlugin;
import com.galdarix.uhome.uphybrid.plugin.userbehavior.UserBehaviorPlugin;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;

import static com.galdarix.uhome.uphybrid.UpHybridFeature.*;

/**
 * 管理UpHybrid可复用插件的外观类
 */

public class UpHybrid {

    /**
     * Created once by getInstance and kept for the life of the process, so later calls ignore
     * their context argument.
     */
    private static UpHybrid instance;

    /**
     * Holds the application context rather than the one passed in, and this is the context every
     * plugin creator receives.
     */
    private Context context;

    /**
     * 可复用插件的创建接口<br>
     * 目的是延迟创建某个特性的插件<br>
     * 而且这个方法定义为对外不可见，这样一来，用户就不能在其他地方直接获取某个插件<br>
     * 只能通过UpHybrid统一管理来获取，避免出现管理混乱的情况
     */
    interface PluginCreator {
        /**
         * The returned object must also be a CordovaPlugin, because initFeature casts it to one
         * and would throw ClassCastException otherwise.
         */
        UplusPlugin create(Context context);
    }

    /**
     * 已启用特性对应的Uplus插件<br>
     * 为特性复用和避免出现相同类型的插件而保存的，也可以使特性获取更加高效快速
     */
    private Map<UpHybridFeature, CordovaPlugin> pluginMap;

    /**
     * 已启用特性对应的特性管理器<br>
     */
    private Map<UpHybridFeature, Object> pluginManagerMap;

    /**
     * 定义特性对应的插件创建对象
     */
    private Map<UpHybridFeature, PluginCreator> pluginCreator;

    /**
     * 单例模式中获取UpHybrid的唯一方法
     *
     * @param context 上下文对象
     * @return UpHybrid实例对象
     */
    public synchronized static UpHybrid getInstance(Context context) {
        // The check runs under the class lock, so concurrent first calls build only one instance.
        if (instance == null) {
            instance = new UpHybrid(context);
        }
        return instance;
    }

    /**
     * 构造方法
     *
     * @param context 此处建议传入应用整个生命周期的Context
     */
    private UpHybrid(Context context) {

        this.context = context.getApplicationContext();

        // 初始化日志输出
        LOG.initialize(this.context);
        // LOG is initialized just above, before this first log call and before any public method
        // can log.
        LOG.logger().info(String.format("UpHybrid initialized ! Version = %s", VERSION_NAME));

        // 初始化插件存储
        pluginMap = new HashMap<>();
        pluginManagerMap = new HashMap<>();

        // Runs after both maps exist, so any feature can be enabled as soon as the constructor
        // returns.
        registerPluginCreator();
    }

    /**
     * 注册插件对应的插件的构造器
     */
    private void registerPluginCreator() {
        // Every current UpHybridFeature value has an entry here. A feature without one makes
        // initFeature fail with IllegalArgumentException. Each lambda only builds its plugin when
        // it is invoked.
        pluginCreator = new HashMap<>();
        pluginCreator.put(CACHE, context -> new CachePlugin(context));

        // 注册UpDevice插件生成器
        pluginCreator.put(UP_DEVICE, context -> new UpDevicePlugin(context));

        // 注册UpHybrid UserBehaviorPlugin插件生成器
        pluginCreator.put(USER_BEHAVIOR, context -> new UserBehaviorPlugin(context));

        pluginCreator.put(APP_INFO, context -> new AppInfoPlugin(context));

        pluginCreator.put(DEVICE_INFO, context -> new DeviceInfoPlugin(context));

        pluginCreator.put(LOGIN, context -> new LoginPlugin(context));

        // 注册UpHybrid AjaxPlugin插件生成器
        pluginCreator.put(AJAX, context -> new AjaxPlugin(context));

        // 注册UpHybrid PhotoPlugin插件生成器
        pluginCreator.put(PHOTO, context -> new PhotoPlugin(context));

        // Do not remove the NetworkPlugin instance ! ! !
        pluginCreator.put(NETWORK, context -> new NetworkPlugin(context));

        // Do not remove the NativeStoragePlugin instance ! ! !
        pluginCreator.put(NATIVE_STORAGE, context -> new NativeStoragePlugin(context));

        // Do not remove the NativeSettingsPlugin instance ! ! !
        pluginCreator.put(NATIVE_SETTINGS, context -> new NativeSettingsPlugin(context));

        // Do not remove the ImagePickerPlugin instance ! ! !
        pluginCreator.put(IMAGEPICKER, context -> new ImagePickerPlugin(context));

        // Each lambda parameter shadows the context field, and its value comes from initFeature,
        // which passes the application context.
        pluginCreator.put(CAMERA, context -> new CameraPlugin(context));
        pluginCreator.put(HTTP, context -> new HttpPlugin(context));
        pluginCreator.put(FILE, context -> new FilePlugin(context));

        // 注册UpHybrid UpUserPlugin插件构造器
        pluginCreator.put(UP_USER, context -> new UpUserPlugin(context));
    }

    /**
     * 判断特性是否启用
     *
     * @param feature 特性
     * @return boolean 是否启用
     */
    public boolean isFeatureEnabled(UpHybridFeature feature) {

        LOG.logger().info("UpHybrid.isFeatureEnabled() called with : feature = [{}]", feature);

        checkNullFeature(feature);

        // containsKey is used rather than get, so a feature whose plugin returned a null manager
        // still reports as enabled.
        boolean isEnabled =
                pluginMap.containsKey(feature) && pluginManagerMap.containsKey(feature);

        LOG.logger().info("UpHybrid.isFeatureEnabled() returned : isEnabled = {}", isEnabled);

        return isEnabled;
    }

    /**
     * 启用一个或多个特性
     *
     * @param features 一个或多个特性，可变参数列表数组
     */
    public void enableFeature(UpHybridFeature... features) {

        LOG.logger().info("UpHybrid.enableFeature() called with : features = [{}]", Arrays.asList(features));

        // Features are initialized in order, so a null entry throws and leaves the earlier ones
        // enabled. Enabling a feature that is already enabled creates a new plugin and replaces
        // the stored one.
        for (UpHybridFeature feature : features) {
            checkNullFeature(feature);
            initFeature(feature);
        }
    }

    /**
     * 获取对应特性的特性管理器
     *
     * @param feature 特性
     * @return 特性对应UpHybrid实现的对象
     */
    public Object getFeature(UpHybridFeature feature) {

        LOG.logger().info("UpHybrid.getFeature() called with : feature = [{}]", feature);

        checkNullFeature(feature);

        Object pluginManager = pluginManagerMap.get(feature);
        // A null value also occurs when the feature is enabled but its plugin's manager is null,
        // so such a feature is rebuilt on every call.
        if (pluginManager == null) {
            // 当出现未启用的情况，就对该特性进行懒加载
            LOG.logger().error(String.format("UpHybrid feature \"%s\" hasn't been enabled, so let's do it now.",
                    feature));
            pluginManager = initFeature(feature);
        }

        return pluginManager;
    }

    /**
     * Returns the new plugin's manager. For example, CAMERA constructs a CameraPlugin with the
     * application context, stores it, and returns its getManager() value.
     */
    private Object initFeature(UpHybridFeature feature) {
        Object result;

        PluginCreator creator = pluginCreator.get(feature);

        if (creator != null) {
            UplusPlugin plugin = creator.create(context);
            result = addFeature(feature, (CordovaPlugin) plugin, plugin.getManager());
        } else {
            // 没有对应的插件构造器时，由addFeature抛出异常
            result = addFeature(feature, null, null);
        }

        return result;
    }

    /**
     * Stores the plugin and manager under the same key in both maps and overwrites any earlier
     * pair. A null manager is stored as is.
     */
    private Object addFeature(UpHybridFeature feature, CordovaPlugin plugin, Object pluginManager) {

        // A null plugin only arrives from initFeature's branch with no creator, because a creator
        // returning null would fail earlier at getManager(). So a missing creator ends in this
        // exception rather than a null return.
        if (plugin == null) {
            throw new IllegalArgumentException(String.format("UpHybrid feature \"%s\" is not available, " +
                    "or missing some lib files ?", feature));
        }

        pluginMap.put(feature, plugin);
        pluginManagerMap.put(feature, pluginManager);

        return pluginManager;
    }

    /**
     * 检查feature是否为空
     *
     * @param feature 特性
     */
    private void checkNullFeature(UpHybridFeature feature) {
        if (feature == null) {
            throw new IllegalArgumentException("ERROR ! \"feature\" should not be null !!!");
        }
    }

    /**
     * 获取已启用特性对应的插件
     *
     * @return Map map
     */
    Map<UpHybridFeature, CordovaPlugin> getPluginMap() {
        // Returns the live map rather than a copy, so changes made by the caller alter the
        // registry.
        return pluginMap;
    }

    /**
     * 已启用特性中有服务名的插件，作为Cordova插件条目
     *
     * @return 插件条目列表
     */
    List<PluginEntry> getPluginEntries() {
        // Features declared without a service name, such as CACHE, are left out. NETWORK gives an
        // entry named NetworkStatus that wraps the stored plugin. The order follows HashMap
        // iteration, not enum order.
        List<PluginEntry> entries = new ArrayList<>();
        for (Map.Entry<UpHybridFeature, CordovaPlugin> entry : getPluginMap().entrySet()) {
            if (entry.getKey().getServiceName() != null) {
                entries.add(new PluginEntry(entry.getKey().getServiceName(), entry.getValue()));
            }
        }
        return entries;
    }

    /**
     * UpHybrid 版本号
     *
     * @return 版本说明
     */
    public static String getVersionName() {
        LOG.logger().info(String.format("UpHybrid Version = %s", VERSION_NAME));
        return VERSION_NAME;
    }

    public static final String VERSION_NAME = "1.3.1";
}
