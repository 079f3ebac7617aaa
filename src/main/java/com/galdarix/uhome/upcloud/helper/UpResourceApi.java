/*
 * Groups the two Retrofit interfaces of an upload. The caller first POSTs an
 * ApplyResourceUrlRequest and gets back a resource ID and a URL. It then PUTs the file bytes to
 * that URL.
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * 资源上传的两步：先向开放平台申请上传地址，再把文件PUT到该地址。
 */
public final class UpResourceApi {
    private UpResourceApi() {
    }

    public interface ApplyResourceUrlApi {
        /**
         * A relative path, so it resolves against the base URL of the Retrofit instance that
         * creates this interface.
         */
        @POST("applyResourceUrl")
        Observable<ApplyResourceUrlResponse> applyResourceUrl(@Body ApplyResourceUrlRequest request);
    }

    public interface UploadResourceFileApi {
        @PUT
        Observable<Response<ResponseBody>> uploadResourceFile(@Url String resourceUrl, @Body RequestBody body);
    }

    /**
     * 申请到的资源ID和上传地址
     */
    public static class ApplyResourceUrlResponse extends CommonResponse {
        private String resourceId;

        private String resourceUrl;

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
