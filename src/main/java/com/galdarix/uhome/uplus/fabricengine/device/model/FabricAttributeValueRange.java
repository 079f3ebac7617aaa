package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 设备属性数据范围限定
 */
public class FabricAttributeValueRange implements Serializable, Cloneable {
      /**
     * 数值范围限定类型 枚举
     *  LIST 列表
     *  STEP 步进
     *  TIME 时间
     *  DATE 日期
     */
    public enum Type {
        /**
         * 无
         */
        NONE,
        /**
         * 列表
         */ 
        LIST,
        /**
         * 步进
         */
        STEP,
        /**
         * 时间
         */
        TIME,
        /**
         * 日期
         */
        DATE
    }

    /**
     * Defaults to NONE. All four holders start non-null, but their setters store whatever is
     * passed, including null.
     */
    private Type type = Type.NONE;

    private List<FabricDataItem> dataList = new ArrayList<>();
    private FabricDataStep fabricDataStep = new FabricDataStep();
    private FabricDataTime dataTime = new FabricDataTime();
    private FabricDataDate dataDate = new FabricDataDate();
    
    /**
     * 获取 类型
     *
     * @return 数值范围限定类型 枚举
     */
    public Type getType() {
        return type;
    }
    /**
     * 设置 类型
     *
     * @param type 类型
     */
    public void setType(Type type) {
        this.type = type;
    }
    /**
     * 获取 数值列表
     *
     * @return 数值列表
     */
    public List<FabricDataItem> getDataList() {
        return dataList;
    }
    /**
     * 设置 数值列表
     *
     * @param dataList 数值列表
     */
    public void setDataList(List<FabricDataItem> dataList) {
        this.dataList = dataList;
    }
    /**
     * 获取 步进列表
     *
     * @return 步进列表
     */
    public FabricDataStep getFabricDataStep() {
        return fabricDataStep;
    }
    /**
     * 设置 步进列表
     *
     * @param fabricDataStep 步进列表
     */
    public void setFabricDataStep(FabricDataStep fabricDataStep) {
        this.fabricDataStep = fabricDataStep;
    }
    /**
     * 获取 时间范围
     *
     * @return 时间范围
     */
    public FabricDataTime getDataTime() {
        return dataTime;
    }
    /**
     * 设定 时间范围
     *
     * @param dataTime 时间范围
     */
    public void setDataTime(FabricDataTime dataTime) {
        this.dataTime = dataTime;
    }
    /**
     * 获取 日期范围
     *
     * @return 日期范围
     */
    public FabricDataDate getDataDate() {
        return dataDate;
    }
    /**
     * 设置 日期范围
     *
     * @param dataDate 日期范围
     */
    public void setDataDate(FabricDataDate dataDate) {
        this.dataDate = dataDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricAttributeValueRange that = (FabricAttributeValueRange) o;
        // All five fields are compared regardless of type, so a holder the current type does not
        // use still affects equality and hash.
        return type == that.type &&
                Objects.equals(dataList, that.dataList) &&
                Objects.equals(fabricDataStep, that.fabricDataStep) &&
                Objects.equals(dataTime, that.dataTime) &&
                Objects.equals(dataDate, that.dataDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, dataList, fabricDataStep, dataTime, dataDate);
    }

    @Override
    public FabricAttributeValueRange clone() {
        try {
            // This is a shallow copy. The clone shares dataList and the step, time and date
            // objects with the original, so a change made through one is seen by the other.
            FabricAttributeValueRange info = (FabricAttributeValueRange) super.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new AssertionError();
        }
    }
}
