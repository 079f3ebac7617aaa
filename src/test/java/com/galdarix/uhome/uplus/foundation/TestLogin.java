/*
 * Builds a logged-in UpUserFoundation for tests and writes it by reflection into the static
 * userDomain field of UpUserDomainInjection, so code that reads that field gets it; logOut writes
 * null back. Both scheduler slots use trampoline, so the device refresh started in logIn finishes
 * inside the call, before the domain is installed. The device source answers the list built from
 * the id/name pairs and fails every other request with an IOException.
 */
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfoKeys;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: makes the user domain that the app's start initializes a logged-in one whose device list holds
 * the given devices (id, name pairs); logOut puts the uninitialized state back.
 */
public final class TestLogin {

    /**
     * Static helpers only; never instantiated.
     */
    private TestLogin() {
    }

    /**
     * idsAndNames is read in pairs, id then display name: ("d1", "fridge", "d2", "oven") gives two
     * devices. An odd count throws ArrayIndexOutOfBoundsException when the missing name is read.
     * No arguments gives an empty list.
     */
    public static UpUserFoundation logIn(Context context, String... idsAndNames) throws Exception {
        // Trampoline runs each task on the calling thread after the current one ends, so io and ui
        // work completes before the subscribing call returns.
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
        UpUserFoundation domain = new UpUserFoundation(context, UpUserDomainEnv.CHINA, now);
        List<DeviceInfo> devices = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            DeviceInfoImpl device = new DeviceInfoImpl();
            device.setDeviceId(idsAndNames[i]);
            device.putInfo(DeviceInfoKeys.Basic.DISPLAY_NAME, idsAndNames[i + 1]);
            devices.add(device);
        }
        // Only refreshDeviceList succeeds; the other requests fail with an IOException.
        domain.setDeviceDataSource(new DeviceDataSource() {
            @Override
            public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {
                // The same list object is answered on every refresh.
                return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, devices, "00000", "ok"));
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
            public Observable<UpBaseResult<String>> updateAndCheckDeviceName(String deviceId, String deviceName,
                    boolean checkLevel, String type) {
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
        // The boolean result is ignored here; the device list test asserts it is true for these
        // same values.
        domain.setAuthData(args);
        // The result is discarded; with trampoline schedulers the list is already in the store
        // when this returns.
        domain.getUser().refreshDeviceList(result -> { });
        set(domain);
        return domain;
    }

    public static void logOut() throws Exception {
        set(null);
    }

    /**
     * A static field takes null as the target object in Field.set. getDeclaredField throws
     * NoSuchFieldException if the field is renamed.
     */
    private static void set(UpUserFoundation domain) throws Exception {
        Field field = UpUserDomainInjection.class.getDeclaredField("userDomain");
        // Lets the write pass Java access checks whatever the field's modifiers.
        field.setAccessible(true);
        field.set(null, domain);
    }
}
