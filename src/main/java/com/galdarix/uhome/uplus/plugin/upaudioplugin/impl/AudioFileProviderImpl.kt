/*
 * Builds paths for recording files under the app's external "Sounds" directory, checks that they
 * exist with content, and fingerprints files with an MD5 hex string. A caller stores one file's
 * fingerprint with setCurrentFileMD5. checkSameFileByMD5 later hashes another file and compares
 * the result with that stored value.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.impl

import android.app.Activity
import com.galdarix.uhome.uplus.plugin.upaudioplugin.log.UpAudioPluginLog
import com.galdarix.uhome.uplus.plugin.upaudioplugin.provider.AudioFileProvider
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

internal class AudioFileProviderImpl : AudioFileProvider {

    companion object {
        private const val TAG = "AudioFileProviderImpl"
    }

    override var recordAudioFilePath: String? = null

    /**
     * Stays null until setCurrentFileMD5 is called, so checkSameFileByMD5 returns false before
     * then, because getFileMD5 never returns null.
     */
    var currentAudioFileMD5: String? = null

    /**
     * Builds only a path and creates nothing on disk; if getExternalFilesDir returns null, File
     * treats the name as a relative path.
     */
    override fun createAudioFile(activity: Activity, fileName: String): File {
        val audioDir: File? = activity.getExternalFilesDir("Sounds")
        UpAudioPluginLog.logger().info("AudioFileProviderImpl" + "createAudioFile: dir = $audioDir")
        return File(audioDir, fileName)
    }

    override fun checkAudioFileExist(activity: Activity, fileName: String): Boolean {
        val file: File = createAudioFile(activity, fileName)
        return file.exists() && file.length() > 0
    }

    override fun setCurrentFileMD5(fileMD5: String) {
        currentAudioFileMD5 = fileMD5
    }

    override fun checkSameFileByMD5(file: File): Boolean {
        return getFileMD5(file) == currentAudioFileMD5
    }

    /**
     * Feeds the file into the digest in 1024-byte chunks and renders the 16-byte result as an
     * unsigned base-16 number; directories, missing files and read errors all yield an empty
     * string.
     */
    override fun getFileMD5(file: File): String {
        if (!file.isFile) {
            return ""
        }
        try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(1024)
            val stream = FileInputStream(file)
            var len: Int
            while ((stream.read(buffer, 0, 1024).also { len = it }) != -1) {
                digest.update(buffer, 0, len)
            }
            stream.close()
            return BigInteger(1, digest.digest()).toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
