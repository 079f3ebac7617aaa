/*
 * Debug screen that deliberately crashes the app with an out-of-memory error after the user
 * confirms a dialog. Confirming calls FakeOOM.threadOOM, which runs on AsyncTask's serial executor
 * and keeps starting long-sleeping threads until the process runs out of memory. The AtomicBoolean
 * lives in the companion, so it is shared by every FakeOOM instance and the loop starts at most
 * once per process.
 */
package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import com.galdarix.uhome.uplus.debug.databinding.ActivityDebugOomBinding

import java.util.concurrent.atomic.AtomicBoolean

class OOMDebugActivity : Activity() {
    private var binding: ActivityDebugOomBinding? = null

    companion object {
        private const val TAG = "OOMDebugActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugOomBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.backIcon?.setOnClickListener {
            finish()
        }

        val fakeOOM = FakeOOM()
        binding?.btTestOom?.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("OOM 测试")
                .setMessage("OOM 测试会导致 App 崩溃, 崩溃后需要重启 App")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    Log.d(TAG, "setupOOMTest: ${FakeOOM.initialization.get()}")
                    fakeOOM.threadOOM()
                }
                .show()
        }
    }

    private class FakeOOM {
        companion object {
            val initialization = AtomicBoolean(false)
        }

        // Starts threads endlessly (each sleeping for a day) until the process runs out of memory; runs only once.
        fun threadOOM() {
            // compareAndSet changes false to true exactly once. Later confirmations, even from a
            // new activity instance, return here.
            if (!initialization.compareAndSet(false, true)) {
                return
            }
            AsyncTask.SERIAL_EXECUTOR.execute {
                var count = 0
                while (true) {
                    // The 5 ms pause gives roughly 200 new threads per second.
                    SystemClock.sleep(5)
                    Thread {
                        Log.d(TAG, "threadOOM: ${Thread.currentThread().name} is started")
                        // 60*60*24*1000 = 86,400,000 ms, which is one day. The thread stays alive,
                        // so its stack memory is never released.
                        SystemClock.sleep(60 * 60 * 24 * 1000.toLong())
                    }.apply { name = "FakeOOM-${count++}" }
                        .start()
                }
            }
        }
    }
}
