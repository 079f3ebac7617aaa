/*
 * Gives ApiServer the open platform's base URLs and its initers. Both methods build new fixed-size
 * lists of new objects on each call.
 */
package com.galdarix.uhome.upcloud.openapi;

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
 * 开放平台服务（serviceAgent接口）。
 */
public class UplusOpenApi extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // Four addresses: three over https on port 7343 and one plain http on port 7340.
        return Arrays.asList(
                "https://service.example:7343/",
                "https://cloud.example:7343/",
                "http://api.example:7340/",
                "https://api.example:7343/"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // OpenApiIniter comes ahead of the seven shared initers, and UplusResourceServer puts the
        // same class first too.
        return Arrays.asList(
                new OpenApiIniter(),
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
