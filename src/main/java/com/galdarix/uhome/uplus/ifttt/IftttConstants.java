/*
 * Holds the JSON key names used when building request bodies and reading responses for recipe
 * services, where a recipe links a trigger to actions. It also holds three fixed recipe
 * identifiers. Keys are grouped by what they describe: recipe metadata, general recipe fields,
 * trigger types with their fields, and device-binding fields. IftttProtocol reads these names
 * rather than writing literals, so a key changed here changes the wire format of every request
 * that uses it.
 */
package com.galdarix.uhome.uplus.ifttt;

public class IftttConstants {

	/**
	 * Recipe metadata keys covering notification settings, sharing state, run limits and
	 * timestamps.
	 */
	public static final String TIMEZONE_OFFSET = "timezoneOffset";
	public static final String NOTIFY_POLICY = "notifyPolicy";
	public static final String IN_SHARING = "inSharing";
	public static final String NOTIFY_BEGIN_TIME = "notifyBeginTime";
	public static final String FAULT_NOTIFY_MESSAGE = "faultNotifyMessage";
	public static final String SUCCESS_NOTIFY_MESSAGE = "successNotifyMessage";
	public static final String DOWNLOAD_TIMES = "downloadTimes";
	public static final String SHARED_TYPE = "sharedType";
	public static final String EXECUTE_TIMES = "executeTimes";
	public static final String LAST_NOTIFY_TIME = "lastNotifyTime";
	public static final String RUN_RATE = "runRate";
	public static final String MAX_FAULT_TIMES = "maxFaultTimes";
	public static final String PUSH_NOTIFICATION = "pushNotification";
	public static final String NEED_NOTIFY_APP = "needNotifyApp";
	public static final String MAX_RUN_TIMES = "maxRunTimes";
	public static final String MIN_INTERVAL_MINUTES = "minIntervalMinutes";
	public static final String LAST_EDITOR = "lastEditor";
	public static final String SHARE_DATE = "shareDate";
	public static final String SHARER = "sharer";
	public static final String RUN_CONDITION_REMAIN_MINUTES = "runConditionRemainMinutes";
	public static final String SHARED = "shared";
	public static final String LAST_EXECUTE_DATE = "lastExecuteDate";
	public static final String CREATE_DATE = "createDate";
	public static final String LAST_MODIFY_DATE = "lastModifyDate";

	/**
	 * General recipe fields; USER_ID is sent in every request body built by IftttProtocol.
	 */
	public static final String DESCRIPTION = "description";
	public static final String PUSH_CONTENT = "pushContent";
	public static final String MAC = "mac";
	public static final String LOCATION = "location";
	public static final String CREATOR = "creator";
	public static final String ID = "id";
	public static final String AUTO_DESC = "autoDesc";
	public static final String NAME = "name";
	public static final String USER_ID = "userId";
	public static final String PARAMETERS = "parameters";
	/**
	 * Used in two ways: as a boolean in activateRecipe's request body, and as the key of the
	 * object read from its response.
	 */
	public static final String ACTIVE = "active";
	public static final String ACTIONS = "actions";

	// ---------------trigger----------------------
	public static final String TRIGGER = "trigger";
	/**
	 * Date trigger keys; the date and time parts each have their own key.
	 */
	public static final String TRIGGERS = "triggers";
	public static final String DATE_TRIGGER = "dateTrigger";
	public static final String DAY = "day";
	public static final String END = "end";
	public static final String HOURS = "hours";
	public static final String MINUTES = "minutes";
	public static final String MONTH = "month";
	public static final String SECONDS = "seconds";
	public static final String START = "start";
	public static final String TIME = "time";
	public static final String YEAR = "year";
	public static final String DATE = "date";

	/**
	 * Weather trigger keys; PROPERTY/PROPERTIES and VALUE name the condition being compared.
	 */
	public static final String WEATHER_TRIGGER = "weatherTrigger";
	public static final String CITY_CODE = "cityCode";
	public static final String PROPERTY = "property";
	public static final String PROPERTIES = "properties";
	public static final String VALUE = "value";

	/**
	 * Season trigger keys, including the coordinates that locate the trigger.
	 */
	public static final String SEASON_TRIGGER = "seasonTrigger";
	public static final String LOP = "lop";
	public static final String SEASON = "season";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String WEATHER = "weather";

	public static final String LOCATION_TYPE = "locationType";

	/**
	 * PM2.5 air-quality trigger keys.
	 */
	public static final String PM25_TRIGGER = "pm25Trigger";
	public static final String PM25 = "pm25";
	// ---------------trigger----------------------

	// ---------------ifttt----------------------
	public static final String IFTTT_HIGH_TEMP_OPEN_AIRCONDITION = "3d0848bfed9b4b5e8d7dee68bad00c5c";
	/**
	 * Fixed 32-character hex recipe identifiers; treat them as opaque strings to compare, not
	 * values to parse.
	 */
	public static final String IFTTT_HIGH_HUMIDITY_OPEN_AIRMAGIC = "54e585faee5e4da5a7517cf06fa16f52";
	public static final String IFTTT_POOR_AIR_PURIFY_AIR="39b1bfd664c54a72a0f4164374304033";
	// ---------------ifttt----------------------

	public static final String RECIPE = "recipe";
	/**
	 * Key of the recipe array in list responses, read by both family recipe list methods in
	 * IftttProtocol.
	 */
	public static final String USER_RECIPES = "userRecipes";
	public static final String RECIPES = "recipes";
	
	public static final String SOURCE_RECIPE_ID = "sourceRecipeId";
	/**
	 * activateRecipe sends the recipe under this key, while updateRecipe sends it under ID ("id");
	 * the two requests are not interchangeable.
	 */
	public static final String RECIPE_ID="recipeId";
	
	/**
	 * updateRecipe puts TRIGGER_MAC and ACTION_MAC in its request body.
	 */
	public static final String TRIGGER_MAC="triggerMac";
	/**
	 * updateRecipe and getRecipe read TRIGGER_DEVICE_TYPE and ACTION_DEVICE_TYPE from the top
	 * level of the response, beside the RECIPE object.
	 */
	public static final String TRIGGER_DEVICE_TYPE="triggerDeviceType";
	public static final String ACTION_MAC="actionMac";
	public static final String ACTION_DEVICE_TYPE="actionDeviceType";
	public static final String TRIGGER_TYPE="triggerType";
	public static final String ACTION_NAME="actionName";
}
