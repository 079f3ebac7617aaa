/*
 * Holds the version number shared by both device caches; reset sets it back to 0, and subclasses
 * extend reset to clear their data as well.
 */
package com.galdarix.uhome.control.base.api;

abstract class BaseDeviceCache<T> implements DataCache<T> {

	private int version;

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void reset() {
		setVersion(0);
	}
}
