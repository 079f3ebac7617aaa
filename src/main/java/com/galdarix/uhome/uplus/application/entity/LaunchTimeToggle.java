/*
 * One launch-time report flag, false when the key is absent. toString is only used for
 * logging-style output.
 */
package com.galdarix.uhome.uplus.application.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 使用普通简单数据类
 */
public class LaunchTimeToggle {
    @SerializedName("launchTimeReport")
    public boolean launchTimeReport;

    @Override
    public String toString() {
        return "LaunchTimeToggle {" +
                "launchTimeReport=" + launchTimeReport +
                '}';
    }
}
