/*
 * Gives ApiServer the OS service's single base URL and its initers, building new fixed-size lists
 * on each call.
 */
package com.galdarix.uhome.upcloud.osserver;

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
 * OS服务。
 */
public class OsServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        // One https address with no port or path.
        return Arrays.asList(
                "https://os-server.example/"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // OsIniter is placed ahead of the seven shared initers, which follow in the same order
        // used by the other servers.
        return Arrays.asList(
                new OsIniter(),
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
