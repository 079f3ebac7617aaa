/*
 * Holds a date range as three strings, a format plus begin and end dates, compared by value and
 * copied with clone.
 */
package com.galdarix.uhome.uplus.fabricengine.device.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 日期范围属性
 */
public class FabricDataDate implements Serializable, Cloneable {
    /**
     * Fields start as empty strings and the setters ignore null, so values set through the setters
     * are never null.
     */
    private String format = "";
    private String beginDate = "";
    private String endDate = "";
    
    public FabricDataDate() {};
    /**
     * Unlike the setters, this constructor stores its arguments as given, null included.
     */
    public FabricDataDate(String format, String beginDate, String endDate) {
        this.format = format;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }
    /**
     * 获取 日期格式
     *
     * @return 日期格式
     */
    public String getFormat() {
        return format;
    }
    /**
     * 设置日期格式
     *
     * @param format 日期格式
     */
    public void setFormat(String format) {
        if(format != null) {
            this.format = format;
        }
    }
    /**
     * 获取 起始日期
     *
     * @return 起始日期
     */
    public String getBeginDate() {
        return beginDate;
    }
    /**
     * 设置起始日期
     *
     * @param beginDate 起始日期
     */
    public void setBeginDate(String beginDate) {
        if(beginDate != null) {
            this.beginDate = beginDate;
        }
    }
    /**
     * 获取 结束日期
     *
     * @return 结束日期
     */
    public String getEndDate() {
        return endDate;
    }
    /**
     * 设置结束日期
     *
     * @param endDate 结束日期
     */
    public void setEndDate(String endDate) {
        if(endDate != null) {
            this.endDate = endDate;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricDataDate that = (FabricDataDate) o;
        // Objects.equals lets null fields, which the constructor can produce, compare equal to
        // each other; the getClass check means a subclass instance never equals this class.
        return Objects.equals(format, that.format) &&
                Objects.equals(beginDate, that.beginDate) &&
                Objects.equals(endDate, that.endDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(format, beginDate, endDate);
    }

    @Override
    public FabricDataDate clone() {
        try {
            // Object.clone copies the three string references, and strings are immutable, so the
            // copy is independent.
            FabricDataDate info = (FabricDataDate) super.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
