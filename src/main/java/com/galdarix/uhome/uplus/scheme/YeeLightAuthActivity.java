/*
 * Shows an authorization page for the signed-in user and turns a confirmation into an OAuth code
 * handed back through a redirect URL. onCreate reads state, systemid and redirect_url from the
 * route parameters. Confirming, after a network check, opens a bottom dialog naming the current
 * family. Confirming the dialog requests a code with the account token and systemId. On success
 * the code, retcode and optional state are appended to redirectUrl, which is opened with
 * ACTION_VIEW; empty systemId, a failed response or an error makes it create an MToast with the
 * error text and finish. User info is filled in at creation and again whenever a user refresh
 * arrives.
 */
package com.galdarix.uhome.uplus.scheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.scheme.data.OauthServerInjection;
import com.galdarix.uhome.uplus.scheme.data.api.OauthServerResponse;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;
import com.galdarix.uhome.uplus.util.Utils;
import com.galdarix.uhome.uplus.utils.MToast;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Extends plain Activity, so GrowingIO click and intent hooks are called by hand in each listener
 * and override.
 */
public class YeeLightAuthActivity extends Activity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvUser;
    private Button btnConfirm;
    private TextView tvCancel;
    private ImageView ivAvatar;
    /**
     * Route parameters set in onCreate. They stay null if the intent carries no page parameter
     * bundle.
     */
    private String state;
    private String systemId;
    private String redirectUrl;
    /**
     * Created lazily on the first confirm and then reused, so family name and listeners are bound
     * once.
     */
    private Dialog familyDialog;
    private static final String GIO_EVENT_CANCEL = "MB33848";
    private static final String GIO_EVENT_CONFIRM = "MB33849";
    private static final String GIO_EVENT_DIALOG_CANCEL = "MB33850";
    private static final String GIO_EVENT_DIALOG_CONFIRM = "MB33851";
    private static final String GIO_EVENT_ENTER = "MB33847";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yee_light_auth);
        initView();
        // Traces entry before user data or route parameters are read.
        UpMainTraceUtil.trace(GIO_EVENT_ENTER, getYeeLightTraceData());//进入页GIO埋点
        // Registered so a later "onRefreshUserSuccess" can fill in the name and avatar if user
        // info was not ready yet.
        UpUserDomainInjection.provideUserDomain().registerListener(upUserDomainListener);
        // Skips the user text when the domain, user or info is still null.
        if (checkUserDomainInitFinish()) {
            setUserText();
        }

        if (getIntent() != null) {
            Bundle parameterBundle = VdnHelper.getPageParameter(getIntent());//获取路由中携带的参数
            if (parameterBundle != null) {
                state = parameterBundle.getString("state");
                systemId = parameterBundle.getString("systemid");
                redirectUrl = parameterBundle.getString("redirect_url");
                Log.logger().info("YeeLightAuthActivity params : state = " + state + ", systemId = "
                        + systemId + ", redirect_url = " + redirectUrl);
            }
        }
    }

    void initView() {
        ivBack = findViewById(R.id.iv_yl_auth_back);
        tvTitle = findViewById(R.id.tv_yl_auth_title);
        tvUser = findViewById(R.id.tv_yl_auth_user);
        btnConfirm = findViewById(R.id.btn_yl_auth_confirm);
        tvCancel = findViewById(R.id.tv_yl_auth_cancel);
        ivAvatar = findViewById(R.id.iv_yl_auth_avatar);
        setTitleText();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                UpMainTraceUtil.trace(GIO_EVENT_CONFIRM, getYeeLightTraceData());
                // The dialog opens only with a network. Otherwise the error MToast is created and
                // the page stays.
                if (checkNetStateAndToast()) {
                    showDialog();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                UpMainTraceUtil.trace(GIO_EVENT_CANCEL, getYeeLightTraceData());
                finish();
            }
        });
    }

    private void setTitleText() {
        ForegroundColorSpan colorSpanTitle = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ForegroundColorSpan colorSpanName = new ForegroundColorSpan(getResources().getColor(R.color.blue_e5));
        SpannableStringBuilder spannableStringBuilderTitle =
                new SpannableStringBuilder(getResources().getString(R.string.yeelight_auth_title));
        // Colours characters 0–10 and 10–12 of the title string, so it must be at least 12
        // characters long or setSpan throws.
        spannableStringBuilderTitle.setSpan(colorSpanTitle, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilderTitle.setSpan(colorSpanName, 10, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableStringBuilderTitle);
    }

    private void setUserText() {
        // Prefers the nickname. When it is empty, a masked mobile number is used instead.
        String name = UpUserDomainInjection.provideUserDomain().getUser().getInfo().getNickname();
        Log.logger().info("getNick = " + name);
        if (TextUtils.isEmpty(name)) {
            try {
                String mobile = UpUserDomainInjection.provideUserDomain().getUser().getInfo().getMobile();
                // Needs at least 11 digits: "13812345678" becomes "138****5678". A shorter number
                // leaves the name empty.
                if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                    name = mobile.substring(0, 3) + "****" + mobile.substring(7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvUser.setText(name);

        String url = UpUserDomainInjection.provideUserDomain().getUser().getInfo().getAvatarUrl();
        RequestOptions options = RequestOptions.circleCropTransform();//圆形头像
        // Loads the avatar with a circular crop. Glide handles a null or empty URL itself.
        Glide.with(this).load(url).apply(options).into(ivAvatar);
    }

    private void showDialog() {
        if (familyDialog == null) {
            initFamilyDialog();
        }
        // Checks again because initFamilyDialog builds nothing if a dialog already exists.
        if (familyDialog != null) {
            familyDialog.show();
        }
    }

    private void initFamilyDialog() {
        if (familyDialog == null) {
            familyDialog = new Dialog(this, R.style.dialog_bottom_full);
            familyDialog.setCanceledOnTouchOutside(true);
            familyDialog.setCancelable(true);
            Window window = familyDialog.getWindow();
            View layoutView = View.inflate(this, R.layout.dialog_yee_light_family, null);
            TextView tvFamilyName = layoutView.findViewById(R.id.tv_dialog_family_name);
            // Uses the current family name when present. Otherwise it shows the displayed user
            // name followed by the yeelight_family_end string.
            String familyName = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily() != null
                    && UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().getInfo() != null ?
                    UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().getInfo().getFamilyName() :
                    tvUser.getText().toString() + getResources().getString(R.string.yeelight_family_end);
            tvFamilyName.setText(familyName);
            layoutView.findViewById(R.id.btn_dialog_family_confirm).setOnClickListener(new View.OnClickListener() {//确认
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    // Unlike the page-level events, the dialog events are traced with no extra
                    // data.
                    UpMainTraceUtil.trace(GIO_EVENT_DIALOG_CONFIRM);
                    if (checkNetStateAndToast()) {
                        if (familyDialog != null) {
                            familyDialog.dismiss();
                        }
                        // Dismisses first so the dialog is gone before the request starts.
                        requestResultCode();
                    }
                }
            });

            layoutView.findViewById(R.id.btn_dialog_family_cancel).setOnClickListener(new View.OnClickListener() {//取消
                @Override
                public void onClick(View v) {
                    ViewClickInjector.viewOnClick(this, v);
                    UpMainTraceUtil.trace(GIO_EVENT_DIALOG_CANCEL);
                    if (familyDialog != null) {
                        familyDialog.dismiss();
                    }
                }
            });
            // Layout and bottom gravity are set only when the dialog has a window. Without one,
            // the dialog shows without the custom content.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setContentView(layoutView);
                window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void requestResultCode() {
        Log.logger().info("requestResultCode start");
        // A code cannot be requested without systemId, so it fails early.
        if (TextUtils.isEmpty(systemId)) {
            showErrorToastAndFinish();//显示toast并finish
            return;
        }
        // The request pairs the account token with systemId. It runs on the io scheduler, and its
        // result is handled on the main thread.
        String token = UpUserDomainInjection.provideUserDomain().getAuthData().getAccessToken();//获取账号token
        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("accountToken", token);
        parameterMap.put("systemId", systemId);
        OauthServerInjection.provideOauthServerJump().executeUseCase(parameterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OauthServerResponse>() {
                    @Override
                    public void accept(OauthServerResponse response) throws Exception {
                        Log.logger().info("requestResultCode result response = " + response);
                        // An unsuccessful response or any thrown error ends the same way: an error
                        // MToast, then finish.
                        if (response.isSuccess()) {
                            jumpToYeeLightPage(response);
                        } else {
                            showErrorToastAndFinish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.logger().info("requestResultCode failed throwable = " + throwable);
                        showErrorToastAndFinish();
                    }
                });
    }

    private void jumpToYeeLightPage(OauthServerResponse value) {
        // Returns without finishing if the response data or redirectUrl is missing, so the page
        // stays open in that case.
        if (value == null || value.getData() == null || TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        String redirectCodeUrl = value.getData().getRedirectCodeUrl();
        if (TextUtils.isEmpty(redirectCodeUrl)) {
            return;
        }
        Uri redirectCodeUri = Uri.parse(redirectCodeUrl);
        // The code is taken from the "code" query parameter of the server's redirect URL.
        String code = redirectCodeUri.getQueryParameter("code");
        String retCode = value.getRetCode();
        // Widens "00000" to "000000"; any other retCode is passed through as is.
        retCode = "00000".equals(retCode) ? "000000" : retCode;
        Uri.Builder redirectBuilder = Uri.parse(redirectUrl).buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("retcode", retCode);
        if (!TextUtils.isEmpty(state)) {
            redirectBuilder.appendQueryParameter("state", state);
        }
        // Overwrites the redirectUrl field with the built URL, which now carries code and retcode.
        redirectUrl = redirectBuilder.build().toString();
        Uri uri = Uri.parse(redirectUrl);
        // the authorization code stays out of the log
        Log.logger().info("jumpToYeeLightPage uri = " + uri.getScheme() + "://" + uri.getHost());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (familyDialog != null) {
                familyDialog.dismiss();
            }
            finish();
        }

    }

    /**
     * Reacts only to "onRefreshUserSuccess", and only once user info exists.
     */
    UpUserDomainListener upUserDomainListener = new UpUserDomainListener() {
        @Override
        public void onReceived(String msgSource, UpUserDomain object) {
            Log.logger().info("UpUserDomainListener onReceived action = " + msgSource);
            if ("onRefreshUserSuccess".equals(msgSource)) {
                if (checkUserDomainInitFinish()) {
                    setUserText();
                }
            }
        }
    };

    /**
     * Creates an MToast with the generic error text and closes the page.
     */
    private void showErrorToastAndFinish() {
        MToast mToast = new MToast(this, getResources().getString(R.string.yeelight_toast_error));
        finish();
    }

    /**
     * True only when the user domain, its user and the user info are all non-null, which
     * setUserText needs before it reads them.
     */
    private boolean checkUserDomainInitFinish() {
        if (UpUserDomainInjection.provideUserDomain() == null ||
                UpUserDomainInjection.provideUserDomain().getUser() == null ||
                UpUserDomainInjection.provideUserDomain().getUser().getInfo() == null) {
            return false;
        }
        return true;
    }


    /**
     * Creates the same error MToast when there is no network and returns that state to the caller.
     */
    private boolean checkNetStateAndToast() {
        boolean isAvailable = Utils.isNetWorkAvailable(this);
        if (!isAvailable) {
            MToast mToast = new MToast(this,
                    getResources().getString(R.string.yeelight_toast_error));
        }
        return isAvailable;
    }


    /**
     * Builds the version, OS and entrance fields sent with the page-level trace events. A JSON
     * failure is logged, and the partial object is still returned.
     */
    private JSONObject getYeeLightTraceData() {
        JSONObject object = new JSONObject();
        try {
            object.put("app_version", AppUtils.getVersionName());
            object.put("OSName", "Android");
            object.put("entrance", getResources().getString(R.string.yeelight_app));
        } catch (Exception e) {
            Log.logger().error("get YeeLight Gio trace exception:" + e);
        }
        return object;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reports the new intent to GrowingIO before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu selection to GrowingIO and leaves handling to the superclass.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
