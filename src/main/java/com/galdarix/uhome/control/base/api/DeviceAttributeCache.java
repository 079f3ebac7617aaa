/*
 * Keeps a device's latest attributes keyed by name and reports, on each update, which ones are new
 * or changed in value.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.library.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DeviceAttributeCache extends BaseDeviceCache<DeviceAttribute> {

	private final Map<String, DeviceAttribute> cache = new ConcurrentHashMap<>();

	@Override
	public Map<String, DeviceAttribute> snapshot() {
		return new HashMap<>(cache);
	}

	/**
	 * Newer versions and version 0 are merged in. When the cache is more than 20 versions ahead,
	 * only the version is lowered and an empty map is returned. Other older versions are ignored,
	 * and null or empty input returns null.
	 */
	@Override
	public Map<String, DeviceAttribute> update(List<DeviceAttribute> attributes, int version) {
		if (null == attributes || attributes.isEmpty()) return null;
		int cacheVersion = getVersion();
		Map<String, DeviceAttribute> updated = new HashMap<>();
		if (version > cacheVersion) {
			storeAttributes(attributes, updated);
			setVersion(version);
		} else {
			if (version == 0) {
				storeAttributes(attributes, updated);
				if (updated.size() > 0) setVersion(version);
			} else {
				int gap = cacheVersion - version;
				if (gap > 20) {
					setVersion(version);
				}
			}

		}
		return updated;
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

	/**
	 * Every incoming attribute overwrites the cache, but only new names or values that differ by
	 * StringUtil.equals go into updated; for example, power=on followed by power=on yields
	 * nothing.
	 */
	private void storeAttributes(List<DeviceAttribute> attributes, Map<String, DeviceAttribute> updated) {
		for (DeviceAttribute attribute : attributes) {
			String name = attribute.getName();
			DeviceAttribute old = cache.get(name);
			cache.put(name, attribute);
			if (old == null) {
				updated.put(name, attribute);
			} else {
				String oldValue = old.getValue();
				if (!StringUtil.equals(oldValue, attribute.getValue())) {
					updated.put(name, attribute);
				}
			}

		}
	}
}
