/*
 * Plain data holder that links one recipe to a trigger device and an action device through id,
 * type, MAC, action-name and device-type strings. It does no parsing, and toString prints all
 * seven fields in a bracketed list.
 */
package com.galdarix.uhome.uplus.recipe;

/*
 * Recipe启动类
 * 
 */
public class RecipeActive {
	/**
	 * All seven fields are package-private, so classes in this package can read or set them
	 * without the accessors.
	 */
	String recipeId;
	String triggerType;
	String triggerMac;
	String actionName;
	String actionMac;
	String triggerDeviceType;
	String actionDeviceType;

	public RecipeActive() {
	}

	/**
	 * Arguments are stored as given with no checks, so null values are kept and print as "null" in
	 * toString.
	 */
	public RecipeActive(String recipeId, String triggerType,
			String triggerMac, String actionName, String actionMac,
			String triggerDeviceType, String actionDeviceType) {
		this.recipeId = recipeId;
		this.triggerType = triggerType;
		this.triggerMac = triggerMac;
		this.actionName = actionName;
		this.actionMac = actionMac;
		this.triggerDeviceType = triggerDeviceType;
		this.actionDeviceType = actionDeviceType;
	}

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getTriggerMac() {
		return triggerMac;
	}

	public void setTriggerMac(String triggerMac) {
		this.triggerMac = triggerMac;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionMac() {
		return actionMac;
	}

	public void setActionMac(String actionMac) {
		this.actionMac = actionMac;
	}

	public String getTriggerDeviceType() {
		return triggerDeviceType;
	}

	public void setTriggerDeviceType(String triggerDeviceType) {
		this.triggerDeviceType = triggerDeviceType;
	}

	public String getActionDeviceType() {
		return actionDeviceType;
	}

	public void setActionDeviceType(String actionDeviceType) {
		this.actionDeviceType = actionDeviceType;
	}

	/**
	 * For example, recipeId "r1" with every other field null gives RecipeActive [recipeId=r1,
	 * triggerType=null, triggerMac=null, actionName=null, actionMac=null, triggerDeviceType=null,
	 * actionDeviceType=null].
	 */
	@Override
	public String toString() {
		return "RecipeActive [recipeId=" + recipeId + ", triggerType="
				+ triggerType + ", triggerMac=" + triggerMac + ", actionName="
				+ actionName + ", actionMac=" + actionMac
				+ ", triggerDeviceType=" + triggerDeviceType
				+ ", actionDeviceType=" + actionDeviceType + "]";
	}

}
