/*
 * Acts as a launch entry that turns the intent which opened it into in-app navigation, once
 * privacy consent is given or a guest enters. A data URI with scheme "vghhgm" opens the home page
 * when MainActivity is not running, then hands the intent to OpenInstall; the callback adapter
 * finishes this activity later. Other URIs are split by host into main-page, target-page, jump or
 * join-family handling, and the activity finishes right away. Each URI reaching launcherSchemePage
 * is first traced with its launch source. Jump links can store or submit invite codes, broadcast a
 * join-family code to Flutter, or open a full URL through VirtualDomain.
 */
package com.galdarix.uhome.uplus.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.inviteuser.data.FillActOrChaCodeService;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.util.MessageFlutterUtil;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 唤起页，用来调第三方（如openinstall）等接口回流参数
 */
public class UpSchemeLaunchActivity extends EntryBaseActivity {

    /**
     * Home page opened by every main-page jump here.
     */
    private static final String mainPageUrl = "https://home.example/app/home/index.html";
    private static final String EVENT_LAUNCH = "MB34270";
    private static final String LAUNCH_KEY = "entrance";

    /**
     * Adapter that receives OpenInstall wake-up data and finishes this activity. onDestroy sets it
     * to null, so launcherPage checks it before use.
     */
    AppWakeUpAdapter wakeUpAdapter = new UpSchemeWakeUpAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除启动白屏
        try {
            // Clears the window background. A failure is only logged, so it never stops creation.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            Log.logger().error("getWindow().setBackgroundDrawable error " + e);
        }
    }

    @Override
    protected void onPrivacyAgree() {
        // Consent has been given, so the intent can now be routed.
        launcherPage();
    }

    @Override
    protected void onGuestEnter() {
        // A guest gets no deep-link routing, only the home page.
        this.jumpMainPage();
        finish();
    }

    private void launcherPage() {
        Intent intent = getIntent();
        if (intent != null) {
            // This branch does not finish the activity. UpSchemeWakeUpAdapter.onWakeUp finishes it
            // once OpenInstall answers.
            if (intent.getData() != null && TextUtils.equals(intent.getData().getScheme(), "vghhgm")) {
                if (!MainActivity.isRunning) {
                    VirtualDomain.getInstance().goToPage(mainPageUrl);
                }

                if (wakeUpAdapter != null) {
                    OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                }
            } else {
                // Any other intent, including one with no data, goes through host-based routing.
                // launcherSchemePage returns early on a null URI, and the activity still finishes.
                launcherSchemePage(intent);
                finish();
            }
        } else {
            // With no intent there is nothing to route, so it falls back to the home page.
            this.jumpMainPage();
            finish();
        }
    }

    private void launcherSchemePage(Intent intent) {
        Uri uri = intent.getData();
        Log.logger().info("launcherSchemePage Uri = " + uri);
        if (uri == null) {
            return;
        }
        String pageUrl;
        String host = uri.getHost();
        String scheme = uri.getScheme();
        String orgUrl = uri.toString();
        pageUrl = orgUrl.replace(scheme + "://" + host + "/", "");
        Log.logger().info("launcherSchemePage host = {}, pageUrl = {}", host, pageUrl);
        gioTrace(uri, pageUrl);

        // The host selects the action. An unknown host is only logged, and the caller still
        // finishes the activity.
        if (TextUtils.equals(host, "data")) {
            jumpMainPage();
        } else if (TextUtils.equals(host, "target")) {
            //跳转到指定url
            gotoTargetPage(pageUrl);
        } else if (TextUtils.equals(host, "jump")) {
            //唤醒app后跳转到对应界面
            jumpMainPage();
            String type = "";
            // Reads "type" only when the text "type" appears anywhere in pageUrl, so otherwise
            // type stays "" and the invite branch is skipped.
            if (pageUrl.contains("type")) {
                type = uri.getQueryParameter("type");
            }
            // A join-family link wins over an invite type when both are present.
            if (pageUrl.contains("joinFamily")) {
                schemeJoinFamily(pageUrl);
            } else if (TextUtils.equals(type, "inviteSource")) {
                schemeInvite(pageUrl);
            } else {
                // A jump target needs both a scheme and a host. A relative path is logged and
                // dropped.
                if (isFullUri(pageUrl)) {
                    delayGotoPage(pageUrl);
                } else {
                    Log.logger().warn("launcherSchemePage is not full url, orgUri = " + orgUrl);
                }
            }
        } else if (TextUtils.equals(host, "joinFamily")) {
            jumpMainPage();
            schemeJoinFamily(orgUrl);
        } else {
            Log.logger().error("unknown uri, Uri = " + uri);
        }
    }

    private void delayGotoPage(String pageUrl) {
        // Flutter pages open after a 500 ms timer, observed on the main thread. Other URLs open at
        // once; both get FLAG_ACTIVITY_NEW_TASK.
        if (pageUrl.startsWith("flutter://")) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> VirtualDomain.getInstance().goToPage(pageUrl, Intent.FLAG_ACTIVITY_NEW_TASK),
                            throwable -> Log.logger().error("open page error {}", pageUrl));
        } else {
            VirtualDomain.getInstance().goToPage(pageUrl, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private void gioTrace(Uri uri, String pageUrl) {
        try {
            String launchSource = uri.getQueryParameter("up_launch_source");
            // Looks for the launch source first on the outer URI, then on the stripped inner URL.
            // It falls back to "NULL", so the trace always carries a value.
            launchSource = TextUtils.isEmpty(launchSource) ? Uri.parse(pageUrl).getQueryParameter("up_launch_source") : launchSource;
            launchSource = TextUtils.isEmpty(launchSource) ? "NULL" : launchSource;

            UpMainTraceUtil.trace(EVENT_LAUNCH, Collections.singletonMap(LAUNCH_KEY, launchSource));
        } catch (Exception e) {
            Log.logger().error("launcherSchemePage gioTrace uri=" + uri + ", err: " + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Reads invite and jump parameters from the inner URL. Any exception logs the error and
     * finishes the activity.
     */
    private void schemeInvite(String url) {
        try {
            Uri uri = Uri.parse(url);
            String inviteCode = uri.getQueryParameter("uplusAppInviteCode");
            String codeType = uri.getQueryParameter("inviteCodeType");
            String activeCode = uri.getQueryParameter("ua");
            String channelCode = uri.getQueryParameter("uc");
            handleInviteCodes(inviteCode, codeType, activeCode, channelCode);

            String jumpUrl = uri.getQueryParameter("jumpUrl");
            String jumpStart = uri.getQueryParameter("jumpStart");
            String jumpEnd = uri.getQueryParameter("jumpEnd");
            OpenInstallUtils.handleJumpCase(jumpUrl, jumpStart, jumpEnd);

            inviteSchemeTrace(uri, channelCode);
        } catch (Exception e) {
            Log.logger().error("launcherSchemePage schemeInvite e:" + e.getMessage());
            finish();
        }
    }

    private void schemeJoinFamily(String url) {
        try {
            // The code may arrive URL-encoded. A failed decode leaves the URL unchanged.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String temp = "uplus://joinFamily/";
        url = url.substring(url.indexOf(temp) + temp.length(), url.length());
        sendMsgToFlutter(url);
    }

    private void sendMsgToFlutter(String joinFamilyCode) {
        // An empty code sends no broadcast.
        if (TextUtils.isEmpty(joinFamilyCode)) return;
        try {
            JSONObject object = new JSONObject();
            object.put("flutter_package_main_join_family_code", joinFamilyCode);
            MessageFlutterUtil.sendLocalBroadcast(getApplicationContext(), "flutter_package_main_join_family", object.toString());
        } catch (Exception e) {
            Log.logger().error("sendMsgToFlutter error:", e);
        }
    }

    private void handleInviteCodes(String inviteCode, String codeType, String activeCode, String channelCode) {
        // Missing codes become "", but a missing channel code falls back to the app's own channel.
        inviteCode = TextUtils.isEmpty(inviteCode) ? "" : inviteCode;
        codeType = TextUtils.isEmpty(codeType) ? "" : codeType;
        activeCode = TextUtils.isEmpty(activeCode) ? "" : activeCode;
        channelCode = TextUtils.isEmpty(channelCode) ? AppUtils.getAppChannel() : channelCode;
        // When not logged in, the codes are stored in OpenInstallUtils. When logged in, they go at
        // once to FillActOrChaCodeService as work extras.
        if (!OpenInstallUtils.isLogin()) {
            OpenInstallUtils.setInviteCode(inviteCode);
            OpenInstallUtils.setInviteCodeType(codeType);
            OpenInstallUtils.setInviteActiveCode(activeCode);
            OpenInstallUtils.setInviteChannelCode(channelCode);
        } else {
            Intent intent = new Intent(getApplicationContext(), FillActOrChaCodeService.class);
            intent.putExtra("inviteCode", inviteCode);
            intent.putExtra("codeType", codeType);
            intent.putExtra("activeCode", activeCode);
            intent.putExtra("channelCode", channelCode);
            FillActOrChaCodeService.enqueueWork(getApplicationContext(), intent);
        }
    }

    private void inviteSchemeTrace(Uri uri, String channelCode) {
        HashMap<String, String> map = new HashMap<>();
        // Copies every query parameter into the trace map. Duplicate keys keep the first value
        // that getQueryParameter returns.
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        // Overwrites "uc" with the resolved channel, which may be the app channel default.
        map.put("uc", channelCode);
        PageTraceInjection.provideManager()
                .savePageClickEvent("https://oms.example/omsappapi/inviteUser", "0003", map);
    }

    private void gotoTargetPage(String targetUrl) {
        VirtualDomain.getInstance().goToPage(targetUrl);
    }

    private void jumpMainPage() {
        VirtualDomain.getInstance().goToPage(mainPageUrl);
    }

    /**
     * Returns false on empty input or a parse exception. Otherwise it needs both a non-empty
     * scheme and a non-empty host.
     */
    private boolean isFullUri(String fullUrl) {
        if (TextUtils.isEmpty(fullUrl)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(fullUrl);
            return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception e) {
            Log.logger().warn("url error, url = " + fullUrl + ", exp = " + e);
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the adapter reference here makes launcherPage skip the OpenInstall call if it
        // runs afterwards.
        this.wakeUpAdapter = null;
        super.onDestroy();
    }
}
