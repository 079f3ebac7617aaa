/*
 * Keeps the registry that maps API server classes and their base URLs to server instances. Preset
 * servers are registered as creators in a fixed order and are built only when first needed, either
 * by class or while searching for a URL. A built server is stored under its runtime class, and its
 * base URLs are added to a list kept sorted longest-first, which prefix lookups rely on. All entry
 * points synchronize on the holder, so the private helpers run under that lock.
 */
package com.galdarix.uhome.upcloud;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApiServer;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.upcloud.osserver.OsServer;
import com.galdarix.uhome.upcloud.resourceserver.UplusResourceServer;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.upcloud.ums.UplusMessageServer;
import com.galdarix.uhome.upcloud.usercenter.UserCenter;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * ApiServer管理
 *
 */
final class ApiServerHolder {

    /**
     * ApiServer构造器
     */
    interface ApiServerCreator {
        /**
         * May return null; the creator then stays pending and no server is registered for its
         * class.
         */
        ApiServer create();
    }

    /** 所有ApiServer创建器（未懒生成时注册在此处） */
    private final Map<Class<? extends ApiServer>, ApiServerCreator>         creators = new LinkedHashMap<>();

    /** 所有已注册ApiServer，key：ApiServer Class */
    private final Map<Class<? extends ApiServer>, ApiServer>                servers  = new HashMap<>();

    /**
     * baseUrl列表，按start匹配用
     * N.B. 按长度降序排序
     */
    private final List<String>                                              baseUrls = new LinkedList<>();

    /** baseUrl与ApiServer Class映射表 */
    private final Map<String, Class<? extends ApiServer>>                   classByBaseUrl = new HashMap<>();

    /** 根据ApiServer Class从已注册ApiServer中获取对象 */
    private ApiServer getCachedApiServer(Class<? extends ApiServer> apiServerClass) {
        // A null class returns null before any map lookup.
        if (apiServerClass == null) {
            return null;
        }
        ApiServer apiServer = servers.get(apiServerClass);
        // The isInstance test also fails when nothing is stored, so an absent class logs an error
        // and returns null; obtainApiServer then falls back to creating it.
        if (apiServerClass.isInstance(apiServer)) {
            return apiServerClass.cast(apiServer);
        }
        UpCloudLog.logger().error("ApiServerHolder.getApiServer() called with: apiServerClass = [{}], but actual apiServer = [{}]", apiServerClass, apiServer);
        return null;
    }

    /** 生成ApiServer */
    private ApiServer createApiServer(Class<? extends ApiServer> apiServerClass) {
        UpCloudLog.logger().debug("ApiServerHolder.registerApiServerByApiServerClass() called with: apiServerClass = [{}]", apiServerClass);
        // No creator means the class was never preset or has already been built.
        ApiServerCreator creator = creators.get(apiServerClass);
        if (creator == null) {
            return null;
        }
        ApiServer apiServer = creator.create();
        if (apiServer != null) {
            // The server is registered before its creator is removed, so if registration throws on
            // a duplicate or bad URL, the creator stays pending.
            registerApiServer(apiServer);
            creators.remove(apiServerClass);
        }
        UpCloudLog.logger().debug("ApiServerHolder.registerApiServerByApiServerClass() called with: apiServerClass = [{}], apiServer = [{}]", apiServerClass, apiServer);
        return apiServer;
    }

    /** 将baseUrl与ApiServer Class映射表打印出来 */
    synchronized void dumpApiServerList() {
        UpCloudLog.logger().debug("ApiServerHolder.dumpApiServerList(): ");
        // Prints in list order, which is longest base URL first.
        for (int i=0; i<baseUrls.size(); ++i) {
            String baseUrl = baseUrls.get(i);
            UpCloudLog.logger().debug(" [{}] {} -> {}", i, baseUrl, classByBaseUrl.get(baseUrl));
        }
    }

