package com.galdarix.uhome.uplus.binding.presentation.countdown;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelItem;
import com.galdarix.uhome.uplus.device.presentation.DeviceInitializer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.upcloud.UpCloud;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Router bind (job: bind a device through the HiWiFi router): once the router has reported the
 * device, the model page lists the models of its type, in table order, for the user to pick.
 */
@RunWith(RobolectricTestRunner.class)
public class HiwifiModelListActivityTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void pointTheCloudAtThisMachine() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
    }

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    @Test
    public void listsTheModelsOfTheReportedType() {
        // the device layers as the app starts them (the page names its default from the cached devices)
        Application app = RuntimeEnvironment.getApplication();
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        UpUserDomainInjection.initialize(app);
        UpResourceInjection.initialize(app);
        com.galdarix.uhome.uplus.updeviceinit.DeviceInjection.initialize(app);
        DeviceInitializer.init(app);

        Intent intent = new Intent().putExtra("typeId",
                "201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340");
        HiwifiModelListActivity activity = Robolectric.buildActivity(HiwifiModelListActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_wifi_device);
        String[] expected = {"GAS-EYE-102A", "JA-A", "GSV-102T", "HR-03KJ", "HS-21ZR"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((HiwifiModelItem) list.getAdapter().getItem(i)).getModel());
        }
    }
}
