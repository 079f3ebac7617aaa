/*
 * Receives OpenInstall wake-up data for UpSchemeLaunchActivity. Empty data finishes the activity
 * and opens the home page. Non-empty data is parsed by OpenInstallUtils, and the activity finishes
 * whether parsing succeeds or throws.
 */
package com.galdarix.uhome.uplus.scheme;

import android.text.TextUtils;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.galdarix.uhome.uplus.util.OpenInstallUtils;
import com.galdarix.uhome.vdn.VirtualDomain;

class UpSchemeWakeUpAdapter extends AppWakeUpAdapter {
    final UpSchemeLaunchActivity activity;

    UpSchemeWakeUpAdapter(UpSchemeLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWakeUp(AppData appData) {
        /** 获取条件: eg:.. 渠道二维码、好友分享的数据
         *
         * bindData: 动态参数，app被拉起时会返回
         */
        String bindData = appData.getData();
        UpSchemeWakeUpAdapterLancet.logDebugWithHook("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());

        // With no bound data there is nothing to apply, so it finishes and falls back to the home
        // page.
        if (TextUtils.isEmpty(bindData)) {
            activity.finish();
            VirtualDomain.getInstance().goToPage("https://home.example/app/home/index.html");
            return;
        }

        try {
            OpenInstallUtils.parseOpData(bindData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after any parse failure too, so the launch activity never stays open.
            activity.finish();
        }
    }
}
