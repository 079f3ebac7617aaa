/*
 * Gives each bundle its own private SharedPreferences file, named by a prefix plus the bundle
 * name, through Editor objects kept in a small most-recently-used cache. Every editor request
 * first walks the call stack and checks the nearest app class outside this class against
 * UpBundlePolicy. Editors AES-encrypt string values with a marker suffix on write and pick the
 * decoder from the suffix on read; ints, longs, floats and booleans are stored unchanged.
 * initialize must run with a Context before any getInstance call.
 */
package com.galdarix.uhome.uplus.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 按包管理各包的SharedPreferences，并校验包间访问许可。
 */
public class UpPreference {

    private static final String PREF_NAME_PREFIX = "up_preference_";

    /**
     * Marker suffixes appended to stored strings; decodeString chooses the decoding from which one
     * ends the value.
     */
    private static final String ENCODE_AES_SUFFIX = "_AE0@?@0EA";
    private static final String ENCODE_BASE64_SUFFIX = "_E00@?@00E";

    /**
     * Eviction happens only when the list already holds more than 5, so up to 6 editors stay
     * cached.
     */
    private static final int CACHE_SIZE = 5;

    /**
     * Used as a prefix, which also skips frames of the nested Editor class.
     */
    private static final String CLASS_NAME = UpPreference.class.getName();

    private static volatile UpPreference instance;

    public static UpPreference initialize(Context context) {
        if (null == instance) {
            synchronized (UpPreference.class) {
                if (null == instance) {
                    instance = new UpPreference(context);
                }
            }
        }
        return instance;
    }

