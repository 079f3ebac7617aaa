/*
 * Exercises the family list refresh and device unbinding. setUp wires the domain with a scripted
 * family source, a fixed device source and auth data. refresh runs RefreshFamilyListOp through the
 * domain's OperatorManager with null arguments and uses up one queued family list per call. Each
 * FamilyInfo is a dynamic proxy that reports only an id, name, default flag and identity equality.
 * Devices carry a family id, and the tests expect each Family to list the devices with its id once
 * the device list has been refreshed.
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
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.family.RefreshFamilyListOp;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The user domain's families: refresh through the family data source into the store, unbinding devices. */
@RunWith(RobolectricTestRunner.class)
public class UpUserDomainFamilyListTest {
    private UpUserFoundation domain;
    /**
     * Family lists answered in order. Each refresh removes one, and an empty queue throws
     * IndexOutOfBoundsException inside the source.
     */
    private final List<List<FamilyInfo>> familyAnswers = new ArrayList<>();
    /**
     * One result per refresh, in call order.
     */
    private final List<UpBaseResult<List<Family>>> results = new ArrayList<>();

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
        domain.setFamilyDataSource(new FamilyDataSource() {
            @Override
            public Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList() {
                // Every queued list is wrapped in a SUCCESS result, so these tests never see a
                // failed family refresh.
                return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, familyAnswers.remove(0), "00000", "ok"));
            }

            @Override
            public Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId) {
                return Observable.error(new IOException("offline"));
            }

            // Ignores the devices passed in. The test reads the first list of Data as successes
            // (d1) and the second as failures (d2).
            @Override
            public Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices) {
                return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS,
                        new FamilyDeviceResult.Data(Collections.singletonList("d1"), Collections.singletonList("d2")), "00000", "ok"));
            }
        });
        domain.setDeviceDataSource(new DeviceDataSource() {
            @Override
            public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {
                // d1 and d2 belong to f1 and d3 to f2. Here device's second argument is a family
                // id, not a name.
                return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, Arrays.asList(device("d1", "f1"), device("d2", "f1"), device("d3", "f2")), "00000", "ok"));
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
        assertTrue(domain.setAuthData(args));
    }

    /**
     * Builds FamilyInfo as a dynamic proxy, so no implementing class is needed and only the
     * methods switched on answer anything.
     */
    private static FamilyInfo family(String id, String name, boolean isDefault) {
        return (FamilyInfo) Proxy.newProxyInstance(FamilyInfo.class.getClassLoader(), new Class<?>[]{FamilyInfo.class},
                (proxy, method, methodArgs) -> {
                    switch (method.getName()) {
                        case "getFamilyId":
                            return id;
                        case "getFamilyName":
                            return name;
                        case "getDefaultFamily":
                            return isDefault;
                        // Identity equality: the second refresh passes a new proxy for f2, so
                        // keeping the same Family object cannot rest on equals.
                        case "equals":
                            return proxy == methodArgs[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "isLocationChangeFlag":
                            return false;
                        // All other methods answer null. An unlisted method with a primitive
                        // return type would throw NullPointerException when null is unboxed.
                        default:
                            return null;
                    }
                });
    }

    private static DeviceInfo device(String id, String familyId) {
        DeviceInfoImpl info = new DeviceInfoImpl();
        info.setDeviceId(id);
        // Only the relation family id is set; the name stays unset.
        info.putInfo(DeviceInfoKeys.Relation.FAMILY_ID, familyId);
        return info;
    }

    private void refresh() {
        // The explicit type argument fixes the result type for results::add, since the null args
        // give no hint.
        OperatorManager.<List<Family>>operate(domain.provideOperatorManager(), RefreshFamilyListOp.OP_KEY, null, results::add);
    }

    @Test
    public void refreshFamilyListFillsTheStoreAndTheDefaultFamilyBecomesCurrent() {
        // f2 is the default family, so it is expected to become current although it is listed
        // second.
        familyAnswers.add(Arrays.asList(family("f1", "home", false), family("f2", "parents", true)));
        // The second answer drops f1 and renames f2.
        familyAnswers.add(Collections.singletonList(family("f2", "parents' flat", true)));

        refresh();
        assertTrue(results.get(0).isSuccessful());
        assertEquals(2, domain.getUser().getFamilyList().size());
        Family current = domain.getUser().getCurrentFamily();
        assertEquals("f2", current.familyId());
        assertTrue(domain.isRefreshFamilyListCompleted());

        refresh();
        assertEquals(1, domain.getUser().getFamilyList().size());
        // The same Family object is kept, and its info is replaced by the renamed one.
        assertSame(current, domain.getUser().getFamilyById("f2"));
        assertEquals("parents' flat", current.getInfo().getFamilyName());
    }

    @Test
    public void unbindingRemovesOnlyTheDevicesTheServerUnbound() {
        // Here f1 is the default.
        familyAnswers.add(Arrays.asList(family("f1", "home", true), family("f2", "parents", false)));
        refresh();
        // Devices are fetched after families so they can attach to the families now in the store.
        domain.getUser().refreshDeviceList(result -> { });
        Family home = domain.getUser().getFamilyById("f1");
        // d1 and d2 carry f1's id.
        assertEquals(2, home.getDeviceList().size());

        List<UpBaseResult<DeviceList>> unbound = new ArrayList<>();
        // Both devices are sent, but the source reports only d1 as unbound.
        home.unbindDevices(home.getDeviceList(), unbound::add);

        assertEquals("d1", unbound.get(0).getExtraData().getSuccessList().get(0).deviceId());
        assertEquals("d2", unbound.get(0).getExtraData().getFailureList().get(0).deviceId());
        // Only d1 leaves the family; d2, which the server reported as a failure, stays.
        assertEquals(1, home.getDeviceList().size());
        // f2's d3 is left alone by an unbind on f1.
        assertFalse(domain.getUser().getFamilyById("f2").getDeviceList().isEmpty());
    }
}
