// Stand-in for xcrash.CrashProxy, which no served version of xCrash (com.iqiyi.xcrash) has:
// the only member called is CrashProxy.a.d(), whether the app is in the foreground when a
// crash is reported.
package xcrash;

import android.app.ActivityManager;

public final class CrashProxy {

    public static final CrashProxy a = new CrashProxy();

    private CrashProxy() {
    }

    /** True while this process runs in the foreground. */
    public boolean d() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
