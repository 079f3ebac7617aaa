/*
 * Builds and holds the process-wide UpStorage. initialize runs once: it reads the backend toggle
 * into kmmConfig, migrates existing data for that choice, then creates either the KMM-backed
 * UpStorageAdapter or an UpStorageManager over SimplePathDatabase. Both backends use the same
 * database name and the caller's password. getStorage only works after initialize has assigned
 * storage. The object also holds a replaceable Trace that defaults to the no-op companion.
 */
package com.galdarix.uhome.uplus.storage

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.storage.adapter.KmmConfig
import com.galdarix.uhome.uplus.storage.adapter.KmmLog
import com.galdarix.uhome.uplus.storage.adapter.Trace
import com.galdarix.uhome.uplus.storage.adapter.UpStorageAdapter
import com.galdarix.uhome.uplus.storage.database.simplepath.SimplePathDatabase
import com.galdarix.uplus.kmm.storage.KmmStorageAndroid
import com.galdarix.uplus.kmm.storage.KmmStorageCommon
import com.galdarix.uplus.kmm.storage.migrate.UpStorageMigrator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * 依赖注入入口,单例
 */
object UpStorageInjection {

    /**
     * Reading this before initialize has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var storage: UpStorage

    /**
     * 初始化存储, 仅首次调用生效.
     */
    fun initialize(context: Context, password: String) {
        // The flag flips before any work is done, so only the first call runs, and later calls
        // return at once even with another context or password.
        if (initialized.compareAndSet(false, true)) {
            readConfig(context = context)
            Log.d(
                TAG,
                "initKmmStorageIfNeeded: $kmmConfig"
            )
            // Migration runs before either backend opens the database, and uses the same toggle
            // that picks the backend.
            UpStorageMigrator(context = context).migrate(useKmmStorage = kmmConfig.useKmmStorage)
            UpStorageLog.initialize()
            storage = if (kmmConfig.useKmmStorage) {
                // The KMM runtime and its logger are set up before the adapter that relies on them
                // is built.
                KmmStorageAndroid.initiate(context = context)
                KmmStorageCommon.setUpLog(upLog = KmmLog)
                UpStorageAdapter(context = context, dbName = DB_NAME, password = password)
            } else {
                UpStorageManager(
                    SimplePathDatabase(
                        context = context,
                        name = DB_NAME,
                        password = password
                    ),
                    true
                )
            }
            Log.d(TAG, "onInit: ${storage.javaClass}")
        }
    }

    private fun readConfig(context: Context) {
        // Any failure, such as config init or JSON parsing, is only logged, and kmmConfig keeps
        // useKmmStorage false, so the UpStorageManager path is taken.
        runCatching {
            UpConfigManager.getInstance().init(context)
            UpConfigManager.getInstance()
                .optFunctionToggle(KMM_CONFIG)
                .toString()
                .also {
                    Log.d(TAG, "readConfig: $it")
                }.let {
                    // For example, {"KMMStorageRunningSwitch":true} parses to useKmmStorage = true
                    // through the SerializedName on KmmConfig.
                    Gson().fromJson(it, KmmConfig::class.java)
                }.let { model ->
                    kmmConfig.useKmmStorage = model.useKmmStorage
                }
        }.onFailure {
            Log.w(TAG, "readConfig error", it)
        }
    }

    fun getStorage(): UpStorage {
        return storage
    }

    /**
     * Reads the reference on every access, so it returns whichever Trace is current at that
     * moment.
     */
    val trace: Trace
        get() = traceRef.get()

    fun setTrace(trace: Trace) {
        // Replaces only the default companion Trace, so the first setTrace wins and later calls
        // leave it unchanged.
        traceRef.compareAndSet(Trace, trace)
    }

    private val initialized = AtomicBoolean()
    private val traceRef = AtomicReference<Trace>(Trace)
    private val kmmConfig = KmmConfig()
    private const val DB_NAME = "up-storage.db"
    private const val KMM_CONFIG = "Kmm"
    private const val TAG = "UpStorageInjection"

}
