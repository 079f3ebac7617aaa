package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;

import org.json.JSONObject;

/**
 * upgradeForUpgrade: downloads and applies the version the last check by hand recommended
 * (isShowNotification, default true: with the download notification); nothing is downloaded when
 * no check found one.
 */
public class UpgradeHandlerAction extends UpUpgradeBaseAction {

    public static final String ACTION_NAME = "upgradeForUpgrade";

    public UpgradeHandlerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpgradeApi upgradeApi, JSONObject arguments) throws Exception {
        UpgradeManager.getInstance().applyDownloadFile(arguments.optBoolean("isShowNotification", true));
        invokeSuccess(null);
    }
}
