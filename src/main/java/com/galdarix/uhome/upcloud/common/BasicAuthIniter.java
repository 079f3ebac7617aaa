/*
 * Sets up HTTP Basic authentication on an OkHttp builder. It uses either a fixed user name and
 * password, or two config keys whose values the server supplies on each request. Each initialize
 * call hands the stored values to a new interceptor.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class BasicAuthIniter implements OkHttpIniter {
    private String userName;
    private String password;
    private String userNameKey;
    private String passwordKey;

    public BasicAuthIniter(String userName, String password) {
        this(userName, password, null, null);
    }

    public BasicAuthIniter(String userName, String password, String userNameKey, String passwordKey) {
        this.userName = userName;
        this.password = password;
        this.userNameKey = userNameKey;
        this.passwordKey = passwordKey;
    }

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("BasicAuthIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }
        // The interceptor constructor checks the arguments. An unusable combination therefore
        // fails here with IllegalArgumentException, not when this initer is built.
        BasicAuthInterceptor basicAuthInterceptor = new BasicAuthInterceptor(apiServer, userName, password, userNameKey, passwordKey);
        builder.addInterceptor(basicAuthInterceptor);

        return builder;
    }
}
