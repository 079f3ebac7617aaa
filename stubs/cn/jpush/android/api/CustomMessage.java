/*
 * Stand-in for the Jiguang JPush Android SDK's CustomMessage (not served by any registry here): a
 * custom (pass-through) message as the SDK hands it to the app's JPushMessageReceiver.
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String messageId;
    public String message;
}
