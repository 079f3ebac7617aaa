/*
 * Hosts one web-view fragment full screen with a close button. The "url" extra from the launching
 * intent is copied into the fragment's arguments under the same key. Pressing the close button
 * finishes the activity.
 */
package com.cyvarel.haier.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvarel.emccomp.R;
import com.cyvarel.haier.fragment.FragmentExternalWebView;

public class ExternalWebActivity extends Activity implements View.OnClickListener {

    private FragmentExternalWebView fexweb;
    private Button closeBtn;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_external_webview);
        closeBtn = (Button) findViewById(R.id.extWebViewCloseBtn);
        closeBtn.setOnClickListener(this);
        
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the one already added and adding again would stack a second copy;
        // fexweb then stays null.
        if(bundle == null) {
            
            Intent intent = getIntent();
            String path = intent.getStringExtra("url");
            fexweb = new FragmentExternalWebView();
            Bundle extraBundle = new Bundle();
            extraBundle.putString("url", path);
            fexweb.setArguments(extraBundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.externalWebView, fexweb);
            ft.commit();
        }
        
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.extWebViewCloseBtn) {
            finish();
        }
    }

}
