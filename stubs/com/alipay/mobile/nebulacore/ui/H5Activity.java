/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.nebula.activity.H5ActivityResultManager;

/** The container's page activity: started with the page URL and its parameters as intent extras. */
public class H5Activity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }
}
