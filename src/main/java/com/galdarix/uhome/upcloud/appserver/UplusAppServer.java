/*
 * Defines the app service for ApiServer. It fixes its base URL list and the ordered initializer
 * list through which ApiServer builds the service's OkHttp and Retrofit builders.
 */
package com.galdarix.uhome.upcloud.appserver;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.TokenVerifierIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.List;

/**
 * App服务：公共请求头、签名、令牌检查，Scalars/Gson转换和RxJava2调用适配。
 */
public class UplusAppServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // A fixed list in this order; toString prints it in the same order.
        return Arrays.asList(
                "https://appserver.example:7503/",
                "https://api.example:443/",
                "https://api.example/",
                "https://app-server.example:7503/"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // List order is the order ApiServer runs the initers. The headers initer comes before the
        // sign initer because signing reads the timestamp header that the headers interceptor
        // adds.
        return Arrays.asList(
                new AppServerHeadersIniter(),
                new AppServerSignIniter(),
                new TimeoutIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter()
        );
    }
}
