/*
 * Supplies device lists for the current user. It turns the user domain's Device objects into
 * UpDeviceInfo and wraps them in UpDeviceResult observables. Each request first checks login and
 * user data and ends the stream with an error if either is missing. It then reads a fresh network
 * list, the user's cached list, or a family's group devices. Network lists, and cached lists once
 * the domain reports its refresh done, are also passed to NewIconHelper to update badge state.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.data.source.UpDeviceDataSource;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.updeviceinit.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpDeviceRepository implements UpDeviceDataSource {
    private final UpUserDomain userDomain;
    /**
     * Starts true and is flipped once by compareAndSet, so only the first cached read, even across
     * threads, is sorted by family.
     */
    private final AtomicBoolean needFirstSortDevice = new AtomicBoolean(true);
    public UpDeviceRepository(UpUserDomain userDomain) {
        this.userDomain = userDomain;
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceInfo>>> getDeviceList(boolean isGetFromNet) {
        // Errors from checkAndGetUser reach the subscriber directly; the list request runs only
        // after a user is emitted.
        return checkAndGetUser().flatMap(user -> requestDevList(isGetFromNet, user));
    }


    /**
     * Emits the domain's User once, or an error when the user is not logged in or not yet loaded;
     * the check runs on subscription, not when this method is called.
     */
    private Observable<User> checkAndGetUser() {
        return Observable.create(emitter -> {
            if (userDomain == null || userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
                emitter.onError(new RuntimeException("用户未登录！"));
                return;
            }
            User user = userDomain.getUser();
            if (user == null) {
                emitter.onError(new RuntimeException("用户数据还未刷新完成！"));
                return;
            }
            emitter.onNext(user);
            emitter.onComplete();
        });
    }

    /**
     * The network path completes from the refreshDeviceList callback, while the cache path builds
     * its result synchronously on subscription.
     */
    private Observable<UpDeviceResult<List<UpDeviceInfo>>> requestDevList(boolean isGetFromNet, User user) {
        if (isGetFromNet) {
            return Observable.create(emitter -> user.refreshDeviceList(upBaseResult -> {
                // Stays null on failure, so a failed refresh emits its mapped error code with a
                // null list rather than a stream error.
                List<UpDeviceInfo> deviceList = null;
                if (upBaseResult.isSuccessful()) {
                    List<Device> netDeviceList = upBaseResult.getExtraData();
                    Log.logger().info("UpDeviceRepository >> get netDeviceList, allDeviceIds:{}", getAllDeviceIds(netDeviceList));
                    // Even when the list is null, cacheDeviceInfoFirst below is still called: for
                    // a user with no cache yet it creates an empty one, and otherwise it drops all
                    // old badge flags.
                    if (netDeviceList != null) {
                        deviceList = createDeviceList(netDeviceList);
                    }
                    //写缓存
                    NewIconHelper.getInstance().cacheDeviceInfoFirst(deviceList);
                }
                UpDeviceResult.ErrorCode code = baseCode2ErrorCode(upBaseResult.getErrorCode());
                UpDeviceResult<List<UpDeviceInfo>> deviceResult = new UpDeviceResult<>(code, deviceList, upBaseResult.getExtraCode(), upBaseResult.getExtraInfo());
                Log.logger().info("UpDeviceRepository >> get netDeviceList, user.refreshDeviceList={}, deviceResult:{}", upBaseResult.toString(), deviceResult);
                emitter.onNext(deviceResult);
                emitter.onComplete();
            }));
        }

        return Observable.create(emitter -> {
            List<UpDeviceInfo> deviceList = null;
            List<Device> cacheDeviceList = user.getDeviceList(null);
            Log.logger().info("UpDeviceRepository >> get cacheDeviceList, allDeviceIds:{}", getAllDeviceIds(cacheDeviceList));
            if (cacheDeviceList != null) {

                // Only the first cached read reorders devices by family; later reads keep the
                // domain's order.
                if (needFirstSortDevice.compareAndSet(true,false)) {
                    deviceList = createDeviceList(sortDeviceListByFamilyId(cacheDeviceList));
                } else {
                    deviceList = createDeviceList(cacheDeviceList);
                }

            }
            // Cached lists reach NewIconHelper only after the domain reports that its device
            // refresh is complete.
            if(userDomain.isRefreshDeviceListCompleted()){
                //写缓存
                NewIconHelper.getInstance().cacheDeviceInfoFirst(deviceList);
            }
            // Always reports SUCCESS, even when the cached list is null.
            UpDeviceResult<List<UpDeviceInfo>> deviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceList, "", "cache list");
            Log.logger().info("UpDeviceRepository >> get cacheDeviceList, user.getDeviceList={}, deviceResult:{}", cacheDeviceList, deviceResult);
            emitter.onNext(deviceResult);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceInfo>>> getGroupMemberList(String homeId) {
        return checkAndGetUser().flatMap(user -> requestGroupMemberList(user, homeId));
    }

    /**
     * Unlike getDeviceList, these results are not passed to NewIconHelper; a failure yields the
     * mapped code and a null list.
     */
    private Observable<UpDeviceResult<List<UpDeviceInfo>>> requestGroupMemberList(User user, String homeId) {
        return Observable.create(emitter -> {
            user.getFamilyById(homeId).getGroupDeviceList(upBaseResult -> {
                List<UpDeviceInfo> deviceList = null;
                if (upBaseResult.isSuccessful()) {
                    List<Device> netDeviceList = upBaseResult.getExtraData();
                    Log.logger().info("UpDeviceRepository >> get getGroupDeviceList, allDeviceIds:{}", getAllDeviceIds(netDeviceList));
                    if (netDeviceList != null) {
                        deviceList = createDeviceList(netDeviceList);
                    }
                }
                UpDeviceResult.ErrorCode code = baseCode2ErrorCode(upBaseResult.getErrorCode());
                UpDeviceResult<List<UpDeviceInfo>> deviceResult = new UpDeviceResult<>(code, deviceList, upBaseResult.getExtraCode(), upBaseResult.getExtraInfo());
                Log.logger().info("UpDeviceRepository >> get netDeviceList, user.refreshDeviceList={}, deviceResult:{}", upBaseResult.toString(), deviceResult);
                emitter.onNext(deviceResult);
                emitter.onComplete();
            });
        });
    }

    /**
     * Used only for logging; it returns null for a null list or if formatting fails. A device d1
     * named Washer becomes [d1-Washer].
     */
    private List<String> getAllDeviceIds(List<Device> infoList) {
        List<String> allDevIds = null;
        if (infoList != null) {
            try {
                allDevIds = Observable.fromIterable(infoList)
                        .map(info -> String.format("[%s-%s]", info.deviceId(), info.deviceName())).toList().blockingGet();
            } catch (Exception e) {
                Log.logger().error("UpDeviceRepository >> getAllDeviceIds >> exception: ", e);
            }
        }
        return allDevIds;
    }

    /**
     * Only SUCCESS, INVALID and TIMEOUT map by name, and every other code becomes FAILURE; a null
     * code throws NullPointerException from the switch.
     */
    private UpDeviceResult.ErrorCode baseCode2ErrorCode(UpBaseCode baseCode) {
        switch (baseCode) {
            case SUCCESS:
                return UpDeviceResult.ErrorCode.SUCCESS;
            case INVALID:
                return UpDeviceResult.ErrorCode.INVALID;
            case TIMEOUT:
                return UpDeviceResult.ErrorCode.TIMEOUT;
            default:
                return UpDeviceResult.ErrorCode.FAILURE;
        }
    }

    /**
     * Never returns null: a null input gives an empty list, and null devices or devices without an
     * ID are skipped, so the result can be shorter than the input.
     */
    private List<UpDeviceInfo> createDeviceList(List<Device> deviceList) {
        int deviceListSize = 0;
        if (deviceList != null) {
            deviceListSize = deviceList.size();
        }
        Log.logger().info("UpDeviceRepository >> createUpDeviceInfoList, deviceList:{} deviceListSize:{}", deviceList, deviceListSize);
        List<UpDeviceInfo> infoList = new ArrayList<>(deviceListSize);
        if (deviceList == null) {
            return infoList;
        }

        for (Device dev : deviceList) {
            if (dev == null) {
                continue;
            }
            DeviceInfo deviceInfo = createDeviceInfo(dev);
            if (deviceInfo == null) {
                continue;
            }
            infoList.add(deviceInfo);
        }
        return infoList;
    }

    /**
     * Returns null for an empty or null device ID, which createDeviceList filters out; every part
     * is built from the same getInfo() object.
     */
    private DeviceInfo createDeviceInfo(Device info) {
        if (TextUtils.isEmpty(info.deviceId())) {
            return null;
        }
        DeviceBaseInfo deviceBaseInfo = UpUserDomainParser.createDeviceBaseInfo(info.getInfo());
        DeviceInfo deviceInfo = new DeviceInfo(deviceBaseInfo);
        deviceInfo.setBasic(UpUserDomainParser.createDeviceBasic(info.getInfo()));
        deviceInfo.setProduct(UpUserDomainParser.createDeviceBusiness(info.getInfo()));
        deviceInfo.setRelation(UpUserDomainParser.createDeviceRelation(info.getInfo()));
        deviceInfo.setPermission(UpUserDomainParser.createDevicePermission(info.getInfo()));
        return deviceInfo;
    }

    /**
     * Devices of the current family come first in their original order, then the rest, also in
     * order. Example: [A(f1), B(f2), C(f1)] with current family f1 gives [A, C, B]. A null list
     * gives a new empty list; an empty list, blank family ID or blank user ID returns the input
     * unchanged.
     */
    private List<Device> sortDeviceListByFamilyId(List<Device> deviceList) {
        if (deviceList == null) {
            return new ArrayList<>();
        }
        if (deviceList.isEmpty()) {
            return deviceList;
        }
        // Reads from the injected user domain rather than the userDomain field.
        String currFamilyId = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().familyId();
        if (TextUtils.isEmpty(currFamilyId)) {
            return deviceList;
        }
        String uhomeUserId = UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
        if (TextUtils.isEmpty(uhomeUserId)) {
            return deviceList;
        }

        List<Device> currHomeDeviceList = new ArrayList<>(deviceList.size());
        List<Device> newDeviceList = new ArrayList<>();
        for (Device curDevice : deviceList) {
            if (currFamilyId.equals(curDevice.getInfo().familyId())) {
                currHomeDeviceList.add(curDevice);
            } else {
                newDeviceList.add(curDevice);
            }
        }
        //dev-lib优先发现当前家庭设备
        setCurrentFamilyDeviceToPriorityQueue(currHomeDeviceList, currFamilyId);
        // Only the current family's IDs were registered just above; the other devices are appended
        // after them, keeping their relative order.
        currHomeDeviceList.addAll(newDeviceList);
        return currHomeDeviceList;
    }

    /**
     * Collects the non-blank IDs of the given devices and passes them, with the family ID, to the
     * device manager's current-family priority prepare queue.
     */
    private void setCurrentFamilyDeviceToPriorityQueue(List<Device> devList, String currFamilyId) {
        List<String> devIds = new ArrayList<>(devList.size());
        for (Device device : devList) {
            if (!TextUtils.isEmpty(device.deviceId())) {
                devIds.add(device.deviceId());
            }
        }
        UpDeviceInjection.getInstance().getManager().setCurrentFamilyPriorityPrepareQueue(devIds, currFamilyId);
    }

    /**
     * A synchronous cache read that returns null when the user is not logged in or not yet loaded,
     * and otherwise the domain's raw Device list, neither sorted nor converted.
     */
    public List<Device> getDeviceFromLocal() {
        if (userDomain == null || userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            return null;
        }
        User user = userDomain.getUser();
        if (user == null) {
            return null;
        }
        return user.getDeviceList(null);
    }
}
