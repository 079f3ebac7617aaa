/*
 * Models one entry of a recipe's trigger list, which may hold a device trigger and date, season,
 * weather forecast and PM2.5 triggers side by side. arrayFromJsonArray turns a JSON array into one
 * RecipeTrigger per element by reading each kind from its own key. Each kind is parsed by that
 * type's fromJson.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each of the five fields is set on its own; nothing here requires exactly one of them to be
 * non-null.
 */
public class RecipeTrigger {
    
    //触发器
    DeviceTrigger trigger;
    
    //DateTrigger
    DateTrigger dateTrigger;
    
    //Season Trigger
    SeasonTrigger seasonTrigger;
    
    //WeatherForecastTrigger
    WeatherForecastTrigger weatherTrigger;
    
    //AirPm25Trigger
    AirPm25Trigger pm25Trigger;

    public RecipeTrigger() {
    }
    
    public RecipeTrigger(DeviceTrigger trigger, DateTrigger dateTrigger,
			SeasonTrigger seasonTrigger,
			WeatherForecastTrigger weatherTrigger, AirPm25Trigger pm25Trigger) {
		this.trigger = trigger;
		this.dateTrigger = dateTrigger;
		this.seasonTrigger = seasonTrigger;
		this.weatherTrigger = weatherTrigger;
		this.pm25Trigger = pm25Trigger;
	}

	public DeviceTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(DeviceTrigger trigger) {
		this.trigger = trigger;
	}

	public DateTrigger getDateTrigger() {
		return dateTrigger;
	}

	public void setDateTrigger(DateTrigger dateTrigger) {
		this.dateTrigger = dateTrigger;
	}

	public SeasonTrigger getSeasonTrigger() {
		return seasonTrigger;
	}

	public void setSeasonTrigger(SeasonTrigger seasonTrigger) {
		this.seasonTrigger = seasonTrigger;
	}

	public WeatherForecastTrigger getWeatherTrigger() {
		return weatherTrigger;
	}

	public void setWeatherTrigger(WeatherForecastTrigger weatherTrigger) {
		this.weatherTrigger = weatherTrigger;
	}

	public AirPm25Trigger getPm25Trigger() {
		return pm25Trigger;
	}

	public void setPm25Trigger(AirPm25Trigger pm25Trigger) {
		this.pm25Trigger = pm25Trigger;
	}



	/**
	 * Returns null for a null array and otherwise an array of the same length, in the same order.
	 */
	public static RecipeTrigger[] arrayFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        RecipeTrigger[] instances = new RecipeTrigger[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); ++i) {
        	RecipeTrigger trigger = new RecipeTrigger();
           // Every element must be a JSON object. optJSONObject returns null for anything else,
           // and that null is dereferenced on the next call.
           JSONObject jsonObject = jsonArray.optJSONObject(i);
           
           //parse the dateTrigger
           JSONObject dateTriggerJson = jsonObject.optJSONObject("dateTrigger");
           DateTrigger dateTrigger = DateTrigger.fromJson(dateTriggerJson);
           trigger.setDateTrigger(dateTrigger);
           
           //parse the pm25Trigger
           JSONObject pm25TriggerJson = jsonObject.optJSONObject("pm25Trigger");
           AirPm25Trigger airPm25Trigger = AirPm25Trigger.fromJson(pm25TriggerJson);
           trigger.setPm25Trigger(airPm25Trigger);
           
           //parse the seasonTrigger
           JSONObject seasonTriggerJson = jsonObject.optJSONObject("seasonTrigger");
           SeasonTrigger seasonTrigger = SeasonTrigger.fromJson(seasonTriggerJson);
           trigger.setSeasonTrigger(seasonTrigger);
           
           //parse the trigger
           JSONObject triggerJson = jsonObject.optJSONObject("trigger");
           DeviceTrigger deviceTrigger = DeviceTrigger.fromJson(triggerJson);
           trigger.setTrigger(deviceTrigger);
           
           //parse the weatherTrigger
           JSONObject weatherTriggerJson = jsonObject.optJSONObject("weatherTrigger");
           WeatherForecastTrigger weatherTrigger = WeatherForecastTrigger.fromJson(weatherTriggerJson);
           trigger.setWeatherTrigger(weatherTrigger);
           
           instances[i] = trigger;
        }
        return instances;
     }
}
