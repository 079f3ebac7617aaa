/*
 * Callback mirroring service connect and disconnect events, with non-null ComponentName and
 * IBinder parameters.
 */
package com.galdarix.uhome.upshadow.common.unify

import android.content.ComponentName
import android.os.IBinder

interface ServiceConnectionCallback : InnerBaseCallback {

    fun onServiceConnected(name: ComponentName, service: IBinder)

    fun onServiceDisconnected(name: ComponentName)
}
