/*
 * Public-field pair: the weight text to display and that weight in kilograms.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

public class WeightParserReturn {
    public String scaleWeight; //展示字符
    public double kgWeight; //换算后的值
}
