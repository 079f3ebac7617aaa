package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/** Body of product/v3.0/getProdInfo: a page (index, count) of the models of a class and brand, filtered by model. */
@Getter
@Setter
public class DeviceModelReqData {
    private String class2;
    private String brand;
    private String model;
    private int index;
    private int count;
}
