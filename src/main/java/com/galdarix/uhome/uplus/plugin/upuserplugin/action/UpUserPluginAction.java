/*
 * Shared base of the user plugin's actions. The constructor stores the platform, which subclasses
 * read back with getPluginPlatform. execute logs the action name and its arguments after the
 * superclass's own execute. Subclasses answer in one of three ways: invokeSuccessResult (000000
 * with optional data), throwableConsumer (an UpException keeps its code, anything else becomes
 * 900000), or onResult with the domain's own failure code.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

/**
 * Base for the user plugin's actions, registered by class name in UpPluginUserManager.init().
 * Failures reach the page as UpException codes: 110001 user not logged in, 110002 user data not
 * refreshed yet (the same codes as the family plugin), 900000 for anything else.
 */
public abstract class UpUserPluginAction extends UpPluginAction {

    public static final String USER_NOT_LOGIN = "110001";

    public static final String USER_DATA_NOT_COMPLETED = "110002";

    public UpUserPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        // Subclasses call super.execute before their own work, so this log line comes before any
        // answer.
        super.execute(behavior, args, activity);
        Log.logger().info("action = {}, argument = {}", getAction(), args);
    }

    protected UpException getUserNotLoginException() {
        return new UpException(USER_NOT_LOGIN, "用户未登录");
    }

    protected UpException getUserDataNotCompletedException() {
        return new UpException(USER_DATA_NOT_COMPLETED, "用户数据未刷新完成");
    }

    public void throwableConsumer(Throwable throwable) {
        Log.logger().warn("action = {} throwableConsumer: {}", getAction(), throwable.getMessage());
        // An UpException keeps its extra code and info, so getUserNotLoginException reaches the
        // page as 110001.
        if (throwable instanceof UpException) {
            UpException exception = (UpException) throwable;
            onResult(createFailureResult(exception.getExtraCode(), exception.getExtraInfo()));
        } else {
            onResult(createFailureResult("900000", "操作失败"));
        }
    }

    /**
     * extraData may be null; LogOutAction and UpdateUserInfoAction pass null and get a success
     * answer without data.
     */
    protected <ExtraData> void invokeSuccessResult(ExtraData extraData) {
        onResult(ResultUtil.createJsonResult("000000", "操作成功", extraData));
    }
}
