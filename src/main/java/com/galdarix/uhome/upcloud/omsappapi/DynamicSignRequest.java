/*
 * Holds one call for DynamicSignRequestExecutor: method, URL, headers, content type, content and
 * the name of the signature header. It is built only through Builder. build checks just that url
 * is non-empty, and method defaults to GET. contentType, content, signKey and headers may all stay
 * unset. The header map is copied at build time, so later changes to the caller's map do not reach
 * the request.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 一次动态签名请求：方法、地址、请求头、内容类型、内容，以及放签名的请求头名。
 */
public class DynamicSignRequest {
    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    private final String method;

    private final String url;

    private final Map<String, String> headers;

    private final MediaType contentType;

    private final String content;

    private final String signKey;

    private DynamicSignRequest(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // Null headers become an empty map, so the executor can copy them without a null check.
        this.headers = builder.headers == null ? new HashMap<>() : new HashMap<>(builder.headers);
        this.contentType = builder.contentType;
        this.content = builder.content;
        this.signKey = builder.signKey;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the request's own map, not a copy; the executor copies it before adding the signing
     * headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public MediaType getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getSignKey() {
        return signKey;
    }

    public static class Builder {
        /**
         * The builder offers only GET and POST.
         */
        private String method = METHOD_GET;

        private String url;

        private Map<String, String> headers;

        private MediaType contentType;

        private String content;

        private String signKey;

        public Builder methodGet() {
            this.method = METHOD_GET;
            return this;
        }

        public Builder methodPost() {
            this.method = METHOD_POST;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setContentType(MediaType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Left null, no signature header is sent at all, only timestamp.
         */
        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        public DynamicSignRequest build() {
            // Fails here because the executor parses and prefix-matches url without checking it
            // for null or empty.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("DynamicSignRequest url is empty");
            }
            return new DynamicSignRequest(this);
        }
    }
}
