package com.galdarix.uhome.uplus.pluginapi.usdk;

import android.text.TextUtils;

/**
 * 设备属性
 */
public class uSDKDeviceAttribute {

    /**
     * 属性名称
     */
    private String mName;

    /**
     * 属性值
     */
    private String mValue;

    /**
     * 设备属性描述
     */
    private String toString;

    /**
     * 获取属性名称
     * @return 名称
     */
    public String getName() {
        // Null until setName is called, because no constructor sets it.
        return mName;
    }

    /**
     * 设置属性名称
     * @param name 名称
     */
    public void setName(String name) {
        // TextUtils.isEmpty rejects null and "", but a blank name such as " " is accepted.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("uSDKDeviceAttribute name must not be empty!");
        }
        mName = name;
    }

    /**
     * 获取属性值
     * @return 值
     */
    public String getValue() {
        return mValue;
    }

    /**
     * 设置属性值
     * @param attrValue 值
     */
    public void setValue(String attrValue) {
        // Only null is rejected; an empty value is accepted, unlike the name.
        if (attrValue == null) {
            throw new IllegalArgumentException("uSDKDeviceAttribute value must not be null!");
        }
        mValue = attrValue;
    }

    /**
     * 获取属性描述
     * @return 属性描述
     */
    @Override
    public String toString() {
        return toString;
    }

    /**
     * 设置属性描述
     * @param toString 属性描述
     */
    public void setToString(String toString) {
        this.toString = toString;
    }
}
