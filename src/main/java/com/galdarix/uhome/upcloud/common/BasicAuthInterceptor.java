/*
 * Sets the Authorization header of every request to a Basic credential. The credential is built
 * once from a fixed user name and password, or rebuilt on each request from the values the server
 * config holds under two keys.
 */
package com.galdarix.uhome.upcloud.common;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {
    private ApiServer apiServer;

    private String credentials;
    private String userNameKey;
    private String passwordKey;

    public BasicAuthInterceptor(ApiServer apiServer, String userName, String password) {
        this(apiServer, userName, password, null, null);
    }

    public BasicAuthInterceptor(ApiServer apiServer, String userName, String password, String userNameKey, String passwordKey) {
        this.apiServer = apiServer;
        // Fixed credentials win when both user name and password are non-null, and the keys are
        // then left null. If either is missing, both keys are required, or construction fails with
        // the password masked as *** in the message.
        if (null != userName && null != password) {
            this.credentials = Credentials.basic(userName, password);
        } else if (null != userNameKey && null != passwordKey) {
            this.userNameKey = userNameKey;
            this.passwordKey = passwordKey;
        } else {
            throw new IllegalArgumentException(
                    String.format("ERROR! Invalid userName or password or their keys ! userName = %s, password = %s, userNameKey = %s, passwordKey = %s", userName, null == password ? null : "***", userNameKey, passwordKey)
            );
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        Request.Builder requestBuilder = request.newBuilder().header("Authorization", genCredentials());
        request = requestBuilder.build();
        return chain.proceed(request);
    }

    /*
     * Uses the fixed credentials if given, otherwise reads user name and password
     * from the server config by their keys.
     */
    private String genCredentials() {
        return null != credentials ? credentials : Credentials.basic(apiServer.getConfig(userNameKey), apiServer.getConfig(passwordKey));
    }

}
