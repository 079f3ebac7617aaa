/*
 * Carries a list of service switch entries as a result object; the list is kept and returned as
 * the same reference, and stays null until setSwitchList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;
import java.util.List;

/**
 * 服务开关列表实体
 */
public class HDServiceSwitchListResult extends HDBaseResult implements Serializable{
	/** 服务开关列表 */
	private List<HDServiceSwitchResult> mSwitchList;

	/**
	 * 获取服务开关列表
	 * 
	 * @return 服务开关列表
	 */
	public List<HDServiceSwitchResult> getSwitchList() {
		return mSwitchList;
	}

	/**
	 * 设置服务开关
	 * @param switchList 服务开关列表
	 */
	public void setSwitchList(List<HDServiceSwitchResult> switchList) {
		this.mSwitchList = switchList;
	}

}
