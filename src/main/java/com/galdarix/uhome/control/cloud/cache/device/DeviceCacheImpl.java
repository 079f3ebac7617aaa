/*
 * Keeps one user's devices in a HashMap and writes each change into the cloud_device table through
 * a CloudDeviceRepository built on the SDK context. load fills the map with this user's rows. get
 * falls back to a database lookup when the key is not in the map. put, saveAll, remove, removeAll
 * and clear change both the map and the table. A read-write lock guards the map, and database
 * writes run while the write lock is held. get and getAll return clones instead of the stored
 * objects.
 */
package com.galdarix.uhome.control.cloud.cache.device;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.cloud.cache.CloudDeviceDbHelper;
import com.galdarix.uhome.control.cloud.cache.DeviceCache;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntryExample;
import com.galdarix.uhome.usdk.base.db.Repository;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceCacheImpl implements DeviceCache<DeviceEntry> {

    /**
     * Guarded by rwLock. load, saveAll and the database fallback in get store entries under their
     * devId, but put stores each entry under whatever key the caller passes.
     */
    private final Map<String, DeviceEntry> entries = new HashMap<String, DeviceEntry>();
    private final String userId;
    private final Repository<DeviceEntry, DeviceEntryExample, Integer> repository;
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    public DeviceCacheImpl(String userId) {
        this.userId = userId;
        Context context = SDKRuntime.getInstance().getContext();
        repository = new CloudDeviceRepository(new CloudDeviceDbHelper(context),
                new DeviceEntryConverter(), new DeviceSqlBuilder());
    }

    @Override
    public void load() {
        DeviceEntryExample entryExample = new DeviceEntryExample();
        // Only rows whose user_id equals this cache's userId are loaded.
        entryExample.createCriteria().andUserIdEqualTo(userId);

        List<DeviceEntry> deviceEntries = repository.findAllByExample(entryExample);
        // An empty or null result returns early and leaves the map as it is.
        if (deviceEntries == null || deviceEntries.isEmpty()) {
            uSDKLogger.w("DeviceCacheImpl: cache devices is empty for uid = %s", userId);
            return;
        }

        // The query runs without the lock, and only merging into the map is locked. Entries
        // already in the map under other keys stay there.
        writeLock.lock();
        try {
            for (DeviceEntry entry : deviceEntries) {
                entries.put(entry.getDevId(), entry);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean put(String key, DeviceEntry value) {
        if (StringUtil.isNullOrBlank(key) || value == null) {
            return false;
        }

        // Writes this cache's userId into the caller's object, so a new row is saved under this
        // user.
        if (StringUtil.isNullOrBlank(value.getUserId())) {
            value.setUserId(userId);
        }

        DeviceEntry existingEntry;
        readLock.lock();
        try {
            existingEntry = entries.get(key);
        } finally {
            readLock.unlock();
        }

        // A new key is put into the map before the insert runs, and it stays there even when save
        // returns 0 or -1 and the method returns false.
        if (existingEntry == null) {
            writeLock.lock();
            try {
                entries.put(key, value);
                return repository.save(value) > 0;
            } finally {
                writeLock.unlock();
            }
        } else {
            // false here means the persisted fields already match. A failed update also returns
            // false, so callers cannot tell the two cases apart.
            if (existingEntry.sameAsPersistEntry(value)) {
                uSDKLogger.d("DeviceCacheImpl: no need update %s for persistent property!", value);
                return false;
            }

            DeviceEntryExample example = new DeviceEntryExample();
            DeviceEntryExample.Criteria criteria = example.createCriteria();
            criteria.andUserIdEqualTo(userId);
            // The row is found by the value's devId when it has one, otherwise by the cache key,
            // always restricted to this user.
            if (StringUtil.isNotBlank(value.getDevId())) {
                criteria.andDevIdEqualTo(value.getDevId());
            } else {
                criteria.andDevIdEqualTo(key);
            }

            writeLock.lock();
            try {
                int updatedRows = repository.updateByExample(example, value);
                uSDKLogger.d("DeviceCacheImpl: update entry %s for %s!", value, key);
                // After a successful update the row is read back, so the map holds the database's
                // version instead of the caller's object. Zero updated rows leave the old map
                // entry in place and return false.
                if (updatedRows > 0) {
                    DeviceEntry updatedEntry = repository.findByExample(example);
                    if (updatedEntry == null) {
                        return false;
                    }
                    entries.put(key, updatedEntry);
                    return true;
                }
            } finally {
                writeLock.unlock();
            }
        }
        return false;
    }

    @Override
    public int saveAll(List<DeviceEntry> devices) {
        if (devices == null || devices.size() == 0) {
            return 0;
        }

        for (DeviceEntry entry : devices) {
            if (StringUtil.isNullOrBlank(entry.getUserId())) {
                entry.setUserId(userId);
            }
        }

        int rowCount;
        writeLock.lock();
        try {
            // The map receives every entry even if some chunks failed to insert, so rowCount can
            // be lower than the number of entries added to the map.
            rowCount = repository.saveAll(devices);
            uSDKLogger.d("DeviceCacheImpl: save batch count = %d!", rowCount);
            for (DeviceEntry entry : devices) {
                entries.put(entry.getDevId(), entry);
            }
        } finally {
            writeLock.unlock();
        }
        return rowCount;
    }

    @Override
    public DeviceEntry get(String key) {
        if (StringUtil.isNullOrBlank(key)) {
            return null;
        }

        readLock.lock();
        try {
            DeviceEntry result = entries.get(key);
            if (result != null) {
                // This fast path runs under the read lock and returns a clone, so the stored entry
                // itself is never handed out.
                return result.clone();
            }
        } finally {
            readLock.unlock();
        }

        DeviceEntryExample deviceExample = new DeviceEntryExample();
        deviceExample.createCriteria()
                .andUserIdEqualTo(userId).andDevIdEqualTo(key);
        // The map is checked again under the write lock, because another thread may have stored
        // the key between releasing the read lock and taking this one. Without this check the
        // database would be queried twice.
        writeLock.lock();
        try {
            DeviceEntry result = entries.get(key);
            if (result != null) {
                return result.clone();
            }
            DeviceEntry deviceEntry = repository.findByExample(deviceExample);
            if (deviceEntry == null) {
                return null;
            }
            // The entry is stored under the row's devId, which equals key because the query
            // filtered on it.
            entries.put(deviceEntry.getDevId(), deviceEntry);
            return deviceEntry.clone();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean remove(String key) {
        if (StringUtil.isBlank(key)) {
            uSDKLogger.w("DeviceCacheImpl: devId is null or empty!");
            return false;
        }

        writeLock.lock();
        try {
            // The entry leaves the map first. The row is then deleted by row id when the id is not
            // 0, otherwise by this user and the key as devId.
            DeviceEntry deviceEntry = entries.remove(key);
            if (deviceEntry == null) {
                uSDKLogger.d("DeviceCacheImpl: can't find cache device of key = %s!", key);
                return false;
            }

            int rows;
            if (deviceEntry.getId() != 0) {
                rows = repository.deleteById(deviceEntry.getId());
            } else {
                DeviceEntryExample deviceExample = new DeviceEntryExample();
                deviceExample.createCriteria()
                        .andUserIdEqualTo(userId).andDevIdEqualTo(key);
                rows = repository.deleteByExample(deviceExample);
            }

            // Returns false when no row was deleted, even though the map entry has already been
            // removed.
            return rows > 0;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public int removeAll(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            uSDKLogger.w("DeviceCacheImpl: devId is null or empty!");
            return 0;
        }

        writeLock.lock();
        try {
            // Keys that are not in the map are removed from the caller's list through its
            // iterator, so the list must support remove. For example, keys [a, b] with only a
            // cached become [a], and only a is deleted from the table.
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DeviceEntry deviceEntry = entries.remove(key);
                if (deviceEntry == null) {
                    iterator.remove();
                }
                uSDKLogger.d("DeviceCacheImpl: removed device of key = %s, entry = %s!", key, deviceEntry);
            }

            DeviceEntryExample deviceExample = new DeviceEntryExample();
            deviceExample.createCriteria()
                    .andUserIdEqualTo(userId)
                    .andDevIdIn(keys);
            // Returns the number of table rows deleted, which can differ from the number of
            // entries removed from the map.
            return repository.deleteByExample(deviceExample);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public Collection<String> getKeys() {
        // entries.size() is read before the lock is taken and only sets the initial capacity. The
        // key set is copied under the read lock.
        List<String> results = new ArrayList<String>(entries.size());
        readLock.lock();
        try {
            results.addAll(entries.keySet());
        } finally {
            readLock.unlock();
        }
        return results;
    }

    @Override
    public Collection<DeviceEntry> getAll() {
        List<DeviceEntry> results = new ArrayList<DeviceEntry>(entries.size());
        readLock.lock();
        try {
            for (DeviceEntry deviceEntry : entries.values()) {
                results.add(deviceEntry.clone());
            }
        } finally {
            readLock.unlock();
        }
        return results;
    }

    @Override
    public void clear() {
        // The whole map is cleared, but only this user's rows are deleted, and both steps happen
        // while the write lock is held.
        DeviceEntryExample deviceEntryExample = new DeviceEntryExample();
        deviceEntryExample.createCriteria().andUserIdEqualTo(userId);
        writeLock.lock();
        try {
            entries.clear();
            int rowCount = repository.deleteByExample(deviceEntryExample);
            uSDKLogger.d("DeviceCacheImpl: clear cache device for user = %s count = %d!", userId, rowCount);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void close() {
    }
}
