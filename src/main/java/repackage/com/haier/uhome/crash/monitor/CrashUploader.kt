/*
 * Uploads one crash log to a crash-collection server by zipping it, pairing it with device, app
 * and optional user fields, and posting both as a multipart request. uploadCrashFile drives an
 * RxJava chain on the calling thread. That thread then waits in runBlocking while a coroutine
 * sends the request, using the client from buildHttpClient and the lazily chosen baseUrl. On a
 * successful response, cleanupCrashFiles records the log and zip names in CrashStateStore and
 * deletes both files. RetrofitClient.initClient must have run before any upload, because
 * buildHttpClient copies its shared client.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.UpCrashManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.io.nameWithoutExtension
import xcrash.CrashProxy

/**
 * @description 发送异常崩溃文件
 */
class CrashUploader(
    private val readTimeout: Long,
    private val writeTimeout: Long,
    private val connectTimeout: Long
) {

    /**
     * Resolved on first access inside the upload coroutine; when the else branch throws, Kotlin's
     * lazy keeps no value, so every later upload evaluates this block again.
     */
    private val baseUrl by lazy {
        // The system property upcloud.server (a stand-in server on this machine) takes the uploads
        // when it is set, as it does the app's cloud requests.
        System.getProperty("upcloud.server")?.takeIf { it.isNotEmpty() }?.let { return@lazy it.trimEnd('/') + "/" }
        when {
            "China" == UpCrashManager.builder.logRegion -> {
                // A productFlavors of exactly "shengchan" selects the first host; any other
                // flavor, null included, selects the second.
                when {
                    "shengchan" == UpCrashManager.builder.productFlavors -> {
                        "https://upload.example/"
                    }
                    else -> {
                        "https://upload-test.example/"
                    }
                }
            }
            "SoutheastAsia" == UpCrashManager.builder.logRegion -> {
                // SoutheastAsia applies the same flavor rule and yields the same two hosts as
                // China.
                when {
                    "shengchan" == UpCrashManager.builder.productFlavors -> {
                        "https://upload.example/"
                    }
                    else -> {
                        "https://upload-test.example/"
                    }
                }
            }
            else -> {
                // Any other logRegion, null included, has no host, so the upload coroutine fails
                // here.
                throw RuntimeException("Backend base url error!")
            }
        }
    }

    /**
     * isNeedVerify chooses the source of clientId, gray mode, channel and user fields: true reads
     * the live UpCrashManager.builder values, and false reads the values persisted in
     * CrashStateStore. A blank path, a missing log or a missing zip ends the stream without an
     * upload.
     */
    fun uploadCrashFile(logPath: String, isNeedVerify: Boolean) {
        // The pattern gives milliseconds and a numeric zone offset such as +0800 in the default
        // time zone; it is stored before any check, so even a blank path records a time.
        val collectTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
        CrashStateStore.store.recordTime(collectTime)
        Observable.just(logPath)
            .filter {
                logPath.isNotBlank()
            }
            .map {
                File(logPath)
            }
            .filter(FileExistsFilter)
            .map(ZipCompressor)
            .filter(ZipFileExistsFilter)
            .map {
                val deviceInfo = DeviceInfo2()
                // With no configured or stored id, a fresh one is made for each upload: "UUID"
                // followed by the 32 uppercase hex digits of a random UUID with its four hyphens
                // removed, 36 characters in all. It is not saved, so each such upload sends a
                // different id.
                val clientId = (if (isNeedVerify) {
                    UpCrashManager.builder.clientId
                } else CrashStateStore.store.getValue("clientId")).let {
                    if (it.isNullOrEmpty()) "UUID" + UUID.randomUUID().toString().uppercase(Locale.US)
                        .replace("-", "") else it
                }
                val isGrayMode = if (isNeedVerify) {
                    UpCrashManager.builder.grayMode
                } else CrashStateStore.store.getFlag("grayMode")
                val channel = if (isNeedVerify) {
                    UpCrashManager.builder.appChannel
                } else CrashStateStore.store.getValue("appChannel") ?: ""
                val deviceInfoMap = mutableMapOf(
                    "clientId" to clientId,
                    "appVersion" to AppInfo2.info.getAppVersion(),
                    "appId" to UpCrashManager.builder.appId,
                    "osType" to deviceInfo.getOsType(),
                    "osVersion" to deviceInfo.getOsVersion(),
                    "phoneBrand" to deviceInfo.getPhoneBrand(),
                    "phoneModel" to deviceInfo.getPhoneModel(),
                    "romInfo" to deviceInfo.getRomInfo(),
                    "cpuArch" to deviceInfo.getCpuArch(),
                    "buildVersion" to AppInfo2.info.getBuildVersion(),
                    "downloadChannel" to channel,
                    "foregroundStatus" to if (CrashProxy.a.d()) "1" else "0",
                    "logAreaSource" to UpCrashManager.builder.logRegion,
                    "releaseType" to UpCrashManager.builder.productFlavors,
                    "upmAppId" to UpCrashManager.builder.upmAppID,
                    "runMode" to if (isGrayMode) "1" else "0",
                    "isEmulator" to if (!AppInfo2.info.isEmulator()) "0" else "1"
                )
                // User fields are added only when initConfig.reportUserInfo is set; on the stored
                // path a missing value becomes an empty string.
                if (UpCrashManager.builder.initConfig.reportUserInfo) {
                    val userId =
                        if (isNeedVerify) UpCrashManager.builder.userId else CrashStateStore.store.getValue(
                            "userId"
                        )
                            ?: ""
                    deviceInfoMap["userId"] = userId
                    val userArea =
                        if (isNeedVerify) UpCrashManager.builder.userArea else CrashStateStore.store.getValue(
                            "userArea"
                        ) ?: ""
                    // Only userArea is Base64-encoded, through AppContext2; userId and
                    // userAreaCode are sent as plain text.
                    deviceInfoMap["userArea"] = AppContext2.base64Encode(userArea)
                    val userAreaCode =
                        if (isNeedVerify) UpCrashManager.builder.userAreaCode else CrashStateStore.store.getValue(
                            "userAreaCode"
                        ) ?: ""
                    deviceInfoMap["userAreaCode"] = userAreaCode
                }
                // The zip goes under the form field "filename" with its own file name and an
                // octet-stream body that is read from disk when the request is written.
                val filePart =
                    MultipartBody.Part.createFormData(
                        "filename",
                        it.name,
                        it.asRequestBody(MediaTypes.octetStream())
                    )
                // The pair supplies the two arguments of UploadApi.upload.
                deviceInfoMap to filePart
            }
            .subscribe({
                Logger2.log(
                    TAG,
                    "current thread: ${Thread.currentThread().name}, start upload crash file in java crash callback."
                )
                // The outer Observable has no scheduler, so this callback runs on the thread that
                // called uploadCrashFile, and runBlocking holds that thread until join returns.
                runBlocking {
                    Logger2.log(
                        TAG,
                        "runBlocking thread: ${Thread.currentThread().name}"
                    )
                    // GlobalScope.launch runs on Dispatchers.Default; the trampoline schedulers
                    // below keep subscription and result handling on that same coroutine thread.
                    GlobalScope.launch {
                        Logger2.log(
                            TAG,
                            "GlobalScope launch thread: ${Thread.currentThread().name}"
                        )
                        // Each upload builds a new OkHttpClient, so RetrofitClient's identity
                        // check against the cached Retrofit's client never matches across uploads,
                        // and a fresh Retrofit replaces the cached one every time.
                        RetrofitClient
                            .createService(baseUrl, UploadApi::class.java, buildHttpClient())
                            .upload(it.first, it.second)
                            .subscribeOn(Schedulers.trampoline())
                            .observeOn(Schedulers.trampoline())
                            .subscribe({ execute ->
                                Logger2.log(
                                    TAG,
                                    "subscribe thread: ${Thread.currentThread().name}, server response: $execute"
                                )
                                // Success needs both a 2xx HTTP status and ResponseChecker's
                                // approval of the body; otherwise the log and zip stay on disk.
                                if (execute.isSuccessful && ResponseChecker.isSuccess(execute.body())) {
                                    Logger2.log(TAG, "upload success..")
                                    cleanupCrashFiles(logPath)
                                } else {
                                    Logger2.log(TAG, "upload failure..")
                                }
                            }, RxJavaErrorHandler)
                    }.join()
                }
            }, RxJavaErrorConsumer)
    }

    /**
     * Both names are recorded before deletion, and a record is removed only when its file is
     * really deleted, so a file that cannot be deleted keeps its entry in CrashStateStore.
     */
    private fun cleanupCrashFiles(path: String) {
        val xCrashFile = File(path)
        // The zip lives in the "upcrashreport" folder and is named after the log without its
        // extension, e.g. "/d/x.log" maps to "upcrashreport/x.zip".
        val zipFile = File(
            File(AppContext2.logDirectory, "upcrashreport"),
            "${xCrashFile.nameWithoutExtension}.zip"
        )
        val xCrashFileName = xCrashFile.name
        val zipFileName = zipFile.name
        CrashStateStore.store.recordFile(zipFileName)
        CrashStateStore.store.recordFile(xCrashFileName)
        deleteCrashFile(xCrashFile)
        deleteCrashFile(zipFile)
    }

    private fun deleteCrashFile(file: File) {
        val delete = file.delete()
        if (delete) {
            CrashStateStore.store.removeRecord(file.name)
        }
        Logger2.log(TAG, "clearRecordWhenSuccess: $file is delete $delete")
    }

    /**
     * Drops a log that does not exist, which completes the stream with no upload and no error
     * callback.
     */
    private object FileExistsFilter : Predicate<File> {
        override fun test(t: File): Boolean {
            return t.exists()
        }
    }

    private object ZipCompressor : Function<File, File> {
        override fun apply(t: File): File {
            val zipF = File(
                File(AppContext2.logDirectory, "upcrashreport"),
                "${t.nameWithoutExtension}.zip"
            )
            // Any earlier zip is replaced and the log is always recompressed. A missing
            // "upcrashreport" directory makes createNewFile throw, which ends the chain in
            // RxJavaErrorConsumer.
            zipF.delete()
            zipF.createNewFile()
            ZipUtil.compress(t, zipF)
            return zipF
        }
    }

    /**
     * Drops the stream when ZipUtil.compress has left no zip on disk.
     */
    private object ZipFileExistsFilter : Predicate<File> {
        override fun test(t: File): Boolean {
            return t.exists()
        }
    }

    /**
     * Receives exceptions from the stream's stages, such as a failed createNewFile or compression,
     * and from the subscribe callback; the chain ends after logging.
     */
    private object RxJavaErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.log(TAG, "uploadAndDeleteCrashFile happen error.", t)
        }
    }

    /**
     * Logs failures of the HTTP call itself, such as connection errors or timeouts; the log and
     * zip are kept.
     */
    private object RxJavaErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.log(TAG, "upload internal error", t, *arrayOf<Any>())
        }
    }

    /**
     * Copies the shared client, keeping its interceptors and body logging, then applies this
     * uploader's timeouts in seconds; connection retries are turned off, so a failed connect
     * arrives as one error in RxJavaErrorHandler.
     */
    private fun buildHttpClient(): OkHttpClient {
        val builder = RetrofitClient.cloneWithInterceptors().newBuilder()
        builder.retryOnConnectionFailure(false)
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        return builder.build()
    }

    companion object {
        private const val TAG = "XCrashTracker"
    }

}