    /** 注册预置ApiServer创建器 */
    synchronized void registerPresetApiServers() {
        UpCloudLog.logger().info("ApiServerHolder.registerPresetApiServers() begin");
        // 以下为预置ApiServer，使用时懒生成
        synchronized (creators) {
            // Insertion order is kept, so getApiServerClass builds presets in this order, starting
            // here; calling this method again replaces each creator in place.
            creators.put(UplusAppServer.class,          UplusAppServer::new);
            creators.put(OmsAppApiServer.class,         OmsAppApiServer::new);
            creators.put(UplusMessageServer.class,      UplusMessageServer::new);
            creators.put(UplusWebServer.class,          UplusWebServer::new);
            creators.put(UplusResourceServer.class,     UplusResourceServer::new);
            creators.put(UserCenter.class,              UserCenter::new);
            creators.put(SeAsiaServer.class,            SeAsiaServer::new);
            creators.put(UplusOpenApi.class,            UplusOpenApi::new);
            creators.put(WisdomApiServer.class,         WisdomApiServer::new);
            creators.put(OsServer.class,                OsServer::new);
        }
        UpCloudLog.logger().info("ApiServerHolder.registerPresetApiServers() end");
    }

    /** 注册ApiServer */
    synchronized void registerApiServer(ApiServer apiServer) {
        UpCloudLog.logger().info("ApiServerHolder.registerApiServer() called with b: apiServer = [{}]", apiServer);
        // The duplicate check uses the exact runtime class, so an instance of a subclass counts as
        // a different server.
        Class<? extends ApiServer> apiServerClass = apiServer.getClass();
        // 判重
        if (servers.containsKey(apiServerClass)) {
            throw new IllegalArgumentException("ERROR! Already existed ApiServer: " + apiServerClass);
        }
        List<String> baseUrlList = apiServer.getBaseUrlList();
        // Any unparseable URL throws here before any table changes; a null or empty list comes
        // back as null, and the server is then stored with no URL mappings.
        baseUrlList = checkBaseUrlList(baseUrlList);
        // 注册ApiServer到对应的baseUrl
        if (baseUrlList != null  &&  !baseUrlList.isEmpty()) {
            for (String baseUrl : baseUrlList) {
                // A URL already owned by any server throws, and so does a URL repeated within this
                // list, because its first copy was just added.
                if (baseUrls.contains(baseUrl)) {
                    throw new IllegalArgumentException("ERROR! Already existed base url: " + baseUrl);
                }
                classByBaseUrl.put(baseUrl, apiServerClass);
                // After the loop the whole list is re-sorted by descending length, so a
                // 30-character base URL is tried before a 22-character one that is its prefix.
                baseUrls.add(baseUrl);
            }
            // 按长度降序排序
            Collections.sort(baseUrls, (s1, s2) ->
                    (s2.length() - s1.length()));
        }
        // A server with no base URLs can still be found by class, but never by URL.
        servers.put(apiServerClass, apiServer);
        UpCloudLog.logger().info("ApiServerHolder.registerApiServer() called with e: apiServer = [{}]", apiServer);
    }

