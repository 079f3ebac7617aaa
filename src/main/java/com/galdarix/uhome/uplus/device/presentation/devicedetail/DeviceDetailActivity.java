/*
 * Turns a device-detail page request into a concrete screen. onCreate gets the page URL from the
 * start intent through VirtualDomain, shows it in a text view, and calls redirect. redirect reads
 * displayMode, deviceId, typeId and model from the URL's query and picks the target:
 * DeviceControlDetailActivity for native or control-only modes, and DeviceDetailUphybridActivity
 * for every other value. For the hybrid routes getDetailUrl builds the H5 address from a
 * Base64-decoded homePageUrl and a Detail holder. Each route starts one activity and then finishes
 * this one.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Registers this activity as the page deviceDetail.html with a fixed uplusOAuth argument, under
 * the virtual domain prefixes given below.
 */
@Page(name = "deviceDetail.html", url = "deviceDetail.html", args = "{\"uplusOAuth\":\"1\"}")
@VirtualDomainConfig(
        urlPrefix = "http://device-portal.example:7900/uplus/device/",
        moduleFolder = "../device-presentation",
        namePrefix = "/uplus/device/",
        refreshDnsTable = true
)
public class DeviceDetailActivity extends AppCompatActivity {
    private String pageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_detail_redirect);

        Intent startIntent = getIntent();
        pageUrl = VirtualDomain.getPageUrl(startIntent);
        Log.logger().info("oncreate pageUrl: " + pageUrl);

        TextView textView = (TextView) findViewById(R.id.tv_origin_url);
        textView.setText(pageUrl);

        redirect();

        Log.logger().info("DeviceDetailActivity.onCreate: extras={}", pageUrl);
    }


    /**
     * Repeats redirect with the stored pageUrl.
     */
    void onRedirectClick(View view) {
        redirect();
    }

    private void redirect() {
        Intent intent = null;
        Uri uri = Uri.parse(pageUrl);
        String displayMode = uri.getQueryParameter("displayMode");  // 展示模式
        String mac = uri.getQueryParameter("deviceId");             // 设备mac
        String typeId = uri.getQueryParameter("typeId");            // 设备typeId
        String model = uri.getQueryParameter("model");              // 设备model
        Log.logger().info("redirect: displayMode:" + displayMode + ", mac: " + mac + ", typeId: " + typeId);
        //native,跳转到原生页
        if (DeviceDetailDispMode.NATIVE_PAGE.equals(displayMode)) {
            intent = new Intent(DeviceDetailActivity.this, DeviceControlDetailActivity.class);
            String einsUrl = uri.getQueryParameter("warrantyCardUrl");  // 电子保卡地址
            Log.logger().info("redirect: warrantyCardUrl:" + einsUrl);
            // A deviceId with a dash is split into mac and sub-device id, e.g. "AB12-3" gives mac
            // "AB12" and subDevId "3"; any part after a second dash is dropped.
            String subId[] = mac.split("-");
            if (subId != null && subId.length > 1) {
                intent.putExtra("mac", subId[0]);
                intent.putExtra("subDevId", subId[1]);// 多联机子小id
            } else if (TextUtils.equals(typeId, "01c12002400081034080000000100000")) {
                // 多联机控制
                intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_tab_index", 1);
                intent.setPackage("com.galdarix.uhome.uplus");
                startActivity(intent);
                finish();
                return;
            } else {
                intent.putExtra("mac", mac);
            }
            if (!TextUtils.isEmpty(einsUrl)) {
                // The warranty URL arrives as URL-safe Base64 and is decoded before it is passed
                // on as einsUrl.
                intent.putExtra("einsUrl", new String(Base64.decode(einsUrl, Base64.URL_SAFE)));
            }
        } else if (DeviceDetailDispMode.HYBRID_ONLY_CONTROL.equals(displayMode)) {
            String encHomePageUrl = uri.getQueryParameter("homePageUrl");
            String homePageUrl = new String(Base64.decode(encHomePageUrl, Base64.URL_SAFE));
            // Control-only mode fixes isOwner and showClean to "0" and hides the navbar;
            // DeviceControlDetailActivity then may embed the URL in its H5 fragment.
            Detail detail = new Detail(mac, typeId, model, "0", "0", "true");
            String detailUrl = getDetailUrl(homePageUrl, detail);
            intent = new Intent(DeviceDetailActivity.this, DeviceControlDetailActivity.class);
            intent.putExtra("mac", mac);
            Log.logger().info("redirect : HYBRID_ONLY_CONTROL detailUrl:" + detailUrl);
            intent.putExtra("com.galdarix.uhome.uphybrid.fragment.request.url", detailUrl);
        } else {
            //hybrid,跳转到hybrid页
            String isOwnerFlag = uri.getQueryParameter("isOwner");
            String isCleanFlag = uri.getQueryParameter("showClean");
            String encHomePageUrl = uri.getQueryParameter("homePageUrl");
            Log.logger().info("redirect else encodeHomePageUrl:" + encHomePageUrl);
            String homePageUrl = new String(Base64.decode(encHomePageUrl, Base64.URL_SAFE));
            // Any other displayMode lands here, including hybrid, hybrid_no_title_bar or a missing
            // value; the owner and clean flags come from the query as given.
            Detail detail = new Detail(mac, typeId, model, isOwnerFlag, isCleanFlag, "true");
            // Only this fixed type id gets the user's token added to the URL.
            if (TextUtils.equals(typeId, "203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0")) {
                detail.setAccessToken(getAccessToken());
            }
            String detailUrl = getDetailUrl(homePageUrl, detail);
            // 日志中不输出用户token
            String loggedUrl = TextUtils.isEmpty(detail.getAccessToken())
                    ? detailUrl : detailUrl.replace(detail.getAccessToken(), "***");
            // The token is replaced by *** only in the logged copy; detailUrl itself still carries
            // it.
            Log.logger().info("redirect else detailUrl:" + loggedUrl);
            intent = new Intent(DeviceDetailActivity.this, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", mac);
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", detailUrl);
        }
        // Both routes that reach here pin the intent to the same package, start it, then close
        // this activity.
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
        finish();
    }


    /**
     * 获取AccessToken
     */
    private String getAccessToken() {
        // Returns "" when the user has no main-site token and null when the lookup throws;
        // blockingSingle waits on the calling thread.
        String token = null;
        try {
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            token = user.getMainSiteToken();
            if (token == null) {
                token = "";
            }
        } catch (Exception e) {
            Log.logger().warn("provideGetCurrentUser Failed. " + e.getMessage(), e);
        }
        return token;
    }

    /**
     * 获取H5地址
     */
    private String getDetailUrl(String homePageUrl, Detail detail) {
        // Parameters are appended with & only, so homePageUrl must already hold a query. Example:
        // "h?a=1", mac "M", typeId "T", no model or token, flags "0" gives
        // "h?a=1&devicemac=M&typeid=T&hybrid_navbar_hidden=true&isowner=0&showclean=0#/".
        String detailUrl = homePageUrl + "&devicemac=" + detail.deviceId + "&typeid=" + detail.typeId;
        if (!TextUtils.isEmpty(detail.model)) {
            try {
                // Only the model is URL-encoded, so a model "X 1" becomes "X+1"; the other values
                // are appended as they are.
                String modelTmp = URLEncoder.encode(detail.model, "UTF-8");
                detailUrl += "&model=" + modelTmp;
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        if (!TextUtils.isEmpty(detail.getAccessToken()))
            detailUrl += "&useraccesstoken=" + detail.getAccessToken();
        if (!TextUtils.isEmpty(detail.hideNaviBar)) {
            detailUrl += "&hybrid_navbar_hidden=" + detail.hideNaviBar;
        }
        detailUrl += "&isowner=" + detail.isOwnerFlag + "&showclean=" + detail.isCleanFlag;
        detailUrl += "#/";
        return detailUrl;
    }

    /**
     * 设备详细信息
     */
    private class Detail {
        String deviceId;
        String typeId;
        String model;
        String isOwnerFlag;
        String isCleanFlag;
        /**
         * Both callers pass "true", so the navbar-hidden parameter is always added.
         */
        String hideNaviBar;
        /**
         * Null unless setAccessToken is called, which redirect does for one type id only.
         */
        String accessToken;

        public Detail(String mac, String typeId, String model, String isOwnerFlag, String isCleanFlag, String hideNaviBar) {
            this.deviceId = mac;
            this.typeId = typeId;
            this.model = model;
            this.isOwnerFlag = isOwnerFlag;
            this.isCleanFlag = isCleanFlag;
            this.hideNaviBar = hideNaviBar;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

    }

}
