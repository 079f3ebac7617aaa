/*
 * Binding progress stages, each tied to a string resource shown as status text.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import com.galdarix.uhome.uplus.binding.R;

public enum ConfigStatus {
    /**
     * The first three stages carry 0, meaning they have no status text.
     */
    NONE(0),//空状态
    PERMISSIONS(0),//权限判断
    LOCATION(0),
    START(R.string.config_connect_start),//连接设备
    CONNECT_AP(R.string.config_connect_ap),//连接设备热点
    CONFIG(R.string.config_configing),//设备配网
    CONNECT_ROUTER(R.string.config_connect_wifi),//设备连接路由器
    ONLINE(R.string.config_connect_device),//设备上线
    BIND(R.string.config_connect);//绑定设备

    private int text;//状态文本

    ConfigStatus(int text){
        this.text = text;
    }

    /**
     * Linear search over the values; any non-null status returns its own text, while null matches
     * nothing and falls back to the connect-start string.
     */
    public static int getName(ConfigStatus status){
        for (ConfigStatus temp : ConfigStatus.values()){
            if(temp == status){
                return temp.text;
            }
        }
        return R.string.config_connect_start;
    }
}
