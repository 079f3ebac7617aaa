/*
 * Builds an UpDeviceManager over two dynamic-proxy fakes. The toolkit reports itself started and
 * answers every Observable-returning call with success. The data source either fails or hands out
 * the next queued device list. Each tryUpdateDeviceList call consumes one entry of lists, so a
 * test queues one list per expected fetch, in order.
 */
package com.galdarix.uhome.updevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.data.source.UpDeviceDataSource;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;

/**
 * The device manager builds its device list from the data source: devices that leave the source
 * leave the list, and a failed fetch reaches the subscriber as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpDeviceManagerListTest {

    /**
     * Device lists that the fake data source returns, one per call, oldest first.
     */
    private final List<List<UpDeviceInfo>> lists = new ArrayList<>();

    private UpDeviceManager newManager(boolean sourceFails) {
        // Answers by method name and then by return type. Any other method returns null.
        UpDeviceToolkit toolkit = (UpDeviceToolkit) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceToolkit.class}, (proxy, method, args) -> {
                    if ("getSupportProtocol".equals(method.getName())) {
                        return "test";
                    }
                    if ("getToolkitState".equals(method.getName())) {
                        return UpDeviceToolkitState.STARTED;
                    }
                    if (method.getReturnType() == Observable.class) {
                        return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "ok"));
                    }
                    return null;
                });
        // Every data-source method answers the same way: a FAILURE result with code 500 when
        // sourceFails, otherwise SUCCESS with the next queued list. Removing from an empty queue
        // throws IndexOutOfBoundsException.
        UpDeviceDataSource source = (UpDeviceDataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UpDeviceDataSource.class}, (proxy, method, args) -> sourceFails
                        ? Observable.just(new UpDeviceResult<List<UpDeviceInfo>>(UpDeviceResult.ErrorCode.FAILURE, null, "500", "down"))
                        : Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, lists.remove(0))));
        return new UpDeviceManager(new UpAndroidScheduler(), toolkit, source);
    }

    private static UpDeviceInfo info(String deviceId) {
        // The first argument matches the toolkit's getSupportProtocol value.
        return new DeviceInfo(new DeviceBaseInfo("test", deviceId));
    }

    @Test
    public void listFollowsTheDataSource() {
        lists.add(Arrays.asList(info("DEV-A"), info("DEV-B")));
        lists.add(Arrays.asList(info("DEV-B")));
        UpDeviceManager manager = newManager(false);

        // The first fetch returns DEV-A and DEV-B, so both the result and the manager's list must
        // hold two devices.
        UpDeviceResult<List<UpDevice>> first = manager.tryUpdateDeviceList(false).blockingFirst();
        assertTrue(first.isSuccessful());
        assertEquals(2, first.getExtraData().size());
        assertEquals(2, manager.getDeviceList().size());

        // The second fetch returns only DEV-B, so DEV-A must leave the list.
        manager.tryUpdateDeviceList(false).blockingFirst();
        assertEquals(1, manager.getDeviceList().size());
        assertEquals("DEV-B", manager.getDeviceList().get(0).deviceId());
    }

    @Test
    public void failedFetchIsAnError() {
        try {
            // The test expects the error to arrive wrapped in a RuntimeException with the
            // UpDeviceException as its cause. fail() throws an AssertionError, which this catch
            // does not swallow.
            newManager(true).tryUpdateDeviceList(false).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof UpDeviceException);
        }
    }
}
