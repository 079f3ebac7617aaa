/*
 * Debug screen with a single button that raises a test Java crash through xCrash's testJavaCrash.
 * The handler is bound in onCreate, so the crash happens only when the button is tapped.
 */
package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.os.Bundle
import android.widget.Button

import xcrash.XCrash

class ShadowCrashTestActivity : Activity() {
    private var btnShadowProcessCrash: Button? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shadow_crash_test)

        btnShadowProcessCrash = findViewById(R.id.btn_shadow_process_crash)
        btnShadowProcessCrash?.setOnClickListener { shadowProcessCrash() }
    }

    private fun shadowProcessCrash() {
        XCrash.testJavaCrash(true)
    }
}
