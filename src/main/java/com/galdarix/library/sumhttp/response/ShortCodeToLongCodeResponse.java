/*
 * Wraps a ProductInfo as data and offers validate, which checks that the data is present and
 * carries the two fields it requires.
 */
package com.galdarix.library.sumhttp.response;

import android.text.TextUtils;

import java.io.Serializable;

public class ShortCodeToLongCodeResponse extends CommonResponse implements Serializable {
    private ProductInfo data;


    public ProductInfo getData() {
        return data;
    }

    public boolean validate() {
        if (data == null) {
            return false;
        }
        // TextUtils.isEmpty treats null and the empty string alike, so a typeId of "" fails as
        // surely as null. appTypeCode and midTypeCode are not checked, so data with only typeId
        // and productCode passes.
        return !TextUtils.isEmpty(data.getTypeId()) && !TextUtils.isEmpty(data.getProductCode());
    }

    public void setData(ProductInfo productInfo) {
        this.data = productInfo;
    }

    @Override
    public String toString() {
        // Prints only data, through ProductInfo.toString.
        return "ShortCodeToLongCodeResponse{" +
                "data=" + data +
                '}';
    }
}
