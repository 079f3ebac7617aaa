/*
 * Adapts an OSS SDK client to the plugin's Oss interface for single-file uploads. asyncPutObject
 * copies the plugin request into an SDK PutObjectRequest and forwards progress events back with
 * the plugin request. It then starts the upload and translates the SDK's success and failure into
 * the plugin callback types. The started task is kept in a field for cancel, so cancel only
 * reaches the upload begun by the latest call.
 */
package com.galdarix.uhome.uplus.pluginimpl.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galdarix.uhome.uplus.pluginapi.oss.Oss;
import com.galdarix.uhome.uplus.pluginapi.oss.OssCompletedCallBack;
import com.galdarix.uhome.uplus.pluginapi.oss.OssProgressCallback;
import com.galdarix.uhome.uplus.pluginapi.oss.PutObjectRequest;

/**
 * <p>{@link Oss}的实现类
 *
 */
public class OssClientProxyImpl implements Oss {

    private static final String TAG = "OssClientProxyImpl";
    private final OSS oss;
    /**
     * Overwritten by every asyncPutObject call that reaches the SDK, so an earlier upload can no
     * longer be canceled through this object.
     */
    private OSSAsyncTask<PutObjectResult> task;

    public OssClientProxyImpl(OSS oss) {
        this.oss = oss;
    }

    @Override
    public void asyncPutObject(final PutObjectRequest params, final OssCompletedCallBack callBack) {
        // A null request is only logged: neither callback is invoked, so the caller hears nothing
        // back.
        if (params == null) {
            OssClientProxyLogHook.error(TAG, "Oss上传参数不能为空");
            return;
        }
        com.alibaba.sdk.android.oss.model.PutObjectRequest putObjectRequest = new com.alibaba.sdk.android.oss.model.PutObjectRequest(params.getBucketName(), params.getObjectKey(), params.getUploadFilePath());
        // The progress callback is read from params at each event, and the plugin request rather
        // than the SDK one is passed along; with none set, events are dropped.
        putObjectRequest.setProgressCallback(new OSSProgressCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                OssProgressCallback onProgressCallback = params.getProgressCallback();
                if (onProgressCallback != null) {
                    onProgressCallback.onProgress(params, currentSize, totalSize);
                }
            }
        });
        // Checked only after the SDK request is built; with a null client nothing is called back
        // and the previous task stays in the field.
        if (oss == null) {
            OssClientProxyLogHook.error(TAG, "上传错误，未初始化OSSClient!");
            return;
        }
        task = oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, PutObjectResult>() {
            // The SDK's PutObjectResult is not passed on; the caller only gets back its own
            // request.
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, PutObjectResult result) {
                if (callBack != null) {
                    callBack.onSuccess(params);
                }
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either SDK exception may be null, and each is converted only when present, so
                // the plugin callback can receive null for either one. The client side keeps just
                // the message; the service side copies error code, request id, host id and raw
                // message.
                if (callBack != null) {
                    com.galdarix.uhome.uplus.pluginapi.oss.ClientException client = null;
                    if (clientException != null) {
                        client = new com.galdarix.uhome.uplus.pluginapi.oss.ClientException();
                        client.setClientMessage(clientException.getMessage());
                    }
                    com.galdarix.uhome.uplus.pluginapi.oss.ServiceException service = null;
                    if (serviceException != null) {
                        service = new com.galdarix.uhome.uplus.pluginapi.oss.ServiceException();
                        service.setErrorCode(serviceException.getErrorCode());
                        service.setRequestId(serviceException.getRequestId());
                        service.setHostId(serviceException.getHostId());
                        service.setRawMessage(serviceException.getRawMessage());
                    }
                    callBack.onFailure(params, client, service);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Does nothing when no upload has been started or the last one is already canceled.
        if (task != null && !task.isCanceled()) {
            task.cancel();
        }
    }
}
