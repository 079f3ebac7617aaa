package com.galdarix.uhome.crash.monitor.ipc

import android.database.MatrixCursor
import android.os.Bundle
import android.os.IBinder

/**
 * An empty cursor that carries a binder in its extras, so a content provider can hand a binder
 * to a caller in another process (see [getBinder]).
 */
class BinderCursor(projection: Array<String>, binder: IBinder?) : MatrixCursor(projection) {

    private val extras = Bundle().apply { putBinder(KEY_BINDER, binder) }

    override fun getExtras(): Bundle = extras

    companion object {
        const val KEY_BINDER = "binder"

        fun getBinder(cursor: android.database.Cursor?): IBinder? =
            cursor?.extras?.getBinder(KEY_BINDER)
    }
}
