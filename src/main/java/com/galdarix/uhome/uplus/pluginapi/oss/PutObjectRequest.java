package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * One file upload: the bucket, the object key it is stored under and the local file path. The
 * progress callback may be set after the upload has started; each progress event reads it again.
 */
public class PutObjectRequest {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private OssProgressCallback progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public OssProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(OssProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
