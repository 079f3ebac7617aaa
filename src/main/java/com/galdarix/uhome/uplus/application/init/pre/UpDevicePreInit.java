/*
 * Initializes device support and push message handling only after the launch privacy terms are
 * accepted. It does this at most once, tracked by a flag held on the UPInitKitInjection singleton.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.pushmessage.PushMessageHandle;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UpDevicePreInit extends Task {

    public static final String TASK_NAME="UpDevicePreInit";


    private final Context application;

    public UpDevicePreInit(Context application) {
        super(TASK_NAME);
        this.application = application;
    }

    @Override
    protected void run(String id) {
        UPInitKitInjection uPlusKit = UPInitKitInjection.getInstance();
        if (PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application) && !uPlusKit.getIsUpDeviceInitialized()) {
            //已经用户授权的初始化
            //updevice初始化
            uPlusKit.setIsUpDeviceInitialized(true);

            DeviceInjection.initialize(application);
            //推送处理注册
            new PushMessageHandle(application.getApplicationContext());
        }
    }

}
