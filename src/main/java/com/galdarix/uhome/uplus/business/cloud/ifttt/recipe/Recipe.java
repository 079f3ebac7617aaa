/*
 * A Serializable record of one rule: identity, owner and sharing data, dates, counters,
 * notification settings, and the trigger and action arrays that make up the rule. fromJson reads
 * each key with the org.json opt methods, so absent keys give empty strings, zero or false instead
 * of errors. Nested objects and arrays are handed to the fromJson or arrayFromJsonArray methods of
 * CityLocation, RecipeDate, RecipeTrigger and RecipeAction.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializing a Recipe also writes its CityLocation, RecipeTrigger, RecipeAction and RecipeDate
 * fields, so those types must be Serializable whenever such a field is non-null, or writeObject
 * throws NotSerializableException.
 */
public class Recipe implements Serializable {

	/**
	 * Changing this value makes previously serialized Recipes fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 75492957306846948L;

	// 菜谱id
	String recipeId;
	// 名称
	String name;
	// 规则说明(描述性自动生成文字)
	String autoDesc;
	// 描述
	String description;
	// 位置
	CityLocation location;
	// 是否共享
	boolean shared;
	// 创建人
	String creator;
	// 最后一次编辑人
	String lastEditor;
	// 是否激活
	boolean active;
	// 触发集合
	RecipeTrigger[] triggers;
	// 创建日期
	RecipeDate createDate;
	// 最后一次修改日期
	RecipeDate lastModifyDate;
	// 菜谱拥有的动作
	RecipeAction[] actions;
	// APP是否需要收到通知
	boolean needNotifyApp;
	// 执行次数
	int executeTimes;
	// 下载次数
	int downloadTimes;

	// 最后一次执行时间
	RecipeDate lastExecuteDate;

	// 规则分享人
	String sharer;

	// 规则分享时间
	RecipeDate shareDate;

	// 成功通知消息
	String successNotifyMessage;

	// 故障通知消息
	String faultNotifyMessage;

	// 是否分享中
	boolean inSharing;
	// 源对应recipeid
	String sourceRecipeId;
	// 最大故障次数
	int maxFaultTimes;
	// 最大运行次数
	int maxRunTimes;
	// 最小触发间隔
	int minIntervalMinutes;

	// 通知策略
	int notifyPolicy;

	// 通知开始时间
	String notifyBeginTime;

	// 上一次通知的时间
	String lastNotifyTime;

	// 触发设备类型
	String triggerDeviceType;
	// 控制设备类型
	String actionDeviceType;

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAutoDesc() {
		return autoDesc;
	}

	public void setAutoDesc(String autoDesc) {
		this.autoDesc = autoDesc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CityLocation getLocation() {
		return location;
	}

	public void setLocation(CityLocation location) {
		this.location = location;
	}

	public int getMaxFaultTimes() {
		return maxFaultTimes;
	}

	public void setMaxFaultTimes(int maxFaultTimes) {
		this.maxFaultTimes = maxFaultTimes;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getLastEditor() {
		return lastEditor;
	}

	public void setLastEditor(String lastEditor) {
		this.lastEditor = lastEditor;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the stored array, not a copy, so a caller that edits its elements changes this
	 * Recipe.
	 */
	public RecipeTrigger[] getTriggers() {
		return triggers;
	}

	/**
	 * Stores the given array without copying, so the caller and this Recipe share it.
	 */
	public void setTriggers(RecipeTrigger[] triggers) {
		this.triggers = triggers;
	}

	public RecipeDate getCreateDate() {
		return createDate;
	}

	public void setCreateDate(RecipeDate createDate) {
		this.createDate = createDate;
	}

