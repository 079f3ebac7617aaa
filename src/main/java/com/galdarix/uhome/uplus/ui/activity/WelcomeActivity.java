/*
 * Runs the launch screen. It shows a default image for one second, then up to two cached
 * start-page images in turn, then opens the guide or the main screen. A single Handler drives this
 * sequence with three message codes, and each step schedules the next one with a delay taken from
 * the ad's display time. At creation it clears some stored login fields and may start a background
 * auto-login, whose callback can change tabIndex before the next screen is started. If the
 * sequence ends while the activity is paused, entering the next screen waits until onResume.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.guid.StartPageManager;
import com.galdarix.uhome.uplus.business.sign.DailySignHelper;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.CountDownTimer;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.WebParam;

public class WelcomeActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener {

    private static final String TAG = "WelcomeActivity";
    /**
     * Message codes for the handler chain: first ad, then second ad, then leave this screen.
     */
    private static final int MSG_SHOW_FIRST_ADS = 1;
    private static final int MSG_SHOW_NEXT_ADS = 2;
    private static final int MSG_SHOW_ADS_FINISHED = 3;

    /**
     * Display time in seconds for the default image; it is also the wait before trying the second
     * image when the first one is unavailable.
     */
    private static final int DEF_IMG_DISP_TIME = 1;

    private ImageView  advImgView;
    private TextView   skipTextView;
    private boolean    isResume;      // 是否在前台
    /**
     * Set when the sequence ends while paused; onResume reads it to schedule the deferred entry.
     */
    private boolean    isWaitingEnterUplus = false;
    /**
     * Tab passed on to the next screen; it starts from the intent's extra (default 0) and is
     * overwritten by the login callbacks if they return before enterUplus runs.
     */
    private int        tabIndex;
    
    /**
     * Ad currently on screen, or null when the first ad was unavailable; a click on the image acts
     * only when it holds a jump URL.
     */
    private StartPageManager.ImageInfo  currentAds;
    private StartPageManager startPageManager;
    
    
    /**
     * Rewrites the skip label once per tick while the second ad is shown.
     */
    CountDownTimer countDownTimer = new CountDownTimer() {
        
        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "tick mi=" + millisUntilFinished);
            // The cast applies before the division, so 4999 ms shows as 4.
            buildSkipText(skipTextView, (int)millisUntilFinished/1000);
        }
        
        @Override
        public void onFinish() {
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        Analytics.onEvent(this, "1001000000");
        clearUserInfo();
        autoLogin();
        
        startPageManager = StartPageManager.getInstance();
        // The ad steps read images only through getImageFromCache; nothing here waits for this
        // fetch to finish.
        startPageManager.fetchStartPageFromServer();
        
        setContentView(R.layout.welcome_filpper);
        
        advImgView = (ImageView)findViewById(R.id.img_welcome_ads);
        skipTextView = (TextView)findViewById(R.id.txt_welcome_skip);
        
        advImgView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        
        // Starts the handler chain: the first-ad message fires one second later.
        showDefaultImage();
        
        // Read here, before the first message fires one second later, so enterUplus always has an
        // initial value.
        tabIndex = getIntent().getIntExtra("intent_tab_index", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Resumes an entry that was deferred because the ads finished while paused.
        checkEnterUplus();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops every pending message, so the chain cannot start another
        // activity after this one is destroyed.
        countDownTimer.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 判断是否是自动登陆，若是则进入自动登陆的逻辑
     */
    private void autoLogin() {
        NetManager nm = NetManager.getInstance(getApplicationContext());
    	  // Logs in only when auto-login is enabled, both account and password are stored and
    	  // non-empty, and the network state is not 0.
    	  if (ConfigurationUtils.isAutoLogin(this) && !TextUtils.isEmpty(PreferencesUtils.getString(this,
  				"password")) && !TextUtils.isEmpty(PreferencesUtils.getString(this,
  	    				"account")) && nm.getNetworkState() != 0) {
		  String account = PreferencesUtils.getString(this,
				  "account");
		  String password = PreferencesUtils.getString(this,
				  "password");
    		  login(account, password);
    	  }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.img_welcome_ads:
                // Opens the main screen on tab 0 and then the ad's web page on top of it; a click
                // on the default image, where currentAds is still null, does nothing.
                if (currentAds != null && !TextUtils.isEmpty(currentAds.getJumpUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_tab_index", 0);
                    intent.setClass(this, UPlusMainActivity.class);
                    this.startActivity(intent);
                    WebParam webParam = new WebParam();
                    webParam.setUrl(currentAds.getJumpUrl());
                    UIUtil.openWebWindow(this, webParam, false);
                    
                    AnalyticsV200.onClick(this, WelcomeActivity.class, R.id.img_welcome_ads);
                    finish();
                }
                break;
            case R.id.txt_welcome_skip:
                AnalyticsV200.onClick(this, WelcomeActivity.class, R.id.txt_welcome_skip);
                enterUplus();
                break;
        }
    }
    
    /**
     * Requires currentAds to be non-null; an empty image URL yields null without touching the
     * cache.
     */
    private Bitmap getCurrentAdsBitmap() {
        return TextUtils.isEmpty(currentAds.getImgUrl()) ? 
               null : startPageManager.getImageFromCache(currentAds.getImgUrl());
    }
    
    private void showDefaultImage() {
        advImgView.setImageResource(R.drawable.welcome);
        // Removing first keeps repeated calls from queueing two first-ad messages.
        handler.removeMessages(MSG_SHOW_FIRST_ADS);
        handler.sendEmptyMessageDelayed(MSG_SHOW_FIRST_ADS, DEF_IMG_DISP_TIME * 1000);
    }
    
    private void showFirstAds() {
        currentAds = startPageManager.getStartImageA();
        
        // A missing entry, URL or cached bitmap counts as no first ad: currentAds is cleared so
        // clicks are ignored, and the second ad is tried after one second.
        if (currentAds == null || 
                currentAds.getImgUrl() == null ||
                getCurrentAdsBitmap() == null) {
            currentAds = null;
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_ADS, DEF_IMG_DISP_TIME * 1000);
        } else {
            advImgView.setImageBitmap(getCurrentAdsBitmap());
            // The skip label stays hidden during the first ad and appears only with the second.
            skipTextView.setVisibility(View.GONE);
            handler.removeMessages(MSG_SHOW_NEXT_ADS);
            // For example, a display time of 3 shows this ad for 3000 ms before the second one.
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_ADS, currentAds.getDispTime() * 1000);
        }
    }
    
    private void showNextAds() {
        currentAds = startPageManager.getStartImageB();
        
        if (currentAds == null || 
                currentAds.getImgUrl() == null ||
                getCurrentAdsBitmap() == null) {
            // With no usable second ad the sequence ends at once.
            handler.sendEmptyMessage(MSG_SHOW_ADS_FINISHED);
        } else {
            advImgView.setImageBitmap(getCurrentAdsBitmap());
            skipTextView.setVisibility(View.VISIBLE);
            startCountDownTimer();
            // Ends 200 ms early: a display time of 3 leaves after 2800 ms.
            handler.sendEmptyMessageDelayed(MSG_SHOW_ADS_FINISHED, currentAds.getDispTime() * 1000 - 200);
        }
    }
    
    /**
     * 广告图片显示结束，进入主页
     */
    private void showAdsFinished() {
        // Leaves only while in the foreground; otherwise checkEnterUplus picks this up on the next
        // resume.
        if (isResume) {
            enterUplus();
        } else {
            isWaitingEnterUplus = true;
        }
    }
    
    /**
     * 在onResume中检查，如果在等待进入主页则延时进入
     */
    private void checkEnterUplus() {
        if (isWaitingEnterUplus) {
            // Removing first prevents a duplicate entry; the 500 ms delay lets the resumed screen
            // settle before moving on.
            handler.removeMessages(MSG_SHOW_ADS_FINISHED);
            handler.sendEmptyMessageDelayed(MSG_SHOW_ADS_FINISHED, 500);
        }
    }
    
    private void startCountDownTimer() {
        if (countDownTimer != null) {
            // Stopping before the reset restarts the countdown from the full time even if it was
            // already running.
            countDownTimer.stop();
        }
        // Total time in milliseconds from the ad's display time, with a one-second tick.
        countDownTimer.reset(currentAds.getDispTime() * 1000, 1000, 0);
        countDownTimer.start();
    }
    
    /**
     * 设置跳过显示的文本格式
     * @param textView
     * @param remineTime
     */
    private void buildSkipText(TextView textView, int remineTime) {
        if (textView != null) {
            String text = String.format(getString(R.string.welcome_skip), remineTime);
            
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            ForegroundColorSpan colorRed = new ForegroundColorSpan(getResources().getColor(R.color.mid_red));  
            ForegroundColorSpan colorWhite = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // The first character is drawn red and the rest white.
            style.setSpan(colorRed,0, 1, 33);
            style.setSpan(colorWhite,1,text.length(), 33); 
            
            textView.setText(style);
        }
    }
    
    /**
     * 进入主页/引导Activity的内部方法
     */
    private void enterUplus() {
        // When the guide flag is not set the guide screen opens instead of the main screen.
        boolean isGuideLoaded = PreferencesUtils.getBoolean(WelcomeActivity.this, CommonUtils
                .getGuideLoadedKey(this));
        Log.d(TAG, "enterUplus guideLoaded=" + isGuideLoaded);
        Intent intent = new Intent();

        intent.putExtra("intent_tab_index", tabIndex);

        if (!isGuideLoaded) {
            intent.setClass(WelcomeActivity.this, GuideActivity.class);
        } else {
            intent.setClass(WelcomeActivity.this, UPlusMainActivity.class);
        }
        WelcomeActivity.this.startActivity(intent);
        // Finishing removes this screen so Back does not return to the ads.
        WelcomeActivity.this.finish();
    }
    


    /**
     * Dispatches the three sequence messages; every step of the ad flow runs through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_FIRST_ADS:
                showFirstAds();
                break;
            case MSG_SHOW_NEXT_ADS:
                showNextAds();
                break;
            case MSG_SHOW_ADS_FINISHED:
                showAdsFinished();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    
  /*启动时清除本地登录信息*/
  private void clearUserInfo() {
	  // When the main screen's flag is set, the stored user id becomes an empty string and the
	  // home id 0.
	  if(UPlusMainActivity.isClearInfo){
	  PreferencesUtils.putString(this,
              "userId", "");
	  PreferencesUtils.putLong(this,
              "homeId", 0);
	  }
	  // The flag is reset when the tab extra is 0 or absent.
	  if(getIntent().getIntExtra("intent_tab_index", 0) == 0){
		  PreferencesUtils.putBoolean(this,
				  "currentUserIs360User", false);
	  }
  }
    
    /**
     * 账户登陆
     * @param userName
     * @param userPwd
     */
    private void login(final String userName, String userPwd) {
    	Log.d(TAG,"begin autologin");
    	// Marks an auto-login in progress and sets both auto flags on LoginManager before the
    	// request is sent.
    	UplusApplication.isAutoLoginRun = true;
        LoginManager.getInstance().setAutoAction(true);
        LoginManager.getInstance().setAutoStatus(true);
        LoginManager.getInstance().login(this, userName, userPwd, false, "",
                new ResultHandler<UplusStringResult>() {
                    @Override
                    public void onSuccess(UplusStringResult executeResult) {
                       Log.d(TAG,"hjw WelcomeActivity onSuccess ");
                        String loginPhone = UserManager.getInstance(WelcomeActivity.this)
                                .getCurrentUser().getMobile();
                        
                        //启动签到服务
                        DailySignHelper.getInstance().init(WelcomeActivity.this);
                        
                        // If the stored account differs from the mobile number the server reports,
                        // a non-cancelable warning shows that number; a null mobile also differs,
                        // and String.valueOf then prints "null".
                        if (!userName.equals(loginPhone)) {
                            String template = getResources().getString(R.string.mobile_login_warning);
                            String msg = String.format(template,
                                    String.valueOf(loginPhone));
                            MAlertDialog dialog = new MAlertDialog(WelcomeActivity.this,
                                    1, null);
                            dialog.show();
                            dialog.setCancelable(false);
                            dialog.getTitle().setText(R.string.login_warning);
                            dialog.getMsg().setText(msg);
                            dialog.getRightButton().setText(R.string.i_know);
                        }
                        // Device presence is stored per user under "isHasDevice" plus the user id,
                        // defaulting to false.
                        boolean deviceexit = PreferencesUtils.getBoolean(
								WelcomeActivity.this,
								"isHasDevice" + UserManager.getInstance(WelcomeActivity.this)
	                                .getCurrentUser().getId(), false);
						// An explicit tab extra always wins; otherwise users with devices land on
						// tab 1 and others on tab 0.
						if (deviceexit) {
							Log.i(TAG,"autoLogin true  has device");
							tabIndex = getIntent().getIntExtra(
									"intent_tab_index", 1);
						} else {
							Log.i(TAG,"autoLogin true  no device");
							tabIndex = getIntent().getIntExtra(
									"intent_tab_index", 0);
						}
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringResult data) {
                    	Log.d(TAG,"hjw WelcomeActivity onFailure ");
                        if (error != null) {
                            // Known error codes map to specific messages; any other code, or a
                            // null error, shows the generic login failure.
                            if ("22109".equals(error.getCode())||"22820".equals(error.getCode())) {
                                new MToast(WelcomeActivity.this, R.string.error_account_password);
                            } else if ("22825".equals(error.getCode())) {
                                new MToast(WelcomeActivity.this, R.string.account_not_register);
                            } else if ("22803".equals(error.getCode())) {
                                new MToast(WelcomeActivity.this, R.string.none_exist_account);
                            } else {
                                new MToast(WelcomeActivity.this, R.string.login_failure);
                            }
                        } else {
                            new MToast(WelcomeActivity.this, R.string.login_failure);
                        }
                       
                        Log.i(TAG,"autoLogin false");
                        // After a failure the tab falls back to the intent's value or 0.
                        tabIndex = getIntent().getIntExtra(
								"intent_tab_index", 0);
                    }
                   
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels this activity's pending HTTP requests when a dialog it listens to is cancelled.
        HttpRequestManager.cancelRequest(this);
    }
}
