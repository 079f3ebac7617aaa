/*
 * Null-guarded relays that hand a result and an error to an HCCallback and do nothing when no
 * callback is given.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.HCCallback;

public class ErrorValidate {
	public static void validateErrorCallback(HDBaseResult homeInfo, HDError errInfo, HCCallback<HDBaseResult> cb) {
		if(cb!=null) {
			cb.onResult(homeInfo, errInfo);
		}
	}
	
	public static void validateErrorCallback(HDStringResult homeInfo, HDError errInfo, HCCallback<HDStringResult> cb) {
		if(cb!=null) {
			cb.onResult(homeInfo, errInfo);
		}
	}
}
