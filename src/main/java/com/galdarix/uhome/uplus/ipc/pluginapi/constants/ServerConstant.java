package com.galdarix.uhome.uplus.ipc.pluginapi.constants;

//主要存放 与server 相关的服务
public class ServerConstant {

    /**
     * DataManager PluginServer Bundle传递Binder的Key
     */
    public static final String SERVER_BINDER_KEY = "serverBinder";

    /**
     * Client与Server沟通的的ContentProvider地址
     */
    public static final String SERVER_PROVIDER_AUTHORITIES = ".ipc.pluginserver.provider";
}
