/*
 * Serves as a pass-through entry point: onCreate sends the user to a fixed home page through
 * VirtualDomain and finishes at once, so this activity shows no UI of its own. onNewIntent and
 * onOptionsItemSelected pass their events to the autotrack ActivityInjector before the default
 * handling.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.join

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.galdarix.uhome.vdn.VirtualDomain

class NotificationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VirtualDomain.getInstance().goToPage("http://app.vendor.example/home/main/index.html")
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        run { ActivityInjector.onActivityNewIntent(this, intent) }
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        run { ActivityInjector.menuItemOnOptionsItemSelected(this, item) }
        return super.onOptionsItemSelected(item)
    }
}
