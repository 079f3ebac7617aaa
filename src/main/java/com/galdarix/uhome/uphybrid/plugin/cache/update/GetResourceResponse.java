/*
 * Receives the getResource reply as parsed by Gson, which fills the private fields by reflection
 * because there are no setters. The reply carries a return code, an info string, the app and
 * resource versions and a list of modules. toResourcePackageList maps each module to a
 * ResourcePackage, and Updater then stores that list.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.update;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;

import java.util.ArrayList;
import java.util.List;

public class GetResourceResponse {

    private String retCode;
    private String retInfo;
    private String appId;
    private String appVersion;
    private String resourceVersion;
    /**
     * Read from the JSON key "resource", not "moduleList".
     */
    @SerializedName("resource")
    private List<Module> moduleList;

    /**
     * Keeps the module order and yields exactly one package per module, each built by
     * Module.toResourcePackage.
     */
    public List<ResourcePackage> toResourcePackageList() {
        List<ResourcePackage> resourcePackageList = new ArrayList<>(moduleList.size());
        for (Module module : moduleList) {
            resourcePackageList.add(module.toResourcePackage());
        }
        return resourcePackageList;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    /**
     * One entry of the reply's resource list; a field absent from the JSON keeps its Java default,
     * so moduleType would be 0 and the strings null.
     */
    public static class Module {
        private String name;
        private String moduleVersion;
        /**
         * Read from the JSON key "home".
         */
        @SerializedName("home")
        private List<String> homeList;
        private int moduleType;
        private String resourceUrl;
        private String md5; // File MD5
        private boolean immediate;
        private String deviceUrl; // 设备页面URL
        private String model;
        private String typeId; // 型号编码

        /**
         * Module name and version become the package identity, and moduleVersion is what Upgrader
         * later compares against the installed version; resourceUrl and md5 become the package's
         * download URL and file MD5.
         */
        public ResourcePackage toResourcePackage() {
            ResourcePackage resourcePackage = new ResourcePackage(name, moduleVersion);
            resourcePackage.setHomePageUrlList(homeList);
            resourcePackage.setType(moduleType);
            resourcePackage.setDevicePageUrl(deviceUrl);
            resourcePackage.setDeviceModel(model);
            resourcePackage.setDeviceTypeId(typeId);
            resourcePackage.setDownloadUrl(resourceUrl);
            resourcePackage.setPackageFileMd5(md5);
            return resourcePackage;
        }

        public String getName() {
            return name;
        }

        public String getModuleVersion() {
            return moduleVersion;
        }

        public List<String> getHomeList() {
            return homeList;
        }

        public int getModuleType() {
            return moduleType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getMd5() {
            return md5;
        }

        public boolean isImmediate() {
            return immediate;
        }

        public String getDeviceUrl() {
            return deviceUrl;
        }

        public String getModel() {
            return model;
        }

        public String getTypeId() {
            return typeId;
        }
    }

}
