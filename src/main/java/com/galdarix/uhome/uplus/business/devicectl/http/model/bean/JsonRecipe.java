/*
 * Serializable holder for one device timer entry: its time, command map and switch flags.
 */
package com.galdarix.uhome.uplus.business.devicectl.http.model.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 设备定时实体
 * 
 */
public class JsonRecipe implements Serializable {

	public String time;

	public Map<String, String> commands;

	public int switchStatus;

	public int switchType;

}
