/*
 * Measures how much storage the app's sandbox uses and reports it: one minute after
 * startUploadTask runs, it adds the app code size to the du-measured sizes of the internal and
 * external data directories, sends a size-level analytics event, and files a user exception report
 * with a du listing when the total passes both the configured threshold and a stored watermark.
 * The watermark is kept in SharedPreferences and moved 200,000,000 bytes above each reported
 * total, so reports recur only as usage keeps growing. All shell work goes through ProcessBuilder,
 * and app-size lookup differs by API level.
 */
package com.galdarix.uhome.uplus.features.sandbox

import android.content.Context
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.os.storage.StorageManager
import android.app.usage.StorageStatsManager
import android.util.Log
import androidx.annotation.RequiresApi
import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection
import com.galdarix.uhome.uplus.features.sandbox.callback.AppSizeCallBack
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.galdarix.uhome.uplus.util.LazyMutable
import com.galdarix.uhome.uplus.util.SimpleObserver
import com.galdarix.uhome.uplus.util.UpMainTraceUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.properties.Delegates

class SandboxModle {
    companion object {

        private const val TAG = "SandboxModle"

        private const val REPORT_NAME = "UPCache-Android-CacheException"

        private const val FUNCTION_CACHE = "Cache"

        private const val GIO_EVENT_STAIR = "MB34863"

        private const val KEY_STAIR = "value"

        private const val KEY_APP_SIZE = "app_size"

        private const val KEY_DATA_TOTAL_SIZE = "data_total_size"

        private const val KEY_DATA_EXTERNAL_SIZE = "data_external_size"

        private const val KEY_DATA_INTERNAL_SIZE = "data_internal_size"

        private const val KEY_TOTAL_SIZE = "total_size"

        private const val KEY_DEVICE_COUNT = "device_count"

        private const val KEY_NEXT_UPLOAD = "next_upload_size"

        private const val PREF_UPLOAD_STATE = "pref_sand_box_state"

        /**
         * Margin added to a reported total to form the next watermark, so another report needs at
         * least 200 MB more growth.
         */
        private const val STEP_BYTE_COUNT = 200_000_000

        /**
         * Rows in the du listing whose size is below this are left out of the report.
         */
        private const val IGNORE_SIZE_BYTES = 1_000_000L

        private const val MB_SIZE_BYTES = 1_000_000L

        private const val GB_SIZE_BYTES = 1_000_000_000L

        /**
         * Set in startUploadTask before any measurement; it must be set before nextUpLoadSize is
         * first read, because that initializer reads it and Delegates.notNull throws on an unset
         * read.
         */
        private var thresholdSizeBytes: Long by Delegates.notNull()

    }

    private val context: Context by lazy {
        AppContext.getContext()
    }

    /**
     * Initial value comes from preferences, defaulting to the current threshold when nothing was
     * stored, so the first report needs only the threshold to be passed.
     */
    private var nextUpLoadSize: Long by LazyMutable {
        context.getSharedPreferences(PREF_UPLOAD_STATE, Context.MODE_PRIVATE)
            .getLong(KEY_NEXT_UPLOAD,thresholdSizeBytes)
    }

    /**
     * The six-digit pattern is capped at two fraction digits and floored, so 1,234,567,890 bytes /
     * 1e9 prints as "1.23"; Locale.US keeps the decimal point a dot.
     */
    private val decimalFormat: DecimalFormat by lazy {
        val decimalFormat = DecimalFormat(
            "0.000000",
            DecimalFormatSymbols.getInstance(Locale.US)
        ).apply {
            maximumFractionDigits = 2
            groupingSize = 0
            roundingMode = RoundingMode.FLOOR
        }
        decimalFormat
    }

    /**
     * Entry point; does nothing when the cacheExceededReport toggle is off, otherwise schedules a
     * single measurement.
     */
    fun startUploadTask() {
        val cacheExceededReport = UPInitKitInjection.getInstance().functionToggle.cacheExceededReport
        Log.d(TAG,"cacheExceededReport = $cacheExceededReport")
        //上报功能开关关闭
        if (!cacheExceededReport) {
            return
        }
        // Emits once after one minute on the io scheduler, so all measuring and shell work stays
        // off the caller's thread.
        val observable = Observable.timer(1, TimeUnit.MINUTES,Schedulers.io())
        observable
            .doOnNext {
                var uploadThreshold = UPInitKitInjection.getInstance().functionToggle.uploadThreshold
                // The toggle value is in MB; Long.MAX_VALUE is left as is, because multiplying it
                // would overflow, and it keeps the threshold unreachable. Example: 500 becomes
                // 500,000,000 bytes.
                if (uploadThreshold != Long.MAX_VALUE) {
                    uploadThreshold *= (1000 * 1000)
                }
                thresholdSizeBytes = uploadThreshold
                Log.d(TAG,"startUploadTask: thresholdSizeBytes: $thresholdSizeBytes")
                uploadStorageStatsToServer(thresholdSizeBytes)
            }
            .subscribe(object : SimpleObserver<Long>(){
                override fun onError(ee: Throwable) {
                    super.onError(ee)
                    Log.w(TAG, "onError: startUploadTask", ee)
                }

                override fun onComplete() {
                    super.onComplete()
                    Log.d(TAG,"onComplete: startUploadTask")
                }
            })
    }

