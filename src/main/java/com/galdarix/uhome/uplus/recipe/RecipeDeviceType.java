/*
 * Device-type codes for recipes, stored as two-character strings and each named in a Chinese
 * comment. Compare them with equals, not ==.
 */
package com.galdarix.uhome.uplus.recipe;

/**
 * 配方的设备类型
 * 
 */
public class RecipeDeviceType {
	public static final String AIR_CONDITION="03";  //空调
	public static final String AIR_PURIFIED="21";   //空气净化器
	public static final String AIR_MAGIC_BOX ="33";  //空气魔盒
	public static final String SMART_SOCKET="E2";   //智能插座
	
	public static final String AIR_BOX = "14";  //空气盒子
}
