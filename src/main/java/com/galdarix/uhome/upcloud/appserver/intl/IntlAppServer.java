/*
 * Describes one API server by giving its two base URLs and the ordered list of initers that set up
 * its OkHttp client and its Retrofit instance. The list mixes client-level initers (headers,
 * signing, logging, token checks) with Retrofit-level ones (converters, call adapter, eager
 * validation).
 */
package com.galdarix.uhome.upcloud.appserver.intl;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.appserver.AppServerHeadersIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TokenVerifierIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.List;

public class IntlAppServer extends ApiServer {
    @Override
    public List<String> getBaseUrlList() {
        return Arrays.asList(
                "https://api.example:7503",
                "https://api.example:6083"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // Retrofit uses the first converter factory that accepts a type. If these initers are
        // applied in list order, the scalars converter takes String and primitive bodies before
        // Gson sees them.
        return Arrays.asList(
                new AppServerHeadersIniter(),
                new IntlAppServerSignIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(),
                new ScalarsConverterIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter()
        );
    }
}
