/*
 * Wraps one OnDataChangeListener as two listener objects, one for the old storage interface and
 * one for the KMM interface. The old object forwards storage, action and key to the wrapped
 * listener and then logs them. The kmm object logs the action and name it receives.
 */
package com.galdarix.uhome.uplus.storage.adapter

import com.galdarix.uhome.uplus.storage.OnDataChangeListener
import com.galdarix.uhome.uplus.storage.UpStorage

/**
 * 兼容old和kmm两种监听器的适配器
 */
class OnDataChangeListenerAdapter(origin: OnDataChangeListener) {

    /**
     * The origin is called before logging, so if it throws, the log line is skipped.
     */
    val old = object : OnDataChangeListener {
        override fun onDataChanged(storage: UpStorage, action: String, key: String) {
            with(origin) {
                onDataChanged(storage, action, key)
            }
            KmmLog.d(
                TAG,
                "old-onDataChanged: $action, $key"
            )
        }
    }

    val kmm = object : com.galdarix.uplus.kmm.storage.interfaces.OnDataChangeListener {
        override fun onDataChanged(action: String, name: String) {
            KmmLog.d(
                TAG,
                "kmm-onDataChanged: $action, $name"
            )
        }
    }

    private companion object {
        const val TAG = "OnDataChangeListenerAda"
    }
}
