/*
 * Entry activity for launcher shortcuts. Once the privacy step reports agreement, it opens a home
 * page, picked from two URLs by a stored preference. Then, if the launching intent carries a URI
 * with both scheme and host, it opens a shortcut page that gets that URI as a query parameter.
 * Guests only get the plain home URL. onNewIntent stores the newest intent so getIntent returns
 * it.
 */
package com.galdarix.uhome.uplus.launcher;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.Set;

public class ShortCutLauncherActivity extends EntryBaseActivity {

    private static final String TAG = "ShortCutLauncher";

    private static final String URL_HOME = "https://app.example/uplusapp/home/index.html";

    private static final String URL_ZJ = "https://app.example/uplusapp/smart/index.html";

    private static final String IS_DEVICE_USER = "is_device_user";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onPrivacyAgree would return the intent that first created the
        // activity, not the newest shortcut.
        setIntent(intent);
    }

    private void launcherSchemePage(Intent intent) {
        // The home page is opened on every call, whether or not the URI check below passes.
        jumpToHomePage();
        // Zero resources turn off the transition animation.
        overridePendingTransition(0, 0);
        Uri originUri = intent.getData();
        Log.d(TAG, "launcherSchemePage Uri = " + originUri);
        if (originUri != null && isFullUri(originUri.toString())) {
            Uri.Builder targetBuilder = Uri.parse("http://shortcut.example/app/ShortCutActivity.html?needAuthLogin=1").buildUpon();
            if (UpUserLoginState.LOGGED_IN != UpUserDomainInjection.provideUserDomain().getLoginState()) {
                String originUriStr = replaceUriParameter(originUri, "short_is_need_check", "false").toString();
                targetBuilder.appendQueryParameter("short_origin_url", originUriStr);
            } else {
                targetBuilder.appendQueryParameter("short_origin_url", originUri.toString());
            }
            Log.d(TAG, "start ShortCutActivity uri = " + targetBuilder.build().toString());
            VirtualDomain.getInstance().goToPage(targetBuilder.build().toString());
        } else {
            Log.d(TAG, "launcherSchemePage is not full url, orgUri = " + originUri);
        }
    }

    /**
     * 给跳转url参数重新复制
     *
     * @param originUri 原始uri
     * @param targetKey 找到的Key
     * @param newValue  新值
     * @return uri
     */
    private Uri replaceUriParameter(Uri originUri, String targetKey, String newValue) {
        // Only keys already present are rewritten; a missing targetKey is not added.
        // getQueryParameter returns the first value of a key, so a=1&a=2 comes out as a=1.
        Set<String> params = originUri.getQueryParameterNames();
        Uri.Builder newBuilder = originUri.buildUpon().clearQuery();
        for (String key : params) {
            if (key.equals(targetKey)) {
                newBuilder.appendQueryParameter(key, newValue);
            } else {
                newBuilder.appendQueryParameter(key, originUri.getQueryParameter(key));
            }
        }
        return newBuilder.build();
    }

    public void jumpToHomePage() {
        Log.d(TAG, "jumpMainPage from shortcut");
        StringBuilder targetPageUrl = new StringBuilder();
        // Reads is_device_user from the MAIN preference store. True picks the smart page; absent
        // or false picks the home page.
        if (isDeviceUser()) {
            targetPageUrl.append(URL_ZJ);
        } else {
            targetPageUrl.append(URL_HOME);
        }
        // isNeedSwitchTab=1 is added to either page; onGuestEnter's URL goes without it.
        targetPageUrl.append("?isNeedSwitchTab=1");
        VirtualDomain.getInstance().goToPage(targetPageUrl.toString());
    }

    /**
     * 判断是否绑定过设备
     *
     * @return true：是
     */
    private boolean isDeviceUser() {
        return UpPreference.getInstance("MAIN").getBoolean(IS_DEVICE_USER, false);
    }

    /**
     * 判断url是否完整
     *
     * @param url url
     * @return true：完整
     */
    private boolean isFullUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception exp) {
            Log.d(TAG, "url error, url = " + url + ", exp = " + exp);
            return false;
        }
    }

    @Override
    protected void onPrivacyAgree() {
        launcherSchemePage(getIntent());
        // Finishing after the pages are opened means this activity does not stay in the back
        // stack.
        finish();
    }

    @Override
    protected void onGuestEnter() {
        Log.d(TAG, "onGuestEnter");
        // The shortcut URI in the intent is ignored for guests.
        VirtualDomain.getInstance().goToPage(URL_HOME);
        finish();
    }
}
