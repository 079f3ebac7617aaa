// Stand-in for com.tbruyelle.rxpermissions.Permission (RxPermissions for RxJava 1, not served by the
// Maven registry here): the outcome of one permission request, with the fields the app reads.
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
