/*
 * Checks how the device list refresh carries answers from a scripted DeviceDataSource into the
 * domain's store and callbacks, and how a token's remaining lifetime is judged. setUp builds a
 * domain on trampoline schedulers and sets auth data. Each test queues answers and then calls
 * refresh. Each refresh uses up one queued answer and appends one result, and the assertions read
 * the store through getUser().
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfoKeys;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The user domain's device list: refresh through the device data source into the store, token lifetime. */
@RunWith(RobolectricTestRunner.class)
public class UpUserDomainDeviceListTest {
    private UpUserFoundation domain;
    /**
     * FIFO of answers for refreshDeviceList. Each call removes the head, so a test must queue at
     * least one answer per refresh, or remove(0) throws IndexOutOfBoundsException.
     */
    private final List<Observable<UpBaseResult<List<DeviceInfo>>>> answers = new ArrayList<>();
    /**
     * Results in call order: index 0 is the first refresh.
     */
    private final List<UpBaseResult<List<Device>>> results = new ArrayList<>();

    @Before
    public void setUp() {
        UpScheduler now = new UpScheduler() {
            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }
        };
        domain = new UpUserFoundation(RuntimeEnvironment.getApplication(), UpUserDomainEnv.CHINA, now);
        domain.setDeviceDataSource(new DeviceDataSource() {
            @Override
            public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {
                return answers.remove(0);
            }

            @Override
            public Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String familyId) {
                return Observable.error(new IOException("offline"));
            }

            @Override
            public Observable<UpBaseResult<String>> modifyDeviceName(String deviceId, String deviceName) {
                return Observable.error(new IOException("offline"));
            }

            @Override
            public Observable<UpBaseResult<String>> updateAndCheckDeviceName(String deviceId, String deviceName, boolean checkLevel, String type) {
                return Observable.error(new IOException("offline"));
            }
        });
        AuthDataArgs args = new AuthDataArgs();
        args.setAccessToken("at");
        args.setRefreshToken("rt");
        args.setUHomeToken("ut");
        args.setUHomeUserId("u1");
        args.setUcUserId("uc1");
        args.setExpirationInSeconds("3600");
        // A true result is a precondition for every test here.
        assertTrue(domain.setAuthData(args));
    }

    private static DeviceInfo device(String id, String name) {
        DeviceInfoImpl info = new DeviceInfoImpl();
        info.setDeviceId(id);
        info.putInfo(DeviceInfoKeys.Basic.DISPLAY_NAME, name);
        return info;
    }

    private void refresh() {
        // Synchronous under trampoline, so the result is in the list when this returns.
        domain.getUser().refreshDeviceList(results::add);
    }

    @Test
    public void refreshDeviceListFillsTheStoreAndKeepsDeviceObjects() {
        answers.add(Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, Arrays.asList(device("d1", "fridge"), device("d2", "oven")), "00000", "ok")));
        // The second answer keeps only d1, renamed, to show removal and in-place update together.
        answers.add(Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, Arrays.asList(device("d1", "kitchen fridge")), "00000", "ok")));

        refresh();
        assertTrue(results.get(0).isSuccessful());
        assertEquals(2, domain.getUser().getDeviceList(null).size());
        assertTrue(domain.isRefreshDeviceListCompleted());
        Device d1 = domain.getUser().getDeviceById("d1");
        assertEquals("fridge", d1.deviceName());
        // The callback receives an UpCheckListBaseResult. isEqual() is expected false on this
        // first fill of a store that setUp left empty.
        assertTrue(((UpCheckListBaseResult<?>) results.get(0)).isEqual() == false);

        refresh();
        assertEquals(1, domain.getUser().getDeviceList(null).size());
        // d2 is gone but d1 is the same object with the new name, so anyone holding d1 sees the
        // rename.
        assertSame(d1, domain.getUser().getDeviceById("d1"));
        assertEquals("kitchen fridge", d1.deviceName());
    }

    @Test
    public void failedRefreshKeepsTheListAndNetworkErrorKeepsTheCompletedFlag() {
        answers.add(Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, Arrays.asList(device("d1", "fridge")), "00000", "ok")));
        // An IOException error, which the test treats as a network failure.
        answers.add(Observable.error(new IOException("offline")));
        // Any other exception, which is expected to clear the completed flag.
        answers.add(Observable.error(new IllegalStateException("bad body")));

        refresh();
        refresh();
        // The failed refresh reports unsuccessful but leaves the store's one device in place.
        assertFalse(results.get(1).isSuccessful());
        assertEquals(1, domain.getUser().getDeviceList(null).size());
        // After the IOException the flag from the first success is still true.
        assertTrue(domain.isRefreshDeviceListCompleted());

        refresh();
        // The IllegalStateException answer turns the flag false.
        assertFalse(domain.isRefreshDeviceListCompleted());
    }

    @Test
    public void tokenIsValidOnlyWhileItsLifetimeLasts() {
        // Lifetime "60" seconds starting at 1_000_000 ms; checkRemainingTime takes the token, a
        // safety margin in ms and a clock.
        AuthData token = new AuthData("at", "rt", "ut", "u1", "uc1", "60", "bearer", "all", 1_000_000L);
        // 1_059_000 is before the 1_060_000 end, so it is valid; at exactly 1_060_000 it is not,
        // so the end is exclusive.
        assertTrue(UpUserDomainHelper.checkRemainingTime(token, 0L, () -> 1_000_000L + 59_000L));
        assertFalse(UpUserDomainHelper.checkRemainingTime(token, 0L, () -> 1_000_000L + 60_000L));
        // Margin 30_000 at 1_040_000: 40_000 + 30_000 = 70_000 exceeds the 60_000 lifetime, so it
        // is invalid.
        assertFalse(UpUserDomainHelper.checkRemainingTime(token, 30_000L, () -> 1_000_000L + 40_000L));
        // A null lifetime counts as invalid even with zero margin at the start time.
        assertFalse(UpUserDomainHelper.checkRemainingTime(new AuthData("at", "rt", "ut", "u1", "uc1", null, "bearer", "all", 0L), 0L, () -> 0L));
    }
}
