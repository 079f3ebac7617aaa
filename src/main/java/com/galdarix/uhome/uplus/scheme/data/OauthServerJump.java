/*
 * Turns a string map into a data source call. The use case reads the account token and system id
 * from the map and passes them on as the token argument and as a new request object.
 */
package com.galdarix.uhome.uplus.scheme.data;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerRequest;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerResponse;

import io.reactivex.Observable;

import java.util.HashMap;

public class OauthServerJump extends RxUseCase<HashMap<String, String>, OauthServerResponse> {

     OauthServerDataSource oauthServerDataSource;

    public OauthServerJump(OauthServerDataSource oauthServerDataSource) {
        this.oauthServerDataSource = oauthServerDataSource;
    }

    @Override
    protected Observable<OauthServerResponse> buildUseCaseObservable(HashMap<String, String> input) {
        // HashMap.get returns null for a missing key, and these nulls are forwarded unchanged;
        // only the "accountToken" and "systemId" keys are read.
        String accountToken = input.get("accountToken");
        String systemId = input.get("systemId");


       return oauthServerDataSource.authServerJump(accountToken,
               new OauthServerRequest(systemId));

    }
}
