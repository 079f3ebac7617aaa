/*
 * Entry screen for an NFC tap. Once the activity is resumed and privacy consent has been given, it
 * shows a loading dialog and hands the intent to the presenter, once per intent. The presenter
 * calls back through the View methods, which navigate through VirtualDomain and finish the
 * activity. If the main activity no longer exists, the smart page is opened before the target. A
 * new intent resets the started flag and replaces the presenter.
 */
package com.galdarix.uhome.uplus.upnfc.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upnfc.R;
import com.galdarix.uhome.uplus.upnfc.UpNfcUtil;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UpNfcActivity extends EntryBaseActivity implements UpNfcContract.View {

    private static final String TAG = UpNfcActivity.class.getSimpleName();

    private UpNfcPresenter presenter;

    private MProgressDialog dialog;
    private boolean isResumed = false;
    private boolean isPrivacyAgree = false;
    private boolean isStarProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dialog = new MProgressDialog(this);
        // The result is not stored here, because the presenter field is assigned only in
        // setPresenter. This runs before super.onCreate, so the dialog already exists if the base
        // class fires callbacks during its own onCreate.
        new UpNfcPresenter(this, this);
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        //没隐私授权就不处理
        if (isStarProcess) {
            // Processing already started, for example when the user returns from another screen.
            // If consent is given but the user is not logged in, leave for the fallback page.
            checkJumpMain();
        } else {
            checkPrivacyAgreeAndResume();
        }
    }

    @Override
    protected void onPrivacyAgree() {
        isPrivacyAgree = true;
        checkPrivacyAgreeAndResume();
    }

    @Override
    protected void onGuestEnter() {
        jumpToHomePage();
        finish();
    }

    private void checkPrivacyAgreeAndResume() {
        // Setting isStarProcess before dispatching turns repeated onResume or onPrivacyAgree calls
        // into no-ops until a new intent resets the flag.
        if (isResumed && isPrivacyAgree && !isStarProcess) {
            isStarProcess = true;
            showLoadingDialog();
            presenter.dealIntent(getIntent());
        }
    }

    private void checkJumpMain() {
        if (isPrivacyAgree && !AuthHelper.isLogin()) {
            Log.i(TAG, "checkJumpMain jump");
            showLoadingDialog();
            // This finishes the activity and opens the smart page only when the main activity is
            // gone.
            jumpPage(false, null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so the next start reads the new tag; clearing the flag lets the
        // following onResume process it if consent is already given.
        setIntent(intent);
        isStarProcess = false;
        // The old presenter is destroyed before a replacement is constructed.
        presenter.destroy();
        if(dialog==null){
            dialog = new MProgressDialog(this);
        }
        new UpNfcPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        presenter.destroy();
    }


    @Override
    public void showLoadingDialog() {
        // Skipped when the dialog is already showing or the activity is finishing, so no dialog is
        // shown on a closing screen.
        if (!dialog.isShowing()&&!isFinishing()) {
            dialog.show(R.string.nfc_please_wait);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showFailToast() {
        new MToast(this, R.string.nfc_long_link_err);
        //如果主线程被杀了，跳转到首页
        if(!ActivityLifecycle.getInstance().isMainActivityExist()){
            VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_SMART_PAGE);
        }

        // The activity always ends after the failure toast; overridePendingTransition(0, 0) turns
        // off the exit animation.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void showNoDevice() {
        new MToast(this, R.string.nfc_no_device);
    }

    @Override
    public void jumpPage(boolean isReady, String targetUrl) {
        Log.d(UpNfcUtil.TAG, "jumpPage isReady = " + isReady + " targetUrl = " + targetUrl);

        // With isReady true and an empty URL, nothing is opened but the activity still finishes.
        // With isReady false, the smart page is opened only when the main activity is gone.
        if (isReady) {
            if (!TextUtils.isEmpty(targetUrl)) {
                /** 如果主线程被杀，先跳转主页面，再跳转到targetUrl*/
                if(!ActivityLifecycle.getInstance().isMainActivityExist()){
                    VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_SMART_PAGE);
                }

                VirtualDomain.getInstance().goToPage(targetUrl);
            }
        }
        else{
            /*如果主线程被杀了，跳转到首页*/
            if(!ActivityLifecycle.getInstance().isMainActivityExist()){
                VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_SMART_PAGE);
            }
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void jumpWholeHouse(boolean isReady, String targetUrl) {
        // Unlike jumpPage, the not-ready branch opens the smart page even when the main activity
        // is still alive.
        if (isReady) {
            if (!TextUtils.isEmpty(targetUrl)) {
                /*如果主线程被杀了，跳转到首页*/
                if(!ActivityLifecycle.getInstance().isMainActivityExist()){
                    VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_SMART_PAGE);
                }
                /*跳转到targetUrl*/
                VirtualDomain.getInstance().goToPage(targetUrl);
            }
        }
        else {
            VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_SMART_PAGE);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void setPresenter(UpNfcContract.Presenter presenter) {
        this.presenter = (UpNfcPresenter) presenter;
    }

    /**
     * Called from onGuestEnter before finish; opens URL_HOME.
     */
    public void jumpToHomePage(){
        Log.d(TAG, "jumpMainPage from UpNfc");
        VirtualDomain.getInstance().goToPage(UpNfcUtil.URL_HOME);
    }
}
