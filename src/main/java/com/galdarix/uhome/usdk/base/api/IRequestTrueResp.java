/*
 * Response callback with an added onTrueResp entry alongside the inherited onResp.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public interface IRequestTrueResp extends IRequestResp {

    void onTrueResp(BasicResp resp);
}
