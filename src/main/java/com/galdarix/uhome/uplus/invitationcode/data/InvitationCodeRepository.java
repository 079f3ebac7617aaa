/*
 * Implements the invitation code data source against the app server. Retrofit calls fetch a user's
 * invitation code and redeem a code. The verification image is downloaded with a raw OkHttp call
 * so that its serialNum header can be read together with the body bytes. Server failures are
 * turned into Observable errors, and convertInvitationCode carries the server's return code and
 * info in a RequestException. The instance is a lazy singleton shared through getInstance.
 */
package com.galdarix.uhome.uplus.invitationcode.data;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.invitationcode.RequestException;
import com.galdarix.uhome.uplus.invitationcode.data.net.AppServerApi;
import com.galdarix.uhome.uplus.invitationcode.data.net.bean.ConvertInvitationCodeRequest;
import com.galdarix.uhome.uplus.invitationcode.domain.InvitationCodeDataSource;
import com.galdarix.uhome.uplus.invitationcode.domain.model.InvitationCode;
import com.galdarix.uhome.uplus.invitationcode.domain.model.VerificationCodeImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class InvitationCodeRepository implements InvitationCodeDataSource {

    private AppServerApi appServerApi;
    private OkHttpClient okHttpClient;

    /**
     * Private, so getInstance is the only way in; both clients come from UpCloud's configuration
     * for UplusAppServer.
     */
    private InvitationCodeRepository() {
        appServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, AppServerApi.BASE_URL, AppServerApi.class);
        okHttpClient = UpCloud.getInstance().getOkHttpClient(UplusAppServer.class);
    }

    public static InvitationCodeDataSource getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class, and with it the repository, only on the first
     * getInstance call, and only once.
     */
    private static class SingletonHolder {
        static InvitationCodeRepository instance = new InvitationCodeRepository();
    }

    @Override
    public Observable<InvitationCode> getInvitationCode(String userId) {
        return appServerApi.getInvitationCode(userId)
                .map(response -> {
                    // A parsed response with a failure flag still arrives as onNext, so it is
                    // converted here into an error with a fixed message.
                    if (!response.isSuccess()) {
                        throw new Exception("fail!");
                    }
                    return response.getData();
                });
    }

    @Override
    public Observable<VerificationCodeImage> getVerificationCodeImage() {
        return Observable.defer(() -> {
        Request request = new Request.Builder().url(AppServerApi.INVITATION_IMAGE_URL).build();
        Call call = okHttpClient.newCall(request);
        // Final so the anonymous subscriber below can capture it. If the request throws, neither
        // setter runs on it.
        final VerificationCodeImage verificationCodeImage = new VerificationCodeImage();
        try {
            // execute() blocks the calling thread. It runs on subscribe, not when this method is
            // called, and each subscriber gets its own result.
            Response response = call.execute();
            String serialNum = response.header("serialNum");
            byte[] bitmaps = response.body().bytes();
            verificationCodeImage.setSerialNum(serialNum);
            verificationCodeImage.setBitmapBytes(bitmaps);
        } catch (IOException ioe) {
            Log.logger().error("getVerificationCodeImage Exception=" + ioe);
        }

        return Observable.create(new ObservableOnSubscribe<VerificationCodeImage>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<VerificationCodeImage> e) throws Exception {
                // A null or empty serial number is reported as an error. Otherwise the image is
                // emitted once and the stream completes.
                if (TextUtils.isEmpty(verificationCodeImage.getSerialNum())) {
                    e.onError(new Exception("fail!"));
                } else {
                    e.onNext(verificationCodeImage);
                    e.onComplete();
                }
            }
        });
        });
    }

    @Override
    public Observable<String> convertInvitationCode(String userId, String fromCode, String verifyCode, String serialNum) {
        // Unlike getInvitationCode, a failure here keeps the server's return code and info in a
        // RequestException, and on success the info text itself is the result.
        return appServerApi.convertInvitationCode(new ConvertInvitationCodeRequest(userId, fromCode, verifyCode, serialNum))
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new RequestException(response.getRetCode(), response.getRetInfo());
                    }
                    return response.getRetInfo();
                });
    }

}
