/*
 * Activity with no layout that, when created, passes its launching intent to
 * PayCallMsgResult.payResult and then finishes at once.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;

public class PayCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayCallMsgResult.payResult(getIntent());
        finish();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // An intent delivered to an already running instance is only forwarded to ActivityInjector
        // and the superclass; payResult runs only from onCreate.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
