/*
 * onCreate binds the views and creates an InvitationCodePresenter with the activity and two
 * objects from the injection classes. The presenter reaches the screen through the View methods
 * here, and clicks go back to it. Loading restarts on every onResume and is cancelled in
 * onDestroy. Sharing goes through UmengFoundationManager with one platform per button, and
 * redeeming opens InvitationCodeConvertActivity.
 */
package com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.uplus.invitationcode.InvitationCodeInjection;
import com.galdarix.uhome.uplus.invitationcode.presentation.invitationcodeconvert.InvitationCodeConvertActivity;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.UrlUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The user's own invitation code, the code they were invited with (or a button to redeem one), and
 * the three ways to share the own code. InvitationCodePresenter drives it.
 */
public class InvitationCodeActivity extends Activity implements InvitationCodeContract.View, View.OnClickListener {

    /**
     * Assigned only in setPresenter, while onResume, onDestroy and the click handler read it.
     * setPresenter must therefore have run by the end of onCreate, or onResume meets a null
     * presenter.
     */
    private InvitationCodeContract.Presenter presenter;
    /**
     * Created in onCreate, so showLoadingIndicator can only be used after that.
     */
    private MProgressDialog progressDialog;
    private TextView txtInvitationCode;
    private TextView txtFromCode;
    private View btnConvert;
    private View btnWeibo;
    private View btnWechat;
    private View btnCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        progressDialog = new MProgressDialog(this);
        txtInvitationCode = findViewById(R.id.invitation_code_mine);
        txtFromCode = findViewById(R.id.invitation_code_from);
        btnConvert = findViewById(R.id.invitation_code_convert);
        btnWeibo = findViewById(R.id.invitation_code_share_weibo);
        btnWechat = findViewById(R.id.invitation_code_share_wechat);
        btnCircle = findViewById(R.id.invitation_code_share_circle);
        findViewById(R.id.invitation_code_back).setOnClickListener(this);
        btnConvert.setOnClickListener(this);
        btnWeibo.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        new InvitationCodePresenter(this, this, InvitationCodeInjection.provideGetInvitationCode(),
                UserInjection.provideGetCurrentAccount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including coming back from
        // InvitationCodeConvertActivity, so the codes are asked for again and not only on first
        // show.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to cancel before super.onDestroy tears the activity down.
        presenter.cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.invitation_code_back) {
            finish();
        } else if (id == R.id.invitation_code_convert) {
            presenter.convertCode();
        } else if (id == R.id.invitation_code_share_weibo) {
            presenter.shareWeibo();
        } else if (id == R.id.invitation_code_share_wechat) {
            presenter.shareWechat();
        } else if (id == R.id.invitation_code_share_circle) {
            presenter.shareCircle();
        }
    }

    @Override
    public void setPresenter(InvitationCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        if (active) {
            // The dialog shows the please_wait text, and false dismisses it.
            progressDialog.show(R.string.please_wait);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setConvertVisibility(boolean visible) {
        btnConvert.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFromCode(boolean haveFromCode, String fromCode) {
        // The text is set even when the view is hidden.
        txtFromCode.setVisibility(haveFromCode ? View.VISIBLE : View.GONE);
        txtFromCode.setText(fromCode);
    }

    @Override
    public void showInvitationCode(String invitationCode) {
        txtInvitationCode.setText(invitationCode);
    }

    @Override
    public void showInvitationCodeGetFailError() {
        new MToast(this, R.string.invitation_code_get_fail);
    }

    @Override
    public void setShareWeiboEnabled(boolean enabled) {
        // Each share button is enabled or disabled on its own, as the presenter decides.
        btnWeibo.setEnabled(enabled);
    }

    @Override
    public void setShareWechatEnabled(boolean enabled) {
        btnWechat.setEnabled(enabled);
    }

    @Override
    public void setShareCircleEnabled(boolean enabled) {
        btnCircle.setEnabled(enabled);
    }

    /**
     * The three share methods differ only in platform: SINA, WEIXIN and WEIXIN_CIRCLE.
     */
    @Override
    public void jumpToshareWeibo(String invitationCode) {
        share(SHARE_MEDIA.SINA, invitationCode);
    }

    @Override
    public void jumpToshareWechat(String invitationCode) {
        share(SHARE_MEDIA.WEIXIN, invitationCode);
    }

    @Override
    public void jumpToshareCircle(String invitationCode) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, invitationCode);
    }

    /** The code goes out as the text of a link to the app's share page (UrlUtil.KEY_SHARE_URL). */
    private void share(SHARE_MEDIA platform, String invitationCode) {
        // The title is the invitation_friend string, and the text is invitation_code_share_text
        // with the code filled in. The link is the URL that UrlParser gives for KEY_SHARE_URL.
        UmengFoundationManager.getInstance().share(this, platform, getString(R.string.invitation_friend),
                getString(R.string.invitation_code_share_text, invitationCode), null,
                UrlParser.getInstance(this).getUrl(UrlUtil.KEY_SHARE_URL), null);
    }

    @Override
    public void jumpToConvertCode(String message) {
        // The message from the presenter becomes the TITLE_KEY extra of the convert screen.
        startActivity(new Intent(this, InvitationCodeConvertActivity.class)
                .putExtra(InvitationCodeConvertActivity.TITLE_KEY, message));
    }
}
