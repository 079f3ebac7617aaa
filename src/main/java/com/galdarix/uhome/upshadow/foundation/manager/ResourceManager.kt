/*
 * Copies the shadow manager APK and the loader-runtime ZIP bundled under the assets "shadow/"
 * folder into the app's files directory, and records the current copy of each in SPUtils
 * preferences. analysisConfigAsync turns shadowConfig.json into a ShadowConfig. copyFileAsync then
 * handles one module: it recopies when the recorded file is gone, or when the stored version or
 * hash differs from the config. The new copy is recorded only after its MD5 matches. Replaced
 * copies are queued in a persisted list that deleteUselessFile removes later, and
 * deleteOldManagerAndRuntimeLoader prunes other release files next to the recorded current ones.
 */
package com.galdarix.uhome.upshadow.foundation.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galdarix.uhome.upshadow.common.error.ShadowException
import com.galdarix.uhome.upshadow.foundation.entity.ShadowConfig
import com.galdarix.uhome.upshadow.foundation.entity.ShadowConfigModule
import com.galdarix.uhome.upshadow.foundation.runtime.ContextHolder
import com.galdarix.uhome.upshadow.foundation.utils.SPUtils
import com.tencent.shadow.core.common.Logger
import com.tencent.shadow.core.common.LoggerFactory
import com.tencent.shadow.core.utils.Md5
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.CopyOnWriteArrayList

internal class ResourceManager {

    companion object {
        private const val PARENT_PATH = "shadow/"
        private const val CONFIG_NAME = "shadowConfig.json"
        /**
         * The module names double as preference key prefixes: a key is the module name plus one of
         * the suffixes below, e.g. "manager" + "CurrentPath" gives "managerCurrentPath".
         */
        const val SHADOW_CONFIG_LOADER_RUNTIME = "loaderRuntime"
        const val SHADOW_CONFIG_MANAGER = "manager"
        const val SP_KEY_NAME = "CurrentAssetsName"
        const val SP_KEY_VERSION = "CurrentVersion"
        const val SP_KEY_HASH = "CurrentHash"
        const val SP_KEY_PATH = "CurrentPath"
        private const val SP_KEY_USELESS_FILE = "UselessFile"
    }

    /**
     * Resolved on first use, so ContextHolder must already hold a context before any method here
     * touches files, assets or filesDir.
     */
    private val mContext: Context by lazy { ContextHolder.getInstance().context }
    /**
     * It is a var because loadUselessFilePathList replaces it with the parsed list. Iterators of a
     * copy-on-write list walk a snapshot, which lets deleteUselessFile remove entries while
     * looping.
     */
    private var uselessFilePathList = CopyOnWriteArrayList<String>()

    private val mLogger = LoggerFactory.getLogger(ResourceManager::class.java)

    /**
     * Both async methods launch on this IO-dispatcher scope, so their file and preference work
     * runs off the caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Restores the queue persisted by saveUselessFilePathList. An absent or empty value, or JSON
     * that fails to parse, leaves the in-memory list as it was.
     */
    fun loadUselessFilePathList() {
        val listString = SPUtils.getInstance().getString(SP_KEY_USELESS_FILE)
        if (TextUtils.isEmpty(listString)) {
            return
        }
        try {
            // The anonymous TypeToken keeps the generic type, so Gson builds a
            // CopyOnWriteArrayList of strings rather than an untyped list.
            val type = object : TypeToken<CopyOnWriteArrayList<String>>() {}.type
            uselessFilePathList = Gson().fromJson(listString, type)
        } catch (e: Exception) {
            mLogger.error("parse the useless file list error = $e")
        }
    }

    /**
     * Writes the whole list as one JSON array string, replacing the earlier value, so the stored
     * queue always mirrors memory after each call.
     */
    private fun saveUselessFilePathList() {
        mLogger.debug("save UselessFile path List=$uselessFilePathList")
        if (uselessFilePathList == null) {
            return
        }
        try {
            val listString = Gson().toJson(uselessFilePathList)
            SPUtils.getInstance().put(SP_KEY_USELESS_FILE, listString)
        } catch (e: Exception) {
            mLogger.error("save the useless file list error = $e")
        }
    }

