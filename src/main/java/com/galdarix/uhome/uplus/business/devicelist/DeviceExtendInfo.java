/*
 * Product, purchase, warranty, classification and activity details for one device, carried as the
 * extendedInfo half of a DeviceInfo. All fields are public and stay at Java defaults (null for
 * strings, lists and objects, zero for ints) until populated, so readers must tolerate null
 * values.
 */
package com.galdarix.uhome.uplus.business.devicelist;

import java.util.List;

public class DeviceExtendInfo {

    public String brand ;
    public String category ;
    public String launchDate ;
    public String devAppName ;
    public List<String> configDesc;
    public String typeId ;
    public String orderNo ;
    public String buyDate ;
    public String deviceLoca ;
    public ActivityInfo activity;
    public String imageAddr1;
    public String imageAddr2;
    public String prodNo;
    public String prodInfoDesc;
    public String orderDetailUrl;
    public int isEditable;
    public int warrantyDays;
    public int remainDays;
    public String class1;
    public String class2;
    public int channel;
    public String devNo;
    public String model;// 型号名称
    public String orderStatus;
    public String bizId;
}
