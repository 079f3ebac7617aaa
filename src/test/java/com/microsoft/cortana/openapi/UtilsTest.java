/*
 * Runs under Robolectric. The Cortana package lookup first yields no MD5 while nothing is
 * installed. Then a package with a made-up three-byte signature is put into the shadow package
 * manager, and its MD5 is read back and checked against the official list.
 */
package com.microsoft.cortana.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cortana's sender check: the installed Cortana app's signature MD5 is read and must be on the official list. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void cortanaSignedWithAnotherKeyIsNotOfficial() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any install, the lookup must give null rather than a hash.
        assertNull(Utils.getInstalledPackageSignatureMd5(app, Constants.CORTANA_PACKAGE_NAME));

        PackageInfo cortana = new PackageInfo();
        cortana.packageName = Constants.CORTANA_PACKAGE_NAME;
        cortana.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(cortana);

        String md5 = Utils.getInstalledPackageSignatureMd5(app, Constants.CORTANA_PACKAGE_NAME);
        assertEquals("5289df737df57326fcdd22597afb1fac", md5);
        // The made-up key's hash is not on the list, so the check must fail.
        assertFalse(Utils.isValidSignatureMd5(md5, Constants.CORTANA_VALID_SIGNATURE_MD5_LIST));
    }
}
