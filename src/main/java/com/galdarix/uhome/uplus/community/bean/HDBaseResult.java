package com.galdarix.uhome.uplus.community.bean;

/**
 * 基础POJO
 */

public class HDBaseResult {
}
