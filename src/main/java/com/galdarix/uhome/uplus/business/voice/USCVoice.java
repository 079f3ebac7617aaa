/*
 * Holds the app key and secret as public string constants.
 */
package com.galdarix.uhome.uplus.business.voice;

public class USCVoice {

	public final static String APP_KEY = "YOUR_APP_KEY";
	
	public final static String SECRET = "YOUR_SECRET";
	
}
