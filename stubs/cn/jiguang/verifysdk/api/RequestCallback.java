/*
 * Stand-in for the Jiguang JVerification SDK's RequestCallback (not served by any registry here). 
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
