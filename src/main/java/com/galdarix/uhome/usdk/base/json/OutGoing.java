/*
 * Base for messages sent out: each subclass produces its wire text through buildJson, and it may
 * carry an INativeSender that serialize = false keeps out of that JSON.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.thread.INativeSender;

/**
 * uSDK传递给设备的json消息基类， 同一时刻尽量避免大量对象存在，未被处理完成的BasicReq会一直存在，增大内存压力 不要添加无谓的成员变量
 */
public abstract class OutGoing {

    @JSONField(serialize = false)
    private INativeSender nativeSender;

    public void setNativeSender(INativeSender nativeSender) {
        this.nativeSender = nativeSender;
    }

    public INativeSender getNativeSender() {
        return nativeSender;
    }

    public abstract String buildJson();

}
