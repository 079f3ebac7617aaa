/*
 * Shows the updated privacy policy as a centered dialog-style window, built from a
 * NewestPrivacyData parcel passed in the launching intent under "newPrivacyData". onCreate
 * inflates the layout, binds the views, sizes the window, reads the parcel and then fills in the
 * title, body, link list and two buttons; an exception anywhere on that path finishes the
 * activity. The left button and the back key withdraw acceptance and exit the app through
 * PrivacyManager, while the right button records agreement and closes. Resource lookups are pinned
 * to the default font scale, so the dialog text ignores the system font size.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;

import java.util.List;

public class NewestPrivacyActivity extends Activity implements View.OnClickListener {

    /**
     * Font scale the window is held at; it is compared with the configuration's value by exact
     * float inequality.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLink;
    private Button btnLeft;
    private Button btnRight;

    /**
     * Set by initData; it stays null when the extra is missing, and updateContent then skips all
     * content.
     */
    NewestPrivacyData tipData;
    /**
     * Created on the first guest-mode logout and reused after that; it is dismissed in the logout
     * callback and in onDestroy.
     */
    private MProgressDialog logOutProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView can only find views after setContentView, and initData must set
        // tipData before updateContent reads it.
        try {
            setContentView(R.layout.dialog_upprivacy_update);
            initView();
            updateAttribute();
            initData();
            updateContent();
        } catch (Exception e) {
            Log.d("UpPrivacy", "show newest tip dialog error finish");
            e.printStackTrace();
            finish();
        }
    }

    private void updateContent() {
        if (tipData == null) {
            Log.d("UpPrivacy", "show newest tip dialog tip data is null!");
            return;
        }
        tvTitle.setText(tipData.getTitle());
        tvContent.setText(getPrivateContent());
        // Only the exact string "left" left-aligns the links; null or any other value centers
        // them.
        if (TextUtils.equals(tipData.getLinkLocation(), "left")) { //最新政策链接内容左对齐
            tvLink.setGravity(Gravity.LEFT);
        } else {
            tvLink.setGravity(Gravity.CENTER);
        }
        tvLink.setText(getLinkContent());
        // Without a movement method, taps on the ClickableSpans built by getLinkContent would not
        // reach their onClick.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        // The first two entries style the left and right buttons. A null list, a list with fewer
        // than two entries or an unparsable color throws here and is caught, so any button not yet
        // reached keeps its layout text and color.
        try {
            List<NewestPrivacyData.BottomButton> btns = tipData.getBottomButton();
            NewestPrivacyData.BottomButton leftButton = btns.get(0);
            if (leftButton != null) {
                btnLeft.setText(leftButton.getButtonStatus());
                btnLeft.setTextColor(Color.parseColor(leftButton.getColor()));
            }
            NewestPrivacyData.BottomButton rightButton = btns.get(1);
            if (rightButton != null) {
                btnRight.setText(rightButton.getButtonStatus());
                btnRight.setTextColor(Color.parseColor(rightButton.getColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            // The extras' class loader must be able to resolve the parcel's class before
            // getParcelableExtra unmarshals it.
            intent.setExtrasClassLoader(NewestPrivacyData.class.getClassLoader());
            tipData = intent.getParcelableExtra("newPrivacyData");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void updateAttribute() {
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The window is 91.5% of the display width, truncated; for example, a 1080 px display
        // gives 1080 * 91.5 / 100 = 988.2, so 988 px.
        attributes.width = (int) (point.x * 91.5 / 100);
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Returning true consumes long presses, so the TextView's own long-press handling does not
        // run on the policy text.
        tvContent.setOnLongClickListener(view -> true);
        // Lines get 4 px of extra space on top of 1.2 times the normal line height.
        tvContent.setLineSpacing(4, 1.2f);
        tvLink = (TextView) findViewById(R.id.tv_link);
        tvLink.setLineSpacing(4, 1.2f);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("UpPrivacy", "user click back");
        finish();
        // Backing out resets the stored acceptance and exits, like the disagree button but without
        // its notification or guest logout.
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());
        PrivacyManager.getInstance().exitApp();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the autotrack injector before it is handled.
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.btn_left) {
            Log.d("UpPrivacy", "user click disagree");
            PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());
            // In guest mode the exit waits for the asynchronous logout; its callback dismisses the
            // progress dialog, then notifies and exits.
            if(GuestManager.Companion.getInstance().isGuestModeOn()){
                showLogOutLoadingDialog();
                UpUserDomainInjection.provideUserDomain().logOut(upBaseResult -> {
                    Log.d("UpPrivacy", "user click disagree log out "+upBaseResult.toString() );
                    dismissLogOutLoadingDialog();
                    PrivacyManager.getInstance().notifyNewestPrivacyDisAgreeClick();
                    PrivacyManager.getInstance().exitApp();
                });
            }else{
                Log.d("UpPrivacy", "user click disagree exit app");
                PrivacyManager.getInstance().notifyNewestPrivacyDisAgreeClick();
                PrivacyManager.getInstance().exitApp();
            }
        } else {
            finish();
            Log.d("UpPrivacy", "user click agree");
            // The application context is used here because this activity has already been asked to
            // finish.
            PrivacyManager.getInstance().uploadUserAgreePrivacy(getApplicationContext());
            PrivacyManager.getInstance().notifyNewestPrivacyAgreeClick();
        }
    }

    /**
     * Builds the body from the policy content, then appends the update date and the effective
     * date, each on its own labelled line and only when that value is non-empty.
     */
    private String getPrivateContent() {
        StringBuilder privateContent = new StringBuilder();
        privateContent.append(tipData.getContent());
        String versionUpdateTime = tipData.getVersionUpdateTime();
        if(!TextUtils.isEmpty(versionUpdateTime)) {
            privateContent.append("\n");
            privateContent.append("版本更新日期：");
            privateContent.append(versionUpdateTime);
        }
        String versionEffectiveTime = tipData.getVersionEffectiveTime();
        if(!TextUtils.isEmpty(versionEffectiveTime)) {
            privateContent.append("\n");
            privateContent.append("版本生效日期：");
            privateContent.append(versionEffectiveTime);
        }
        return privateContent.toString();
    }

    /**
     * Joins the agreement link names into one spannable, with a newline between names but none
     * after the last, and makes each name's range a ClickableSpan that opens its URL in
     * CommonWebActivity. For names "Terms" and "Policy", the first span covers 0 to 5, the newline
     * sits at 5, and the second span covers 6 to 12. A null list yields empty text.
     */
    private SpannableStringBuilder getLinkContent() {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        List<NewestPrivacyData.AgreementLink> agreementList = tipData.getAgreementList();
        if (agreementList != null) {
            for (int i = 0; i < agreementList.size(); i++) {
                NewestPrivacyData.AgreementLink agreementLink = agreementList.get(i);
                String linkName = agreementLink.getAgreementLinkName();
                int start = spanStr.length();
                spanStr.append(linkName);
                if (i != agreementList.size() - 1) {
                    spanStr.append("\n");
                }
                int end = start + linkName.length();
                // The URL is captured per iteration, so each span opens its own link.
                String linkUrl = agreementLink.getAgreementLinkUrl();
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startBrowse(linkUrl);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanStr;
    }

    @Override
    public void finish() {
        // Every exit path in this activity goes through here, so the close transition animation is
        // suppressed for all of them.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A failure to start the web activity is only printed, and the dialog stays open.
     */
    protected void startBrowse(String url) {
        try {
            Intent in = new Intent(NewestPrivacyActivity.this, CommonWebActivity.class);
            in.putExtra("url", url);
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting the font scale; its return
        // value is unused.
        if (newConfig.fontScale != DEFAULT_FONT_SCALE) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A lookup that finds a non-default font scale replaces the configuration with one from
        // setToDefaults, whose fontScale is 1.0, so later text sizes ignore the user's font-size
        // setting.
        if (resources.getConfiguration().fontScale != DEFAULT_FONT_SCALE) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void showLogOutLoadingDialog(){
        if(logOutProgressDialog == null){
            logOutProgressDialog = new MProgressDialog(this);
        }
        logOutProgressDialog.show(R.string.upprivacy_logout_hit);
    }

    private void dismissLogOutLoadingDialog(){
        if(logOutProgressDialog != null && logOutProgressDialog.isShowing()) {
            logOutProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the logout progress dialog if it is still showing, for example when the activity
        // is destroyed before the logout callback arrives.
        dismissLogOutLoadingDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // New intents, and menu selections below, are forwarded to the autotrack injector before
        // normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
