/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** Receives the activity results that reach the container's pages. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent intent);
}
