/*
 * Adapts the generic response callback to typed business-transfer responses by casting and
 * forwarding.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.resp.BusiTransferResp;

public interface FunctionRsp<T> extends IRequestResp {

    void accept(BusiTransferResp<T> resp);

    @Override
    default void onResp(BasicResp resp) {
        // The runtime check is only against BusiTransferResp; the type argument T is not verified,
        // so any other BasicResp subtype fails here.
        accept((BusiTransferResp<T>) resp);
    }
}
