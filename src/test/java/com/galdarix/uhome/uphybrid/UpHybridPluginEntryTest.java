package com.galdarix.uhome.uphybrid;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** UpHybrid's enabled plugins reach the Cordova container's pages under their service names. */
@RunWith(RobolectricTestRunner.class)
public class UpHybridPluginEntryTest {

    @Test
    public void enabledFeaturePluginAnswersForItsServiceName() throws Exception {
        UpHybrid upHybrid = UpHybrid.getInstance(RuntimeEnvironment.getApplication());
        upHybrid.enableFeature(UpHybridFeature.NATIVE_STORAGE);

        SimpleUpHybridActivity page = Robolectric.buildActivity(SimpleUpHybridActivity.class, new Intent()
                .putExtra(UpHybridActivity.KEY_REQUEST_URL, "file:///android_asset/404.html")).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);

        assertSame(upHybrid.getPluginMap().get(UpHybridFeature.NATIVE_STORAGE),
                ((CordovaWebView) appView.get(page)).getPluginManager().getPlugin("NativeStorage"));
    }
}
