/*
 * Serializable holder for one device record that AirConditionParser fills, including that device's
 * list of timer entries.
 */
package com.galdarix.uhome.uplus.business.devicectl.http.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备信息
 * 
 */
public class JsonDeviceInfo implements Serializable {

	public String id;

	public String name;

	public String typeId;

	public String createTime;

	public int sort;

	public String mac;

	/**
	 * Never null after parsing; a missing "recipe" array gives an empty list.
	 */
	public List<JsonRecipe> recipeList;

	public int actived;
}
