package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.annotation.RspPayload;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * Answer of a busi_transfer_req. Its payload is parsed into the type the pending request names
 * (BasicReq.getParameterizedType), which is why the class carries RspPayload.
 */
@RspPayload
public class BusiTransferResp<T> extends BasicResp {

    @JSONField(name = "payload")
    private T payload;

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "BusiTransferResp{" +
                "sn=" + getSn() +
                ", payload=" + payload +
                '}';
    }
}