	public RecipeDate getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(RecipeDate lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

	/**
	 * Like getTriggers, this returns the shared array itself.
	 */
	public RecipeAction[] getActions() {
		return actions;
	}

	public void setActions(RecipeAction[] actions) {
		this.actions = actions;
	}

	public boolean isNeedNotifyApp() {
		return needNotifyApp;
	}

	public void setNeedNotifyApp(boolean needNotifyApp) {
		this.needNotifyApp = needNotifyApp;
	}

	public int getExecuteTimes() {
		return executeTimes;
	}

	public void setExecuteTimes(int executeTimes) {
		this.executeTimes = executeTimes;
	}

	public int getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public RecipeDate getLastExecuteDate() {
		return lastExecuteDate;
	}

	public void setLastExecuteDate(RecipeDate lastExecuteDate) {
		this.lastExecuteDate = lastExecuteDate;
	}

	public String getSharer() {
		return sharer;
	}

	public void setSharer(String sharer) {
		this.sharer = sharer;
	}

	public RecipeDate getShareDate() {
		return shareDate;
	}

	public void setShareDate(RecipeDate shareDate) {
		this.shareDate = shareDate;
	}

	public String getSuccessNotifyMessage() {
		return successNotifyMessage;
	}

	public void setSuccessNotifyMessage(String successNotifyMessage) {
		this.successNotifyMessage = successNotifyMessage;
	}

	public String getFaultNotifyMessage() {
		return faultNotifyMessage;
	}

	public void setFaultNotifyMessage(String faultNotifyMessage) {
		this.faultNotifyMessage = faultNotifyMessage;
	}

	public boolean isInSharing() {
		return inSharing;
	}

	public void setInSharing(boolean inSharing) {
		this.inSharing = inSharing;
	}

	public String getSourceRecipeId() {
		return sourceRecipeId;
	}

	public void setSourceRecipeId(String sourceRecipeId) {
		this.sourceRecipeId = sourceRecipeId;
	}

	public int getMaxRunTimes() {
		return maxRunTimes;
	}

	public void setMaxRunTimes(int maxRunTimes) {
		this.maxRunTimes = maxRunTimes;
	}

	public int getMinIntervalMinutes() {
		return minIntervalMinutes;
	}

	public void setMinIntervalMinutes(int minIntervalMinutes) {
		this.minIntervalMinutes = minIntervalMinutes;
	}

	public int getNotifyPolicy() {
		return notifyPolicy;
	}

	public void setNotifyPolicy(int notifyPolicy) {
		this.notifyPolicy = notifyPolicy;
	}

	public String getNotifyBeginTime() {
		return notifyBeginTime;
	}

	public void setNotifyBeginTime(String notifyBeginTime) {
		this.notifyBeginTime = notifyBeginTime;
	}

	public String getLastNotifyTime() {
		return lastNotifyTime;
	}

	public void setLastNotifyTime(String lastNotifyTime) {
		this.lastNotifyTime = lastNotifyTime;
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
	 * Returns null only when json is null. Otherwise it always returns a Recipe, even for an empty
	 * object, whose plain fields read as "" rather than null, 0 or false, because every such key
	 * goes through optString, optInt or optBoolean.
	 */
	public static Recipe fromJson(JSONObject json) {
		Recipe recipe = null;
		if (json == null) {
			return recipe;
		}

		recipe = new Recipe();
		// Each key is read independently of the others, so the order of these setter calls carries
		// no meaning.
		recipe.setTriggerDeviceType(json.optString("triggerDeviceType"));
		recipe.setActionDeviceType(json.optString("actionDeviceType"));
		// optJSONArray returns null when "actions" is absent or not an array, and that null is
		// passed on unchanged to RecipeAction.arrayFromJsonArray.
		recipe.setActions(RecipeAction.arrayFromJsonArray(json
				.optJSONArray("actions")));
		// optBoolean gives false for a missing key; the string "true" also reads as true.
		recipe.setActive(json.optBoolean("active"));
		recipe.setAutoDesc(json.optString("autoDesc"));
		// optJSONObject yields null for a missing or non-object "createDate", and that null goes
		// straight to RecipeDate.fromJson; the same holds for the other date keys below.
		recipe.setCreateDate(RecipeDate.fromJson(json
				.optJSONObject("createDate")));
		recipe.setCreator(json.optString("creator"));
		recipe.setDescription(json.optString("description"));
		// optInt gives 0 for a missing or non-numeric value and parses numeric strings, so
		// "downloadTimes": "7" becomes 7.
		recipe.setDownloadTimes(json.optInt("downloadTimes"));
		recipe.setExecuteTimes(json.optInt("executeTimes"));
		recipe.setFaultNotifyMessage(json.optString("faultNotifyMessage"));
		// The identifier comes from the JSON key "id", not "recipeId".
		recipe.setRecipeId(json.optString("id"));
		recipe.setName(json.optString("name"));
		recipe.setInSharing(json.optBoolean("inSharing"));
		recipe.setLastEditor(json.optString("lastEditor"));
		recipe.setLastExecuteDate(RecipeDate.fromJson(json
				.optJSONObject("lastExecuteDate")));
		recipe.setLastModifyDate(RecipeDate.fromJson(json
				.optJSONObject("lastModifyDate")));
		// lastNotifyTime and notifyBeginTime stay raw strings; nothing parses them as times, so
		// their format is whatever the JSON holds.
		recipe.setLastNotifyTime(json.optString("lastNotifyTime"));
		recipe.setLocation(CityLocation.fromJson(json
				.optJSONObject("location")));
		recipe.setMaxRunTimes(json.optInt("maxRunTimes"));
		recipe.setMinIntervalMinutes(json.optInt("minIntervalMinutes"));
		recipe.setNeedNotifyApp(json.optBoolean("needNotifyApp"));
		recipe.setNotifyBeginTime(json.optString("notifyBeginTime"));
		recipe.setNotifyPolicy(json.optInt("notifyPolicy"));
		recipe.setShareDate(RecipeDate.fromJson(json
				.optJSONObject("shareDate")));
		recipe.setShared(json.optBoolean("shared"));
		recipe.setSharer(json.optString("sharer"));
		recipe.setSourceRecipeId(json.optString("sourceRecipeId"));
		recipe.setSuccessNotifyMessage(json.optString("successNotifyMessage"));
		// A missing or non-array "triggers" value reaches RecipeTrigger.arrayFromJsonArray as
		// null.
		recipe.setTriggers(RecipeTrigger.arrayFromJsonArray(json
				.optJSONArray("triggers")));
		// A missing "maxFaultTimes" leaves 0, which cannot be told apart from an explicit 0 in the
		// JSON; the same applies to the other int fields.
		recipe.setMaxFaultTimes(json.optInt("maxFaultTimes"));
		recipe.setLastEditor(json.optString("lastEditor"));
		return recipe;
	}
}
