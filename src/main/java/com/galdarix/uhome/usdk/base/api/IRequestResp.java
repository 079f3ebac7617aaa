/*
 * Base response callback that receives any BasicResp.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public interface IRequestResp {

    void onResp(BasicResp resp);
}
