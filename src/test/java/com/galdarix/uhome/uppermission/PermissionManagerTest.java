/*
 * Exercises PermissionManager in two modes. checkPermission splits the Android permissions behind
 * each requested Permission group into granted and denied lists. requestPermission is called only
 * after UpConfigManager has read the config and the manager has been initialized. Both report
 * through one PermissionCallBack, which stores its arguments in a three-slot array.
 */
package com.galdarix.uhome.uppermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Runtime permissions: what the pages check before they ask, and a request once the doc config (the app's
 * upconfig.json, "Permissions") is read.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Slot 0 holds the all-allowed Boolean from onResult or the error code from onError, so an
     * error makes the Boolean assertions fail. Slots 1 and 2 hold the allowed and refused lists.
     */
    private final Object[] result = new Object[3];

    private final PermissionCallBack callBack = new PermissionCallBack() {
        @Override
        public void onResult(boolean isAllAllow, List<String> allowList, List<String> disAllowList) {
            result[0] = isAllAllow;
            result[1] = allowList;
            result[2] = disAllowList;
        }

        @Override
        public void onError(PermissionError permissionError) {
            result[0] = permissionError.getErrorCode();
        }
    };

    @Before
    public void setUp() {
        // the app's start sets the context that the permission manager reads its doc config with
        AppContext.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void checkSplitsTheGroupsIntoGrantedAndDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted, so LOCATION's permissions stay denied and the result is not all
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.getInstance().checkPermission(app, EnumSet.of(Permission.CAMERA, Permission.LOCATION), callBack);

        assertEquals(false, result[0]);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), result[1]);
        // LOCATION expands to fine location and then coarse location, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), result[2]);
    }

    @Test
    public void aRequestForGrantedGroupsIsAnsweredAllowedOnceTheDocConfigIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is read and the manager is initialized before the request. isInitialized is
        // then checked after it.
        UpConfigManager.getInstance().init(app);
        PermissionManager.getInstance().initialize(app);

        PermissionManager.getInstance().requestPermission(activity, EnumSet.of(Permission.CAMERA), callBack);

        assertTrue(PermissionManager.getInstance().isInitialized());
        // The request is answered before the method returns, with no dialog or looper step in
        // between, because CAMERA is already granted.
        assertEquals(true, result[0]);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), result[1]);
    }
}
