/*
 * Holds one permission request's outcome, which RuntimePermissionUtil fills in from the callback.
 * Until set, allGranted is false and both arrays are null. The setters keep the given array
 * reference and the getters return it. toString prints a null array as "null".
 */
package com.galdarix.library.common.util.permissions;

import java.util.Arrays;

public class PermissionGrantResult {
    private boolean allGranted;
    private String[] notGranted;
    private String[] failedGranted;

    public PermissionGrantResult() {
    }

    public boolean isAllGranted() {
        return allGranted;
    }

    public void setAllGranted(boolean allGranted) {
        this.allGranted = allGranted;
    }

    public String[] getNotGranted() {
        return notGranted;
    }

    public void setNotGranted(String[] notGranted) {
        this.notGranted = notGranted;
    }

    public String[] getFailedGranted() {
        return failedGranted;
    }

    public void setFailedGranted(String[] failedGranted) {
        this.failedGranted = failedGranted;
    }

    @Override
    public String toString() {
        return "PermissionGrantResult{" +
                "allGranted=" + allGranted +
                ", notGranted=" + Arrays.toString(notGranted) +
                ", failedGranted=" + Arrays.toString(failedGranted) +
                '}';
    }
}
