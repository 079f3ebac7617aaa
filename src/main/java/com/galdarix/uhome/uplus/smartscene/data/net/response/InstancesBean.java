/*
 * Loosely typed instance record whose fields are all Object, so any JSON value type is accepted.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.response;

/**
 * 场景实例
 */

public class InstancesBean {

    public Object createTime;
    public Object createrId;
    public Object id;
    public Object status;
    public Object templateId;
}
