/*
 * Stand-in for the Jiguang JVerification SDK's PreLoginListener (not served by any registry here). 
 */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject operatorReturn);
}
