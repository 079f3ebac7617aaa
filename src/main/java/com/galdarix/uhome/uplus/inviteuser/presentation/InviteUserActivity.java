/*
 * Shows a centred, full-width dialog-style screen where a signed-in user accepts an invite code in
 * one tap. The page parameters inviteCode, codeType, nickName and isFromUrl are read into fields
 * in onCreate and again in onNewIntent. The presenter then decodes the nickname for display and
 * later submits the code. It reports back through the contract callbacks: most outcome tips show a
 * toast and finish the screen, but a network error only shows a toast so the user can press
 * confirm again. Login is handled by a page opened for result, after which the submit is retried.
 */
package com.galdarix.uhome.uplus.inviteuser.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class InviteUserActivity extends Activity implements InviteUserContract.View {
    private ImmersionBar immersionBar;
    private TextView tvInviteCode;
    private TextView tvNickName;
    private Button btnConfirm;
    private MProgressDialog mProgressDialog;
    private InviteUserPresenter presenter;
    /**
     * Defaults of "" mean the text view and the request get a string, not null, when a parameter
     * is missing. Each field is overwritten from the page parameters on create and on every new
     * intent.
     */
    private String inviteCode = "";
    private String codeType = "";
    private String nickName = "";
    /**
     * True only when the isFromUrl parameter is exactly "1". Passed to decodeNickName, where it
     * decides whether the nickname is URL-decoded.
     */
    private boolean isFromUrl;

    /**
     * Shared by the confirm button and the close icon. Confirm submits the current inviteCode and
     * codeType fields, so it uses the values from the most recently delivered intent.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClickInjector.viewOnClick(this, v);
            if (v.getId() == R.id.btn_confirm) {
                presenter.oneKeyFill(inviteCode,codeType);
            } else if (v.getId() == R.id.iv_close) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_invite_user);
        // The window shrinks to its content height and is centred vertically, so the layout
        // appears as a dialog over the previous page.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(android.R.color.white)
                .fitsSystemWindows(true).statusBarDarkFont(true).init();
        tvInviteCode = findViewById(R.id.tv_invite_code);
        tvNickName = findViewById(R.id.tv_nick);
        btnConfirm = findViewById(R.id.btn_confirm);
        mProgressDialog = new MProgressDialog(this);
        // Touches and back presses cannot close the progress dialog while a request runs. Only
        // dismissProgressDialog hides it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        btnConfirm.setOnClickListener(onClickListener);
        findViewById(R.id.iv_close).setOnClickListener(onClickListener);

        if (getIntent() != null) {
            Bundle pageParameter = VdnHelper.getPageParameter(getIntent());
            inviteCode = pageParameter.getString("inviteCode", "");
            codeType = pageParameter.getString("codeType", "");
            nickName = pageParameter.getString("nickName", "");
            // getString without a default may return null; TextUtils.equals treats null as unequal
            // to "1", giving false.
            isFromUrl = TextUtils.equals("1",pageParameter.getString("isFromUrl"));

        }
        tvInviteCode.setText(inviteCode);

        // The presenter constructor calls setPresenter back on this activity, which stores the
        // same instance. So the field is set before decodeNickName runs.
        presenter = new InviteUserPresenter(this, this);
        presenter.decodeNickName(isFromUrl,nickName);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        // Parses the same way as onCreate. A reused instance replaces all four fields, so a
        // parameter absent from the new intent resets to "" or false rather than keeping its old
        // value.
        if (intent != null) {
            Bundle pageParameter = VdnHelper.getPageParameter(intent);
            inviteCode = pageParameter.getString("inviteCode", "");
            codeType = pageParameter.getString("codeType", "");
            nickName = pageParameter.getString("nickName", "");
            isFromUrl = TextUtils.equals("1",pageParameter.getString("isFromUrl"));

            // Logs through the helper class below rather than calling Log.d directly.
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("InviteUserManager",
                    "onNewIntent inviteCode = " + inviteCode + "nickName = " + nickName);
            tvInviteCode.setText(inviteCode);
            presenter.decodeNickName(isFromUrl,nickName);
        }
    }

    @Override
    public void jumpToLogin(String loginUrl) {
        // The listener fires when the login page returns. The submit and the nickname refresh are
        // repeated only if AuthHelper reports a logged-in user; otherwise the screen stays as it
        // was.
        VirtualDomain.getInstance().goToPageForResult(loginUrl, new PageResultListener() {
            @Override
            public void onPageResult(Bundle bundle) {
                if (AuthHelper.isLogin()) {
                    presenter.oneKeyFill(inviteCode,codeType);
                    presenter.decodeNickName(isFromUrl,nickName);
                }
            }
        });
    }

    @Override
    public void showSuccessTip() {
        new MToast(this, R.string.main_invite_success_tip);
        // On success the invite-friends page is opened before this screen closes.
        VirtualDomain.getInstance().goToPage("apicloud://invitefriends/#submit");
        finish();
    }

    @Override
    public void showTimeOutTip() {
        new MToast(this, R.string.main_invite_old_user_tip);
        finish();
    }

    @Override
    public void showRepeatTip() {
        new MToast(this, R.string.main_invite_repeat_tip);
        finish();
    }

    @Override
    public void showSelfInviteCodeTip() {
        new MToast(this, R.string.main_invite_self_tip);
        finish();
    }

    @Override
    public void showBeyondLimitTip() {
        new MToast(this, R.string.main_invite_limit_tip);
        finish();
    }

    @Override
    public void showBlackLimitTip() {
        new MToast(this, R.string.main_invite_back_list_tip);
        finish();
    }

    @Override
    public void showHadRegisteredTip() {
        new MToast(this, R.string.main_invite_code_had_reg_tip);
        finish();
    }

    @Override
    public void showNetError() {
        // Unlike the other tips, this one does not finish, so the dialog stays open and confirm
        // can be pressed again.
        new MToast(this, R.string.main_invite_net_error);
    }

    @Override
    public void setPresenter(InviteUserContract.Presenter presenter) {
        // The cast assumes the concrete presenter type; passing any other Presenter implementation
        // throws ClassCastException.
        this.presenter = (InviteUserPresenter) presenter;
    }


    @Override
    public void showProgressDialog() {
        // Skipped while the activity is finishing, so no dialog is shown over a closing screen.
        if (mProgressDialog != null && !this.isFinishing()) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding the dialog and disposing the presenter's subscription here keep later request
        // results from reaching this destroyed activity.
        dismissProgressDialog();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void refreshNickName(String nickName) {
        tvNickName.setText(String.format(getString(R.string.main_introduce_invite_user), nickName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // When LogSysTool asks for the original print, the message goes to Log.d and that
            // return value is passed back. Otherwise it is sent as "[tag]msg" to the hook logger
            // and 0 is returned.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
