/*
 * Maps an IMProtocol to the singleton IMManager of that push provider, and returns null for any
 * other value.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;

public class IMFactory {
	public enum IMProtocol{
		GETUI,
		JPUSH;
	}
	
	public  static IMManager produce(Context mContext,IMProtocol protocol){
		IMManager iManager = null;
		switch (protocol) {
		case GETUI:
			iManager = IMGetuiManager.getInstance(mContext);
			break;
		case JPUSH:
			iManager = IMJpushManager.getInstance(mContext);
			break;
		default:
			iManager = null;
		}
		return iManager;
	}
}
