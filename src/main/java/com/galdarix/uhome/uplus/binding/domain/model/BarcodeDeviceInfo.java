/*
 * Pairs a BindingInfo with a ProductInfo. Both are created empty with the object, so the getters
 * return non-null values until a setter replaces one; the setters accept any value, null included.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

/**
 * 绑定领域数据, 通过条码接口注册发现，持有成员可以灵活进行调整
 */

public class BarcodeDeviceInfo {
    private BindingInfo bindingInfo = new BindingInfo();
    private ProductInfo productInfo = new ProductInfo();

    public BindingInfo getBindingInfo() {
        return bindingInfo;
    }

    public void setBindingInfo(BindingInfo bindingInfo) {
        this.bindingInfo = bindingInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
