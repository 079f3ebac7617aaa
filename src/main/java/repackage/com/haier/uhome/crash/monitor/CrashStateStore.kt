package repackage.com.haier.uhome.crash.monitor

import android.content.Context
import android.content.SharedPreferences

/**
 * Values the crash monitor keeps on disk, so that a crash in another process (or before the
 * settings are made again after a restart) still knows the client, user and consent: the
 * UpCrashManager setters save here, the crash callbacks of other processes read here. It also
 * records the time of the last collection and the names of uploaded crash files until they are
 * deleted.
 */
object CrashStateStore {
    private const val PREFS = "up_crash_state"
    private const val KEY_COLLECT_TIME = "collectTime"
    private const val RECORD_PREFIX = "record_"

    val store: Store by lazy { Store(AppContext2.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)) }

    /** Saves a String or Boolean value; before the monitor has its application nothing is kept. */
    fun save(key: String, value: Any) {
        if (!AppContext2.isApplicationReady()) {
            Logger2.warn("CrashStateStore", "save $key before init, not kept")
            return
        }
        when (value) {
            is Boolean -> store.putFlag(key, value)
            else -> store.putValue(key, value.toString())
        }
    }

    fun getBoolean(key: String): Boolean = AppContext2.isApplicationReady() && store.getFlag(key)

    class Store(private val prefs: SharedPreferences) {
        fun putValue(key: String, value: String) {
            prefs.edit().putString(key, value).commit()
        }

        fun getValue(key: String): String? = prefs.getString(key, null)

        fun putFlag(key: String, value: Boolean) {
            prefs.edit().putBoolean(key, value).commit()
        }

        fun getFlag(key: String): Boolean = prefs.getBoolean(key, false)

        fun recordTime(time: String) {
            prefs.edit().putString(KEY_COLLECT_TIME, time).commit()
        }

        fun getRecordTime(): String? = prefs.getString(KEY_COLLECT_TIME, null)

        /** Notes a crash file as uploaded; removeRecord drops the note once the file is deleted. */
        fun recordFile(fileName: String) {
            prefs.edit().putBoolean(RECORD_PREFIX + fileName, true).commit()
        }

        fun removeRecord(fileName: String) {
            prefs.edit().remove(RECORD_PREFIX + fileName).commit()
        }

        fun isRecorded(fileName: String): Boolean = prefs.getBoolean(RECORD_PREFIX + fileName, false)
    }
}
