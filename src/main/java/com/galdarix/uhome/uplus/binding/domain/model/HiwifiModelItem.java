/*
 * Holds a type id, a model uuid and a manual product number, set together by the constructor and
 * changeable through setters. It has no equals or hashCode, so two items with equal values still
 * count as distinct in collections; toString prints all three fields quoted.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

public class HiwifiModelItem {
    /**
     * 设备型号
     */
    private String tpyeId;
    /**
     * 指定知识库uuid
     */
    private String model;
    /**
     * 具体产品的发布的手册编码
     */
    private String productNo;

    /**
     * Arguments go in field order: type id, model, product number. None is checked, so nulls are
     * kept and print as null.
     */
    public HiwifiModelItem(String tpyeId, String model, String productNo) {
        this.tpyeId = tpyeId;
        this.model = model;
        this.productNo = productNo;
    }

    public String getTpyeId() {
        return tpyeId;
    }

    public void setTpyeId(String tpyeId) {
        this.tpyeId = tpyeId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    @Override
    public String toString() {
        return "HiwifiModelItem{" +
                "tpyeId='" + tpyeId + '\'' +
                ", model='" + model + '\'' +
                ", productNo='" + productNo + '\'' +
                '}';
    }
}