    /**
     * Returns true when nothing is queued or every existing file was deleted. Paths that are
     * already gone or were just deleted leave the queue. Paths whose delete fails stay queued for
     * a later retry and make the result false.
     */
    fun deleteUselessFile(): Boolean {
        mLogger.error("deleteUselessFile=$uselessFilePathList")
        if (uselessFilePathList.isNullOrEmpty()) {
            return true
        }
        var deleteSuccess = true
        try {
            // The loop runs over the list's snapshot, so remove() inside it neither throws
            // ConcurrentModificationException nor skips the next entry.
            for (uselessFilePath in uselessFilePathList) {
                val uselessFile = File(uselessFilePath)
                if (!uselessFile.exists()) {
                    mLogger.debug("uselessFilePath：$uselessFilePath is not exist")
                    uselessFilePathList.remove(uselessFilePath)
                } else {
                    val isDeleteSuccess = uselessFile.delete()
                    if (isDeleteSuccess) {
                        mLogger.debug("delete useless file, uselessFilePath：$uselessFilePath")
                        uselessFilePathList.remove(uselessFilePath)
                    } else {
                        mLogger.error("deleteUselessFile fail, uselessFilePath：$uselessFilePath")
                        deleteSuccess = false
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the loop but is not reported in the return value. The finally
            // block still persists whatever entries were removed before it.
            mLogger.error("deleteUselessFile error = $e")
        } finally {
            saveUselessFilePathList()
        }
        return deleteSuccess
    }

    /**
     * Returns true when filesDir is missing, since there is nothing to prune. Otherwise it returns
     * false if any stale file could not be deleted.
     */
    fun deleteOldManagerAndRuntimeLoader(): Boolean {
        mLogger.debug("deleteOldManagerAndRuntimeLoader start")
        val parentFile = mContext.filesDir
        if (parentFile == null || !parentFile.exists()) {
            mLogger.error("deleteOldManagerAndRuntimeLoader failed, app file directory is not exist!")
            return true
        }
        var deleteSuccess = true
        val managerDeleteList = mutableListOf<File>()
        val runtimeLoaderDeleteList = mutableListOf<File>()
        // These names are written by copyFile under "managerCurrentAssetsName" and
        // "loaderRuntimeCurrentAssetsName" once a copy passes its hash check.
        val managerCurrentFile =
            SPUtils.getInstance().getString(SHADOW_CONFIG_MANAGER + SP_KEY_NAME)
        val runtimeLoaderCurrentFile =
            SPUtils.getInstance().getString(SHADOW_CONFIG_LOADER_RUNTIME + SP_KEY_NAME)
        mLogger.debug("deleteOldManagerAndRuntimeLoader managerCurrentFile=$managerCurrentFile, runtimeLoaderCurrentFile=$runtimeLoaderCurrentFile")
        if (parentFile.isDirectory) {
            parentFile.listFiles()?.let { files ->
                for (file in files) {
                    // Only top-level regular files are matched, by name prefix. Subdirectories and
                    // other files are never touched.
                    if (file.isFile) {
                        if (file.name.startsWith("upshadowmanager-release")) {
                            // 当前版本之外的所有manager都删除
                            if (file.name != managerCurrentFile) {
                                // An empty recorded name means no verified copy exists yet, so
                                // nothing is queued and every release file is kept. Example:
                                // current "upshadowmanager-release-2.apk" queues
                                // "upshadowmanager-release-1.apk" but not itself.
                                if (managerCurrentFile!!.isNotEmpty()) {
                                    managerDeleteList.add(file)
                                }
                            }
                        } else if (file.name.startsWith("runtime_loader-release")) {
                            // 当前版本之外的所有runtime loader都删除
                            if (file.name != runtimeLoaderCurrentFile) {
                                if (runtimeLoaderCurrentFile!!.isNotEmpty()) {
                                    runtimeLoaderDeleteList.add(file)
                                }
                            }
                        }
                    }
                }
            }
        }
        mLogger.error("deleteOldManagerAndRuntimeLoader managerDeleteList=$managerDeleteList, runtimeLoaderDeleteList=$runtimeLoaderDeleteList")
        // Stale copies are removed only when the recorded current file really exists in filesDir.
        // This keeps an older copy available if the current one has vanished.
        val managerOldFile = managerCurrentFile?.let { File(mContext.filesDir, it) }
        // 当前版本之外的manager都删除
        if (managerOldFile?.exists() == true) {
            // 当前版本manager文件存在，继续删除其他版本manager
            for (managerFile in managerDeleteList) {
                if (managerFile.exists()) {
                    mLogger.debug("deleteOldManagerAndRuntimeLoader delete manager=${managerFile.name}")
                    if (!managerFile.delete()) {
                        mLogger.error("deleteOldManagerAndRuntimeLoader delete fail manager=${managerFile.name}")
                        deleteSuccess = false
                    }
                }
            }
        }
        // 当前版本之外的runtime_loader都删除
        val runtimeLoaderOldFile = runtimeLoaderCurrentFile?.let { File(mContext.filesDir, it) }
        if (runtimeLoaderOldFile?.exists() == true) {
            // 当前版本runtime_loader文件存在，继续删除其他版本runtime_loader
            for (runtimeLoaderFile in runtimeLoaderDeleteList) {
                if (runtimeLoaderFile.exists()) {
                    mLogger.debug("deleteOldManagerAndRuntimeLoader delete runtimeLoader=${runtimeLoaderFile.name}")
                    if (!runtimeLoaderFile.delete()) {
                        mLogger.error("deleteOldManagerAndRuntimeLoader delete fail runtimeLoader=${runtimeLoaderFile.name}")
                        deleteSuccess = false
                    }
                }
            }
        }
        return deleteSuccess
    }

    /**
     * 解析 assets 目录下的 shadowConfig 配置文件
     *
     * @return 存有配置的 Deferred<ShadowConfig>[Deferred]
     */
    fun analysisConfigAsync(): Deferred<ShadowConfig?> {
        // 设置异步任务，并在协程中进行处理
        return coroutineScope.async(Dispatchers.IO) {
            // Both start null, so any failure before a module is built leaves the final check
            // producing null.
            var loaderRuntimeConfig: ShadowConfigModule? = null
            var managerConfig: ShadowConfigModule? = null
            try {
                // 尝试获取配置
                val configString = readFileFromAssets(mContext, "$PARENT_PATH$CONFIG_NAME")
                // readFileFromAssets returns null on any read error, so a missing asset also ends
                // up here and yields a null result.
                if (configString.isNullOrEmpty()) {
                    throw IllegalArgumentException("configString is null or empty,please check")
                }
                // The expected shape is
                // {"loaderRuntime":{"assetsName","hash","version"},"manager":{same keys}}. A
                // missing object or key makes org.json throw, which the catch below turns into a
                // null result.
                val configJson = JSONObject(configString)
                val runtimeLoaderJson = configJson.getJSONObject(SHADOW_CONFIG_LOADER_RUNTIME)
                val loaderRuntimeAssetsName = runtimeLoaderJson.getString("assetsName")

                if (!loaderRuntimeAssetsName.endsWith(".zip")) {
                    throw java.lang.IllegalArgumentException("loaderRuntimeAssetsName must end with '.zip'")
                }
                loaderRuntimeConfig = ShadowConfigModule(
                    loaderRuntimeAssetsName,
                    runtimeLoaderJson.getString("hash"),
                    runtimeLoaderJson.getString("version")
                )
                val managerJson = configJson.getJSONObject(SHADOW_CONFIG_MANAGER)
                val managerAssetsName = managerJson.getString("assetsName")
                if (!managerAssetsName.endsWith(".apk")) {
                    throw java.lang.IllegalArgumentException("managerAssetsName must end with '.apk'")
                }
                managerConfig = ShadowConfigModule(
                    managerAssetsName,
                    managerJson.getString("hash"),
                    managerJson.getString("version")
                )
            } catch (error: Exception) {
                mLogger.error(
                    "analysisConfig error:",
                    ShadowException("10002", error)
                )
                // If the manager part fails after loaderRuntimeConfig was built, the result is
                // still null, because the return below needs both modules.
                managerConfig = null
            }
            // The caller receives null for every parse or validation failure, so it must check the
            // result before using either module.
            return@async if (managerConfig != null && loaderRuntimeConfig != null) ShadowConfig(
                loaderRuntimeConfig,
                managerConfig
            ) else null
        }
    }

    /**
     * 拷贝文件
     *
     * @param configModule 配置 model
     * @param configName 配置名称
     * @return 工作状态结果 [Deferred]
     */
    fun copyFileAsync(
        configModule: ShadowConfigModule,
        configName: String
    ): Deferred<File> {
        // 设置异步任务，并在协程中进行处理
        return coroutineScope.async(Dispatchers.IO) {
            // The copy destination is always filesDir/assetsName, so a new asset name produces a
            // new file rather than overwriting the old one.
            var targetFile = File(mContext.filesDir, configModule.assetsName)
            var isNeedCopy: Boolean
            val currentFilePath = SPUtils.getInstance().getString(configName + SP_KEY_PATH)
            // A null or empty recorded path becomes File(""), which does not exist, so a first run
            // always takes the copy branch.
            val currentFile = File(currentFilePath ?: "")
            if (currentFile.exists().not()) {
                isNeedCopy = true
                // The stale path is cleared so the preferences stop pointing at a missing file,
                // even if the copy below fails.
                SPUtils.getInstance().put(configName + SP_KEY_PATH, "")
            } else {
                //是否需要再次拷贝文件的依据：版本，MD5
                isNeedCopy = shouldCopyFile(configModule, configName)
            }
            if (isNeedCopy) {
                if (copyFile(mContext, configModule, targetFile, configName)) {
                    // The earlier copy is queued only when the new file has a different path.
                    // Example: recorded ".../upshadowmanager-release-1.apk" and new asset
                    // "upshadowmanager-release-2.apk" queue release-1, while the same asset name
                    // with a new hash is overwritten in place and nothing is queued.
                    if (uselessFilePathList != null && currentFile.exists()) {
                        if (targetFile.absolutePath != currentFile.absolutePath) {
                            mLogger.debug("add old file ：$currentFile")
                            uselessFilePathList.add(currentFile.absolutePath)
                            saveUselessFilePathList()
                        }
                    }
                    mLogger.debug("copy file success ：${targetFile.absolutePath}")
                } else {
                    // On a failed copy the previous file is returned. When no previous file
                    // existed, it may not exist either, so callers should check exists() on the
                    // result.
                    targetFile = currentFile
                }
            } else {
                targetFile = currentFile
            }
            mLogger.debug("copyFileAsync final file = $targetFile")
            return@async targetFile
        }
    }

    /**
     * Returns true unless both the stored version and hash equal the config. Example: stored
     * "1.0"/"abc" against config "1.1"/"abc" gives true.
     */
    private fun shouldCopyFile(
        configModule: ShadowConfigModule,
        configName: String
    ): Boolean {
        val configVersion = configModule.version
        val configHash = configModule.hash
        val versionValue = SPUtils.getInstance().getString(configName + SP_KEY_VERSION)
        val hashValue = SPUtils.getInstance().getString(configName + SP_KEY_HASH)
        return !(versionValue == configVersion && hashValue == configHash)
    }

    private fun copyFile(
        context: Context,
        configModule: ShadowConfigModule,
        targetFile: File,
        configName: String
    ): Boolean {
        return try {
            // Any stream error is rethrown from copyFileFromAssets and ends in the outer catch,
            // which returns false and leaves the preferences unchanged.
            copyFileFromAssets(context, PARENT_PATH + configModule.assetsName, targetFile)
            val hashValue = try {
                // An MD5 failure yields null, which never equals the configured hash and is
                // therefore treated as a mismatch.
                Md5.md5File(targetFile)
            } catch (error: Exception) {
                null
            }
            // The comparison is exact string equality, so the config hash must use the same format
            // Md5.md5File returns. On a mismatch the written file stays on disk but is not
            // recorded, so the next run copies again.
            if (hashValue == configModule.hash) {
                SPUtils.getInstance().put(configName + SP_KEY_VERSION, configModule.version)
                SPUtils.getInstance().put(configName + SP_KEY_HASH, configModule.hash)
                SPUtils.getInstance().put(configName + SP_KEY_NAME, configModule.assetsName)
                // The path is what copyFileAsync reads to find the current file, and the name is
                // what deleteOldManagerAndRuntimeLoader keeps.
                SPUtils.getInstance().put(configName + SP_KEY_PATH, targetFile.absolutePath)
                mLogger.debug("copyFile success")
                true
            } else {
                mLogger.error("copyFile failed")
                false
            }
        } catch (error: Exception) {
            mLogger.error("copyFile failed ", error)
            false
        }
    }


    /**
     * 读取 assets 文件的字符串
     */
    private fun readFileFromAssets(context: Context, assetsFilePath: String): String? {
        var inputStreamReader: InputStreamReader? = null
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(assetsFilePath)
            inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            return inputStreamReader.readLines().joinToString("")
        } catch (e: Exception) {
            mLogger.error("readFileFromAssets failed ", e)
            return null
        } finally {
            try {
                // Errors while closing are only logged, so they cannot replace the returned text.
                inputStreamReader?.close();
                inputStream?.close();
            } catch (error: Exception) {
                mLogger.error("readFileFromAssets failed ", error)
            }
        }
    }

    /**
     * 通过流进行数据的拷贝
     */
    @Throws(IOException::class)
    private fun copyFileFromAssets(context: Context, assetsFilePath: String, targetFile: File) {
        var fileOutputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(assetsFilePath)
            fileOutputStream = FileOutputStream(targetFile)
            val buffer = ByteArray(1024)
            var n: Int
            // read returns -1 at end of stream. Each chunk of up to 1024 bytes is written with its
            // real length n, so the last partial chunk is not padded.
            while (inputStream.read(buffer).also { n = it } > 0) {
                fileOutputStream.write(buffer, 0, n)
            }
            fileOutputStream.flush()
        } catch (error: Exception) {
            mLogger.error("copyFileFromAssets failed ", error)
            throw error
        } finally {
            try {
                fileOutputStream?.close();
                inputStream?.close();
            } catch (error: Exception) {
                mLogger.error("copyFileFromAssets failed ", error)
                // A close failure is rethrown too, so copyFile reports false even when every byte
                // was written.
                throw error
            }
        }
    }

}
