/*
 * Declares one call that sends an account token and a request to the server jump endpoint,
 * returning the response as an Observable.
 */
package com.galdarix.uhome.uplus.scheme.data;

import com.galdarix.uhome.uplus.scheme.data.api.OauthServerRequest;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerResponse;

import io.reactivex.Observable;

public interface OauthServerDataSource {

    Observable<OauthServerResponse> authServerJump(String accountToken, OauthServerRequest oauthServerRequest);
}
