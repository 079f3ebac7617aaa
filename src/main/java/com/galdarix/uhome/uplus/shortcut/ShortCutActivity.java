/*
 * Handles a launcher shortcut by reading its original URL from the VirtualDomain page parameters
 * and tagging it with up_url_source=shortcut. If the URL has a scheme and host, it fires an
 * optional trace and then either opens the page through VirtualDomain or first checks that the
 * logged-in user matches the user the shortcut names. On a mismatch it shows a non-cancellable
 * two-button dialog. Confirming logs out and opens CURRENT_URL with is_check_user_shown=1, a
 * marker that makes onCreate finish at once without navigating. Bad input at any stage closes the
 * activity instead of navigating.
 */
package com.galdarix.uhome.uplus.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.shortcut.util.UpShortTraceUtil;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.ui.widget.UplusDialogFactory;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class ShortCutActivity extends Activity {
    private static final String TAG = "ShortCutActivity";

    //埋码相关
    public static final String TRACE_CODE = "short_trace_code";
    /**
     * Query parameter holding a JSON object string, sent as trace attributes together with
     * short_trace_code.
     */
    public static final String TRACE_PARAMETER = "short_trace_parameter";

    //原始url相关
    public static final String SHORT_ORIGIN_URL = "short_origin_url";
    /**
     * Query parameter naming the user the shortcut was made for; compared with the logged-in
     * uHomeUserId only when the check flag is true.
     */
    private static final String USER_ID = "short_userId";

    //是否需要检测用户
    public static final String IS_NEED_CHECK_USER = "short_is_need_check";

    //是否跳转到原目的页面
    private static final String KEY_IS_SHOWN = "is_check_user_shown";
    /**
     * onRightBtnClick appends is_check_user_shown=1 to CURRENT_URL; when onCreate receives this
     * value, it finishes without navigating.
     */
    private static final String IS_SHOWN = "1";

    //统一到达链接，需要授权登录
    public static final String CURRENT_URL = "http://shortcut.example/app/ShortCutActivity.html?needAuthLogin=1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent there are no page parameters to read.
        if (getIntent() == null) {
            finish();
            return;
        }


        // The original URL comes from VirtualDomain's page parameters, not from raw intent extras.
        Bundle bundle = VirtualDomain.getPageParameter(getIntent());
        String orgUrl = bundle.getString(SHORT_ORIGIN_URL);

        if (TextUtils.isEmpty(orgUrl)) {
            finish();
            return;
        }

        String isShown = bundle.getString(KEY_IS_SHOWN);
        if (TextUtils.equals(isShown, IS_SHOWN)) {
            finish();
            return;
        }

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "origin url = " + orgUrl);

        // Existing query parameters are kept; for example, a URL whose query is x=1 ends with
        // x=1&up_url_source=shortcut.
        Uri.Builder builder = Uri.parse(orgUrl).buildUpon();
        builder.appendQueryParameter("up_url_source", "shortcut");

        Uri orgUri = builder.build();

        if (orgUri == null) {
            finish();
            return;
        }


        // A URL without a host, such as a bare relative path, is dropped here rather than passed
        // to goToPage.
        if (isFullUri(orgUri.toString())) {
            patchShortCut(orgUri);
        } else {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "launcherSchemePage is not full url, orgUri = " + orgUri.toString());
            finish();
        }
    }

    /**
     * Returns true only when the string parses with both a non-empty scheme and a non-empty host;
     * empty input or a parse exception yields false.
     */
    private boolean isFullUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(uriStr);
            return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception e) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "url error, url = " + uriStr + ", exp = " + e);
            return false;
        }
    }


    /**
     * Trace data and the check flags are read from the tagged URI's query. The outer catch
     * finishes the activity on any failure, including failures thrown from goToPage or checkUser.
     */
    private void patchShortCut(Uri orgUri) {

        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                "patchShortCut uri = " + orgUri.toString());

        // A short_trace_parameter that is not valid JSON only skips the trace; navigation
        // still proceeds.
        try {
            String oriTraceCode = orgUri.getQueryParameter(TRACE_CODE);
            String oriParams = orgUri.getQueryParameter(TRACE_PARAMETER);

            // Without a trace code, short_trace_parameter is ignored entirely.
            if (!TextUtils.isEmpty(oriTraceCode)) {
                try {
                    if (!TextUtils.isEmpty(oriParams)) {
                        UpShortTraceUtil.trace(oriTraceCode, new JSONObject(oriParams));
                    } else {
                        UpShortTraceUtil.trace(oriTraceCode);
                    }
                } catch (Exception traceError) {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                            "trace error, exp = " + traceError);
                }
            }

            String userId = orgUri.getQueryParameter(USER_ID);
            String isNeeCheckUser = orgUri.getQueryParameter(IS_NEED_CHECK_USER);
            // parseBoolean accepts only "true", ignoring case. A missing value or "1" means no
            // check, so the page opens directly.
            boolean needCheck = Boolean.parseBoolean(isNeeCheckUser);
            if (needCheck) {
                checkUser(orgUri, userId);
            } else {
                VirtualDomain.getInstance().goToPage(orgUri.toString());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Not logged in means either no user or no auth data. In that case the shortcut is dropped,
     * not redirected to login.
     */
    private void checkUser(Uri origin, String userId) {
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        User user = domain.getUser();
        if (user == null || domain.getAuthData() == null) {
            //未登陆，直接关闭本页面
            finish();
            return;
        }

        //已经登录，判断用户是否一致
        String userIDStr = user.uHomeUserId();

        // TextUtils.equals treats two nulls as equal, so a shortcut without short_userId matches a
        // user whose uHomeUserId is null.
        if (TextUtils.equals(userId, userIDStr)) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "user match go to pager uri = " + origin.toString());
            VirtualDomain.getInstance().goToPage(origin.toString());
            finish();
        } else {

            UplusDialogFactory factory = new UplusDialogFactory();
            UplusDialog dialog = factory.getDialog(2, this);

            // The dialog is shown before its text and listener are set. Back presses and outside
            // taps cannot close it, so the user must pick a button.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            String content = getResources().getString(R.string.short_cut_user_hit);
            String btn_cancel = getResources().getString(R.string.short_cut_user_hit_cancel);
            String btn_confirm = getResources().getString(R.string.short_cut_user_hit_confirm);
            dialog.setTitle(content);
            dialog.setButtonText(btn_cancel,btn_confirm);
            dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
                @Override
                public void onLeftBtnClick() {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onRightBtnClick() {
                    // Navigation and dismissal happen only after a successful logout. On failure
                    // the dialog stays open and the user can tap again.
                    UpUserDomainInjection.provideUserDomain().logOut(result -> {
                        if (result.isSuccessful()) {
                            {
                                Uri.Builder builder = Uri.parse(CURRENT_URL).buildUpon();
                                builder.appendQueryParameter(KEY_IS_SHOWN, IS_SHOWN);
                                VirtualDomain.getInstance().goToPage(builder.toString());
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The autotrack injector is notified before the framework's own handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The autotrack injector records the menu selection before the default handling decides
        // the return value.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces android.util.Log.d calls in this class. It prints through Log.d only when
     * LogSysTool.isNeedOriginPrint approves the tag and message. Otherwise it sends "[tag]msg" to
     * the hook logger at debug level and returns 0.
     */
    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return android.util.Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
