/*
 * Denies the storage write permission, writes a one-province, one-city, one-subcity JSON file to
 * the path that AddressHelper.getFilePath returns, and runs insertCitys. It then expects the
 * addr_all_insert preference flag to be set, showing that the file was read from that path.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddressHelperTest {

    /** Without the storage permission the city file lives in the private cache, and insertCitys reads it there. */
    @Test
    public void insertCitysReadsPrivateCacheFileWithoutStoragePermission() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        String json = "[{\"prv_id\":\"1\",\"prv_name\":\"P\",\"cities\":[{\"city_id\":\"11\",\"city_name\":\"C\","
                + "\"subcities\":[{\"subcity_id\":\"111\",\"subcity_name\":\"S\"}]}]}]";
        FileOutputStream out = new FileOutputStream(AddressHelper.getInstance().getFilePath(context));
        // All the names here are ASCII, so their GBK bytes are the same as they would be in UTF-8.
        out.write(json.getBytes("GBK"));
        out.close();

        AddressHelper.getInstance().insertCitys(context, "v2");

        assertTrue(PreferencesUtils.getBoolean(context, "addr_all_insert"));
    }
}
