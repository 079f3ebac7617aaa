/*
 * Retrofit endpoints for the invitation code feature under BASE_URL. A GET fills the user id into
 * the path, and a POST sends the redemption request as its body.
 */
package com.galdarix.uhome.uplus.invitationcode.data.net;

import com.galdarix.uhome.uplus.invitationcode.data.net.bean.ConvertInvitationCodeRequest;
import com.galdarix.uhome.uplus.invitationcode.data.net.bean.ConvertInvitationCodeResponse;
import com.galdarix.uhome.uplus.invitationcode.data.net.bean.InvitationCodeResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppServerApi {

    String BASE_URL = "https://api.example:7503/emuplus/";
    /**
     * Absolute address not used through Retrofit; the repository fetches it directly with OkHttp
     * so it can read a response header.
     */
    String INVITATION_IMAGE_URL = "https://api.example:7503/emuplus/secuag/invite/getVerifyCode";

    @GET("invite/{userId}/getInviteCode")
    Observable<InvitationCodeResponse> getInvitationCode(@Path("userId") String userId);

    @POST("invite/getInviteIntegral")
    Observable<ConvertInvitationCodeResponse> convertInvitationCode(@Body ConvertInvitationCodeRequest convertInvitationCodeRequest);

}
