/*
 * Holds the keys, paths, request codes and settings shared across the app, and the private
 * constructor stops the class from being instantiated. DIRECTORY_PATH and
 * COMPLETE_IMAGE_FOLDER_PATH are computed once, when the class is first loaded, from the external
 * storage directory at that moment.
 */
package com.cyvarel.haier.util;

import android.os.Environment;

public class HaierConstants {
	
	public static final String START_URL = "https://serviceportal-staging.example";
	/**
	 * These values serve as bundle keys; LandingActivity stores the URL, UID, token and both
	 * timeouts under them.
	 */
	public static final String URL = "URL";
    public static final String UID = "UID";
    public static final String TOKEN = "TOKEN";
    public static final String ERROR_INFO = "ERROR_INFO";
    public static final String ALERT_LOAD_TIMEOUT = "ALERT_LOAD_TIMEOUT";
    public static final String CANCEL_LOAD_TIMEOUT = "CANCEL_LOAD_TIMEOUT";
	
	public static final String SCAN_MODES = "SCAN_MODES";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
	
	public static final String TEL_PREFIX = "tel:";
	public static final String INTERNET_ERROR_URL = "file:///android_asset/internet_error.html";
    public static final String FOLDER_NAME = "haier";
    public static final String DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APPFOLDERPATH = "/Haier/";
    public static final String IMAGE_FOLDER_PATH = "/Haier/Images/";
    public static final String TEMP_IMAGE_NAME = "temp_image.png";
    /**
     * Resolves through HaierUtils.getImageFolderPath to the external storage directory followed by
     * "/Haier/Images/", the same folder createAppFolder creates.
     */
    public static final String COMPLETE_IMAGE_FOLDER_PATH =  HaierUtils.getImageFolderPath();

    public static final String IMAGE_FORMATE = ".png";
    
    /**
     * Each request code is distinct, numbered 1 to 4.
     */
    public static final int REQUEST_CODE_GALLERY      = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_IMAGE_DIALOG = 0x3;
    public static final int REQUEST_CODE_BARCODE_SCANNER = 0x4;
    
    // delay set to 10 sec.
    public static int PUSH_DELAY_TIME = 10000;
    
    /**
     * These key and preference names are not final, so other code can reassign them at run time.
     */
    public static String KEY_REQUEST_CODE = "KEY_REQUEST_CODE";
    public static String KEY_IS_FROM_GCM = "KEY_IS_FROM_GCM";
    
    public static String PREFERENCE_NAME = "HAIER_PREFERENCE";
    public static String URL_PREFERENCE = "URL_PREFERENCE";
    
    public static final String APPID = "YOUR_IFLYTEK_APPID";
    
    
    private HaierConstants () {
	    
	}

}
