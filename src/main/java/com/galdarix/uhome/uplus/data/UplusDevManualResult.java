/*
 * Carries the product-manual entries found for a model together with a device level text. The
 * entry list starts empty, while the level stays null until set.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照型号查找产品手册数据返回类
 *
 */
public class UplusDevManualResult extends UplusResult {
	/**
	 * 查询结果
	 */
	private List<DevManaulTypeInfo> infoList = new ArrayList<DevManaulTypeInfo>();
	/**
	 * 设备等级
	 */
	private String deviceLevel;

	public List<DevManaulTypeInfo> getInfoList() {
		return infoList;
	}

	/**
	 * Replaces the initial empty list. Passing null makes getInfoList return null.
	 */
	public void setInfoList(List<DevManaulTypeInfo> infoList) {
		this.infoList = infoList;
	}

	public String getDeviceLevel() {
		return deviceLevel;
	}

	public void setDeviceLevel(String deviceLevel) {
		this.deviceLevel = deviceLevel;
	}
	
}
