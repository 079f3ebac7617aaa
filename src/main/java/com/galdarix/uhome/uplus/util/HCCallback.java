/*
 * Generic callback that delivers a result of an HDBaseResult subtype together with an HDError
 * through onResult.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;

public interface HCCallback<T extends HDBaseResult> {

	public void onResult(T result , HDError error);
	
}
