package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The app server's answer to product/v3.0/getProdBrand: the brands of a second-level class, with their icons. */
@Getter
@Setter
public class DeviceBrandResultData {
    private List<ProdBrandsBean> prodBrands = new ArrayList<>();

    @Getter
    @Setter
    public static class ProdBrandsBean {
        private String brand;
        private String brandImage;
    }
}
