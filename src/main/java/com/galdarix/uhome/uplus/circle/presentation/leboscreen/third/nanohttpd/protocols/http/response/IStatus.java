package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.response;

/**
 * HTTP status code after processing, e.g. "200 OK", HTTP_OK
 */
public interface IStatus {

    String getDescription();

    /**
     * Numeric code, e.g. 200, which pairs with the description.
     */
    int getRequestStatus();
}
