/*
 * When a local broadcast with the login-success action arrives, the current user's id and
 * main-site token are posted to an app-server login-record endpoint. init registers the receiver
 * once; each later broadcast repeats the lookup and upload. The user is read synchronously from
 * UserInjection, and the Retrofit API is created through UpCloud on every broadcast. The request
 * runs on the RxJava io scheduler, and its response or error is only logged.
 */
package com.galdarix.uhome.uplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserInfoUploader {
    /**
     * Must be given a context before any login-success broadcast is sent through
     * LocalBroadcastManager, or the upload never fires; calling it twice registers two receivers
     * and uploads twice per login.
     */
    public static void init(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new BroadcastReceiver() {
                                      @Override
                                      public void onReceive(Context context, Intent intent) {
                                          // The receiver's context is handed to UserInjection
                                          // before the current-user use case is requested from it.
                                          UserInjection.injectContext(context);

                                          // blockingFirst waits on the receiving thread for the
                                          // first emitted user, so the request below is built only
                                          // after the user is available.
                                          User currentUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();

                                          UserInfoUploaderApi userInfoUploaderApi = UpCloud.getInstance().createRetrofitApi
                                                  (UplusAppServer.class
                                                          , UserInfoUploaderApi.BASE_URL
                                                          , UserInfoUploaderApi.class);

                                          Log.logger().info("initUserInfoUploader...");

                                          // With subscribeOn(Schedulers.io()) and no observeOn,
                                          // the network call and both callbacks run on an io
                                          // thread; a failure only prints its stack trace and is
                                          // not retried.
                                          userInfoUploaderApi
                                                  .uploadUserInfo(new UploadUserInfoRequest
                                                          (currentUser.getId()
                                                                  , currentUser.getMainSiteToken()))
                                                  .subscribeOn(Schedulers.io())
                                                  .subscribe(uploadUserInfoResponse ->
                                                                  Log.logger().info(uploadUserInfoResponse.toString())
                                                          , throwable -> throwable.printStackTrace()
                                                  );

                                      }
                                  }
                        , new IntentFilter("com.galdarix.uhome.uplus.intent.action.login.success")
                );
    }

    /**
     * Request body holding the two values taken from the logged-in user; the fields are set only
     * through the constructor.
     */
    static class UploadUserInfoRequest {
        UploadUserInfoRequest(String uhomeUserId, String accountToken) {
            this.uhomeUserId = uhomeUserId;
            this.accountToken = accountToken;
        }

        String uhomeUserId;
        String accountToken;
    }

    interface UserInfoUploaderApi {
        /**
         * Base address against which the relative POST path below is resolved.
         */
        String BASE_URL = "https://api.example:7503/emuplus/";

        @POST("account/v1.0/loginRecord")
        Observable<UploadUserInfoResponse> uploadUserInfo(@Body UploadUserInfoRequest uploadUserInfoRequest);
    }

    class UploadUserInfoResponse extends CommonResponse {
        private UploadUserInfoResponse() {
        }
    }
}
