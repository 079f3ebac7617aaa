package repackage.com.haier.uhome.crash.monitor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {
    /** Writes [source] as the single entry of the zip file [target]. */
    fun compress(source: File, target: File) {
        ZipOutputStream(FileOutputStream(target)).use { zip ->
            zip.putNextEntry(ZipEntry(source.name))
            FileInputStream(source).use { it.copyTo(zip) }
            zip.closeEntry()
        }
    }
}
