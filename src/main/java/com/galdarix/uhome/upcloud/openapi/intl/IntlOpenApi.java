/*
 * Describes one API server: a single base URL and the ordered list of initializers for its client,
 * covering the request interceptor, logging, token checking, scalar and Gson conversion, the
 * RxJava 2 call adapter and eager validation.
 */
package com.galdarix.uhome.upcloud.openapi.intl;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TokenVerifierIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IntlOpenApi extends ApiServer {

    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList(
                "http://openapi.example:7500"
        );
    }

    @Override
    public List<Initer> getIniterList() {
        // Arrays.asList keeps this order and returns a fixed-size list, so IntlOpenApiIniter comes
        // first, ahead of logging and token verification.
        return Arrays.asList(
                new IntlOpenApiIniter(),
                new LoggingIniter(),
                new TokenVerifierIniter(),

                new ScalarsConverterIniter(),
                new GsonConverterIniter(),

                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter());
    }
}
