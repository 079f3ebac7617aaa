package com.galdarix.uhome.uplus.kit.upluskit.uppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpCommonResource;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpDeviceResource;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpResourceUpgrade;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * 资源升级推送: 推送参数是 UpResourceUpgrade 且面向当前应用版本时, 让资源管理器更新所指的设备资源或普通资源列表.
 */
public class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            return;
        }
        try {
            UpPushMessage message = UpPushMessage.build(intent.getStringExtra("MESSAGE"));
            String params = message.getBody().getExtData().getApi().getParams();
            if (TextUtils.isEmpty(params)) {
                return;
            }
            UpResourceUpgrade upgrade = new Gson().fromJson(params, UpResourceUpgrade.class);
            if (upgrade != null && (upgrade.getDeviceRes() != null || upgrade.getCommonRes() != null)) {
                handleResourceUpgrade(upgrade);
            }
        } catch (Exception e) {
            UPlusKitLog.logger().warn("PushEventReceiver error: " + e);
        }
    }

    private void handleResourceUpgrade(UpResourceUpgrade upgrade) {
        UPlusKitLog.logger().info("PushEventReceiver resource upgrade {}", upgrade);
        // 只处理面向当前应用版本的升级
        if (!TextUtils.isEmpty(upgrade.getAppVersion()) && !TextUtils.equals(upgrade.getAppVersion(), AppUtils.getVersionName())) {
            return;
        }
        UpResourceManager manager = UpResourceInjection.provideManager();
        if ("true".equalsIgnoreCase(upgrade.getIsDeviceRes())) {
            UpDeviceResource res = upgrade.getDeviceRes();
            if (res == null) {
                return;
            }
            UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(
                    UpResourceType.fromText(res.getResType()), res.getModel(), res.getTypeId(), res.getProdNo(),
                    res.getDeviceType(), res.getDeviceNetType());
            manager.updateDeviceResList(condition, result ->
                    UPlusKitLog.logger().info("PushEventReceiver device resource updated {}", result));
        } else {
            UpCommonResource res = upgrade.getCommonRes();
            if (res == null) {
                return;
            }
            manager.updateNormalResList(UpResourceType.fromText(res.getResType()), res.getResName(), result ->
                    UPlusKitLog.logger().info("PushEventReceiver resource updated {}", result), true);
        }
    }
}