    /**
     * Runs inside the app-size callback, so on older APIs it may complete later, once the package
     * stats observer answers; any throwable is logged rather than passed on.
     */
    private fun uploadStorageStatsToServer(uploadThreshold: Long) {
        getAppSize(context, object : AppSizeCallBack {
            override fun appSizeCallBack(appSize: Long) {
               try {
                   Log.w(TAG,"uploadStorageStatsToServer appSize: $appSize")
                   val dataSize = collectFileSize(File(getFilesDir()))
                   val totalStorageSize = collectFileSize(File(getExternalFilesDir()))
                   val totalSize = dataSize + totalStorageSize + appSize
                   // Falls back to "0" when the user domain, user or device list is null.
                   val deviceCount = UpUserDomainInjection.provideUserDomain()?.user?.getDeviceList(null)?.size?.toString() ?: "0"
                   // The analytics event is sent on every run, whether or not the report below
                   // fires.
                   uploadSandboxEvent(appSize, totalStorageSize, dataSize,deviceCount)

                   // Example: threshold 1,000,000,000, stored watermark 1,000,000,000, total
                   // 1,300,000,000 reports and sets the watermark to 1,500,000,000; a later total
                   // of 1,400,000,000 does not report.
                   if (totalSize > uploadThreshold && totalSize > nextUpLoadSize) {
                       nextUpLoadSize = totalSize + STEP_BYTE_COUNT
                       // Saved before the report is built, so a failure while building it still
                       // leaves the raised watermark in place.
                       setNextUploadShold(nextUpLoadSize)
                       val dataDir = File(getFilesDir())
                       val externalDir = File(getExternalFilesDir())
                       val reportMsg = """
                   device_count:$deviceCount
                   sandbox total: ${decimalFormat.format(totalSize.toDouble() / GB_SIZE_BYTES)}G
                   nextUpLoadSize: $nextUpLoadSize
                   appSize: $appSize
                   dataSize: $dataSize
                   storageSize: $totalStorageSize
                   totalSize: $totalSize
                """.trimIndent()
                       // First line is the app size in whole MB, followed by the filtered du
                       // listings of both directories with their base paths removed.
                       val sandBoxState = "${appSize / MB_SIZE_BYTES}M appSize\n" +
                               "${collectFileState(dataDir)}\n" +
                               "${collectFileState(externalDir)}"
                       if (sandBoxState.isNotEmpty()) {
                           Log.w(TAG, "uploadStorageStatsToServer: $reportMsg")
                           Log.w(TAG,"sandBoxState: $sandBoxState")
                           UpCrashManager.reportUserException(REPORT_NAME, reportMsg, sandBoxState)
                       }
                   }
               }catch (throwable: Throwable){
                   Log.w(TAG, "uploadStorageStatsToServer: ", throwable)
               }
            }
        })
    }

    /**
     * du -a -h -d3 lists every file and directory up to three levels deep with human-readable
     * sizes; zero-size and under-1 MB rows are filtered, and the directory prefix is stripped from
     * each row.
     */
    private fun collectFileState(dir: File): String {
        return execCommandWithFileSizeIgnore(
            listOf(
                "du",
                "-a",
                "-h",
                "-d3",
                dir.absolutePath
            ),
            dir.absolutePath
        )
    }

    /**
     * du -s prints the size, whitespace and the path; the first field is multiplied by 1000, so
     * "2048  /path" gives 2,048,000. Any unparsable or missing output yields 0.
     */
    private fun collectFileSize(file: File): Long {
        val regex = "\\s+".toRegex()
        val res = execCommand(listOf("du", "-s", file.absolutePath)).split(regex, 2)
        var size: Long = 0
        if (res.size == 2) {
            runCatching {
                size = (res[0].toLong() * 1000)
            }
        }
        return size
    }

