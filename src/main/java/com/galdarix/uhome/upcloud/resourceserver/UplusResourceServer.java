/*
 * Gives ApiServer the resource service's base URLs and its initers. Both are rebuilt as fixed-size
 * lists on each call.
 */
package com.galdarix.uhome.upcloud.resourceserver;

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
 * 资源服务（资源包、文件上传地址）。
 */
public class UplusResourceServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // All three use plain http, on ports 7340 and 7900, and two of them share one host.
        return Arrays.asList(
                "http://appserver.example:7340/",
                "http://resources.example:7340/",
                "http://appserver.example:7900/"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // Borrows OpenApiIniter from the openapi package by its full name, the same first initer
        // that UplusOpenApi uses, ahead of the seven shared ones.
        return Arrays.asList(
                new com.galdarix.uhome.upcloud.openapi.OpenApiIniter(),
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
