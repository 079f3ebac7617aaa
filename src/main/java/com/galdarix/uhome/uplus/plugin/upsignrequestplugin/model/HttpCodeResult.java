/*
 * Result that adds the HTTP status to the base result's error code, data, extra code and extra
 * info.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

/**
 * A request result that keeps the HTTP status it came with.
 */
public class HttpCodeResult<ExtraData> extends UpBaseResult<ExtraData> {

    private final int httpCode;

    public HttpCodeResult(int httpCode, UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        // The base class keeps the other four values; only the status is stored here and it cannot
        // change once built.
        super(errorCode, extraData, extraCode, extraInfo);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
