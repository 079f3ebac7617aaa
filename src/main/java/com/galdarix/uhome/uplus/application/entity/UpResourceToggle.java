/*
 * Resource switches: a cleanup flag, a list of remote resources, and delayFinishDownload, which
 * defaults to true. toString shows only cleanUselessResource. delayFinishDownload has no
 * SerializedName, so Gson matches it by its field name.
 */
package com.galdarix.uhome.uplus.application.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 使用普通简单数据类
 */
public class UpResourceToggle {

    @SerializedName("cleanUselessResource")
    public boolean cleanUselessResource;

    @SerializedName("loadRemoteResource")
    public List<String> loadRemoteResource;

    public boolean delayFinishDownload = true;

    @Override
    public String toString() {
        return "UpResourceToggle{" +
                "cleanUselessResource=" + cleanUselessResource +
                '}';
    }
}
