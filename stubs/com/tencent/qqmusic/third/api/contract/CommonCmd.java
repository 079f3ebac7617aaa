// Stand-in for the QQ Music third-party API contract (com.tencent.qqmusic.third.api.contract, a jar that no registry
// serves): the commands that hand the caller over to the QQ Music app. Each one opens that app when it is installed;
// startQQMusicProcess answers -1 when it is not (as the caller reads it), 0 when the app was started.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;

public final class CommonCmd {
    static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";

    private static volatile String platform;

    private CommonCmd() {
    }

    /** Names the caller's platform ("phone") for the commands that follow. */
    public static void init(String platformName) {
        platform = platformName;
    }

    /** Starts the QQ Music app for the caller {@code callerPackage}: 0, or -1 when it is not installed. */
    public static int startQQMusicProcess(Context context, String callerPackage) {
        return open(context, callerPackage, null) ? 0 : -1;
    }

    /** Opens QQ Music's login; the app answers the caller at {@code callbackUrl}. */
    public static boolean loginQQMusic(Context context, String callbackUrl) {
        Intent extras = new Intent();
        extras.putExtra("callbackUrl", callbackUrl);
        return open(context, context.getPackageName(), extras);
    }

    /** Asks QQ Music to verify the caller; the app answers the caller at {@code callbackUrl}. */
    public static boolean verifyCallerIdentity(Context context, String openId, String callerPackage,
            String encryptString, String callbackUrl) {
        Intent extras = new Intent();
        extras.putExtra("openId", openId);
        extras.putExtra("encryptString", encryptString);
        extras.putExtra("callbackUrl", callbackUrl);
        return open(context, callerPackage, extras);
    }

    private static boolean open(Context context, String callerPackage, Intent extras) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(QQ_MUSIC_PACKAGE);
        if (launch == null) {
            return false;
        }
        if (extras != null) {
            launch.putExtras(extras);
        }
        launch.putExtra("callerPackage", callerPackage);
        launch.putExtra("platform", platform);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }
}
