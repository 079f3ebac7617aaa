/*
 * Holds the string codes that name scale and run attributes; they are matched by exact,
 * case-sensitive string comparison, so "61500D" and a lowercase "61500d" would be different codes.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

/**
 * 属性数据
 * 
 */
public class AttrData {
	static public final String BODYFATINDEX = "61500D";//体脂指数
	static public final String DATA = "61500c";//直接透传的数据
	static public final String WATRER="61500n";//水分比
	static public final String BF="61500m";//体脂
	static public final String BMI="61500l";//Bmi
	static public final String ISPUREGUESTMODE="61500k";//是否是纯净访客模式
	static public final String BLUETOOTHCONNECTIONSTATUS="61500j";//蓝牙连接状态
	public final static String MUSCLE="61500o";//骨骼肌比率
	public final static String BONE="61500p";//骨量比率
	public final static String BMR="61500q";//基础代谢率
	public final static String BODYAGE="61500t";//身体年龄
	public final static String INFAT="61500s";//内脂
	public final static String SFAT="61500r";//皮下脂比率
	public final static String WEIGHT="61500v";
	/**
	 * RUN_FINISH shares its code with the value Device.execOperation compares against to quit pure
	 * guest mode.
	 */
	public static final String RUN_FINISH="315001";//运动完成
	public static final String TIME="615002";//跑步跑多长时间
	public static final String RUN_STATUS="615004";//跑步的状态
}
