/*
 * Uploads a local file in two steps: it first asks the open API for a resource URL and id, then
 * sends the file bytes to that URL through a second Retrofit API and turns the HTTP outcome into
 * an UploadResourceResponse. The typed methods only fix the resource type and the MIME type passed
 * to uploadResource. All work runs when the returned Observable is subscribed. A directory
 * argument or a failed apply response ends the stream with an error. A non-2xx upload is emitted
 * as a normal result carrying the HTTP code.
 */
package com.galdarix.uhome.upcloud.helper;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.upcloud.resourceserver.UplusResourceServer;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 上传各种资源的类
 */
public class UpResourceUploader {
    /**
     * Used only for the first step. It returns the upload URL and resource id for a type and
     * extension.
     */
    private UpResourceApi.ApplyResourceUrlApi applyResourceUrlApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class,
            "http://resources.example:7340/serviceAgent/rest/resources/", UpResourceApi.ApplyResourceUrlApi.class);
    /**
     * Used only for the second step. It is called with the full URL from the apply response, not
     * with this base URL.
     */
    private UpResourceApi.UploadResourceFileApi uploadResourceFileApi = UpCloud.getInstance().createRetrofitApi(UplusResourceServer.class,
            "http://resources.example:7340/serviceAgent/rest/resources/", UpResourceApi.UploadResourceFileApi.class);

    /**
     * 上传文本文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadTextFile(String userId, File resourceFile) {
        return uploadResource(userId, resourceFile, "text", "text");
    }

    /**
     * 上传图片文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadImageFile(String userId, File resourceFile) {
        return uploadResource(userId, resourceFile, "image", "image");
    }

    /**
     * 上传音频文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadAudioFile(String userId, File resourceFile) {
        return uploadResource(userId, resourceFile, "audio", "audio");
    }

    /**
     * 上传视频文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadVideoFile(String userId, File resourceFile) {
        return uploadResource(userId, resourceFile, "video", "video");
    }

    /**
     * 上传二进制文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadBinaryFile(String userId, File resourceFile) {
        // Binary files use the resource type "binary" but the content type "application".
        return uploadResource(userId, resourceFile, "binary", "application");
    }

    /**
     * 上传资源文件
     *
     * @param userId 用户ID
     * @param resourceFile 资源文件
     * @param resourceType 资源文件类型
     * @param resourceContentType 资源内容类型
     * @return 上传结果
     */
    public Observable<UploadResourceResponse> uploadResource(String userId, File resourceFile,
                                                             String resourceType, String resourceContentType) {
        return Observable.just(resourceFile)
                .map(file -> {
                    // This runs inside map, so the exception reaches the subscriber as onError
                    // instead of being thrown to the caller.
                    if(file.isDirectory()) {
                        throw new IllegalArgumentException("The resourceFile is a directory !");
                    }

                    // 从文件路径中获取扩展名
                    String name = resourceFile.getName();
                    // The extension is whatever follows the last dot. "photo.jpg" gives "jpg",
                    // "a.tar.gz" gives "gz", and "README" or "file." gives "".
                    int index = name.lastIndexOf('.');
                    String extension = index < 0 ? "" : name.substring(index + 1);

                    return new ApplyResourceUrlRequest(userId, resourceType, extension);
                })
                .flatMap(applyRequest -> applyResourceUrlApi.applyResourceUrl(applyRequest))
                .flatMap(applyResponse -> {
                    // A failed apply stops the chain here, so no upload request is made.
                    if(!applyResponse.isSuccess()) {
                        throw new IllegalStateException(String.format(
                                "The response from applyResourceUrl indicates an error ! retCode = %s, retInfo = %s",
                                applyResponse.getRetCode(), applyResponse.getRetInfo()));
                    }

                    // The file is read when the request is written, so it must still exist at
                    // upload time.
                    RequestBody requestBody = RequestBody.create(MediaType.parse(resourceContentType), resourceFile);
                    // A 2xx response yields code "00000" with the resource id and URL from the
                    // apply step. Any other status yields its HTTP code and message, with no id or
                    // URL.
                    return uploadResourceFileApi.uploadResourceFile(applyResponse.getResourceUrl(), requestBody)
                            .doOnNext(uploadResponse -> dumpUploadResponse(uploadResponse))
                            .map(uploadResponse -> uploadResponse.isSuccessful() ?
                                    new UploadResourceResponse("00000", "SUCCESS", applyResponse.getResourceId(),
                                            applyResponse.getResourceUrl()) :
                                    new UploadResourceResponse(String.valueOf(uploadResponse.code()),
                                            uploadResponse.message()));
                });
    }

    /**
     * Reading body.string() consumes the response body, so nothing after this can read it.
     * Exceptions are printed and swallowed so that logging never fails the upload.
     */
    final void dumpUploadResponse(Response<ResponseBody> uploadResponse) {
        try {
            ResponseBody body = uploadResponse.body();
            Log.logger().info("uploadResponse = \n{}", body == null ?
                    "null" : body.string());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
