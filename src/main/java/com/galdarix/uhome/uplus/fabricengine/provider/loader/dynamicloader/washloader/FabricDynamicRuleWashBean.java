package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.washloader;

import java.util.List;

/**
 * <p>
 * 洗衣机 属性数据 抽象类
 */

public interface FabricDynamicRuleWashBean {

    /**
     * 品类Id
     *
     * @return 品类ID
     */
    String getTypeId();

    /**
     * 是否双筒
     *
     * @return 布尔值
     */
    Boolean getIsDouble();

    /**
     * 是否滚筒
     *
     * @return 布尔值
     */
    Boolean getIsRoller();

    /**
     * 开机Key
     *
     * @return key
     */
    String getOnStatusKey();

    /**
     * 开机Value
     *
     * @return value
     */
    String getOnStatusValue();

    /**
     * 关机Key
     *
     * @return key
     */
    String getOffStatusKey();

    /**
     * 关机Value
     *
     * @return value
     */
    String getOffStatusValue();

    /**
     * 撤销报警Key
     *
     * @return key
     */
    String getAlarmCancel();

    /**
     * 上筒程序结束标识 (取终止条件值)
     *
     * @return 终止条件值
     */
    List<String> getEndStateUp();

    /**
     * 下筒程序结束标识  (取终止条件值)
     *
     * @return 终止条件值
     */
    List<String> getEndStateDown();

    /**
     * 上筒程序阶段key值
     *
     * @return key值
     */
    String getWashPhaseUp();

    /**
     * 上筒剩余时间-小时 key值
     *
     * @return key值
     */
    String getWashTimeHourUp();

    /**
     * 上筒剩余时间-分钟 key值
     *
     * @return key值
     */
    String getWashTimeMinUp();

    /**
     * 下筒程序阶段key值
     *
     * @return key值
     */
    String getWashPhaseDown();

    /**
     * 下筒剩余时间-小时 key值
     *
     * @return key值
     */
    String getWashTimeHourDown();

    /**
     * 下筒剩余时间-分钟 key值
     *
     * @return key值
     */
    String getWashTimeMinDown();


    /**
     * 上筒空跑状态key
     *
     * @return 空跑状态key
     */
    String getWashStandbyUpCode();

    /**
     * 下筒空跑状态key
     *
     * @return 空跑状态key
     */
    String getWashStandbyDownCode();

}