    /**
     * stderr is merged into stdout so one reader drains everything and the process cannot block on
     * a full error pipe.
     */
    private fun execCommand(cmd: List<String>): String {
        var process: Process? = null
        try {
            process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()
            val inputStreamReader = InputStreamReader(process.inputStream)
            val reader = BufferedReader(inputStreamReader)
            val str = StringBuffer()
            while (true) {
                val line: String = reader.readLine() ?: break
                str.append(line).append("\n")
            }
            // Output is discarded when the command exits non-zero, so a partial result is never
            // parsed; exceptions also yield an empty string.
            return if (process.waitFor() != 0) ""
            else str.toString()
        } catch (e: Exception) {
            Log.w(TAG, "execCommand: ", e)
        } finally {
            // Runs on every path, including the early return, so no child process is left running.
            process?.destroy()
        }
        return ""
    }

    private fun execCommandWithFileSizeIgnore(
        cmd: List<String>,
        prefixPath: String
    ): String {
        var process: Process? = null
        try {
            process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()
            val inputStreamReader = InputStreamReader(process.inputStream)
            val reader = BufferedReader(inputStreamReader)
            val str = StringBuffer()
            while (true) {
                var line: String = reader.readLine() ?: break
                // Example: "0\t/x" is dropped by isFileSizeZero, "512K\t/x" by the size check
                // since 512,000 < 1,000,000, while "1.5M\t/x" is kept.
                if (isFileSizeZero(line) || isCurPathNeedIgnore(line)) {
                    continue
                }
                // Makes paths relative to the measured directory so report rows stay short.
                line = line.replace(prefixPath, "")
                str.append(line).append("\n")
            }
            return if (process.waitFor() != 0) ""
            else str.toString()
        } catch (e: Exception) {
            Log.w(TAG, "execCommandWithFileSizeIgnore: ", e)
        } finally {
            process?.destroy()
        }
        return ""
    }

    /**
     * Scans every size token of the form number plus B, K, M or G in the row; the first one below
     * IGNORE_SIZE_BYTES marks the row as ignored.
     */
    private fun isCurPathNeedIgnore(data: String): Boolean {
        val matcher = Pattern.compile("(\\d+(?:\\.\\d+)?)([BKMG])").matcher(data)
        var ignore = false
        while (true) {
            if (matcher.find()) {
                val sizeValueString = matcher.group(1)
                val sizeUnit = matcher.group(2)?.uppercase() ?: continue
                val sizeValue = sizeValueString?.toDoubleOrNull() ?: continue
                if (getSizeInBytes(sizeValue, sizeUnit) < IGNORE_SIZE_BYTES) {
                    ignore = true
                    break
                }
            }else {
                break
            }
        }
        return ignore
    }

    /**
     * True when the trimmed row starts with the single digit 0 followed by whitespace, meaning du
     * reported zero.
     */
    private fun isFileSizeZero(data: String): Boolean {
        return try {
            val startIndex = data.trim()
            val pattern = Pattern.compile("^0\\s")
            pattern.matcher(startIndex).find()
        }catch (throwable: Exception) {
            Log.w(TAG, "isFileSizeZero error : ",throwable)
            false
        }
    }

    /**
     * Uses decimal multiples (1K = 1,000), matching the 1,000-based constants used elsewhere; B
     * and unknown units are taken as plain bytes.
     */
    private fun getSizeInBytes(sizeValue: Double, sizeUnit: String): Long {
        return when (sizeUnit) {
            "G" -> (sizeValue * 1000 * 1000 * 1000).toLong()
            "M" -> (sizeValue * 1000 * 1000).toLong()
            "K" -> (sizeValue * 1000).toLong()
            else -> sizeValue.toLong()
        }
    }

    /**
     * Returns the parent of filesDir, i.e. the app's whole data directory, so du covers its
     * sibling folders too, not only files.
     */
    private fun getFilesDir(): String {
        val dir = context.filesDir
        return dir?.parent ?: ""
    }

    /**
     * Parent of the external files directory, so du covers the app's whole external folder.
     */
    private fun getExternalFilesDir(): String {
        val dir = context.getExternalFilesDir(null)
        return dir?.parent ?: ""
    }

    /**
     * apply writes asynchronously; the in-memory nextUpLoadSize is already updated, so this run
     * does not depend on the write finishing.
     */
    private fun setNextUploadShold(size: Long) {
        context.getSharedPreferences(PREF_UPLOAD_STATE, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_NEXT_UPLOAD, size)
            .apply()
    }

