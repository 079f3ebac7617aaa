package com.galdarix.uhome.uphybrid.plugin.cache.generated;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.ilab.http.HttpApiHelper;
import name.ilab.http.HttpMethod;
import name.ilab.http.IHttpRequest;
import name.ilab.http.ResponseType;

/**
 * The SaaS server's resource package list call: POSTs {appId, appVersion, resourceVersion} as JSON to
 * serverAddress + PATH over the default client of {@link HttpApiHelper}; the JSON answer is parsed into
 * {@link Response} and handed to {@link #onResponse(int, Response)} (null when the body is not JSON).
 */
public abstract class ResourcePackageListRequest implements IHttpRequest {

    /** The same call as the retrofit SaasServerApi.getResource. */
    public static final String PATH = "/SaasServer/v1.0/module/getResource";

    public static class Request {
        public transient String serverAddress;
        public String appId;
        public String appVersion;
        public String resourceVersion;
    }

    public static class Response {
        public String retCode;
        public String retInfo;
        public String resourceVersion;
        public List<SaasModule> resource;
    }

    protected Request request = new Request();

    /** Returns whether the response was handled. */
    public abstract boolean onResponse(int statusCode, Response response);

    public void go() {
        HttpApiHelper.getInstance().getDefaultHttpClient().request(this);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        return header;
    }

    @Override
    public String getUrl() {
        String base = request.serverAddress == null ? "" : request.serverAddress;
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + PATH;
    }

    @Override
    public String getBody() {
        return HttpApiHelper.toJson(request);
    }

    @Override
    public void onResponse(int statusCode, Map<String, String> headers, String content) {
        Response response;
        try {
            response = content == null ? null : HttpApiHelper.fromJson(content, Response.class);
        } catch (RuntimeException e) {
            response = null;
        }
        onResponse(statusCode, response);
    }

    @Override
    public void onResponse(int statusCode, Map<String, String> headers, byte[] content) {
        onResponse(statusCode, headers, content == null ? null : new String(content, java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public void onResponse(int statusCode, Map<String, String> headers, File content) {
        onResponse(statusCode, (Response) null);
    }

    @Override
    public ResponseType getResponseType() {
        return ResponseType.TEXT;
    }

    @Override
    public String getFileSavePath() {
        return null;
    }
}
