/*
 * Tracks, for each logged-in user, which devices should show a "new" badge. The state is kept in a
 * private SharedPreferences file and copied into UpStorage. A device's flag is stored under
 * userId_devId: true or a missing key means show, and false means hide. The user's known device
 * IDs are stored under userId_devices, and userId_cache marks that the first device list has been
 * recorded. cacheDeviceInfoFirst records a fetched list and updateNewIconState hides one badge;
 * both then push every stored flag to UpStorage on an RxJava io thread, and init must run before
 * getInstance.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class NewIconHelper {
    private static final String FILE_NAME = "cache_new_state";
    /**
     * Key pattern for UpStorage, user ID then device ID, so user u1 and device d9 give
     * deviceNewState/u1/d9.
     */
    private static final String FORMAT_NEW_STATE = "deviceNewState/%s/%s";
    /**
     * Integer values written to UpStorage: 0 for a hidden badge and 1 for a shown one.
     */
    private static final int NEW_STATE_GONE = 0;
    private static final int NEW_STATE_SHOW = 1;

    private static NewIconHelper instance;
    /**
     * Static but assigned in the constructor, which runs at most once because init is synchronized
     * and checks instance first.
     */
    private static SharedPreferences mSharedPreferences;

    private UpUserDomain userDomain;
    /**
     * Holds the pending push job started by updateNewIconState, or null when none is running; a
     * non-null value stops another one from starting.
     */
    private final AtomicReference<Disposable> updateNewIconDisposableRef = new AtomicReference<>();
    /**
     * The same guard for the cache-and-push job of cacheDeviceInfoFirst.
     */
    private final AtomicReference<Disposable> cacheDevInfoDisposableRef = new AtomicReference<>();

    private NewIconHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        userDomain = UpUserDomainInjection.provideUserDomain();
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NewIconHelper(context);
        }
    }

    /**
     * Throws RuntimeException if init has not run yet.
     */
    public static NewIconHelper getInstance() {
        if (instance == null) {
            throw new RuntimeException("class should init!");
        }
        return instance;
    }

    /**
     * Hides the badge for devId and then schedules a push of all flags to UpStorage, unless a push
     * from this method is already pending.
     */
    public void updateNewIconState(String devId) {
        boolean isUserScanNewIcon = false;
        if (userDomain == null) {
            Log.logger().info("NewHelper >> userDomain is null，不能更新信息！！！");
            return;
        }
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            Log.logger().info("NewHelper >> 未登录，不能更新信息！！！");
            return;
        } else if (userDomain.getAuthData() == null) {
            Log.logger().info("NewHelper >> AuthData为空，不能更新信息！！！");
            return;
        } else {
            // Written before the job guard, so the flag is saved even when no new push starts.
            saveCacheData(getCacheUserDeviceKey(devId), isUserScanNewIcon);
            Disposable placeholder = Disposables.empty();
            // Claims the slot atomically with a placeholder so two callers cannot both start a
            // job; the caller that loses returns here.
            if (!updateNewIconDisposableRef.compareAndSet(null, placeholder)) {
                return;
            }
            Log.logger().info("NewHelper >> updateNewIconState >> updateNewStateIntoUpStorage {}", devId);
            Disposable disposable = Observable.just(NEW_STATE_SHOW)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        updateNewStateIntoUpStorage();
                        Log.logger().debug("NewHelper >> updateNewIconState >> in rxJava io thread end ");
                        // Clearing the slot lets the next call start a push; the error path does
                        // the same, so one failure does not block later updates.
                        updateNewIconDisposableRef.set(null);
                    }, throwable -> {
                        Log.logger().error("NewHelper >> updateNewIconState >> exception :", throwable);
                        updateNewIconDisposableRef.set(null);
                    });
            // Swaps in the real Disposable only if the slot still holds the placeholder. If the
            // job already finished and set the slot to null, a plain set would leave a value that
            // blocks every later call.
            updateNewIconDisposableRef.compareAndSet(placeholder, disposable);
        }
    }

    /**
     * Records infoList as the user's device set and pushes the flags, on an io thread. Because the
     * method is synchronized and checks cacheDevInfoDisposableRef, only one job runs, and calls
     * made while one is pending are dropped, not queued.
     */
    public synchronized void cacheDeviceInfoFirst(List<UpDeviceInfo> infoList) {
        Disposable disposable;
        if (userDomain == null) {
            Log.logger().info("NewHelper >> userDomain is null，不能缓存信息！！！");
            return;
        }
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            Log.logger().info("NewHelper >> 未登录，不能缓存信息！！！");
            return;
        } else if (userDomain.getAuthData() == null) {
            Log.logger().info("NewHelper >> AuthData为空，不能缓存信息！！！");
            return;
        } else if (cacheDevInfoDisposableRef.get() != null) {
            return;
        } else {
            Log.logger().debug("NewHelper >> cacheDeviceInfoFirst in rxjava io thread begin ");
            Disposable placeholder = Disposables.empty();
            cacheDevInfoDisposableRef.set(placeholder);
            disposable = Observable.just(NEW_STATE_SHOW)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        // The first list for this user creates the cache with all badges hidden;
                        // later lists are compared against the stored IDs.
                        if (isCacheExist()) {
                            Log.logger().debug("NewHelper >> cacheDeviceInfoFirst >> isCacheExist >> updateCacheData");
                            updateCacheData(infoList);
                        } else {
                            Log.logger().debug("NewHelper >> cacheDeviceInfoFirst >> no cache >> createCacheData");
                            createCacheData(infoList);
                        }
                        updateNewStateIntoUpStorage();
                        Log.logger().debug("NewHelper >> cacheDeviceInfoFirst in rxjava io thread end ");
                        cacheDevInfoDisposableRef.set(null);
                    }, throwable -> {
                        Log.logger().error("NewHelper >> cacheDeviceInfoFirst exception :", throwable);
                        cacheDevInfoDisposableRef.set(null);
                    });
            cacheDevInfoDisposableRef.compareAndSet(placeholder, disposable);
        }
    }

    /**
     * True once createCacheData has run for the current user, read from userId_cache with false as
     * the default.
     */
    private synchronized boolean isCacheExist() {
        String userKey = getCacheUserKey();
        boolean isExist = getCacheData(userKey, false);
        Log.logger().info("NewHelper >> userKey={}, isCacheExist={}", userKey, isExist);
        return isExist;
    }

    /**
     * Marks every device in the first list as already seen (false) and stores their IDs, so only
     * devices that appear later show a badge. Example: a first list [d1, d2] stores both as false;
     * a later d3 has no key and reads as true.
     */
    private void createCacheData(List<UpDeviceInfo> infoList) {
        Log.logger().debug("NewHelper >> createCacheData >> ");
        if (infoList == null || infoList.isEmpty()) {
            Log.logger().info("NewHelper >> createCacheData infoList = null");
        } else {
            Log.logger().info("NewHelper >> createCacheData >> set all new icon gone");
            Set<String> datas = new HashSet<>();
            for (UpDeviceInfo upDeviceInfo : infoList) {
                String devId = upDeviceInfo.deviceId();
                datas.add(devId);
                saveCacheData(getCacheUserDeviceKey(devId), false);
            }
            saveDeviceIdsData(getCacheUserDevicesKey(), datas);
        }
        // Also runs for a null or empty list, so a user whose first list is empty still counts as
        // cached, and every later device shows as new.
        cacheUserInfo();
    }

    private void updateCacheData(List<UpDeviceInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            // For a null or empty list, every old device's flag is dropped.
            String oldDevKey = getCacheUserDevicesKey();
            Log.logger().info("NewHelper >> new is null, updateCacheData={}", oldDevKey);
            Set<String> oldDevIds = getAllDeviceIdsByUserId(oldDevKey);
            if (!oldDevIds.isEmpty()) {
                for (String devId : oldDevIds) {
                    removeData(getCacheUserDeviceKey(devId));
                }
            }
        } else {
            Set<String> newDevIds = new HashSet<>();
            for (UpDeviceInfo upDeviceInfo : infoList) {
                newDevIds.add(upDeviceInfo.deviceId());
            }
            String oldDevicesKey = getCacheUserDevicesKey();
            Log.logger().info("NewHelper >> updateCacheData={}", oldDevicesKey);
            Set<String> oldDevIds = getAllDeviceIdsByUserId(oldDevicesKey);
            if (!oldDevIds.isEmpty()) {
                for (String devId : oldDevIds) {
                    // Flags of removed devices are deleted rather than set to false, so a device
                    // that comes back reads the default true and shows as new again. Example: old
                    // {d1, d2} and new [d2, d3] removes d1's key; d2 keeps its flag, and d3,
                    // having none, shows.
                    if (!newDevIds.contains(devId)) {
                        removeData(getCacheUserDeviceKey(devId));
                    }
                }
            }
            // Replaces the stored ID set with the new list; later pushes go through this set.
            saveDeviceIdsData(getCacheUserDevicesKey(), newDevIds);
        }
    }

    /**
     * Copies each stored device's flag to UpStorage as 1 or 0; nothing is written when the stored
     * ID set is empty.
     */
    private void updateNewStateIntoUpStorage() {
        String allDevicesKey = getCacheUserDevicesKey();
        Set<String> allDevIds = getAllDeviceIdsByUserId(allDevicesKey);
        Log.logger().info("NewHelper >> saveNewStateIntoUpStorage allDevicesKey={}, size = {}", allDevicesKey, allDevIds.size());
        if (allDevIds.isEmpty()) {
            Log.logger().info("NewHelper >> saveNewStateIntoUpStorage fail, allDevIds is null");
            return;
        }
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        for (String devId : allDevIds) {
            String userDevKey = getCacheUserDeviceKey(devId);
            // A missing flag counts as shown, matching isShowNewIcon.
            boolean isNewState = getCacheData(userDevKey, true);
            storage.putIntValue(String.format(FORMAT_NEW_STATE, getUserId(), devId),
                    isNewState == true ? NEW_STATE_SHOW : NEW_STATE_GONE);
        }
    }

    /**
     * Returns false when the user is not logged in or no cache exists for them yet, so nothing
     * shows before the first list is recorded; otherwise a device with no stored flag shows.
     */
    public boolean isShowNewIcon(String devId) {
        boolean isUserScanNewIcon = true;
        if (userDomain == null) {
            Log.logger().info("NewHelper >> userDomain is null, 不能获取缓存的标签信息！！！");
            return false;
        }

        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            Log.logger().info("NewHelper >> 未登录，不能获取缓存的标签信息！！！");
            return false;
        }
        if (userDomain.getAuthData() == null) {
            Log.logger().info("NewHelper >> AuthData为空，不能获取缓存的标签信息！！！");
            return false;
        }
        if (!isCacheExist()) {
            return false;
        }
        return getCacheData(getCacheUserDeviceKey(devId), isUserScanNewIcon);
    }

    /**
     * Setting userId_cache to true makes later cacheDeviceInfoFirst runs compare lists instead of
     * creating the cache again.
     */
    private synchronized void cacheUserInfo() {
        String userKey = getCacheUserKey();
        boolean isCachedUser = true;
        Log.logger().info("NewHelper >> cacheUserInfo={}, isCachedUser = true", userKey);
        saveCacheData(userKey, isCachedUser);
    }

    /**
     * Every cache key is built from this ID, so each user's flags stay separate; user u1 gives
     * u1_cache, u1_devices and u1_d9.
     */
    private String getUserId() {
        return userDomain.getAuthData().getUHomeUserId();
    }

    private String getCacheUserKey() {
        return getUserId() + "_cache";
    }

    private String getCacheUserDevicesKey() {
        return getUserId() + "_devices";
    }

    private String getCacheUserDeviceKey(String devId) {
        return getUserId() + "_" + devId;
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a read
     * right after sees the change.
     */
    private void removeData(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    private boolean getCacheData(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    private void saveCacheData(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void saveDeviceIdsData(String key, Set<String> deviceList) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(key, deviceList);
        editor.apply();
    }

    /**
     * The parameter is a full preference key such as u1_devices, not a bare user ID; a missing key
     * yields a new empty set.
     */
    private Set<String> getAllDeviceIdsByUserId(String userId) {
        Set<String> defaultValue = new HashSet<>();
        return mSharedPreferences.getStringSet(userId, defaultValue);
    }

    public void clear() {
        resetCacheUserInfo();
    }

    /**
     * Sets the flag of every stored device to false, hiding all badges for the current user; it
     * neither pushes to UpStorage nor removes the cache marker.
     */
    private void resetCacheUserInfo() {
        String oldDevKey = getCacheUserDevicesKey();
        Log.logger().info("NewHelper >> resetCacheUserInfo={}", oldDevKey);
        Set<String> oldDevIds = getAllDeviceIdsByUserId(oldDevKey);
        Log.logger().info("NewHelper >> resetCacheUserInfo oldDevIds={}", oldDevIds);
        if (oldDevIds!= null && !oldDevIds.isEmpty()) {
            for (String devId : oldDevIds) {
                saveCacheData(getCacheUserDeviceKey(devId), false);
            }
        }
    }
}
