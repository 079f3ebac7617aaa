/*
 * Hands a CrashCollector binder to callers through a content provider query, and starts crash
 * monitoring as soon as the provider is attached. attachInfo stores the application in
 * AppContext2, calls RetrofitClient.initClient and starts MonitorHub.monitor, in that order. query
 * returns a BinderCursor that carries the collector only when the URI matches this provider's
 * action authority. The lazy action string reads AppContext2, so it can only be built after
 * attachInfo has stored the application.
 */
package com.galdarix.uhome.crash.monitor.tools

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import com.galdarix.uhome.crash.monitor.ipc.BinderCursor
import repackage.com.haier.uhome.crash.monitor.AppContext2
import repackage.com.haier.uhome.crash.monitor.CrashCollector
import repackage.com.haier.uhome.crash.monitor.Logger2
import repackage.com.haier.uhome.crash.monitor.MonitorHub
import repackage.com.haier.uhome.crash.monitor.RetrofitClient

class CrashCollectProvider : ContentProvider() {

    /**
     * Built on the first matching query and then reused for every later one.
     */
    private val collector by lazy { CrashCollector() }

    override fun onCreate(): Boolean {
        return false
    }

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        Logger2.c(TAG, "attachInfo")
        // The application is stored first so later steps can read AppContext2; any exception from
        // the three steps is logged and swallowed, so attaching the provider still completes.
        runCatching {
            AppContext2.setApplication(checkNotNull(context))
            RetrofitClient.initClient()
            MonitorHub.monitor.start()
        }.exceptionOrNull()?.let {
            Logger2.a(TAG, "attachInfo: ", it)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // A cursor is always returned; a URI that does not match gets one whose binder is null.
        // The cursor's only column is TAG.
        return BinderCursor(
            projection = arrayOf(TAG),
            binder = if (uriMatcher.match(uri) == MATCH_CRASH) collector else null
        )
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }

    companion object {

        private const val TAG = "CrashCollectProvider"

        /**
         * Used as the matcher's authority and built from the package name, so it needs AppContext2
         * to hold the application already.
         */
        val action by lazy { "${AppContext2.getApplication().packageName}.crash.tools.crash.collect.provider.action" }

        private const val MATCH_CRASH: Int = 100

        private val uriMatcher by lazy {
            // With a null path, only a URI whose authority is action and that has no path segments
            // maps to MATCH_CRASH.
            UriMatcher(UriMatcher.NO_MATCH).apply { addURI(action, null, MATCH_CRASH) }
        }
    }
}
