/*
 * Keeps the local city list file in step with the version the cloud publishes and reports the
 * outcome to a Handler. downLoad asks HCOpenApiProtocol for the static resource info. Its callback
 * either reports success at once, when the stored version matches and the file exists, or starts
 * downLoadFile on a new thread to replace the file. Results arrive as messages whose what is one
 * of the three public codes; a success message also carries the version in its Bundle under
 * addr_manager_version. With a null handler, every outcome is only logged.
 */
package com.galdarix.uhome.uplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.StaticResourceResult;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Title: DownloadCitysFile.java
 * @Package com.galdarix.uhome.uplus.util
 * @Description:下载城市列表文件的工具类
 *
 */
@SuppressLint("HandlerLeak")
public class DownloadCitysFile {
    private static final String  TAG = DownloadCitysFile.class.getSimpleName();
    /**
         * 下载成功
         */
    public final static int DOWNLOAD_CITYS_SUCCESS = 1000;
    /**
         * 下载失败
         */
    public final static int DOWNLOAD_CITYS_FAILED = 1001 ;
    /**
     * 下载文件的时候出错
     */
    public final static int DOWNLOAD_CITYS_ERROR = 1002;

    /**
         * @Description: 获取城市文件版本，需要时下载城市文件
         * @param context 上下文
         * @param handler 接收结果消息的句柄
         */
    public static void downLoad(final Context context, final Handler handler) {
        HCCallback<StaticResourceResult> calllback = new HCCallback<StaticResourceResult>() {    
            @Override
            public void onResult(StaticResourceResult t, HDError error) {
                // HTTP_ERROR is reported as DOWNLOAD_CITYS_ERROR, while every other non-OK type
                // falls to default and is reported as DOWNLOAD_CITYS_FAILED.
                switch (error.getErrorType()) {
                case OK:
                {
                    // The stored version is read under the same key name, addr_manager_version,
                    // that sendSuccessMessage uses in its Bundle.
                    String addressVersion = PreferencesUtils.getString(context, "addr_manager_version");
                    File addrFile = new File(AddressHelper.getInstance().getFilePath(context));
                    /*
                     * 本地城市版本存在，与云端的城市版本一致，并且本地文件存在时，不需要下载
                     */
                    if (!TextUtils.isEmpty(addressVersion)
                        && t.getVersion().equals(addressVersion)
                        && addrFile.exists()){
                        Log.d(TAG, "Don't need download the citys file");
                        sendSuccessMessage(handler, addressVersion);
                    } else {
                        Log.d(TAG, "need downLoad City File!");
                        // Passes the cloud version along so it reaches insertCitys and the success
                        // message once the file is written.
                        downLoadFile(context, t.getResourceUrl(), t.getVersion(), handler);
                    }
                    break;
                }
                case HTTP_ERROR:
                    Log.e(TAG, "downLoad citys version file is error");
                    if (handler != null) {
                        handler.sendEmptyMessage(DOWNLOAD_CITYS_ERROR);
                    } else {
                        Log.e(TAG, "the handler is null so don't handle the error");
                    }
                    break;
                default:
                    Log.e(TAG, "downLoad citys version file is error");
                    if (handler != null) {
                        handler.sendEmptyMessage(DOWNLOAD_CITYS_FAILED);
                    } else {
                        Log.e(TAG, "the handler is null so don't handle the error");
                    }
                }
            }
        };
        HCOpenApiProtocol.getStaticResource2(context, calllback);
    }
    /**
         * @Description: 根据网址下载文件
         * @param urlString 文件的下载地址
         */
    private static void downLoadFile(final Context context, final String urlString, final String addressVersion, final Handler handler) {
        // Network and file work run off the calling thread; the handler delivers results on its
        // own looper.
        Thread downLoadCityFileThread = new Thread() {
            public void run() {
                try {
                    File file = new File(AddressHelper.getInstance().getFilePath(context));
                    // Any old file is removed and an empty one created first, so the copy below
                    // never mixes with stale data.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream istream = null;
                    OutputStream output = null;
                    try {
                        istream = connection.getInputStream();
                        output = new FileOutputStream(file);
                        // Copies the response body in 4096-byte chunks, writing only the len bytes
                        // each read filled.
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        while ((len = istream.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                        // insertCitys runs only after the whole body is written and receives the
                        // new version. If it throws, no success message is sent and the catch
                        // reports DOWNLOAD_CITYS_FAILED.
                        AddressHelper.getInstance().insertCitys(context, addressVersion);
                        output.flush();
                        output.close();
                        istream.close();
                    } finally {
                        CommonHelper.closeQuietly(output);
                        CommonHelper.closeQuietly(istream);
                        connection.disconnect();
                    }
                    Log.d(TAG, "Download the citys file success");
                    sendSuccessMessage(handler, addressVersion);
                } catch (Exception e) {
                    Log.e(TAG, "downLoad city file has error and the exception message is " + e.getMessage());
                    if (handler != null){
                        handler.sendEmptyMessage(DOWNLOAD_CITYS_FAILED);
                    } else {
                        Log.d(TAG, "the handler is null so don't handle the error");
                    }
                }
            }
        };
        downLoadCityFileThread.start();
    }
    /**
         * @MethodName: sendSuccessMessage 
         * @Description: 发送下载成功的消息
         * @param handler 句柄
         */
    private static void sendSuccessMessage(Handler handler, String addressVersion){
        if (handler != null) {
            Message message = new Message();
            Bundle data = new Bundle();  
            data.putString("addr_manager_version", addressVersion);
            message.setData(data);
            message.what = DOWNLOAD_CITYS_SUCCESS;
            handler.sendMessage(message);
        } else {
            Log.d(TAG, "the handler is null so don't need handle the success info");
        }
    }
}
