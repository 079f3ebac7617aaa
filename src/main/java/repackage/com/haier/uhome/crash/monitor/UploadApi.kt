package repackage.com.haier.uhome.crash.monitor

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/** The crash log backend: one zipped crash file with the device fields as query parameters. */
interface UploadApi {
    @Multipart
    @POST("api/crash/upload")
    fun upload(
        @QueryMap fields: Map<String, String>,
        @Part file: MultipartBody.Part
    ): Observable<Response<JsonObject>>
}
