/*
 * Shows a full-screen splash image, initializes UMEvent and GalviZoCM, and after a delay moves on
 * to the guide or the main screen. A delayed handler message drives the move, and the isResume
 * flag keeps that message from acting while the activity is not in the foreground. Before
 * finishing, it resets the stored user, home and manager values.
 */
package com.galdarix.uhome.uplus.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.galvizo.GalviZoCM;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

public class WelcomeActivity extends Activity{
    private static final String TAG = "WelcomeActivity";
    /**
     * Delay in milliseconds, 3 seconds, between each resume and the move to the next screen.
     */
    private static final int ENTER_UPLUS_TIMEOUT = 3000;
    
    private static final int MSG_ENTER_UPLUS = 1;
    
    private Context mContext;
    
    private UplusApplication app;
    
    /**
     * True only between onResume and onPause; the handler reads it so that a message arriving
     * while paused does nothing.
     */
    private boolean isResume;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ENTER_UPLUS:
                if (isResume) {
                    enterUplus();
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.welcome);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
   
        setContentView(imageView);
        
        // 初始化各个SDK
        UMEvent.init(this);
        GalviZoCM.init(WelcomeActivity.this);
    }


    

    @Override
    protected void onResume() {
        super.onResume();
        UMEvent.onEvent(this, "1001000000");
        isResume = true;
        // Each resume posts a fresh delayed message; a message that arrived while paused was
        // dropped, so coming back restarts the 3-second wait.
        mHandler.sendEmptyMessageDelayed(MSG_ENTER_UPLUS, ENTER_UPLUS_TIMEOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so the handler cannot call enterUplus after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_ENTER_UPLUS);
        super.onDestroy();
        
        app.removeActivity(this);
    }

    private void enterUplus() {
        Log.d(TAG, "enterUplus");
        // The guide is shown until the guide-loaded preference is set under the key from
        // CommonUtils; after that the main screen opens directly.
        boolean guideLoaded = PreferencesUtils.getBoolean(this, CommonUtils.getGuideLoadedKey(this));
        Log.i(TAG, "enterUplus guideLoaded=" + guideLoaded);
        Intent intent = null;
        if (guideLoaded) {
           intent = new Intent(this, UPlusMainActivity.class);
        } else {
           intent = new Intent(this, GuideActivity.class);
        } 
        
        startActivity(intent);
        // Resets the stored user id, home id and manager flag to empty, 0 and false before this
        // screen finishes, so the next screen starts from these values.
        PreferencesUtils.putString(this, "userId", "");
        PreferencesUtils.putLong(this, "homeId", 0L);
        PreferencesUtils.putBoolean(this, "currentUserIsManager", false);
        finish();
    }
}
