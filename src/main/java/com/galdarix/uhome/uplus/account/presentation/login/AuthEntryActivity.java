/*
 * Completes a sign-in that returns from the user center: the incoming intent is handed to
 * UserCenterApi, which calls onResp with an authorization code. The code is exchanged for an
 * access token, the token data is saved as login config, and the user profile is fetched. When the
 * profile fetch calls back, a login broadcast is sent and the login record is uploaded. The upload
 * result picks the next screen: either the page the user first asked for, or the bind-mobile
 * screen when the account has no phone.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.Login;
import com.galdarix.uhome.uplus.user.domain.SetLoginConfig;
import com.galdarix.uhome.uplus.user.domain.UploadLoginRecord;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.user.center.OAuth.IHAPIEventHanlder;
import com.galdarix.user.center.model.AccessToken;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.modelbase.SendAuth;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthEntryActivity extends Activity implements IHAPIEventHanlder {

    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new MProgressDialog(this);
        // The dialog stays up for the whole chain and is closed only in onDestroy.
        mProgressDialog.show(R.string.please_wait, false);
        // Passing this as the handler routes the parsed authorization result to onResp.
        UserCenterApi.handlerIntent(getIntent(), this);
    }

    @Override
    public void onResp(SendAuth.Resp resp) {
        // Error code 0 counts as success; any other code is logged and the activity closes without
        // retrying.
        if (resp.getErrorCode() == 0) {
            String code = resp.getCode();
            getAccessToken(code);
        } else {
            Log.d("UserCenterAPI", "login is error, errorCode:" + resp.getErrorCode() + ",errorMsg:" + resp.getErrorMsg());
            finish();
        }
    }

    private void getAccessToken(final String code) {
        UserCenterApi.getAccessToken(code, new ClientTokenCallHandler() {
            @Override
            public void onSuccess(final AccessToken accessToken) {
                // Login config is saved before the profile fetch starts, from the same token.
                setLoginConfig(accessToken);
                getUUserInfo(accessToken);
            }

            @Override
            public void onFailed(BaseError baseError) {
                Log.d("UserCenterAPI", "getAccessToken is error, errorCode:" + baseError.getError() + ",errorMsg:" + baseError.getMessage());
                finish();
            }
        });
    }

    private void setLoginConfig(AccessToken accessToken) {
        SetLoginConfig.RequestValues req = new SetLoginConfig.RequestValues(
                accessToken.getAccess_token(),
                accessToken.getRefresh_token(),
                accessToken.getUhome_access_token(),
                accessToken.getUhome_user_id());
        req.setCurrentTime(new Long(System.currentTimeMillis()));
        req.setExpiresIn(accessToken.getExpires_in());
        UserInjection.provideSetLoginConfig().executeUseCase(req);
    }

    private void getUUserInfo(AccessToken accessToken) {
        GetUUserInfo.OnGetUserResult onGetUserResult = new GetUUserInfo.OnGetUserResult() {
            @Override
            public void onResult(User user) {
                // The success flag of the broadcast comes from whether a token is present.
                Login.sendLoginResultBroadcast(AuthEntryActivity.this, accessToken != null);
                uploadLoginRecord(accessToken);
            }

        };

        UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(onGetUserResult));
    }

    private void uploadLoginRecord(AccessToken accessToken) {
        String userId = accessToken.getUhome_user_id();
        String accessTokenStr = accessToken.getAccess_token();
        UploadLoginRecord.RequestValues reqValues = new UploadLoginRecord.RequestValues(userId, accessTokenStr);
        // Error codes other than SUCCESS and UNBIND_PHONE open nothing. After the result, the
        // completion handler finishes this activity, and an upload error finishes it as well.
        UserInjection.provideUploadLoginRecord().executeUseCase(reqValues).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                responseValues -> {
                    if (responseValues.getErrorCode() == UploadLoginRecord.ErrorCode.SUCCESS) {
                        gotoTargetPage();
                    } else if (responseValues.getErrorCode() == UploadLoginRecord.ErrorCode.UNBIND_PHONE) {
                        gotoBindMobilePage();
                    }
                }, throwable -> {
                    Log.d("UserCenterAPI", "uploadLoginRecord is error, errorMsg:" + throwable.getMessage());
                    finish();
                }, () -> {
                    finish();
                });
    }

    private void gotoTargetPage() {
        Intent intent = getIntent();
        // The screen to open after login travels as a nested Intent in the "intent" extra of the
        // intent that started this activity.
        Intent targetIntent = intent.getParcelableExtra("intent");
        String originUrl = VdnHelper.getPageOriginUrl(targetIntent);
        String action = targetIntent.getAction();

        // A non-empty origin URL is reopened through VirtualDomain, followed by goBack; the
        // localhost index page is excluded and falls through to the later cases.
        if (!TextUtils.isEmpty(originUrl) && !originUrl.startsWith("http://localhost/index.html")) {
            VirtualDomain.getInstance().goToPage(originUrl);
            VirtualDomain.getInstance().goBack();
        } else if ("web_launcher".equals(action)) {
            String url = targetIntent.getExtras().getString("web_launcher_url");
            WebParam param = (WebParam) targetIntent.getExtras().getSerializable("web_launcher_param");
            // The URL and WebParam come from the extras of the nested intent; the long value is
            // passed to launchWebView unchanged.
            WebViewLauncher.getInstance().launchWebView(this, url, param, 8589934592L);
        } else {
            // With no action the main screen opens. The new intent is pinned to the app package
            // and copies the extras of the nested intent when it has any.
            if (TextUtils.isEmpty(action)) {
                action = "com.galdarix.uhome.uplus.main.MainActivity";
            }
            Intent intent1 = new Intent(action);
            intent1.setPackage("com.galdarix.uhome.uplus");
            if (targetIntent.getExtras() != null) {
                intent1.putExtras(targetIntent.getExtras());
            }
            startActivity(intent1);
        }
    }

    private void gotoBindMobilePage() {
        //跳bind view
        startActivity(new Intent("com.galdarix.uhome.uplus.account.presentation.bindphone.BindMobileActivity").setPackage("com.galdarix.uhome.uplus"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog shown in onCreate so it does not outlive the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
