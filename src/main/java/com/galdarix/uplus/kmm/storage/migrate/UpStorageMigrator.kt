/*
 * Copies the rows of an older SQLite database into a separate database file through the same
 * generated path-table queries, and records in shared preferences whether that copy has finished.
 * migrate is the only entry point and makes the choice. When the new storage is disabled, it
 * clears the flag and deletes the new database. When it is enabled and the flag is unset, it
 * either marks the copy done because there is no old file, or wipes the new database, reads every
 * old row, inserts them in one transaction and sets the flag only after a commit.
 */
package com.galdarix.uplus.kmm.storage.migrate

import android.content.Context
import android.util.Base64
import android.util.Log
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.galdarix.uplus.kmm.storage.KmmDatabase
import com.galdarix.uplus.kmm.storage.Simple_path_tree

/**
 * [UpStorageMigrator] ç”¨äºæŠŠæ—§çš„ UpStorage æ•°æ®è¿ç§»åˆ°æ–°çš„ KMMUpStorage ä¸­ã€‚
 * åŒæ—¶ï¼Œå¦‚æœæœªå¯ç”¨ KMMUpStorageï¼Œä¼šæŠŠæ–°çš„ KMMUpStorage ä¸­çš„æ•°æ®æ¸…é™¤ã€‚
 */
