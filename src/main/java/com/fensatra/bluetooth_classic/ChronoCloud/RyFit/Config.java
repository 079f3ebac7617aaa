/*
 * Mutable static state shared across the RyFit code; execOperation resets STATS and ROUSE before
 * each multi-attribute command.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.List;

public class Config {
    public static List<Attribute> attributes;//属性集合
    //返回数据判断
    public static int STATS = 2;//返回数据
    public static int ROUSE = 0;//回调是否执行
}
