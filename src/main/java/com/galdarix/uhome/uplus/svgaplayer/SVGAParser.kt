/*
 * Loads an animation file from assets or a URL on a shared background pool and reports the result
 * on the main thread. The file is read fully into memory and must be a zip whose movie.spec JSON
 * gives the view box, frame rate, frame count and an image table. The table's entries are matched
 * to the zip's other files and decoded into bitmaps. Any exception, a non-zip form or a spec
 * without a movie object ends in onError, and success ends in onComplete.
 */
package com.galdarix.uhome.uplus.svgaplayer

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.galdarix.uhome.uplus.svgaplayer.utils.log.LogUtils
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Reads animations from assets or a URL off the main thread and answers on the main thread.
 * Reads the zip form (movie.spec plus its images); any other form is reported through onError.
 */
class SVGAParser(context: Context?) {

    /**
     * Only the application context is kept, so the parser does not hold on to an activity.
     */
    private val context = context?.applicationContext

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        // Without a context the call returns at once and the callback is never invoked.
        val ctx = context ?: return
        decode(callback) { ctx.assets.open(name) }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        decode(callback) { url.openStream() }
    }

    /**
     * Opening, reading and parsing all run on the executor, and any exception along the way
     * becomes a null result.
     */
    private fun decode(callback: ParseCompletion?, open: () -> InputStream) {
        executor.execute {
            val entity = try {
                open().use { parse(it.readBytes()) }
            } catch (e: Exception) {
                LogUtils.error(TAG, "decode failed: $e")
                null
            }
            // A null entity, from an exception or from parse, becomes onError. Either answer is
            // posted to the main thread.
            mainHandler.post { if (entity != null) callback?.onComplete(entity) else callback?.onError() }
        }
    }

    private fun parse(bytes: ByteArray): SVGAVideoEntity? {
        // Requires the zip signature: fewer than 4 bytes, or bytes not starting with "PK", give
        // null and so onError.
        if (bytes.size < 4 || bytes[0] != 'P'.code.toByte() || bytes[1] != 'K'.code.toByte()) return null
        var spec: JSONObject? = null
        val files = HashMap<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val data = zip.readBytes()
                // movie.spec is read as JSON, and every other entry is kept by its name for the
                // image lookup below.
                if (entry.name == "movie.spec") spec = JSONObject(String(data)) else files[entry.name] = data
                entry = zip.nextEntry
            }
        }
        // A missing spec, or one without a movie object, gives null.
        val movie = spec?.optJSONObject("movie") ?: return null
        val viewBox = movie.optJSONObject("viewBox")
        val images = HashMap<String, android.graphics.Bitmap>()
        spec?.optJSONObject("images")?.let { map ->
            for (key in map.keys()) {
                val file = map.optString(key)
                val data = files["$file.png"] ?: files[file] ?: continue
                // Bytes that BitmapFactory cannot decode are dropped rather than failing the whole
                // parse.
                BitmapFactory.decodeByteArray(data, 0, data.size)?.let { images[key] = it }
            }
        }
        // Missing fields fall back to 0 for width and height, 20 for fps and 0 for frames.
        return SVGAVideoEntity(
            viewBox?.optDouble("width", 0.0) ?: 0.0,
            viewBox?.optDouble("height", 0.0) ?: 0.0,
            movie.optInt("fps", 20),
            movie.optInt("frames", 0),
            images
        )
    }

    companion object {
        private const val TAG = "SVGAParser"
        /**
         * One pool shared by every parser, which creates threads on demand and reuses idle ones.
         */
        private val executor = Executors.newCachedThreadPool()
        /**
         * Bound to the main looper, so results reach callbacks on the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
