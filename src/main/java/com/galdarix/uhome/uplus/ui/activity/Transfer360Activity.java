/*
 * Entry screen that routes either a plain launch or a 360 launch into the app. onCreate shows a
 * bare full-screen ImageView. init360Data then reads the intent extras and, when they are present,
 * creates a 360 user from openid, token and deviceMac, and enterNextActivity branches on the same
 * extras. A plain launch goes straight to WelcomeActivity. A 360 launch sets
 * UserUtil.checkFrom360Router and then, depending on the running tasks and the login state, either
 * finishes, opens UPlusMainActivity, or goes through WelcomeActivity with a tab index; every path
 * finishes this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 跳转activity
 */
public class Transfer360Activity extends Activity
{
    private static final String TAG = "Transfer360Activity";

    private static final int ENTER_UPLUS_TIMEOUT = 3000;
    private static final int MSG_ENTER_UPLUS = 1;


    /**
     * The same object as this, set first in onCreate because the later routing methods use it.
     */
    private Context mContext;

    private SoftReference<Bitmap> mReferenceImage = null;

    /**
     * The launch intent's extras; null or empty means a plain launch, and init360Data and
     * enterNextActivity both test it in the same way.
     */
    private Bundle bundle360;

    private boolean isResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        ImageView backgroundImage = new ImageView(this);
        backgroundImage.setLayoutParams(layoutParams);
        setContentView(backgroundImage);

        // Order matters: the 360 user is created before routing decides where to go.
        init360Data();
        enterNextActivity();
    }

    /**
     * 获取360相关信息
     */
    private void init360Data()
    {
        bundle360 = this.getIntent().getExtras();
        if(bundle360 == null || bundle360.isEmpty())
        {
            Log.i(TAG, "no 360 params");
        }
        else
        {
            // 360传入的用户标识openid、token及设备Mac地址
            String openId = bundle360.getString("openid");
            String token = bundle360.getString("thirdpartyAccesstoken");
            String deviceMac = bundle360.getString("deviceMac");

            // Any missing extra arrives here as null and is passed on as it is.
            UserManager.getInstance(this).create360User(this, openId, token, deviceMac);

            // The token value is not written to the log; only whether it is empty is shown.
            Log.i(TAG, "360openId=" + openId + "; token=" + (TextUtils.isEmpty(token) ? "<empty>" : "<hidden>")
                    + "; deviceMac=" + deviceMac);
        }
    }



    /**
     * 进入下一个页面
     */
    private void enterNextActivity()
    {
        if(bundle360 == null || bundle360.isEmpty())
        {
            // 普通启动
            enterUplus(new Intent());
        }
        else
        {
            // 360跳转
            enterUplusFrom360();
        }
    }

    /**
     * 进入uplus主页面
     * @param intent
     */
    private void enterUplus(Intent intent)
    {
        Log.d(TAG, "enterUplus");
        boolean guideLoaded = PreferencesUtils.getBoolean(mContext, CommonUtils.getGuideLoadedKey(mContext));
        Log.i(TAG, "enterUplus guideLoaded=" + guideLoaded);
        // Reuses the caller's intent, so extras such as intent_tab_index reach WelcomeActivity.
        intent.setClass(mContext, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 使用360跳转进入主页
     */
    private void enterUplusFrom360()
    {
        Log.d(TAG, "enterUplusFrom360");
        //标志成360进入的
        UserUtil.checkFrom360Router = true;
        Intent intent = new Intent();
        // Tab 1 is the default; the auto-login branch below overrides it with 0.
        intent.putExtra("intent_tab_index", 1);
        if (isExistMainActivit())
        {
            // When the main task is already running, a logged-in user only has the
            // currentUserIs360User flag cleared before this screen finishes; otherwise
            // UPlusMainActivity is opened on tab 1.
            if (UserManager.getInstance(mContext).isLogin(mContext))
            {
                PreferencesUtils.putBoolean(this, "currentUserIs360User", false);
                finish();
            }
            else
            {
                intent.setClass(mContext, UPlusMainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        // 主页面没有启动需要启动
        else
        {
            // With auto-login on and both a saved account and a saved password, the user enters on
            // tab 0 and the session is marked as not a 360 user.
            if (ConfigurationUtils.isAutoLogin(mContext)
                    && !TextUtils.isEmpty(PreferencesUtils.getString(mContext, "password"))
                    && !TextUtils.isEmpty(PreferencesUtils.getString(mContext, "account")))
            {
                intent.putExtra("intent_tab_index", 0);
                PreferencesUtils.putBoolean(this, "currentUserIs360User", false);
            }
            enterUplus(intent);
        }
    }



    /**
     * 判断主页面是否有启动
     * @return
     */
    private boolean isExistMainActivit()
    {
        // uplus首页是否有启动

        Intent intent = new Intent(mContext, UPlusMainActivity.class);
        // resolveActivity returns null when no activity matches, and in that case the result stays
        // false.
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 判断主页面是否存在
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Checks up to 10 running tasks; a match requires UPlusMainActivity to be the base
            // activity of a task, not just somewhere in its stack.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10);// 获取正在运行的任务栈
            Log.d(TAG, "---startAndExit---taskInfoList.size:"
                    + taskInfoList.size());
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList)
            {
                Log.d(TAG, "---startAndExit---taskInfo---baseActivity:"
                        + taskInfo.baseActivity);// 任务栈中最底层的activity
                Log.d(TAG, "---startAndExit---taskInfo---topActivity:"
                        + taskInfo.topActivity);// 任务栈中最顶层的activity
                if (taskInfo.baseActivity.equals(cmpName))
                {
                    // 说明主页面任务栈已经开启
                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
