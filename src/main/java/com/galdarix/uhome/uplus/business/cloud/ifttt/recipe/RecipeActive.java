/*
 * Flat record naming both ends of one rule: the recipe id, the trigger type and MAC, the action
 * name and MAC, and the device type on each side. It is filled through its constructor or setters
 * and has no JSON parsing of its own. toString prints every field.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class RecipeActive {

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
	 * Arguments are assigned in declaration order: the trigger pair, then the action pair, then
	 * triggerDeviceType before actionDeviceType. Swapping two of these String arguments still
	 * compiles but puts values in the wrong fields.
	 */
	public RecipeActive(String recipeId, String triggerType,
			String triggerMac, String actionName, String actionMac,String triggerDeviceType,String actionDeviceType) {
		super();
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
	 * Null fields print as "null" through string concatenation; an unset actionMac shows as
	 * "actionMac=null".
	 */
	public String toString() {
		return "RecipeActive [recipeId=" + recipeId + ", triggerType="
				+ triggerType + ", triggerMac=" + triggerMac + ", actionName="
				+ actionName + ", actionMac=" + actionMac
				+ ", triggerDeviceType=" + triggerDeviceType
				+ ", actionDeviceType=" + actionDeviceType 
				+ "]";
	}

}
