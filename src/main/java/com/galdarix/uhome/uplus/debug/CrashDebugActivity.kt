package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import xcrash.XCrash

/**
 * Crash test page of the debug screen: raises a Java or a native test crash in the main process,
 * on the UI thread, so that xCrash's capture and the crash-log upload can be checked.
 */
class CrashDebugActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(Button(this).apply {
            text = "Java Crash"
            setOnClickListener { XCrash.testJavaCrash(false) }
        })
        layout.addView(Button(this).apply {
            text = "Native Crash"
            setOnClickListener { XCrash.testNativeCrash(false) }
        })
        setContentView(layout)
    }
}
