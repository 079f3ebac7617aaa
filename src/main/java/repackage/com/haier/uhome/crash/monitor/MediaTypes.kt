/*
 * Gives the generic binary content type as an OkHttp MediaType, parsed on each call.
 */
package repackage.com.haier.uhome.crash.monitor

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object MediaTypes {
    fun octetStream(): MediaType = "application/octet-stream".toMediaType()
}
