package com.galdarix.uhome.uphybrid.plugin.cache.match;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed resource package as the {@link Matcher} sees it: name, version, install folder, the
 * base URL it serves, and the runtime folders learned while matching.
 */
public class MatchItem {

    private final String name;
    private final String version;
    private final String rootPath;
    private final String baseUrl;
    private final List<String> runtimePathList = new ArrayList<>();

    public MatchItem(String name, String version, String rootPath, String baseUrl) {
        this.name = name;
        this.version = version;
        this.rootPath = rootPath;
        this.baseUrl = baseUrl;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getRuntimePathList() {
        return runtimePathList;
    }

    @Override
    public String toString() {
        return "MatchItem{name=" + name + ", version=" + version + ", rootPath=" + rootPath + ", baseUrl=" + baseUrl + '}';
    }
}
