/*
 * Downloads a URL synchronously through one OkHttp client built per instance. The response body is
 * streamed to a file in 8 KB chunks, and between chunks the code reports progress and polls for
 * cancellation. An optional custom Dns replaces the client's default name resolution.
 */
package com.galdarix.uhome.uplus.resource.delegate.download.impl;

import android.content.Context;

import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的下载, 可使用 App 的 HttpDns 解析域名。
 */
public class UpDownloaderDelegate implements UpDownloadDelegate {
    private final OkHttpClient client;

    public UpDownloaderDelegate(Context context, Dns dns) {
        // The connect timeout limits setting up the connection; the read timeout applies to each
        // socket read, not to the whole download.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // With a null dns the builder keeps OkHttp's default resolver.
        if (dns != null) {
            builder.dns(dns);
        }
        client = builder.build();
    }

    @Override
    public long download(String url, File target, ProgressListener listener, Cancellation cancellation) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response and releases the connection whether the call
        // succeeds, hits an HTTP error or is cancelled.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("Empty body for " + url);
            }
            // OkHttp gives -1 when the length is unknown; the value is passed to the listener
            // unchanged, so progress can arrive as (n, -1).
            long total = body.contentLength();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long downloaded = 0;
            // FileOutputStream truncates an existing target, so each call writes the file from
            // zero.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read and before the write, so the chunk just read is
                    // dropped once cancelled; a null cancellation never cancels.
                    if (cancellation != null && cancellation.isCancelled()) {
                        throw new IOException("Download cancelled: " + url);
                    }
                    out.write(buffer, 0, len);
                    downloaded += len;
                    if (listener != null) {
                        // Example: a 20000-byte body read in full 8192-byte chunks reports 8192,
                        // 16384 and then 20000; shorter reads produce more calls.
                        listener.onProgress(downloaded, total);
                    }
                }
            }
            return downloaded;
        }
    }
}
