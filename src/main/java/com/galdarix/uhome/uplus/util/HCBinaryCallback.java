/*
 * Callback that hands over an integer status and a raw byte payload through onResult.
 */
package com.galdarix.uhome.uplus.util;

public interface HCBinaryCallback {

	public void onResult(int isSucess , byte[]data);
	
}
