package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.ErrConstant;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchState;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;

import org.json.JSONObject;

/**
 * @description: 查询手机蓝牙或者wifi开关是否打开
 */
public class SwitchEnable extends UpWifiPluginAction {

    /**
     * This must equal the key registered in UpWifiPluginRegister.
     */
    public static final String ACTION_NAME = "switchEnableForWifiPlugin";

    public SwitchEnable(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity baseActivity) {
        super.execute(action, param, baseActivity);
        UpWifiPluginLog.logger().debug("SwitchEnableAction execute param is {}", param);
        //获取参数中的协议字段 ：wifi  或者 ble
        ProtocolType protocolType = WifiUtil.convertToProtocolType(param);
        // The network-config manager answers nothing for an unknown protocol, so it is refused
        // here with the manager's argument failure.
        if (protocolType == null) {
            invokeFailureResult("900003", "非法参数错误");
            return;
        }
        // The provider's code and info are passed through; the data is true only when the switch
        // is on (off and unknown are false).
        NetworkConfigManager.getInstance().isSwitchEnable(protocolType, result -> {
            if (result == null) {
                invokeFailureResult(ErrConstant.ErrCode.OPERATE_FAIL, ErrConstant.ErrInfo.OPERATE_FAIL);
                return;
            }
            invokeFailureResult(result.getExtraCode(), result.getExtraInfo(), result.getSwitchState() == SwitchState.ON);
        });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
