/*
 * Gathers small helpers for the scene feature: login state from the injected user domain,
 * null-safe emptiness checks, text rewriting of comparison operators, removal of characters
 * matching a fixed pattern, a device location-setting check, and a connectivity check that defers
 * to NetworkUtil.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 场景常用工具：登录状态获取等
 */
public class SceneCommonUtil {

    public static boolean isLogin(){
       return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    /**
     * 替换字符串里面的数学符号
     */
    public static String replaceMathSymbols(String regex){
        if(TextUtils.isEmpty(regex)){
            return null;
        }
        // Each operator is replaced once, two-character forms first so ">=" is not split into ">"
        // plus "="; e.g. "t>=30" becomes "t高于或等于30", while in "a>1,b>2" only the first ">"
        // changes.
        return regex.replaceFirst("==","等于").replaceFirst("!=","不等于").replaceFirst(">=","高于或等于").replaceFirst("<=","低于或等于").replaceFirst(">","高于").replaceFirst("<","低于");
    }

    public static boolean isEmpty(List dataList) {
        return dataList == null || dataList.isEmpty();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断手机GPS是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A missing LOCATION_MODE setting is treated as location off.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat, location counts as on when the allowed-providers list is non-empty.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static String getFilterString(String input){
        // The pattern is compiled on every call and every match is deleted from the input; a null
        // input throws.
        Pattern pattern = Pattern.compile("[\ud83c\udc04-\ud83c\ude1a]|[\ud83d\udc66-\ud83d\udc69]|[\ud83d\udc66\ud83c\udffb-\ud83d\udc69\ud83c\udfff]|[\ud83d\ude45\ud83c\udffb-\ud83d\ude4f\ud83c\udfff]|[\ud83c\udc00-\ud83d\udfff]|[\ud83e\udd10-\ud83e\uddc0]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udef6]");
        Matcher emoji = pattern.matcher(input);
        return emoji.replaceAll("");
    }

    /**
     * Whether the phone has a usable network, as the app's net state reports it (the older pages
     * pass themselves along).
     */
    public static boolean isNetworkConnected(Context context) {
        // The context is ignored; the answer comes from the injected net state source.
        return NetworkUtil.isNetworkConnected();
    }
}
