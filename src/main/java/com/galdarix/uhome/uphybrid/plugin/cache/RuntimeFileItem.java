/*
 * Immutable record of one resource file's path, name and alias names, identified by its path
 * alone.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import java.util.Arrays;

/**
 * @desc 资源文件描述类
 */
public class RuntimeFileItem {

    /**
     * 资源文件路径
     */
    private final String path;

    /**
     * 资源文件名
     */
    private final String name;

    /**
     * 资源文件别名
     */
    private final String[] alias;

    public RuntimeFileItem(String path, String name, String[] alias) {
        super();
        this.path = path;
        this.name = name;
        this.alias = alias;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String[] getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "RuntimeFileItem{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", alias=" + Arrays.toString(alias) +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RuntimeFileItem)) {
            return false;
        }
        RuntimeFileItem that = (RuntimeFileItem) obj;
        // Items with equal paths are equal whatever their names or aliases, so a set keeps one
        // item per path. A null path throws NullPointerException here.
        return this.path.equals(that.path);
    }

    @Override
    public int hashCode() {
        // Hashes the path only, which keeps hash-based collections consistent with equals.
        return this.path.hashCode();
    }
}
