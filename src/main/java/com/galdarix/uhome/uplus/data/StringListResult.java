/*
 * Pairs a list of strings with the error type, info and code that CloudResult keeps. The list
 * reference is fixed at construction and returned as given, so callers share that same list
 * object.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

public class StringListResult extends CloudResult {
	private final List<String> list;
	
	public StringListResult(ErrorType errorType, String errorInfo, String errorCode, List<String> list) {
		super(errorType, errorInfo, errorCode);
		this.list = list;
	}

	public List<String> getList() {
		return list;
	}

	@Override
	public String toString() {
		// Leaves out the error code.
		return "StringListResult [list=" + list + ", getErrorType()="
				+ getErrorType() + ", getErrorInfo()=" + getErrorInfo() + "]";
	}
	
}
