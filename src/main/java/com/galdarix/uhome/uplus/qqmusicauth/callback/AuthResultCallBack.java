/*
 * Callback that receives an auth success flag and its JSON payload.
 */
package com.galdarix.uhome.uplus.qqmusicauth.callback;

import org.json.JSONObject;

public interface AuthResultCallBack {

    void onResult(boolean success, JSONObject data);

}
