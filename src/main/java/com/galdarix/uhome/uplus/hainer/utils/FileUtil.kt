package com.galdarix.uhome.uplus.hainer.utils

import android.content.Context
import java.io.File

/**
 * Reading and copying the container's local files (bridge script, config, engine packages).
 */
object FileUtil {

    /** The file's text, or "" when it is missing or can't be read. */
    @JvmStatic
    fun readStrByFilePath(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }
        return try {
            val file = File(path)
            if (file.isFile) file.readText() else ""
        } catch (e: Exception) {
            HainerLog.logger().error("readStrByFilePath error, path=$path", e)
            ""
        }
    }

    /** The text of an asset of the app, or null when it can't be read. */
    @JvmStatic
    fun assetFile2Str(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            HainerLog.logger().error("assetFile2Str error, fileName=$fileName", e)
            null
        }
    }

    /** Copies [source] over [target]; false when the source is missing or the copy fails. */
    @JvmStatic
    fun copyFile(source: String?, target: String?): Boolean {
        if (source.isNullOrEmpty() || target.isNullOrEmpty()) {
            return false
        }
        return try {
            val from = File(source)
            if (!from.isFile) {
                return false
            }
            from.copyTo(File(target), true)
            true
        } catch (e: Exception) {
            HainerLog.logger().error("copyFile error, $source -> $target", e)
            false
        }
    }

    @JvmStatic
    fun isFileExists(path: String?): Boolean {
        return !path.isNullOrEmpty() && File(path).exists()
    }
}
