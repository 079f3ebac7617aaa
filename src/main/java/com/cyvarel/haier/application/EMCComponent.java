/*
 * Runs once at process start. It stores itself for getInstance, creates the app folders, and
 * assigns the shared-preference handle that HaierUtils' preference methods dereference. It then
 * initialises the speech utility with "appid=" followed by APPID.
 */
package com.cyvarel.haier.application;

import android.app.Application;

import com.cyvarel.haier.util.HaierConstants;
import com.cyvarel.haier.util.HaierUtils;
import com.iflytek.cloud.SpeechUtility;

public class EMCComponent extends Application{
    
    private static EMCComponent instance;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //initialise the shared preference key value.
        HaierUtils.createAppFolder();
        HaierUtils.haierSharedPreference = getSharedPreferences(HaierConstants.PREFERENCE_NAME, MODE_PRIVATE);
        SpeechUtility.createUtility(EMCComponent.this, "appid=" + HaierConstants.APPID);
        
    }
        
    public static EMCComponent getInstance() {
        return instance;
    }
    
}
