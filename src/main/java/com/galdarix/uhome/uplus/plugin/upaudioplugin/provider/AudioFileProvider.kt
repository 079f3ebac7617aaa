/*
 * Declares how recorded audio files are handled: where the recording is stored, how it is created
 * or its name checked in a directory, and how MD5 digests find files with identical content.
 */
package com.galdarix.uhome.uplus.plugin.upaudioplugin.provider

import android.app.Activity

import java.io.File

interface AudioFileProvider {

    /**
     * 录制录音的文件路径
     */
    var recordAudioFilePath: String?

    /**
     * 检测同目录下是否存在文件名相同的文件
     */
    fun checkAudioFileExist(activity: Activity, fileName: String): Boolean

    /**
     * 创建录音文件
     */
    fun createAudioFile(activity: Activity, fileName: String): File

    /**
     * 取得文件md5值
     */
    fun getFileMD5(file: File): String

    /**
     * 设置该次录音文件的md5值
     */
    fun setCurrentFileMD5(fileMD5: String)

    /**
     * 检测同目录下是否已存在相同内容的文件
     */
    fun checkSameFileByMD5(file: File): Boolean

}
