/*
 * Stand-in for the Jiguang JVerification SDK's VerifyListener (not served by any registry here). 
 */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
