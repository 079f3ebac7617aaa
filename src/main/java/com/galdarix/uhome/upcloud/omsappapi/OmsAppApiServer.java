/*
 * Gives ApiServer the gateway's base URL and the initers for its client. Unlike the other servers
 * in this set, it puts no service-specific initer ahead of the shared ones. Each call builds new
 * fixed-size Arrays.asList lists, so callers cannot add to them.
 */
package com.galdarix.uhome.upcloud.omsappapi;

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
 * 动态签名网关（omsappapi）。
 */
public class OmsAppApiServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // The same prefix that DynamicSignRequestExecutor tests in isGatewayUrl.
        return Arrays.asList(
                "https://oms-gateway.example/omsappapi/"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // The seven shared initers, in the same order that every other server here lists after its
        // own.
        return Arrays.asList(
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
