package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to user_token_update_req.
 */
public class UserTokenUpdateResp extends BasicOpResp {
}
