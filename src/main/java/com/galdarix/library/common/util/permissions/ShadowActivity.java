/*
 * Asks the system for the permissions passed in its intent and reports the answer to the callback
 * that RuntimePermissionUtil stored under the intent's sn. The sn doubles as the request code, so
 * onRequestPermissionsResult gets it back. onPermissionGrantResult then removes and invokes that
 * callback at most once and finishes the activity.
 */
package com.galdarix.library.common.util.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;

import java.util.ArrayList;
import java.util.List;

public class ShadowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity was recreated, so the request already made is
        // not sent again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        int sn = intent.getIntExtra("sn", 0);
        if (permissions != null) {
            requestPermissions(permissions, sn);
        } else {
            // Without a permissions extra, failure is reported at once with null arrays; a missing
            // sn defaults to 0.
            onPermissionGrantResult(sn, false, null, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> notGranted = new ArrayList<>();
        List<String> failedGranted = new ArrayList<>();
        // An empty result array, as after an interrupted request, counts as not all granted.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denied permission goes to failedGranted when no rationale would be shown,
                // otherwise to notGranted; for example, CAMERA denied with rationale true gives
                // notGranted [CAMERA] and allGranted false.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    failedGranted.add(permissions[i]);
                } else {
                    notGranted.add(permissions[i]);
                }
                allGranted = false;
            }
        }
        String[] notGrantedArray = notGranted.toArray(new String[notGranted.size()]);
        String[] failedGrantedArray = failedGranted.toArray(new String[failedGranted.size()]);
        onPermissionGrantResult(requestCode, allGranted, notGrantedArray, failedGrantedArray);
    }

    private void onPermissionGrantResult(int sn, boolean allGranted, String[] notGranted, String[] failedGranted) {
        IPermissionGrantCallback callback = RuntimePermissionUtil.newInstance().removeCallback(sn);
        if (callback != null) {
            callback.onPermissionGrant(allGranted, notGranted, failedGranted);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
