/*
 * Holds the attribute-name codes that DeviceService puts on Attribute objects when it reports
 * scale readings and resets them on connect.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import java.io.Serializable;

public class UserAttrData implements Serializable
{

	public static final String WEIGHT = "61500v"; // 体重
	public static final String WATER = "61500n"; // 水分
	public static final String BMR = "61500q"; // 基础代谢
	public static final String BONE = "61500p"; // 骨量
	public static final String BF = "61500m"; // 体脂
	public static final String SFAT = "61500r"; // 表层脂肪
	public static final String INFAT = "61500s"; // 内脏脂肪
	public static final String BODYAGE = "61500t"; // 身体年龄
	public static final String DATA = "61500c"; // 日期
	public static final String TIME = "615002"; // 时间
	public static final String MUSCLE = "61500o"; // 肌肉质量
	/**
	 * Has the same code that DeviceService also passes literally when it stores the index reading
	 * in the shared attribute list.
	 */
	public static final String BODYFATINDEX = "61500D";
	
}
