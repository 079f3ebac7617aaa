/*
 * Serializable model of one recipe that links triggers to actions and carries its sharing,
 * notification and run-limit settings. The only logic is fromJson, which fills each field from a
 * JSON object. Nested values are built by the fromJson and arrayFromJsonArray helpers of
 * CityLocation, RecipeDate, RecipeTrigger and RecipeAction.
 */
package com.galdarix.uhome.uplus.recipe;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.CityLocation;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeAction;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeDate;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeTrigger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Java serialization of a Recipe succeeds only if the CityLocation, RecipeTrigger, RecipeDate and
 * RecipeAction instances it holds are serializable too, because they sit in plain non-transient
 * fields.
 */
public class Recipe implements Serializable {

    /**
     * Keeping this value fixed lets recipes serialized earlier be read back after compatible field
     * changes. Changing it makes those reads fail with InvalidClassException.
     */
    private static final long serialVersionUID = 75492957306846948L;

    /**
     * Filled from the JSON key "id", not "recipeId".
     */
    String recipeId;
    String name;
    String autoDesc;
    String description;
    CityLocation location;
    /**
     * Like every int field here, this is 0 when fromJson finds no matching key.
     */
    int maxFaultTimes;
    /**
     * shared and inSharing are separate flags read from their own keys. fromJson sets each one on
     * its own and does not check that they agree.
     */
    boolean shared;
    String creator;
    String lastEditor;
    /**
     * Read with optBoolean, so the JSON value true or the string "true" sets it. Anything else,
     * including 1, leaves it false.
     */
    boolean active;
    /**
     * Built by RecipeTrigger.arrayFromJsonArray, which is passed null when "triggers" is missing
     * or is not an array.
     */
    RecipeTrigger[] triggers;
    /**
     * All four RecipeDate fields come from RecipeDate.fromJson, which is passed null when the
     * matching key is missing or is not an object.
     */
    RecipeDate createDate;
    RecipeDate lastModifyDate;
    /**
     * Built by RecipeAction.arrayFromJsonArray from the "actions" array, or from null when that
     * key is absent.
     */
    RecipeAction[] actions;
    boolean needNotifyApp;
    /**
     * executeTimes and downloadTimes are counters copied as sent; nothing here increments them.
     */
    int executeTimes;
    int downloadTimes;
    RecipeDate lastExecuteDate;
    String sharer;
    RecipeDate shareDate;
    /**
     * Both notify messages are stored as the server's text, and fromJson does no formatting.
     */
    String successNotifyMessage;
    String faultNotifyMessage;
    boolean inSharing;
    /**
     * An empty string, not null, when the JSON has no "sourceRecipeId", as optString gives for
     * every String field here.
     */
    String sourceRecipeId;
    int maxRunTimes;
    /**
     * optInt truncates, so a JSON value of 7.5 or "7.5" is stored as 7.
     */
    int minIntervalMinutes;
    /**
     * Kept as the raw integer; fromJson does not check it against any set of values.
     */
    int notifyPolicy;
    /**
     * Both notify times stay strings, and nothing here parses them as times.
     */
    String notifyBeginTime;
    String lastNotifyTime;
    String triggerDeviceType;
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

    public RecipeTrigger[] getTriggers() {
        return triggers;
    }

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
     * Returns null only for null input. Any other object, even an empty one, gives a Recipe whose
     * strings are "", numbers 0 and booleans false for each missing key. For example,
     * {"id":"r1","maxRunTimes":3} gives recipeId "r1", maxRunTimes 3, active false and name "".
     */
    public static Recipe fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Recipe recipe = new Recipe();
        recipe.setTriggerDeviceType(json.optString("triggerDeviceType"));
        recipe.setActionDeviceType(json.optString("actionDeviceType"));
        // optJSONArray gives null when "actions" is missing or holds a non-array such as a string,
        // and that null is passed to the helper.
        recipe.setActions(RecipeAction.arrayFromJsonArray(json.optJSONArray("actions")));
        recipe.setActive(json.optBoolean("active"));
        recipe.setAutoDesc(json.optString("autoDesc"));
        recipe.setCreateDate(RecipeDate.fromJson(json.optJSONObject("createDate")));
        recipe.setCreator(json.optString("creator"));
        recipe.setDescription(json.optString("description"));
        // Numeric strings are accepted too: "downloadTimes":"12" gives 12.
        recipe.setDownloadTimes(json.optInt("downloadTimes"));
        recipe.setExecuteTimes(json.optInt("executeTimes"));
        recipe.setFaultNotifyMessage(json.optString("faultNotifyMessage"));
        recipe.setRecipeId(json.optString("id"));
        recipe.setName(json.optString("name"));
        recipe.setInSharing(json.optBoolean("inSharing"));
        recipe.setLastEditor(json.optString("lastEditor"));
        recipe.setLastExecuteDate(RecipeDate.fromJson(json.optJSONObject("lastExecuteDate")));
        recipe.setLastModifyDate(RecipeDate.fromJson(json.optJSONObject("lastModifyDate")));
        recipe.setLastNotifyTime(json.optString("lastNotifyTime"));
        recipe.setLocation(CityLocation.fromJson(json.optJSONObject("location")));
        recipe.setMaxRunTimes(json.optInt("maxRunTimes"));
        recipe.setMinIntervalMinutes(json.optInt("minIntervalMinutes"));
        recipe.setNeedNotifyApp(json.optBoolean("needNotifyApp"));
        recipe.setNotifyBeginTime(json.optString("notifyBeginTime"));
        recipe.setNotifyPolicy(json.optInt("notifyPolicy"));
        recipe.setShareDate(RecipeDate.fromJson(json.optJSONObject("shareDate")));
        recipe.setShared(json.optBoolean("shared"));
        recipe.setSharer(json.optString("sharer"));
        recipe.setSourceRecipeId(json.optString("sourceRecipeId"));
        recipe.setSuccessNotifyMessage(json.optString("successNotifyMessage"));

        // Triggers are read the same way as actions: a missing or non-array "triggers" key hands
        // null to the helper.
        recipe.setTriggers(RecipeTrigger.arrayFromJsonArray(json.optJSONArray("triggers")));
        recipe.setMaxFaultTimes(json.optInt("maxFaultTimes"));
        recipe.setLastEditor(json.optString("lastEditor"));
        return recipe;
    }
}
