package com.galdarix.uhome.uplus.plugin.uppedometerplugin;

/**
 * 计步器业务接口
 */
public interface UpPedometerProvider {


    /**
     * 获取当前计步器步数
     */
    int getCurrentStep();

}
