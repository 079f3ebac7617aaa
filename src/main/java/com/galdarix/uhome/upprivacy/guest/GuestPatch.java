/*
 * Redirects a navigation page to the guest privacy dialog page when its URL carries
 * checkGuestMode=1, the URL is not whitelisted, and both PrivacyManager and GuestManager report
 * guest mode. The requested URL is Base64-encoded into the targetUrl query parameter of the
 * replacement URI. The page is then sent back to the VDNS stage so it is launched again under the
 * new URI.
 */
package com.galdarix.uhome.upprivacy.guest;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

/**
 * @Description 游客模式操作补丁
 */
public class GuestPatch implements LogicPatch {

    /**
     * Page URI that replaces the requested one in patch.
     */
    private final static String URL_GUEST_PRIVACY_DIALOG = "http://app.example/upprivacy/guest.html";

    /**
     * Query key under which patch stores the encoded original URL.
     */
    public static final String TARGET_URL = "targetUrl";

    private static final String TAG = "UpPrivacy";
    @Override
    public boolean isNeedPatch(Page page) {
        PageUri uri = page.getUri();
        String fromUrl = uri.toString();

        Log.d(TAG, "GuestPatch isNeedPatch uri = " + fromUrl);
        // Whitelisted URLs are rejected before the query attribute or guest flags are read.
        boolean isInWhiteList = GuestManager.Companion.getInstance().isInWhiteList(fromUrl);
        if (isInWhiteList) {
            Log.d(TAG, "GuestPatch url is in white list return");
            return false;
        }
        String attribute = uri.getQueryAttribute(GuestPatch.KEY_GUEST_MODE);
        boolean guestMode = GuestManager.Companion.getInstance().isGuestModeOn();
        // The empty check runs first, so a missing attribute returns false before trim is called;
        // the trim lets a value such as " 1 " match NEED_CHECK_GUEST.
        return !TextUtils.isEmpty(attribute)
                && attribute.trim().equals(NEED_CHECK_GUEST)
                && PrivacyManager.getInstance().isGuestMode()
                && guestMode;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        Log.d(TAG, "GuestPatch start patch page = " + page.toString());
        try {
            PageUri privacyUri = PageUri.create(URL_GUEST_PRIVACY_DIALOG);
            String originUrl = page.getOriginUrl();
            // URL_SAFE avoids '+' and '/' and NO_WRAP avoids line breaks, so the value can sit in
            // a query string; getBytes uses the platform default charset.
            String targetUrl = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            Log.d(TAG, "origin url is " + originUrl + " target url is " + targetUrl);
            // The target URL is added after set, so it lands on the dialog URI rather than on the
            // one being replaced.
            page.getUri().setOriginPageInfo(privacyUri.getOriginUrl());
            page.getUri().set(privacyUri);
            page.getUri().addQueryAttribute(TARGET_URL, targetUrl);
            Log.d(TAG, "GuestPatch result = " + page.toString());
            // 跳回到VDN阶段重新触发注册过的PageLauncher
            page.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            // Failures are only logged and the method still returns true.
            Log.e(TAG, "GuestPatch patch error", e);
        }
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        // 移除URL中追加的游客模式检查参数
        page.getUri().removeQueryAttribute(KEY_GUEST_MODE);
    }

    private static final String KEY_GUEST_MODE = "checkGuestMode";

    /**
     * Value the trimmed checkGuestMode attribute must equal for the patch to apply.
     */
    private static final String NEED_CHECK_GUEST = "1";

    private static final int PRIORITY = 100;

    @Override
    public String getName() {
        return "GuestPatch";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
