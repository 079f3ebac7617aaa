package com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier;

/**
 * 净水机RO10085
 *
 */
public interface WaterClarifierHRO10085ECommand {
	/**
	 * Same query strings as the query-all, alarm query and alarm stop keys in
	 * ElectricHeaterWithIDCodeCommand.
	 */
	String QUERY_ALL_ATTRIBUTE = "2000ZZ";	//查询所有属性

	String STANDBY_ON = "222001";	//开机
	String STANDBY_OFF = "222002";	//关机
	String RESET_WATER_TDS = "222003";	//复位 水质TDS值
	String DISMISS_ALARM = "522000";	//解除所有报警

	String WATER_ALL = "622003";	//总出水量
	String TDS_WATER_INFLOW = "622001";	//通道1(进水)Tds值
	String TDS_WATER_OUT = "622002";	//通道2(出水)Tds值

	String WATER_QUALITY_ALARM = "522001";	//水质报警
	String INITIAL_FILTER_ALARM = "522002";	//初始过滤器报警
	String ADSORPTION_ALARM = "522003";	//吸附滤芯报警
	String PRECISION_FILTRATION_ALARM = "522004";	//精滤滤芯报警
	String REVERSE_DIFFUSION_ALARM = "522005";	//反渗透滤芯报警
	String TEXTURE_ALARM = "522006";	//口感滤芯报警
	String WATER_LEAKAGE = "522007";	//漏水报警

	/**
	 * These values continue on from 622001 to 622003 with letter endings a to d, so match them as
	 * exact, case-sensitive strings.
	 */
	String 初滤显示 = "622009";
	String 吸附显示 = "62200a";
	String 精滤显示 = "62200b";
	String 反渗透显示 = "62200c";
	String 口感显示 = "62200d";

	String QUERY_ALARM = "2000ZY";	//查询所有报警
	String STOP_ALARM = "2000ZX";	//在报警状态下，停止此次报警
}
