package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;

import org.json.JSONObject;

/**
 * checkFullVersionForUpgrade: checks the app server for a new version by hand (isShowUI, default
 * true: the upgrade dialog for a new version, or the tip that the app is current) and answers
 * whether there is one to upgrade to.
 */
public class UpCheckFullVersionAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "checkFullVersionForUpgrade";

    public UpCheckFullVersionAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        upgradeApi.checkServiceFullVersion(arguments.optBoolean("isShowUI", true), this::invokeSuccess);
    }
}
