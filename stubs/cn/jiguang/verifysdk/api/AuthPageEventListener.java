/*
 * Stand-in for the Jiguang JVerification SDK's AuthPageEventListener (not served by any registry here). 
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
