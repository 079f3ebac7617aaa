/*
 * Retrofit interface for the invite endpoint; the path's leading slash makes it resolve from the
 * host root of INVITE_BASE_URL.
 */
package com.galdarix.uhome.uplus.inviteuser.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface InviteUserApi {

    String INVITE_BASE_URL = "https://api.example/";

    @POST("/omsappapi/inviteUser/v3/code/set")
    Observable<InviteUserResponse> inviteUserByScan(@Header("accountToken") String accountToken, @Body InviteUserRequest request);

}
