/*
 * Holds the outcome of an operation: a fixed error code, a typed payload, and an optional
 * name-keyed map of extra information that can be added after construction. Only the extra map can
 * change. Its accessors are synchronized on the instance, so threads can add and read entries.
 */
package com.galdarix.uhome.uplus.logic.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonResult<ExtraData> implements Serializable {

	public enum ErrorCode {
		SUCCESS, FAILURE, INVALID, TIMEOUT
	}

	private final ErrorCode errorCode;
	private final ExtraData extraData;
	private Map<String, Object> extraInfo;

	public CommonResult(ErrorCode errorCode, ExtraData extraData) {
		this.errorCode = errorCode;
		this.extraData = extraData;
	}

	/**
	 * Only SUCCESS counts as success; FAILURE, INVALID and TIMEOUT all return false.
	 */
	public boolean isSuccessful() {
		return errorCode == ErrorCode.SUCCESS;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public ExtraData getExtraData() {
		return extraData;
	}

	/**
	 * A null name is ignored. The map is created on the first put with capacity 1 and keeps
	 * insertion order. A repeated name replaces the earlier value.
	 */
	public synchronized void putExtraInfo(String name, Object info) {
		if (name != null) {
			if (extraInfo == null) {// 延迟创建
				extraInfo = new LinkedHashMap<>(1);
			}
			extraInfo.put(name, info);
		}
	}

	public synchronized Object getExtraInfo(String name) {
		return name != null && extraInfo != null ? extraInfo.get(name) : null;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T getExtraInfoAs(String name, Class<T> type) {
		T t = null;
		if (name != null && extraInfo != null) {
			Object object = extraInfo.get(name);
			t = type.cast(object);
		}
		return t;
	}

	/**
	 * Drops the whole map; the next put starts a new one.
	 */
	public synchronized void clearExtraInfo() {
		extraInfo = null;
	}

	@Override
	public String toString() {
		return "CommonResult{" +
				"errorCode=" + errorCode +
				", extraData=" + extraData +
				", extraInfo=" + extraInfo +
				'}';
	}

}
