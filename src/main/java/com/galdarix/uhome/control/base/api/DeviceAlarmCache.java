/*
 * Stores a device's alarm list keyed by alarm name, and replaces the whole set on each accepted
 * update rather than merging it.
 */
package com.galdarix.uhome.control.base.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DeviceAlarmCache extends BaseDeviceCache<DeviceAlarm> {

	private final Map<String, DeviceAlarm> cache = new ConcurrentHashMap<>();

	@Override
	public Map<String, DeviceAlarm> snapshot() {
		return new HashMap<>(cache);
	}

	/**
	 * Accepts a list when its version is newer, is 0, or is more than 20 below the cached one. For
	 * example, with cached 30, incoming 5 (gap 25) replaces the set, while incoming 15 (gap 15)
	 * returns an empty map. Null or empty input returns null.
	 */
	@Override
	public Map<String, DeviceAlarm> update(List<DeviceAlarm> attributes, int version) {
		if (null == attributes || attributes.size() == 0) return null;
		int cacheVersion = getVersion();
		HashMap<String, DeviceAlarm> updated = new HashMap<>();
		if (version > cacheVersion) {
			storeAlarms(version, attributes, updated);
		} else {
			if(version == 0){
				storeAlarms(version, attributes, updated);
			} else {
				int gap = cacheVersion - version;
				if (gap > 20) {
					storeAlarms(version, attributes, updated);
				}
			}
		}
		return updated;
	}

	private void storeAlarms(int version, List<DeviceAlarm> attributes, Map<String, DeviceAlarm> updated) {
		setVersion(version);
		cache.clear();
		for (DeviceAlarm attribute : attributes) {
			cache.put(attribute.getName(), attribute);
			updated.put(attribute.getName(), attribute);
		}
	}

	@Override
	public boolean hasData() {
		return cache.size() > 0;
	}

	@Override
	public void reset() {
		super.reset();
		cache.clear();
	}
}
