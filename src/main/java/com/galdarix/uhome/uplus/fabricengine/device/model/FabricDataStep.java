/*
 * Describes a stepped value range as strings for data type, step, minimum and maximum, plus a
 * FabricTransform object. Instances compare by value over all five fields and can be cloned.
 */
package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 步进
 */
public class FabricDataStep implements Serializable, Cloneable {
    /**
     * Every field starts non-null and each setter ignores null, so none of the fields can become
     * null.
     */
    private String dataType = "";
    private String step = "";
    private String minValue = "";
    private String maxValue = "";
    /**
     * getTransform returns this instance itself, not a copy.
     */
    private FabricTransform transform = new FabricTransform();

    /**
     * 获得数据类型
     *
     * @return 数据类型
     */
    public String getDataType() {
        return dataType;
    }
    /**
     * 设置数据类型
     *
     * @param dataType 数据类型
     */
    public void setDataType(String dataType) {
        if(dataType != null) {
            this.dataType = dataType;
        }
    }
    /**
     * 获得步进值
     *
     * @return 步进值
     */
    public String getStep() {
        return step;
    }
    /**
     * 设置步进值
     *
     * @param step 步进值
     */
    public void setStep(String step) {
        if(step != null) {
            this.step = step;
        }
    }
    /**
     * 获得最小值
     *
     * @return 最小值
     */
    public String getMinValue() {
        return minValue;
    }
    /**
     * 设置最小值
     *
     * @param min 最小值
     */
    public void setMinValue(String min) {
        if(min != null) {
            this.minValue = min;
        }
    }
    /**
     * 获得最大值
     *
     * @return 最大值
     */
    public String getMaxValue() {
        return maxValue;
    }
    /**
     * 设置最大值
     *
     * @param max 最大值
     */
    public void setMaxValue(String max) {
        if(max != null) {
            this.maxValue = max;
        }
    }

    /**
     * 计算公式
     *
     * @return 计算公式
     */
    public FabricTransform getTransform() {
        return transform;
    }
    /**
     * 设置计算公式
     *
     * @param transform 计算公式
     */
    public void setTransform(FabricTransform transform) {
        if (transform != null) {
            this.transform = transform;
        }
    }

    @Override
    public String toString() {
        // The transform is left out of this text, so two steps that differ only in their transform
        // print the same.
        return "dataType=" + dataType + ", step=" + step
                + ", min=" + minValue + ", max=" + maxValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricDataStep that = (FabricDataStep) o;
        // Unlike toString, equality and the hash include the transform; the getClass check means a
        // subclass instance never equals this class.
        return Objects.equals(dataType, that.dataType) &&
                Objects.equals(step, that.step) &&
                Objects.equals(minValue, that.minValue) &&
                Objects.equals(maxValue, that.maxValue) && Objects.equals(transform, that.transform);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataType, step, minValue, maxValue, transform);
    }

    @Override
    public FabricDataStep clone() {
        try {
            // Object.clone makes a shallow copy: the strings are immutable, but the clone and the
            // original share one FabricTransform instance, so a change made through either shows
            // in both.
            FabricDataStep info = (FabricDataStep) super.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
