/*
 * Downloads a file over HTTP on a background thread and hands the still-open response stream back
 * through a Handler callback. saveFile then copies such a stream into the external storage root.
 * download must be called on a thread with a Looper, since the no-argument Handler binds to it,
 * and callbacks arrive on that thread. The file name is the last path segment of the URL.
 */
package com.galdarix.uhome.uplus.circle.presentation.image;

import com.galdarix.uhome.uplus.data.DownloadResult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通过Http请求下载文件。
 *
 */
@SuppressLint("HandlerLeak")
public class DownloadFile {

    private static final String TAG = DownloadFile.class.getSimpleName();
    /**
     * Message codes the worker thread posts to the handler.
     */
    private final static int DOWNLOAD_SUCCESS = 1;
    private final static int DOWNLOAD_ERROR = 2;
    private String downloadUrl;
    private String fileName;
    private Context context;

    public DownloadFile(Context context, String url) {
        this.context = context;
        this.downloadUrl = url;
        String[] split = url.split("/");
        fileName = url.split("/")[split.length - 1];
    }

    /**
     * 保存文件
     *
     * @param inputStream
     * @param fileName
     */
    public static File saveFile(InputStream inputStream, String fileName) {
        File file = null;
        FileOutputStream fos = null;
        try {
            if (inputStream != null) {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8 * 1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public void download(final DownloadListener callback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_SUCCESS:
                        // Success carries the external storage path, the file name and the open
                        // response stream; the listener must read and close that stream.
                        DownloadResult result1 = new DownloadResult(Environment.getExternalStorageDirectory().toString(), fileName);
                        InputStream inputStream = (InputStream) msg.obj;
                        result1.setInputStream(inputStream);
                        callback.onResult(result1);
                        break;
                    case DOWNLOAD_ERROR:
                        DownloadResult result2 = new DownloadResult(false);
                        callback.onResult(result2);
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet httpRequest = new HttpGet(downloadUrl);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // Only status 200 counts as success. The connection is not shut down in that
                    // case because the entity stream is still read afterwards.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        InputStream inputStream = httpEntity.getContent();
                        Message msg = new Message();
                        msg.obj = inputStream;
                        msg.what = DOWNLOAD_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        // A non-200 response releases the connection before the error is reported.
                        httpClient.getConnectionManager().shutdown();
                        handler.sendEmptyMessage(DOWNLOAD_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            }
        }.start();
    }

    /**
     * Receives the outcome on the thread whose Looper the handler was bound to.
     */
    public interface DownloadListener {

        void onResult(DownloadResult result);
    }
}
