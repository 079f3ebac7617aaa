/*
 * Abstract entry activity that holds the app behind privacy consent. onCreate finishes other
 * instances, then either proceeds to onPrivacyAgree, through an injected preload interceptor when
 * one is set, or shows the launch privacy dialog. Agreeing records consent and waits for
 * PrivacyManager's init callback before uploading the agreement and proceeding. Disagreeing exits
 * the app, or, with guest mode on, shows a retention dialog; disagreeing there logs out a
 * logged-in user and enters as a guest through onGuestEnter. The activity also pins the font scale
 * to its default and swallows the back key once consent exists.
 */
package com.galdarix.uhome.upprivacy.entracne;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.Constants;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadEndCallback;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadStartInterceptor;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.PrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.RetentionPrivacyDialog;

import java.util.List;

/**
 * 主界面activity基类
 */
public abstract class EntryBaseActivity extends Activity {

    /**
     * Dismissed in onDestroy if it is still showing.
     */
    private LaunchPrivacyDialog dialogPrivate;
    private RetentionPrivacyDialog dialogRetention;
    /**
     * Created on first use and reused for later logouts.
     */
    private MProgressDialog logOutProgressDialog;

    /**
     * 入口app预加载入口拦截
     */
    private EntryPreloadStartInterceptor entryPreloadStartInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭其余EntryBaseActivity
        closeAllEntryActivities();

