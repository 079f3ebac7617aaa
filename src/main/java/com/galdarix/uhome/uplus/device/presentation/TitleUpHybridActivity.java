/*
 * Hybrid web page with a native title bar. It loads the launch URL into the layout's web view and
 * copies each page title the web view reports into the title text. The back icon walks back
 * through the web history before it closes the screen.
 */
package com.galdarix.uhome.uplus.device.presentation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uphybrid.UpHybridActivity;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class TitleUpHybridActivity extends UpHybridActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.device_detail_uphybrid_activity,R.id.web_view);
        appendUserAgent("App/Uplus");
        loadUrl(launchUrl);

        ivBack= (ImageView) findViewById(R.id.iv_title_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);

        ivBack.setOnClickListener(this);

        // The chrome client is installed after tvTitle is looked up, so the title callback writes
        // to the bound TextView; it calls super first to keep the engine's default handling.
        setWebChromeClient(new SystemWebChromeClient(((SystemWebViewEngine) appView.getEngine())) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if (id == R.id.iv_title_back) {
            // Back pops one page of web history when it can, and finishes the activity only on the
            // first page.
            if (canGoBack()) {
                goBack();
            }else{
                finish();
            }
        }
    }
}
