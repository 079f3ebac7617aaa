/*
 * Stores app settings in one private SharedPreferences file through static methods. init must run
 * with a non-null Context first; until then every getter returns its default and every setter does
 * nothing. All methods lock the class and use commit, so each write finishes on the calling thread
 * before the method returns. The public key constants are for callers that use the generic
 * saveValue and get*Value methods, and the private keys are reached only through the named
 * accessors.
 */
package com.zalnolio.cchelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String SHARED_PRE_NAME = "xmpp_sdk_Info";

    private static final String DEBUG_MODE = "isdebug";

    private static final String XMPP_REGISTER = "xmpp_register";

    private static final String AUTO_REGISTER = "auto_register";

    private static final String AUTO_REGISTER_THIRD = "auto_register_third";

    private static final String APP_UUID = "app_uuid";

    public static final String rsa_md5 = "rsa_md5";

    public static final String BROKER_IP = "broker_ip";

    public static final String SCREENSHOT_SCHEME = "screenshot_scheme";

    public static final String REMOTE_VIDEO_MAX_SIZE = "remote_video_max_size";

    public static final String REMOTE_IM_SUPPORT = "remote_im_support";

    public static final String GRAPHIC_SCALE_SUPPORT = "graphic_scale_support";

    private static final String ACCOUNT = "account";
    public static final String COMPANY_ID = "company_id";

    public static final String LOGIN_MODE = "login_mode";

    public static final String PROVIDER = "provider";

    public static final String PROVIDERS = "providers";

    public static final String SERVER_IP = "server_ip";

    private static final String CHAT_LEN = "chat_len";

    public static final String PROVIDER_OS_TYPE = "provider_os_type";


    private static SharedPreferences sp = null;

    /**
     * A null context is ignored and keeps any file opened before; calling init again with a
     * context opens the same file name.
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            sp = context.getSharedPreferences(SHARED_PRE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only String, Integer, Boolean, Float and Long are stored; a null value or any other type is
     * silently dropped, and each stored value opens and commits its own editor.
     */
    public static synchronized <T> void saveValue(String key, T t) {
        if (sp != null) {
            if (t instanceof String) {
                sp.edit().putString(key, (String) t).commit();
            } else if (t instanceof Integer) {
                sp.edit().putInt(key, (Integer) t).commit();
            } else if (t instanceof Boolean) {
                sp.edit().putBoolean(key, (Boolean) t).commit();
            } else if (t instanceof Float) {
                sp.edit().putFloat(key, (Float) t).commit();
            } else if (t instanceof Long) {
                sp.edit().putLong(key, (Long) t).commit();
            }
        }
    }

    /**
     * A missing key and an uninitialised store both give an empty string, so callers cannot tell
     * them apart.
     */
    public static synchronized String getStringValue(String key) {
        return sp != null ? sp.getString(key, "") : "";
    }

    /**
     * Returns -1 for a missing key or before init, so -1 cannot be used as a real stored value
     * without ambiguity.
     */
    public static synchronized int getIntValue(String key) {
        return sp != null ? sp.getInt(key, -1) : -1;
    }

    /**
     * Returns false for a missing key and before init.
     */
    public static synchronized boolean getbooleanValue(String key) {
        return sp != null ? sp.getBoolean(key, false) : false;
    }

    public static synchronized void setAppUUID(String uuid) {
        if (sp != null) {
            sp.edit().putString(APP_UUID, uuid).commit();
        }
    }

    public static synchronized String getAppUUID() {
        return sp != null ? sp.getString(APP_UUID, "") : "";
    }

    public static synchronized boolean getDebugMode() {
        return sp != null ? sp.getBoolean(DEBUG_MODE, false) : false;
    }

    public static synchronized void setDebugMode(boolean debugMode) {
        if (sp != null) {
            sp.edit().putBoolean(DEBUG_MODE, debugMode).commit();
        }
    }

    public static synchronized boolean getXmppRegister() {
        return sp != null ? sp.getBoolean(XMPP_REGISTER, false) : false;
    }

    public static synchronized void setXmppRegister(boolean register) {
        if (sp != null) {
            sp.edit().putBoolean(XMPP_REGISTER, register).commit();
        }
    }

    public static synchronized boolean getAutoRegister() {
        return sp != null ? sp.getBoolean(AUTO_REGISTER, false) : false;
    }

    public static synchronized void setAutoRegister(boolean register) {
        if (sp != null) {
            sp.edit().putBoolean(AUTO_REGISTER, register).commit();
        }
    }

    public static synchronized boolean getAutoRegisterThird() {
        return sp != null ? sp.getBoolean(AUTO_REGISTER_THIRD, false) : false;
    }

    public static synchronized void setAutoRegisterThird(boolean register) {
        if (sp != null) {
            sp.edit().putBoolean(AUTO_REGISTER_THIRD, register).commit();
        }
    }

    public static synchronized String getRSAMd5() {
        return sp != null ? sp.getString(rsa_md5, "") : "";
    }

    public static synchronized void setRsaMd5(String md5) {
        if (sp != null) {
            sp.edit().putString(rsa_md5, md5).commit();
        }
    }
    public static synchronized void setChatLen(int len){
    	if(sp != null){
    		sp.edit().putInt(CHAT_LEN, len).commit();
    	}
    }
    /**
     * The default is 2048 when nothing was saved or init has not run, unlike getIntValue, which
     * defaults to -1.
     */
    public static synchronized int getChatLen(){
    	return sp != null? sp.getInt(CHAT_LEN, 2048): 2048;
    }
}
