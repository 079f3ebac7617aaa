/*
 * Shared entry for all upgrade plugin actions. The public execute calls the platform's execute,
 * swaps null arguments for an empty object, and runs the subclass's execute with the UpgradeApi
 * from UpPluginUpgradeManager. Any exception it throws becomes a 900000 answer. Subclasses answer
 * through the three invoke helpers, which each wrap a code, a message and data with ResultUtil and
 * pass the result to onResult.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

/**
 * Base of the upgrade plugin actions, which hand on to the UpgradeApi of UpPluginUpgradeManager.
 * Answers: 000000 with the data, 900003 for a missing argument, 900000 when the upgrade module
 * fails (e.g. not initialized).
 */
public abstract class UpUpgradeBaseAction extends UpPluginAction {

    /**
     * The manager's init runs on every construction, before the platform is set, so the UpgradeApi
     * is prepared before any action can execute.
     */
    public UpUpgradeBaseAction(PluginPlatform platform) {
        UpPluginUpgradeManager.getInstance().init();
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        // The platform's own execute runs first, before the subclass's work starts.
        super.execute(action, arguments, activity);
        try {
            // Replacing null arguments with an empty JSONObject lets subclasses call opt* on it
            // without null checks.
            execute(UpPluginUpgradeManager.getInstance().getUpgradeApi(),
                    arguments == null ? new JSONObject() : arguments);
        } catch (Exception e) {
            // Catches every checked and unchecked Exception, but not Errors, logs it with the
            // action name and answers 900000.
            Log.logger().error("{} failed", getAction(), e);
            invokeFailure();
        }
    }

    protected abstract void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception;

    /**
     * The userId argument, or else the signed-in user's id; null when there is neither.
     */
    protected static String optUserId(JSONObject arguments) {
        // optString with a null fallback gives null when the key is absent. Blank text such as "
        // " also falls through to the signed-in user.
        String userId = arguments.optString("userId", null);
        if (userId != null && !userId.trim().isEmpty()) {
            return userId;
        }
        try {
            // Any exception while reading the signed-in user, such as having no user, yields null
            // instead of failing the action.
            return UpUserDomainInjection.provideUserDomain().getUser().userId();
        } catch (Exception e) {
            return null;
        }
    }

    protected void invokeSuccess(Object data) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", data));
    }

    protected void invokeFailure() {
        onResult(ResultUtil.createJsonResult("900000", "操作失败", null));
    }

    protected void invokeIllegalArgument(JSONObject arguments) {
        // The failure data is the arguments as JSON text, so the caller can see what it sent.
        onResult(ResultUtil.createJsonResult("900003", "非法参数错误", String.valueOf(arguments)));
    }
}
