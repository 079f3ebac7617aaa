/*
 * Hosts a hybrid web page full screen and intercepts links inside it. After the base activity has
 * set things up, onCreate switches the window to full-screen flags and installs a web view client.
 * That client sends any decoded URL containing a listed page path to VirtualDomain instead of
 * loading it in place; every other URL falls through to the default Cordova handling.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.store;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galdarix.uhome.uphybrid.SimpleUpHybridActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SceneStoreUphybridActivity extends SimpleUpHybridActivity {
    /**
     * Substrings matched against the decoded URL; any URL that contains one, such as
     * ".../main/index.html?id=1", is passed to VirtualDomain.
     */
    private String[] vdnPageArray = new String[]{"main/index.html"};
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The casts assume the Cordova engine's view is a WebView and its engine a
        // SystemWebViewEngine.
        webView = (WebView) appView.getView();
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Decoding first lets percent-encoded URLs still match. A malformed escape
                    // throws IllegalArgumentException, which is caught, so that URL falls through
                    // to default loading.
                    String baseUrl = URLDecoder.decode(url, "UTF-8");
                    for (int i = 0; i < vdnPageArray.length; i++) {
                        if (baseUrl.contains(vdnPageArray[i])) {
                            VirtualDomain.getInstance().goToPage(baseUrl);
                            // Returning true keeps the web view from loading the URL itself.
                            return true;
                        }
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }


}