    /**
     * All sizes go out in whole MB through integer division, so 1,999,999 bytes reports as "1";
     * the level uses the exact byte total.
     */
    private fun uploadSandboxEvent(
        appSize: Long,
        totalStorageSize: Long,
        dataSize: Long,
        deviceCount: String
    ) {
        val storageSize = totalStorageSize + dataSize
        val totalSize = appSize + storageSize
        UpMainTraceUtil.trace(
            GIO_EVENT_STAIR, mapOf(
                KEY_DEVICE_COUNT to deviceCount,
                KEY_STAIR to getCacheLevel(totalSize),
                KEY_APP_SIZE to (appSize / MB_SIZE_BYTES).toString(),
                KEY_DATA_EXTERNAL_SIZE to (totalStorageSize / MB_SIZE_BYTES).toString(),
                KEY_DATA_INTERNAL_SIZE to (dataSize / MB_SIZE_BYTES).toString(),
                KEY_DATA_TOTAL_SIZE to (storageSize / MB_SIZE_BYTES).toString(),
                KEY_TOTAL_SIZE to (totalSize / MB_SIZE_BYTES).toString()
            )
        )
    }

    /**
     * On API 26 and above the size is computed synchronously and passed straight to the callback;
     * below that the callback fires from the stats observer.
     */
    private fun getAppSize(context: Context, appSizeInterface: AppSizeCallBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appSizeInterface.appSizeCallBack(getAppSizeFor26AndMore(context = context))
        } else {
            getAppSizeForBelow26(context, appSizeInterface)
        }
    }

    private fun getAppSizeForBelow26(context: Context, appSizeInterface: AppSizeCallBack) {
        try {
            // Looked up by reflection because getPackageSizeInfo is not part of the public
            // PackageManager API.
            val method = PackageManager::class.java.getMethod(
                "getPackageSizeInfo",
                String::class.java, IPackageStatsObserver::class.java
            )
            method.invoke(
                context.packageManager, context.packageName,
                object : IPackageStatsObserver.Stub() {
                    override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
                        // Only the code size is passed on; data and cache sizes come from the du
                        // measurements instead.
                        appSizeInterface.appSizeCallBack(pStats.codeSize)
                    }
                })
        } catch (ex: Exception) {
            Log.w(TAG, "getAppSizeForBelow26 error : ",ex )
            // Calling back with 0 keeps the measurement going even when the lookup fails.
            appSizeInterface.appSizeCallBack(0L)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getAppSizeFor26AndMore(context: Context): Long {
        try {
            val storageStatsManager40 =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager40 =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // Built from the parent of dataDir plus the package name; it only serves to locate the
            // storage volume.
            val dataDir = File(context.dataDir.parent, context.packageName)
            if (dataDir.exists()) {
                try {
                    // The volume UUID and the app uid select whose stats queryStatsForUid returns.
                    val uuid = storageManager40.getUuidForPath(dataDir)
                    val applicationInfo = context.packageManager.getApplicationInfo(
                        context.packageName, PackageManager.GET_META_DATA
                    )
                    val storageStats =
                        storageStatsManager40.queryStatsForUid(uuid, applicationInfo.uid)
                    // appBytes counts the installed app code, not its data or cache.
                    return storageStats.appBytes
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            Log.w(TAG, "getAppSizeFor26AndMore error : ", e)
        }
        // Reached on any failure or when the directory is missing, so callers get 0 instead of an
        // error.
        return 0
    }

    /**
     * 根据本地存储大小返回存储分级等级
     */
    private fun getCacheLevel(totalSize: Long): String {

        // The ranges overlap at their edges, and the first matching branch wins: 400,000,000 gives
        // "A", 400,000,001 gives "B", and anything above 2,700,000,000 or below zero gives "I".
        return when {
            0 <= totalSize && totalSize < 400_000_001 -> "A"
            400_000_000 <= totalSize && totalSize < 600_000_001 -> "B"
            600_000_000 <= totalSize && totalSize < 800_000_001 -> "C"
            800_000_000 <= totalSize && totalSize < 1_000_000_001 -> "D"
            1_000_000_000 <= totalSize && totalSize < 1_200_000_001 -> "E"
            1_200_000_000 <= totalSize && totalSize < 1_700_000_001 -> "F"
            1_700_000_000 <= totalSize && totalSize < 2_200_000_001 -> "G"
            2_200_000_000 <= totalSize && totalSize < 2_700_000_001 -> "H"
            else -> "I"
        }
    }

}