    /** 第一个将要生成的ApiServer Class */
    private Class<? extends ApiServer> firstPendingApiServerClass() {
        // Returns the oldest pending creator's class by insertion order, or null once every preset
        // has been built.
        Iterator<Class<? extends ApiServer>> iterator = creators.keySet().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    /** 生成第一个ApiServer */
    private void registerOnePresetApiServer() {
        UpCloudLog.logger().debug("ApiServerHolder.registerOnePresetApiServer()");
        // When nothing is pending, the class is null, createApiServer finds no creator and returns
        // null, and this call does nothing.
        Class<? extends ApiServer> apiServerClass = firstPendingApiServerClass();
        ApiServer apiServer = createApiServer(apiServerClass);
        UpCloudLog.logger().debug("ApiServerHolder.registerOnePresetApiServer() called with: apiServerClass = [{}], apiServer = [{}]", apiServerClass, apiServer);
    }

    /**
     * 注销ApiServer
     *
     * @param apiServerClass ApiServer对应的Class
     **/
    synchronized void unregisterApiServer(Class<? extends ApiServer> apiServerClass) {
        UpCloudLog.logger().info("ApiServerHolder.unregisterApiServer() called with: apiServerClass = [{}]", apiServerClass);
        // Only an already built server is looked up here; a pending preset is not created just to
        // unregister it.
        ApiServer apiServer = getCachedApiServer(apiServerClass);
        if (apiServer == null) {
            return;
        }
        List<String> baseUrlList = apiServer.getBaseUrlList();
        if (baseUrlList == null  ||  baseUrlList.isEmpty()) {
            return;
        }
        // Uses the server's current URL list; removeAll drops every matching entry from the sorted
        // list, and the loop removes each from the class map.
        baseUrls.removeAll(baseUrlList);
        for (String baseUrl : baseUrlList) {
            classByBaseUrl.remove(baseUrl);
        }
    }

    /**
     * 检测baseUrl列表的合法性
     *
     * @param baseUrlList baseUrl列表实例对象
     **/
    private List<String> checkBaseUrlList(List<String> baseUrlList) {
        if (baseUrlList == null  ||  baseUrlList.isEmpty()) {
            UpCloudLog.logger().error("ApiServerHolder.checkBaseUrlList(): No base url !");
            return null;
        }
        // 检查URL必须语法正确
        for (String baseUrl : baseUrlList) {
            // OkHttp's HttpUrl.parse returns null for any string that is not a well-formed http or
            // https URL.
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("ERROR! Illegal url: " + baseUrl);
            }
        }
        return baseUrlList;
    }

    /**
     * 获取ApiServer
     *
     * @param apiServerClass ApiServer对应的Class
     **/
    synchronized <AS extends ApiServer> AS obtainApiServer(Class<AS> apiServerClass) {
        if (apiServerClass == null) {
            UpCloudLog.logger().warn("ApiServerHolder.obtainApiServer() called with: EMPTY apiServerClass");
            return null;
        }
        // On a miss, a pending creator is tried; a class that is neither built nor pending ends
        // with null.
        ApiServer apiServer = getCachedApiServer(apiServerClass);
        if (apiServer == null) {
            apiServer = createApiServer(apiServerClass);
        }
        if (apiServerClass.isInstance(apiServer)) {
            return apiServerClass.cast(apiServer);
        }
        UpCloudLog.logger().error("ApiServerHolder.obtainApiServer() called with: apiServerClass = [{}], but actual apiServer = [{}]",
                apiServerClass, apiServer);
        return null;
    }

    /**
     * 根据URL分析出对应的ApiServer的Class
     *
     * @param url 匹配用的URL字符串
     */
    synchronized Class<? extends ApiServer> getApiServerClass(String url) {
        // A null, empty or blank URL returns null without building any preset.
        if (UpBaseHelper.isBlank(url)) {
            UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}] FAILED", url);
            return null;
        }
        // 完全匹配
        while (true) {
            // Each pass tests exact equality against every registered URL; on a miss, one more
            // pending preset is built (adding its URLs) and the pass repeats, so presets are built
            // only as far as needed for an exact match.
            for (String baseUrl : baseUrls) {
                if (url.equals(baseUrl)) {
                    Class<? extends ApiServer> apiServerClass = classByBaseUrl.get(baseUrl);
                    UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], match exactly apiServer = [{}]", url, apiServerClass);
                    return apiServerClass;
                }
            }
            // 继续找，找不到就退出
            registerOnePresetApiServer();
            // The loop stops once no creator is pending; the last built server's URLs are not
            // tested for equality, but the prefix pass still finds them, since a string starts
            // with itself.
            if (creators.size() <= 0) {
                break;
            }
        }
        UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], cannot match exactly", url);
        // 不完全匹配
        for (String baseUrl : baseUrls) {
            // Because the list is longest-first, the longest registered base URL that prefixes the
            // URL wins.
            if (url.startsWith(baseUrl)) {
                Class<? extends ApiServer> apiServerClass = classByBaseUrl.get(baseUrl);
                UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], match by url apiServer = [{}]", url, apiServerClass);
                return apiServerClass;
            }
        }
        UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], cannot match by url", url);
        return null;
    }
}
