/*
 * Wraps one private SharedPreferences file behind a single process-wide Editor. Strings pass
 * through an encode step on write and a decode step on read, while ints, longs, floats and
 * booleans are stored as given. initialize(Context) must be called before getInstance(); otherwise
 * getUpPreference throws IllegalStateException. The Editor is created lazily on the first
 * getInstance call and reused afterwards. Each encoded string carries a suffix naming its
 * encoding, and decodeString chooses its decoding by that suffix.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.linkage.device_find.utils.AESEncode;

import java.lang.ref.WeakReference;

/*
 * SharedPreferences
 */
public class DiscoverPreference {

    /**
     * Name of the single preferences file that every key of this module shares.
     */
    private static final String PREF_NAME_BIND = "up_preference_discover";

    /**
     * Appended to encoded text; decodeString picks its path by which suffix ends the stored value,
     * so changing either one makes values saved earlier come back undecoded.
     */
    private static final String ENCODE_AES_SUFFIX = "_AE0@?@0EA";
    private static final String ENCODE_BASE64_SUFFIX = "_E00@?@00E";

    /**
     * volatile, so a thread reading it in getUpPreference sees the instance set inside
     * initialize's synchronized block.
     */
    private static volatile DiscoverPreference instance;
    private final WeakReference<Context> contextWeakReference;
    /**
     * Shared by all callers and built only once, inside the synchronized getInstance.
     */
    private static Editor editor = null;

    public static DiscoverPreference initialize(Context context) {
        synchronized (DiscoverPreference.class) {
            // Only the first call creates the instance; later calls ignore their context and
            // return the same object.
            if (instance == null) {
                instance = new DiscoverPreference(context);
            }
        }
        return instance;
    }

    public static DiscoverPreference  getUpPreference() {
        if (instance == null) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot each build an Editor; the first call needs
     * initialize to have run.
     */
    public static synchronized Editor getInstance() {
        if (null == editor) {
            editor = getUpPreference().createEditor();
        }
        return editor;
    }

    private DiscoverPreference(Context context) {
        // Holds the application context rather than the caller's, so passing an Activity does not
        // tie this object to it.
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * @return application context
     */
    private Context getContext() {
        return contextWeakReference.get();
    }

    private Editor createEditor() {
        // Runs once, from getInstance; the file opens in MODE_PRIVATE.
        SharedPreferences pref = getContext().getSharedPreferences(PREF_NAME_BIND, Context.MODE_PRIVATE);
        return new Editor(pref);
    }

    private static String encodeString(String data) {
        // Null or empty strings are stored unchanged, with no suffix.
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        String encodeStr = AESEncode.encryptCbc(data);
        // If AESEncode.encryptCbc yields nothing, the plain text is stored without a suffix;
        // decodeString then returns it unchanged.
        if (!TextUtils.isEmpty(encodeStr)) {
            return encodeStr + ENCODE_AES_SUFFIX;
        }

        return data;
    }

    private static String decodeString(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        if (data.endsWith(ENCODE_AES_SUFFIX)) {
            // Cuts at the first occurrence of the suffix, e.g. "X" + suffix passes just "X" to
            // AESEncode.decryptCBC.
            String encodeStr = data.substring(0, data.indexOf(ENCODE_AES_SUFFIX));
            return AESEncode.decryptCBC(encodeStr);
        }

        //兼容base64编码的数据
        if (data.endsWith(ENCODE_BASE64_SUFFIX)) {
            String encodeStr = data.substring(0, data.indexOf(ENCODE_BASE64_SUFFIX));
            // new String(byte[]) decodes with the platform's default charset.
            return new String(Base64.decode(encodeStr, Base64.NO_WRAP));
        }

        // No known suffix means the value was stored as plain text, so it is returned as is.
        return data;
    }


    /**
     * Typed access to the preference file; every write uses apply(), which updates memory at once
     * and writes to disk in the background.
     */
    public static class Editor {

        private final SharedPreferences pref;

        private Editor(SharedPreferences pref) {
            this.pref = pref;
        }

        public void putString(String key, String value) {
            try {
                value = encodeString(value);
                pref.edit().putString(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getString(String key) {
            return getString(key, null);
        }

        public String getString(String key, String def) {
            String value = pref.getString(key, def);
            // A value equal to the default, including a missing key, skips decoding; e.g.
            // getString(k, "") with nothing stored returns "" at once.
            if (TextUtils.equals(value, def)) {
                return value;
            }
            try {
                value = decodeString(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or empty decoded result falls back to def.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            return def;
        }

        public void putInt(String key, int value) {
            pref.edit().putInt(key, value).apply();
        }

        public int getInt(String key) {
            // -1 is the default for the one-argument numeric getters, so a stored -1 looks the
            // same as a missing key.
            return getInt(key, -1);
        }

        public int getInt(String key, int def) {
            return pref.getInt(key, def);
        }

        public void putLong(String key, long value) {
            pref.edit().putLong(key, value).apply();
        }

        public long getLong(String key) {
            return getLong(key, -1);
        }

        public long getLong(String key, long def) {
            return pref.getLong(key, def);
        }

        public void putFloat(String key, float value) {
            pref.edit().putFloat(key, value).apply();
        }

        public float getFloat(String key) {
            return getFloat(key, -1);
        }

        public float getFloat(String key, float def) {
            return pref.getFloat(key, def);
        }

        public void putBoolean(String key, boolean value) {
            pref.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean def) {
            return pref.getBoolean(key, def);
        }

        private void remove(String key) {
            pref.edit().remove(key).apply();
        }

        /**
         * Public entry point for removing a key; it deletes through the private remove.
         */
        public void delete(String key) {
            remove(key);
        }
    }

}