internal class UpStorageMigrator(private val context: Context) {
    /**
     * Holds only the migration flag and is opened on the first flag read or write.
     */
    private val sp by lazy {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun migrate(useKmmStorage: Boolean) {
        if (!useKmmStorage) {
            // Disabled: reset the flag so a later enable migrates again
            resetMigrateFlag()

            // 3. æ¸…é™¤ KMM æ•°æ®
            Log.d(TAG, "migrate: delete kmm data: ${deleteKmmStorageDatabase()}")

            return
        }

        // 1.1 æ£€æŸ¥è¿ç§»æ ‡å¿—
        if (isMigrate()) {
            // 1.2 è¿ç§»æ ‡å¿—ä¸ºå·²è¿ç§»ï¼Œç›´æ¥é€€å‡º
            Log.d(TAG, "migrate: already migrate")
            return
        }

        // 1.3 è¿ç§»æ ‡å¿—ä¸ºæœªè¿ç§»ï¼Œå°è¯•å»æ‹¿æ ‡å‡†çš„ up-storage æ–‡ä»¶
        if (!oldDatabaseExists()) {
            //  1.3.1 æ²¡æ‹¿åˆ°æ–‡ä»¶ï¼Œè¯´æ˜æœªç”¨è¿‡ UpStorageï¼Œè¿™é‡Œæ ‡è®°å®Œæˆå³å¯
            setMigrateFinish()
            Log.d(TAG, "migrate: up-storage.db file is not exist")
            return
        }

        // 1.3.2 æ‹¿åˆ°æ–‡ä»¶ï¼Œä¸‹ä¸€æ­¥æŠŠæ—§çš„ UpStorageData æŸ¥è¯¢å‡ºæ¥
        Log.d(TAG, "migrate: delete kmm data: ${deleteKmmStorageDatabase()}")
        // first is false only when opening or reading the old file threw. Then nothing is inserted
        // and the flag stays unset, so the next call tries again.
        val isSelect = selectAllFromOldStorage()
        Log.d(TAG, "migrate: isSelect: ${isSelect.first}, ${isSelect.second.size}")
        if (isSelect.first) {
            // 1.5.1.1 æŠŠæ‹¿åˆ°çš„æ•°æ®æ’å…¥åˆ°æ–°çš„ KMM ä¸­
            if (insert2KmmUpStorage(isSelect.second)) {
                // 1.5.1.3 æˆåŠŸåˆ™æ ‡è®°è¿ç§»å®Œæˆ
                setMigrateFinish()
            }
            // 1.5.1.4 å¤±è´¥åˆ™ä»€ä¹ˆéƒ½ä¸ç”¨å¹²ï¼Œä¸‹æ¬¡ calling App æ—¶è¿˜ä¼šæŒ‰ç…§ä¸Šæ–¹æµç¨‹é‡å¤æ‰§è¡Œç›´åˆ°æˆåŠŸ
        }
    }

    private fun oldDatabaseExists(): Boolean {
        // An exception here counts as no old file, which makes migrate mark the copy as finished.
        return runCatching { context.getDatabasePath(OLD_NAME).exists() }
            .onFailure { Log.w(TAG, "oldDatabaseExists: ", it) }
            .getOrDefault(false)
    }

    private fun selectAllFromOldStorage(): Pair<Boolean, List<Simple_path_tree>> {
        return runCatching {
            // use closes the driver once the rows are read. Opening it with the same schema lets
            // the old file be read with the new queries.
            AndroidSqliteDriver(KmmDatabase.Schema, context, OLD_NAME).use {
                val query = with(KmmDatabase(it)) { pathTableQueries }
                val data = query.transactionWithResult {
                    query.selectAll().executeAsList()
                }

                true to data
            }
        }.onFailure {
            Log.w(TAG, "selectAllFromOldStorage: ", it)
        }.getOrDefault(false to emptyList())
    }

    private fun insert2KmmUpStorage(migrateNodes: List<Simple_path_tree>): Boolean {
        var isSuccess = false
        return runCatching {
            AndroidSqliteDriver(KmmDatabase.Schema, context, NEW_NAME).use {
                val query = with(KmmDatabase(it)) { pathTableQueries }
                // Any exception inside the block rolls back the whole batch. That includes an
                // invalid Base64 value. The exception then reaches runCatching, which returns
                // false.
                query.transaction {
                    // æŠŠæ‹¿åˆ°çš„æ•°æ®æ’å…¥åˆ° KMM çš„ up-storage ä¸­
                    migrateNodes.forEach { node ->
                        query.insert(
                            node.spt_uuid,
                            node.spt_name,
                            node.spt_create_time,
                            node.spt_update_time,
                            node.spt_type,
                            // éœ€è¦ Base64 è§£ç ä¸€é
                            node.spt_value?.decodeBase64()
                        )
                    }
                    // The result is only known once the transaction commits or rolls back
                    afterCommit { isSuccess = true; Log.d(TAG, "insert2KmmUpStorage: afterCommit") }
                    afterRollback { isSuccess = false; Log.d(TAG, "insert2KmmUpStorage: afterRollback") }
                }
            }
            Log.d(TAG, "insert2KmmUpStorage: $isSuccess")
            isSuccess
        }.onFailure {
            Log.w(TAG, "insert2KmmUpStorage: ", it)
        }.getOrDefault(false)
    }

    private fun deleteKmmStorageDatabase(): Boolean {
        // Returns false when no file existed, and that result is only logged.
        return runCatching { context.deleteDatabase(NEW_NAME) }
            .onFailure { Log.w(TAG, "deleteKmmStorageData: ", it) }
            .getOrDefault(false)
    }

    /**
     * A null value stays null. Otherwise the value is decoded with the URL-safe alphabet and the
     * bytes are read as UTF-8, so "aGk=" becomes "hi".
     */
    fun String?.decodeBase64(): String? {
        return this?.let { Base64.decode(it, Base64.URL_SAFE).decodeToString() }
    }

    private fun isMigrate(): Boolean = sp.getBoolean(KEY_MIGRATE, false)

    private fun resetMigrateFlag() {
        // apply writes asynchronously, so the stored flag may lag briefly behind this call.
        sp.edit().putBoolean(KEY_MIGRATE, false).apply()
    }

    private fun setMigrateFinish() {
        sp.edit().putBoolean(KEY_MIGRATE, true).apply()
    }

    companion object {
        /**
         * Both names are resolved inside the app's database directory.
         */
        private const val OLD_NAME = "up-storage.db"
        private const val NEW_NAME = "kmm.upstorage.db"
        private const val SP_NAME = "kmm_UpStorageMigrator"
        private const val KEY_MIGRATE = "is_migrate"

        private const val TAG = "UpStorageMigrator"
    }
}
