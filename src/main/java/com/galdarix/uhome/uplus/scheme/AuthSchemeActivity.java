/*
 * Handles the flow after the privacy base class reports the user's choice. onPrivacyAgree runs
 * launchPage, and onGuestEnter only opens the home page and finishes. checkSign reads the intent
 * URI and stores redirectUrl, systemId and state in fields, which jumpYeeLightAuthPage then uses.
 * checkSign therefore has to run before the auth page URL is built. Every path opens the home page
 * first and then finishes the activity.
 */
package com.galdarix.uhome.uplus.scheme;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.Utils;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * 第三方应用通过scheme唤起App后的第一个Activity：
 * 校验链接中的sign，成功则跳转主页并打开授权页，失败则只跳转主页。
 **/

public class AuthSchemeActivity extends EntryBaseActivity {

    private String redirectUrl;
    private String systemId;
    private String state;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A failure here is only logged, so the privacy and launch flow still goes on.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e){
            Log.logger().error("getWindow().setBackgroundDrawable error " + e);
        }
    }

    @Override
    protected void onPrivacyAgree() {
        Log.logger().info("onPrivacyAgree");
        launchPage();
    }

    @Override
    protected void onGuestEnter() {
        jumpMainPage();
        finish();
    }

    private void launchPage(){
        if (checkSign()) {
            Log.logger().info("checkSign result success!");
            jumpMainPage();
            // The auth page is opened after the home page, so it is the later of the two
            // navigations.
            jumpYeeLightAuthPage();
            finish();
        } else {
            Log.logger().info("checkSign result failed!");
            //验证失败，统一处理为直接跳转主页
            jumpMainPage();
            finish();
        }
    }

    private void jumpMainPage(){
        VirtualDomain.getInstance().goToPage("https://app.example/uplusapp/home/index.html");
    }

    private void jumpYeeLightAuthPage(){
        String url;
        // The state parameter is added only when it is non-empty, which matches how checkSign
        // leaves an empty state out of the hashed string.
        if (TextUtils.isEmpty(state)) {
            // Each query value is URI-encoded, so characters such as & or = in a redirect URL
            // cannot split the query.
            url = "http://app.example/uplusapp/yeelightauth.html?"
                    + "needAuthLogin=1"
                    + "&redirect_url=" + Uri.encode(redirectUrl)
                    + "&systemid=" + Uri.encode(systemId);
        } else {
            url = "http://app.example/uplusapp/yeelightauth.html?"
                    + "needAuthLogin=1"
                    + "&redirect_url=" + Uri.encode(redirectUrl)
                    + "&systemid=" + Uri.encode(systemId)
                    + "&state=" + Uri.encode(state);
        }

        Log.logger().info(" jump url = " + url);
        VirtualDomain.getInstance().goToPage(url);
    }

    /**
     * 基本验证规则为：
     * 验证第三方的请求是否符合规则；检查请求参数 sign 是否有效，即 sign = sha256(path + redirect_url + systemid + state + appid)
     */
    private boolean checkSign(){
        if (getIntent()!= null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String path = uri.getPath();
            String appId = uri.getQueryParameter("appid");
            // These fields are set before validation, so they hold the URI values even when the
            // sign check fails.
            redirectUrl = uri.getQueryParameter("redirect_url");
            systemId = uri.getQueryParameter("systemid");
            state = uri.getQueryParameter("state");
            String sign = uri.getQueryParameter("sign");

            Log.logger().info("checkSign params : path = {} , systemId = {}, appId = {} , redirectUrl = {}, state = {}",
                    path , systemId , appId , redirectUrl, state);

            // Path, systemid, appid, redirect_url and sign are all required, and state is
            // optional. If any required value is null or empty, the method returns false without
            // hashing.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(systemId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(sign)) {
                // The string is built by plain concatenation with no separators. For example, path
                // "/auth", redirect_url "r", systemid "s", no state and appid "a" give "/authrsa".
                StringBuilder serialNumber = new StringBuilder();
                serialNumber.append(path);
                serialNumber.append(redirectUrl);
                serialNumber.append(systemId);
                if (!TextUtils.isEmpty(state)){
                    serialNumber.append(state);
                }
                serialNumber.append(appId);
                String newSign = Utils.sha256(serialNumber.toString());
                // The comparison is exact and case-sensitive, so the incoming sign must use the
                // same text format as the output of Utils.sha256.
                if (sign.equals(newSign)) {
                    return true;
                }
            }
        }
        return false;
    }
}
