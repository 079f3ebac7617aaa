// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served by the registry): only the
// privacy consent switch the app sets.
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
