package com.galdarix.uhome.uplus.pluginapi.usdk;

import com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKLogLevelConst;
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IuSDKCallback;

/**
 * 类描述：<br>
 *      uSDK物模型 sdk 管理器<br>
 *      1.类提供的接口可由应用调用
 *      2.提供的接口为本次自建使用接口
 */

public interface uSDKManager {

    /**
     * 初始化日志等级 异构插件暂不调用
     * @param level 日志等级
     * @param printDetachJarLog 是否打印分离jar包日志
     * @param callback 回调函数
     */
    void initLog(uSDKLogLevelConst level, boolean printDetachJarLog, IuSDKCallback callback);

}
