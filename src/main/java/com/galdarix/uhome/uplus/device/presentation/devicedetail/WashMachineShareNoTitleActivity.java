/*
 * Hosts the wash app with no native title bar. onCreate hides the back button, the share button
 * and the title bar, then rewrites the virtual no-title page URL from the intent into a wash app
 * index URL and loads it. A WebView client sends virtual scan, liquid and share pages to the
 * VirtualDomain router. An OK result for request code 2 is read as scan data and turned into a
 * scan or liquid URL loaded in the same WebView. On destroy it calls the app manager's
 * finishActivity for itself.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.ActivityUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The page name matches the last path part of VDN_WASH_NOTITLE in WashMachineUrlBase.
 */
@Page(name = "washNoTitle.html", url = "washNoTitle.html")
@VirtualDomainConfig(moduleFolder = "../device-presentation", namePrefix = "/uplus/device/", refreshDnsTable = true,
        urlPrefix = "http://app.example:7900/uplus/device/")
public class WashMachineShareNoTitleActivity extends UpHybridActivity implements View.OnClickListener {

    private TextView tvTitle;

    private ImageView ivBack;//后退

    private WebView webView;

    private ImageView btnShare; // 分享按钮
    private RelativeLayout titleLayout;
    /**
     * Virtual page URL taken from the launch intent and rewritten in onCreate.
     */
    private String finalUrl;

    private int mIsEditable = 1;

    private String mac;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raises the page-load timeout to 60000 ms before the first load.
        preferences.set("LoadUrlTimeoutValue", 60000);

        // this will set first web page to screen
        setContentView(R.layout.device_detail_uphybrid_activity, R.id.web_view);
        appendUserAgent("App/Uplus");
        loadUrl(launchUrl);

        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        // Back, share and the whole title bar are hidden so the page fills the screen, though
        // click listeners are still attached.
        ivBack.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnShare = (ImageView) findViewById(R.id.title_right);
        btnShare.setVisibility(View.GONE);//分享按钮
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        Intent intent = getIntent();
        finalUrl = VirtualDomain.getPageUrl(intent);
        Log.logger().info("oncreate pageUrl: " + finalUrl);

