/*
 * Shows a debug screen that lists the disk usage of the app's data directories and can export that
 * listing to a text file. onCreate binds the back button and the two text views. It then runs
 * initData, which fills tvFiles from a `du` command, and addListener, which makes tvExport call
 * toSaveFile. toSaveFile writes whatever text tvFiles holds at that moment. onDestroy clears the
 * listener and both view references.
 */
package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView

import com.galdarix.uhome.uplus.ui.widget.MToast

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

class CacheFileActivity : Activity() {
    private var tvFiles: TextView? = null
    private var tvExport: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_file)

        val backIcon = findViewById<View>(R.id.back_icon)
        backIcon!!.setOnClickListener {
            finish()
        }

        tvFiles = findViewById(R.id.tv_files)
        tvExport = findViewById(R.id.tv_export)

        initData()

        addListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        tvFiles = null
        tvExport?.setOnClickListener(null)
        tvExport = null
    }

    // Lists the disk usage of the app's internal (and, if mounted, external) data directories via `du`.
    private fun initData() {
        val sb = StringBuilder()
        try {
            // filesDir's parent is the app's data root, so `du` also covers siblings such as
            // cache. `-d 3` limits output to three directory levels, and `-h` prints sizes like
            // 4.0K.
            var cmd = "du -h -d 3 " + filesDir
                .parent
            // The external root is added only when storage is mounted. If getExternalFilesDir
            // returns null, `!!` throws, the outer catch handles it and tvFiles is left unchanged.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val externalFilesDir = getExternalFilesDir("")
                cmd += " " + externalFilesDir!!.parent
            }
            // The command runs on the main thread, and the reading loop below blocks until `du`
            // closes its output.
            val process = Runtime.getRuntime().exec(cmd)
            try {
                val `is` = process.inputStream
                val isr = InputStreamReader(`is`)
                val br = BufferedReader(isr)
                br.use {
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line + "\n")
                    }
                }
            } finally {
                // The process is destroyed in finally, so it is killed even if reading throws.
                process.destroy()
            }
            tvFiles?.text = sb
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addListener() {
        tvExport?.setOnClickListener { toSaveFile() }
    }

    // Writes the listed disk usage to cache_file.txt next to the app's data directory.
    private fun toSaveFile() {
        val file: File

        // The output file goes in the same root the listing used: external when mounted, otherwise
        // internal.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalFilesDir = getExternalFilesDir("")
            val path = externalFilesDir!!.parent + "/cache_file.txt"
            file = File(path)
        } else {
            val path = filesDir
                .parent + "/cache_file.txt"
            file = File(path)
        }


        val content = tvFiles?.text.toString()

        var fos: FileOutputStream? = null
        // The success toast needs both a completed write and a clean flush and close, so a failure
        // reported at 104 is never followed by a success message.
        var written = false
        try {
            fos = FileOutputStream(file)
            fos.write(content.toByteArray())
            written = true
        } catch (e: Exception) {
            MToast(this, "导出文件失败：$e")
        } finally {
            if (fos != null) {
                try {
                    fos.flush()
                    fos.close()

                    if (written) MToast(this, "导出文件成功！")
                } catch (e: IOException) {
                    MToast(this, "导出文件失败：$e")
                }
            }
        }
    }
}
