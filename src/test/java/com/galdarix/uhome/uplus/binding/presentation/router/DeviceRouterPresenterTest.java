/*
 * Drives the router presenter with two chosen devices and checks that the page it starts carries
 * both in its "device_all" extra, each under its own device ID. The user is signed in through
 * NewUser, a real router activity serves as the presenter's context, and the test polls the main
 * looper until an activity start is recorded.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Router devices (job: add the devices found behind the router): every chosen device is bound and reported. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class DeviceRouterPresenterTest {
    @Test
    public void eachChosenDeviceIsReportedUnderItsOwnId() throws Exception {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Application app = RuntimeEnvironment.getApplication();
        // the router screen hands itself to the presenter as its context
        Activity page = Robolectric.buildActivity(DeviceRouterActivity.class).setup().get();

        ProductInfo product = new ProductInfo();
        product.setTypeId("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340");
        // Every view method does nothing, because the test observes only the started activity and
        // no view calls.
        DeviceRouterContract.View view = new DeviceRouterContract.View() {
            @Override public void showPreviousPage() { }
            @Override public void showWaitingIndicator(boolean enabled) { }
            @Override public void setPresenter(DeviceRouterContract.Presenter presenter) { }
        };
        // The presenter's own BindingInfo is empty, so the devices to bind reach it only through
        // bindDevice.
        DeviceRouterPresenter presenter = new DeviceRouterPresenter(view, product, new BindingInfo(), page);
        BindingInfo first = new BindingInfo();
        first.setDeviceId("0007A8A69F16");
        BindingInfo second = new BindingInfo();
        second.setDeviceId("0007A8A670FF");

        presenter.bindDevice(Arrays.asList(first, second));

        Intent result = null;
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so posted
        // work runs, then takes the next started intent. A null result means nothing has started
        // yet and the loop goes on.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(result);
        List<BindingInfo> all = (List<BindingInfo>) result.getExtras().getSerializable("device_all");
        // The IDs are compared as sets, so the order of the list does not matter. If one device
        // were reported twice and the other not at all, the set would hold a single ID and the
        // check would fail.
        Set<String> ids = new HashSet<>();
        for (BindingInfo info : all) {
            ids.add(info.getDeviceId());
        }
        assertEquals(new HashSet<>(Arrays.asList("0007A8A69F16", "0007A8A670FF")), ids);
    }
}
