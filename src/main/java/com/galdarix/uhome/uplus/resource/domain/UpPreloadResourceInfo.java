/*
 * Immutable key that names a resource by type and name; the version stays null when the
 * two-argument constructor is used.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 需要保留或预加载的资源: 类型、名称, 以及可选的版本。
 */
public class UpPreloadResourceInfo {
    private final UpResourceType type;
    private final String resName;
    private final String version;

    /**
     * Delegates to the full constructor with a null version.
     */
    public UpPreloadResourceInfo(String resName, UpResourceType type) {
        this(resName, type, null);
    }

    public UpPreloadResourceInfo(String resName, UpResourceType type, String version) {
        this.type = type;
        this.resName = resName;
        this.version = version;
    }

    public UpResourceType getType() {
        return type;
    }

    public String getResName() {
        return resName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Fields are joined by @; for example, with name a and no version the text ends in
        // @a@null}.
        return "UpPreloadResourceInfo{" + type + "@" + resName + "@" + version + '}';
    }
}
