/*
 * Stand-in for the Jiguang JPush Android SDK's TagAliasCallback (not served by any registry here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
