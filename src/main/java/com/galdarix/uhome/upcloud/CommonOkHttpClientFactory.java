/*
 * Builds a ready OkHttpClient with 15-second connect, read and write timeouts and an optional
 * custom DNS. When the local-server system property parses as a URL, it also adds an interceptor
 * that sends every request to that server.
 */
package com.galdarix.uhome.upcloud;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 动态签名请求用的通用OkHttpClient：15秒超时，使用给出的域名解析器。
 */
public class CommonOkHttpClientFactory {
    private CommonOkHttpClientFactory() {
    }

    public static OkHttpClient create(Dns dns) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        // With a null dns the builder keeps OkHttp's system resolver.
        if (dns != null) {
            builder.dns(dns);
        }
        // The property is read once, when the client is built. Later changes do not reach this
        // client, unlike the ApiServer interceptor, which reads it per request.
        String localServer = System.getProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        HttpUrl server = localServer == null || localServer.isEmpty() ? null : HttpUrl.parse(localServer);
        if (server != null) {
            // Scheme, host and port are replaced, and the path and query are kept as sent.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build()));
        }
        return builder.build();
    }
}
