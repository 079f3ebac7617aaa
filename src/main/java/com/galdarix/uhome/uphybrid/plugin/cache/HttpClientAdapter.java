/*
 * Maps an IHttpRequest onto an OkHttp call. Headers are copied and the method defaults to GET.
 * Other methods send the request body, or an empty one, typed by the request's own Content-Type
 * header if it has one, otherwise as JSON in UTF-8. The call is queued on the shared client. The
 * answer arrives on an OkHttp thread through the onResponse overload that getResponseType selects.
 * A connection failure, or an IOException while reading, reaches the request as status -1 with
 * empty headers and null text.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import name.ilab.http.HttpMethod;
import name.ilab.http.IHttpClient;
import name.ilab.http.IHttpRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The {@link IHttpClient} that {@link UpdateHelper} registers: runs each request over OkHttp off the
 * calling thread and answers it as text, bytes or a file, as the request asks. A failed connection is
 * answered with status -1 and no content.
 */
public class HttpClientAdapter implements IHttpClient {

    /**
     * One client for all requests, so connections and the dispatcher thread pool are shared; it
     * uses OkHttp's default timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void request(final IHttpRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        String contentType = "application/json;charset=UTF-8";
        if (request.getHeader() != null) {
            for (Map.Entry<String, String> e : request.getHeader().entrySet()) {
                // builder.header replaces any earlier value of the same name, compared without
                // regard to case.
                builder.header(e.getKey(), e.getValue());
                // The last Content-Type key in the map, matched ignoring case, decides the media
                // type of the body.
                if ("Content-Type".equalsIgnoreCase(e.getKey())) contentType = e.getValue();
            }
        }
        HttpMethod method = request.getMethod() == null ? HttpMethod.GET : request.getMethod();
        // OkHttp rejects a body on GET but requires one for POST and PUT, so every other method
        // gets a body, empty if the request has none. An unparsable content type gives a null
        // MediaType.
        RequestBody body = method == HttpMethod.GET ? null
                : RequestBody.create(request.getBody() == null ? "" : request.getBody(), MediaType.parse(contentType));
        builder.method(method.name(), body);
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.logger().error("HttpClientAdapter: " + request.getUrl() + " failed", e);
                request.onResponse(-1, new HashMap<String, String>(), (String) null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, String> headers = new HashMap<>();
                // Keeps only one value per header name, because response.header returns the last
                // value for that name.
                for (String name : response.headers().names()) headers.put(name, response.header(name));
                // try-with-resources closes the response and its body after every branch,
                // including when an exception is thrown.
                try (Response r = response) {
                    switch (request.getResponseType()) {
                        case BYTES:
                            request.onResponse(r.code(), headers, r.body() == null ? null : r.body().bytes());
                            break;
                        case FILE:
                            File file = new File(request.getFileSavePath());
                            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                                byte[] buf = new byte[8192];
                                // Copies in 8 KiB chunks until read reports the end of the stream.
                                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                            } catch (IOException e) {
                                // Deletes a partly written file before the error reaches the outer
                                // catch, so the request receives -1 instead of a truncated file.
                                file.delete();
                                throw e;
                            }
                            // The status code is not checked, so an error page body is saved to
                            // the file like any other body.
                            request.onResponse(r.code(), headers, file);
                            break;
                        default:
                            // TEXT and any other response type land here; string() decodes using
                            // the response charset, UTF-8 when none is given.
                            request.onResponse(r.code(), headers, r.body() == null ? null : r.body().string());
                    }
                } catch (IOException e) {
                    LOG.logger().error("HttpClientAdapter: " + request.getUrl() + " failed", e);
                    request.onResponse(-1, new HashMap<String, String>(), (String) null);
                }
            }
        });
    }
}