        //判断用户是否接受了隐私条款
        boolean isAccept = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this);
        // The interceptor is read here, so a subclass must call injectEntryPreloadStartInterceptor
        // before super.onCreate for this path to use it.
        if (isAccept) {
            //如果宿主app注入了预加载拦截器，打卡拦截器，等待预加载完成后回调onPrivacyAgree接口
            //否则直接开放主页面
            if (entryPreloadStartInterceptor != null) {
                Log.d(Constants.LOG_TAG,"onCreate preload");
                preload();
            } else {
                onPrivacyAgree();
            }
        } else {
            showPrivateDialog();
        }
    }

    /**
     * Walks the ActivityLifecycle stack and finishes each other EntryBaseActivity, comparing
     * instances by hashCode.
     */
    private void closeAllEntryActivities() {
        List<Activity> allActivity = ActivityLifecycle.getInstance().getActivityStack();
        for (Activity activity : allActivity) {
            if (activity instanceof EntryBaseActivity) {
                if (activity.hashCode() != this.hashCode()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 显示同意隐私的弹窗
     */
    public void showPrivateDialog() {
        // The privacy configuration is read again each time the dialog is built.
        PrivacyData data = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        dialogPrivate = new LaunchPrivacyDialog(this, data);
        dialogPrivate.show();
        dialogPrivate.setDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onKeyBackClick() {
                Log.d(Constants.LOG_TAG, "onKeyBackClick");
                // The back key on the launch dialog exits the app instead of closing the dialog.
                PrivacyManager.getInstance().exitApp();
            }

            @Override
            public void onAgreeClick() {
                onPrivacyInit();
            }

            @Override
            public void onDisAgreeClick() {
                Log.d(Constants.LOG_TAG, "onDisAgreeClick");
                // The guest mode switch decides between a second chance in the retention dialog
                // and exiting.
                if (GuestManager.Companion.getInstance().isGuestModeOn()) {
                    showRetentionDialog();
                } else {
                    PrivacyManager.getInstance().exitApp();
                }
            }
        });
    }

    /**
     * 首次弹出同意隐私弹窗，用户未同意，重新弹出提示用户同意隐私的弹窗，分两个界面展示
     */
    final void showRetentionDialog() {
        PrivacyData data = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        dialogRetention = new RetentionPrivacyDialog(this, data);
        dialogRetention.show();
        dialogRetention.setDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onKeyBackClick() {
                Log.d(Constants.LOG_TAG, "RetentionDialog onKeyBackClick");
                PrivacyManager.getInstance().exitApp();
            }

            @Override
            public void onAgreeClick() {
                onPrivacyInit();
            }

            @Override
            public void onDisAgreeClick() {
                Log.d(Constants.LOG_TAG, "RetentionDialog onDisAgreeClick");
                // A logged-in user is logged out first while a progress dialog shows. The callback
                // then dismisses it and enters as a guest whatever the result, which is only
                // logged.
                if (UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN) {
                    Log.d(Constants.LOG_TAG, "RetentionDialog onDisAgreeClick user is login logout");
                    showLogOutLoadingDialog();
                    //登陆后点不同意需要登出
                    UpUserDomainInjection.provideUserDomain().logOut(result -> {
                        Log.d(Constants.LOG_TAG, "user click disagree log out " + result.toString());
                        dismissLogOutLoadingDialog();
                        enterByGuest();
                    });
                } else {
                    enterByGuest();
                }
            }
        });
    }


    /**
     * 用户同意隐私条款的处理，包括初始化SDK，隐私打点等
     */
    final void onPrivacyInit() {
        // The callback is registered before userAcceptLaunchPrivacy so it is in place when
        // initialization triggered by that call completes. It clears itself first, then uploads
        // the agreement.
        PrivacyManager.getInstance().setInitCallBack(() -> {
            Log.d(Constants.LOG_TAG, "receive init complete");
            PrivacyManager.getInstance().removeInitCallBack();
            PrivacyManager.getInstance().uploadUserAgreePrivacy(this);
            //如果宿主app注入了预加载拦截器，打卡拦截器，等待预加载完成后回调onPrivacyAgree接口
            //否则直接开放主页面
            if (entryPreloadStartInterceptor != null) {
                Log.d(Constants.LOG_TAG, "onAgreeClick preload");
                preload();
            } else {
                onPrivacyAgree();
            }
        });
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(this);
    }

    /**
     * 主界面的预加载逻辑
     */
    private void preload() {
        // The interceptor receives this activity and a callback, and onPrivacyAgree runs only when
        // the interceptor invokes that callback.
        entryPreloadStartInterceptor.invoke(this, new EntryPreloadEndCallback() {
            @Override
            public void invoke() {
                onPrivacyAgree();
            }
        });
    }

    /**
     * 子类实现
     */
    protected abstract void onPrivacyAgree();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //当系统字体变化后，app内字体不动
        Resources res = getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        //当系统字体变化后，app内字体不动
        Resources res = super.getResources();    //解决改变应用字体大小的问题
        // If the system font scale is, say, 1.3, the configuration is reset to defaults so text
        // renders at scale 1.0. Resources whose scale is exactly 1 are returned unchanged.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 进入主界面
     */
    final void enterByGuest() {
        // The guest web launcher is registered before the subclass's guest entry runs.
        PrivacyManager.getInstance().registerGuestWebLauncher();
        onGuestEnter();
    }

    /**
     * 注入预加载拦截器
     */
    public void injectEntryPreloadStartInterceptor(EntryPreloadStartInterceptor entryPreloadStartInterceptor) {
        // Must be called before onCreate's consent check to affect that path. Later calls still
        // affect onPrivacyInit's callback, which reads the field when it fires.
        this.entryPreloadStartInterceptor = entryPreloadStartInterceptor;
    }

    /**
     * 主界面拦截返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed only after consent is stored. Before that it passes on to the
        // normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示登出等待
     */
    final void showLogOutLoadingDialog() {
        if (logOutProgressDialog == null) {
            logOutProgressDialog = new MProgressDialog(this);
        }
        // Shows the logout hint string each time; repeated calls reuse the same dialog instance.
        logOutProgressDialog.show(R.string.upprivacy_logout_hit);
    }

    final void dismissLogOutLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (logOutProgressDialog != null && logOutProgressDialog.isShowing()) {
            logOutProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any logout progress and a still-visible launch dialog as the activity is
        // destroyed.
        dismissLogOutLoadingDialog();
        if (dialogPrivate != null && dialogPrivate.isShowing()) {
            dialogPrivate.dismiss();
        }
    }

    /**
     * 子类实现, 以游客身份进入后的处理
     */
    protected abstract void onGuestEnter();
}
