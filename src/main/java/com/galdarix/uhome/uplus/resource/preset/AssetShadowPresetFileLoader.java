/*
 * Decides whether the bundled shadow preset list has already been applied. It hashes the JSON
 * asset with MD5 and compares the result with the hash saved in private SharedPreferences. Both
 * wasPreset and markHadPreset first call calcJsonFileMd5, which caches a non-blank hash in
 * currentJsonMd5, so later calls reuse it. A blank hash, meaning the asset could not be opened or
 * hashed, makes wasPreset return false and makes markHadPreset skip writing.
 */
package com.galdarix.uhome.uplus.resource.preset;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.ShadowFileDelegate;

import java.io.InputStream;

public class AssetShadowPresetFileLoader extends AssetPresetFileLoader implements ShadowPresetFileLoader {

    String PRESET_SHADOW_INFO_FILE = "presetShadowResInfoList.json";
    String PRESET_SHADOW_SP_FILE = "presetShadowResJsonInfo";
    String KEY_SP_PRESET_JSON_FILE_MD5 = "preset_json_md5";

    private String currentJsonMd5 = null;

    public AssetShadowPresetFileLoader(Context context, String resPath) {
        super(context, resPath);
    }

    @Override
    public String getPresetJsonFileName() {
        return PRESET_SHADOW_INFO_FILE;
    }

    @Override
    public boolean wasPreset() {
        calcJsonFileMd5();

        if (UpResourceHelper.isBlank(currentJsonMd5)) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(PRESET_SHADOW_SP_FILE, Context.MODE_PRIVATE);
        String md5 = sp.getString(KEY_SP_PRESET_JSON_FILE_MD5, "");
        // Any change to the bundled JSON changes its MD5, so a hash stored for an older asset no
        // longer matches. A missing stored value reads as the empty string and never matches a
        // non-blank hash.
        return currentJsonMd5.equals(md5);
    }

    @Override
    public void markHadPreset() {
        calcJsonFileMd5();

        if (UpResourceHelper.isBlank(currentJsonMd5)) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PRESET_SHADOW_SP_FILE, Context.MODE_PRIVATE).edit();
        // apply() writes the preference asynchronously, but later reads in the same process
        // already see the new value.
        editor.putString(KEY_SP_PRESET_JSON_FILE_MD5, currentJsonMd5).apply();
    }

    private void calcJsonFileMd5() {
        // This recomputes only while the cached hash is blank, so a failed attempt is retried on
        // the next call.
        if (UpResourceHelper.isBlank(currentJsonMd5)) {
            InputStream inputStream = null;
            try {
                inputStream = openPresetFile(getPresetJsonFileName());

                ShadowFileDelegate fileDelegate = new ShadowFileDelegate();
                currentJsonMd5 = fileDelegate.calcHash(inputStream, "MD5");

            } catch (Exception e) {
                // Failures are only logged, which leaves currentJsonMd5 blank for the callers to
                // check.
                UpResourceLog.logger().warn("writeAndCalcMD5 preset json file md5 failed: path='{}'", resPath);
            } finally {
                UpResourceHelper.closeQuietly(inputStream);
            }
        }
    }

}