        webView = (WebView) appView.getView();
        setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {

            // Unlike WashMachineShareActivity, no-title addresses are not intercepted here and get
            // the engine's default handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.logger().info("url=" + url);

                boolean bRet = true;
                if (WashMachineUrlBase.isWashScan(url) || WashMachineUrlBase.isWashLiquid(url) ||
                        WashMachineUrlBase.isWashShare(url)) {

                    VirtualDomain.getInstance().goToPage(url);

                } else {
                    bRet = super.shouldOverrideUrlLoading(view, url);
                }
                return bRet;
            }
        });

        // Matched without the scheme, so any URL containing the no-title host and path qualifies.
        if (!TextUtils.isEmpty(finalUrl) && finalUrl.contains(
                WashMachineUrlBase.VDN_WASH_NOTITLE.replace("http://", ""))) {
            String[] urlArr = finalUrl.split("\\?");
            // Needs exactly two '?'. e.g. '...washNoTitle.html?appVersion=2&x=1?appId=#/abc' gives
            // firstParams 'appVersion=2&x=1' and appId 'abc'. It then loads the index for 'abc/2'
            // with '?appVersion=2&x=1&appId=abc'.
            if (urlArr.length == 3) {
                String firstParams = urlArr[1];
                String secondParams = urlArr[2];
                String[] appIdArr = secondParams.split("=");
                // appId is the text after the first '=' in the third part, with '#/' removed.
                String appId = appIdArr[1] != null ? appIdArr[1].replace("#/", "") : "";
                String appVersion = WashMachineUrlBase.getParamValue(firstParams, "appVersion");
                // Fills urlBase's single '%s' slot with 'appId/appVersion'; '#/' is also stripped
                // from the appended third part.
                String returnUrl = String.format(WashMachineUrlBase.urlBase + "?", appId + "/" + appVersion) +
                        firstParams + "&" + secondParams.replace("#/", "");
                webView.loadUrl(returnUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 2, the same code gotoShare uses, is handled: its
        // scanUrl and barCode extras go to handleWashCodeScan. The superclass is called afterwards
        // in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String scanUrl = data.getStringExtra("scanUrl");
                    String barCode = data.getStringExtra("barCode");
                    Log.logger().info("noTitleShare  scanUrl = {}, barCode = {} .", scanUrl, barCode);
                    handleWashCodeScan(scanUrl, barCode);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds scan and liquid URLs the same way as WashMachineShareActivity does. Only the liquid
     * branch also asks the app manager to finish WashMachineShareActivity.
     */
    private void handleWashCodeScan(String scanUrl, String barCode) {
        if (!TextUtils.isEmpty(scanUrl) && scanUrl.contains("washMachineScan")) {//专属洗scan
            tvTitle.setText("专属洗");
            btnShare.setVisibility(View.GONE);
            Log.logger().info("scanUrl=" + scanUrl);
            // A barCode that fails to parse gives null, so nothing is loaded, though the title has
            // already changed.
            WashScanBean bean = parseScanCode(barCode);
            String urlParams = WashMachineUrlBase.getUrlParams(scanUrl);
            if (bean != null) {
                String returnURL = String.format(WashMachineUrlBase.washScanUrl,
                        WashMachineUrlBase.getAppIdVersion(scanUrl)) +
                        String.format("&cloId=%s&manuId=%s&", bean.getCloId(), bean.getManuId()) + urlParams;
                Log.logger().info("扫码页，最终拼接完参数，回传URL=" + returnURL);
                webView.loadUrl(returnURL);
            }
        } else if (!TextUtils.isEmpty(scanUrl) && scanUrl.contains("washingLiquid")) {//洗衣液
            tvTitle.setText("洗衣液扫码");
            btnShare.setVisibility(View.GONE);
            String tempAttr;
            // Adds '&barcode=' only for a non-empty barCode that does not contain 'washingLiquid'.
            if (!TextUtils.isEmpty(barCode) && !barCode.contains("washingLiquid")) {
                tempAttr = String.format("&barcode=%s", barCode);
            } else {
                tempAttr = "";
            }
            String urlParams = WashMachineUrlBase.getUrlParams(scanUrl);
            String returnUrl = String.format(WashMachineUrlBase.washLiquidUrl,
                    WashMachineUrlBase.getAppIdVersion(scanUrl)) + urlParams + tempAttr;
            webView.loadUrl(returnUrl);
            // Runs after the liquid page load has been issued.
            ActivityUtils.getAppManager().finishActivity(WashMachineShareActivity.class);
        }
    }

    /**
     * Catches JsonParseException, the base of JsonSyntaxException, so any Gson parse error becomes
     * null for the caller.
     */
    private WashScanBean parseScanCode(String barCode) {
        String json = barCode;
        Gson gson = new Gson();
        try {
            WashScanBean washScanBean = gson.fromJson(json, new TypeToken<WashScanBean>() {
            }.getType());
            return washScanBean;
        } catch (JsonParseException e) {
            Log.logger().info("parseScanCode invalid barCode: " + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the share route for the URL's appId/version followed by the text between its first and
     * second '?'; the part before the first '?' is only logged. e.g. 'S?appId=a&appVersion=1'
     * loads the share route for 'a/1' + 'appId=a&appVersion=1'.
     */
    private void handleWashShare(WebView view, String url) {
        String[] urlArr = url.split("\\?");
        String params = urlArr[1] != null ? urlArr[1] : "";
        String shareURL = urlArr[0];
        Log.logger().info("分享页，VDN URL=" + shareURL);
        webView.loadUrl(String.format(WashMachineUrlBase.washShareUrl,
                WashMachineUrlBase.getAppIdVersion(url)) + params);
    }

    private boolean isScan(String url) {
        return !TextUtils.isEmpty(url) && url.contains("");
    }

    @Override
    public void onClick(View v) {
        // With back and share hidden in onCreate, these branches fire only if the buttons become
        // visible again.
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            closeKeyBoard(imm);
            finish();
        } else if (id == R.id.title_right) { // 分享按钮
            execShare();
        } else {
            Log.logger().info("WEBACTIVITY_SWITCH_DEFAULT");
        }

    }

    private void closeKeyBoard(InputMethodManager imm) {

        // The hide is tried only when a decor view with a window token exists.
        final View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Calls the app manager's finishActivity for this activity before the superclass teardown.
        ActivityUtils.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    private void execShare() {
        final String washEnd = "我通过优家APP控制洗衣机完成了洗衣操作";
        gotoShare(washEnd, washEnd, null, null);
    }

    /**
     * Starts the share activity by explicit component with request code 2; its OK result is
     * handled by onActivityResult as scan data. imgUrl and linkUrl are not read.
     */
    public void gotoShare(String title, String content, String imgUrl, String linkUrl) {

        Intent intent = new Intent();

        ComponentName cn = new ComponentName("com.galdarix.uhome.uplus", "com.galdarix.uhome.uplus.share.WebShareActivity");

        intent.setComponent(cn);

        intent.putExtra("title", title);
        // Text of 140 or more characters becomes its first 136 plus '...', 139 in all.
        intent.putExtra("content", content.length() >= 140 ? content.substring(0, 136) + "..." : content);
        intent.putExtra("target_url", "");
        intent.putExtra("image", "");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivityForResult(intent, 2);
    }


    /**
     * Gson fills manuId and cloId from JSON keys of the same names.
     */
    class WashScanBean {
        String manuId;

        String cloId;

        public String getManuId() {
            return manuId;
        }

        public void setManuId(String manuId) {
            this.manuId = manuId;
        }

        public String getCloId() {
            return cloId;
        }

        public void setCloId(String cloId) {
            this.cloId = cloId;
        }
    }
}