    public static UpPreference getInstance() {
        if (null == instance) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    /**
     * Runs the bundle permission check on every call, including cache hits.
     */
    public static UpPreference.Editor getInstance(String bundleName) {
        return getInstance().getEditor(bundleName);
    }

    /**
     * The application context is held rather than the caller's context.
     */
    private WeakReference<Context> contextWeakReference; //弱引用持有应用级Context
    private String packageName;

    private LinkedList<Editor> editorCacheList = new LinkedList<>();
    private Map<String, UpPreference.Editor> editorCacheMap = new HashMap<>();

    private UpPreference(Context context) {

        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        // The app package name marks which stack frames belong to app code in
        // validateAccessPermission.
        this.packageName = context.getPackageName();
    }

    private Context getContext() {
        return contextWeakReference.get();
    }

    private String getPrefName(String bundleName) {

        return PREF_NAME_PREFIX + bundleName;
    }

    /**
     * Synchronized because the list and map are updated together; a hit moves the editor to the
     * front, making the list's tail the least recently used.
     */
    private synchronized Editor getEditor(String bundleName) {

        validateAccessPermission(bundleName);

        Editor editor = editorCacheMap.get(bundleName);

        if (null != editor) {
            editorCacheList.remove(editor);
            editorCacheList.addFirst(editor);
        } else {
            editor = createEditor(bundleName);
            // Example: with 6 cached, a seventh bundle evicts the tail from both list and map,
            // then the new editor is added, leaving 6.
            if (editorCacheList.size() > CACHE_SIZE) {
                Editor removeEditor = editorCacheList.removeLast();
                editorCacheMap.remove(removeEditor.getBundleName());
            }
            editorCacheList.addFirst(editor);
            editorCacheMap.put(bundleName, editor);
        }

        return editor;
    }

    private Editor createEditor(String bundleName) {

        String prefName = getPrefName(bundleName);

        // MODE_PRIVATE keeps each bundle's file readable only by this app.
        SharedPreferences pref = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return new Editor(bundleName, pref);
    }

    private void validateAccessPermission(String bundleName) {

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        final int begin = 1;
        if (elements.length < begin) {
            return;
        }

        // Frames outside the app package, such as framework and thread frames, are skipped; only
        // the first app frame outside this class is checked, e.g. RedPointManager asking for MAIN
        // passes because its package starts with the MAIN prefix.
        for (StackTraceElement element : elements) {
            //排除掉UpPreference类自身的堆栈元素
            String className = element.getClassName();
            if (className.startsWith(packageName) && !className.startsWith(CLASS_NAME)) {
                UpBundlePolicy.getInstance().validateAccessPermission(bundleName, className);
                break;
            }
        }
    }

    //AES加密后追加后缀；加密结果为空时保留原值
    private static String encodeString(String plainTextString) {
        // Null or empty values are stored as given, and if encryption yields empty text the plain
        // value is stored without a marker.
        if (!TextUtils.isEmpty(plainTextString)) {
            String ecodeString = AESEncode.encrypt(plainTextString);
            if (!TextUtils.isEmpty(ecodeString)) {
                plainTextString = ecodeString + ENCODE_AES_SUFFIX;
            }
        }

        return plainTextString;
    }

    //按后缀选择AES或Base64解码
    private static String decodeString(String encodedString) {
        if (!TextUtils.isEmpty(encodedString)) {
            if (encodedString.endsWith(ENCODE_AES_SUFFIX)) {
                // Takes the text before the first occurrence of the marker and decrypts it.
                int index = encodedString.indexOf(ENCODE_AES_SUFFIX);
                String decodeString = encodedString.substring(0, index);
                encodedString = AESEncode.decrypt(decodeString);
            } else if (encodedString.endsWith(ENCODE_BASE64_SUFFIX)) {
                int index = encodedString.indexOf(ENCODE_BASE64_SUFFIX);
                String decodeString = encodedString.substring(0, index);
                // encodeString never writes this marker, so this branch only reads existing
                // values; strings with neither marker are returned unchanged.
                encodedString = new String(Base64.decode(decodeString, Base64.NO_WRAP));
            }
        }
        return encodedString;
    }


    /**
     * SharedPreferences属性编辑类
     */
    public class Editor {

        private final String bundleName;
        private final SharedPreferences pref;

        private Editor(String bundleName, SharedPreferences pref) {

            this.bundleName = bundleName;
            this.pref = pref;
        }

        public String getBundleName() {
            return bundleName;
        }


        /**
         * On any exception the trace is printed and nothing is stored; apply writes to disk
         * asynchronously.
         */
        public void putString(String key, String value) {

            try {
                value = encodeString(value);
                pref.edit().putString(key, value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getString(final String key) {
            return getString(key, null);
        }

        public String getString(final String key, final String defValue) {

            String result = pref.getString(key, defValue);

            // A stored value equal to the default is returned without decoding; if decoding
            // throws, the raw stored text is kept, and an empty result falls back to the default.
            if (!TextUtils.equals(result, defValue)) {
                try {
                    result = decodeString(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(result)) {
                    result = defValue;
                }
            }

            return result;
        }

        public void putInt(String key, int value) {

            pref.edit().putInt(key, value).apply();
        }

        public int getInt(final String key) {
            // -1 is the default when the key is absent, so a stored -1 cannot be told apart from a
            // missing key.
            return getInt(key, -1);
        }

        public int getInt(final String key, final int defValue) {

            return pref.getInt(key, defValue);
        }

        public void putLong(String key, long value) {

            pref.edit().putLong(key, value).apply();
        }

        public long getLong(final String key) {
            return getLong(key, -1);
        }

        public long getLong(final String key, final long defValue) {

            return pref.getLong(key, defValue);
        }

        public void putFloat(String key, float value) {

            pref.edit().putFloat(key, value).apply();
        }

        public float getFloat(final String key) {
            return getFloat(key, -1);
        }

        public float getFloat(final String key, final float defValue) {

            return pref.getFloat(key, defValue);
        }

        public void putBoolean(String key, boolean value) {

            pref.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(final String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(final String key, final boolean defValue) {

            return pref.getBoolean(key, defValue);
        }

        private void remove(String key) {
            pref.edit().remove(key).apply();
        }

        /**
         * Public entry to the private remove; removes the key whatever type was stored under it.
         */
        public void delete(String key) {
            remove(key);
        }
    }

}
