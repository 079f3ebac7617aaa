package com.galdarix.uhome.uplus.hainer.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new user's hainer:// page whose package is not installed goes to the resource download page. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class HainerDownloadNewUserTest {

    @Test
    public void uninstalledHainerPackageOpensTheDownloadPage() {
        // Agreement comes before navigation.
        NewUser.agree();

        VirtualDomain.getInstance().goToPage("hainer://demo?x=1");
        NewUser.idle(500);
        // Reads the next activity start recorded by Robolectric; it is null if no start was
        // recorded.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertNotNull("no page opened", page);
        // Compares class names, because the intent names only a component.
        assertEquals(UpResourceDownloadActivity.class.getName(), page.getComponent().getClassName());
    }
}
