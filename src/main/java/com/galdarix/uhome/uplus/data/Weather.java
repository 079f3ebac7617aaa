/*
 * Holds one weather reading read from a JSONObject and turns its codes into display text and
 * drawable resource ids. The constructor copies each JSON key with optString or optLong, so a
 * missing key gives "" or 0 instead of an exception. Several getters show "-/-" in place of an
 * empty value. getPMIcn maps airQualityCode to an air icon, getWeatherIcnId finds a weather icon
 * by reflection over R.drawable, and getStrDate formats the stored time.
 */
package com.galdarix.uhome.uplus.data;

import android.annotation.SuppressLint;

import com.galdarix.uhome.uplus.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Weather {
	
	/**
	 * Month and day only, for example "07/15".
	 */
	private static final String DATE_FORMAT = "MM/dd";

	private String cityCode;
	private String cityName;

	private String temperature;// 温度 32
	private String humidy;// 湿度 1
	private String wind;// 风速 2级

	private String windDirection;// 风向
	private String pm25;// pm2.5 18.0
	private String airQualityCode;// pm2.5 code 02

	private String weatherCode; // 天气代码 02 13
	private String weatherContent; // 天气描述 多云
	private String airQuantity; // 空气质量

	/**
	 * Filled from the JSON "time" value, and getStrDate uses it as a millisecond count.
	 */
	private long dateSeconds;

	/**
	 * JSON keys and fields do not always share names: "areaId" goes to cityCode, "weather" to
	 * weatherContent and "airQualityGrade" to airQuantity.
	 */
	public Weather(JSONObject weatherJsn) {
		setCityCode(weatherJsn.optString("areaId"));
		setCityName(weatherJsn.optString("cityName"));
		this.temperature = weatherJsn.optString("temperature");
		this.humidy = weatherJsn.optString("humidy");
		this.weatherCode = weatherJsn.optString("weatherCode");
		this.weatherContent = weatherJsn.optString("weather");
		this.wind = weatherJsn.optString("wind");
		this.windDirection = weatherJsn.optString("windDirection");
		this.pm25 = weatherJsn.optString("pm25");
		this.airQualityCode = weatherJsn.optString("airQualityCode");
		this.airQuantity = weatherJsn.optString("airQualityGrade");
		this.setDateSeconds(weatherJsn.optLong("time"));
	}

	public String getTemperature() {
		// Only an empty string becomes "-/-". A null set through the setter is returned as null.
		return "".equals(temperature) ? "-/-" : temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHumidy() {
		return humidy;
	}

	public void setHumidy(String humidy) {
		this.humidy = humidy;
	}

	public String getWind() {
		return "".equals(wind) ? "-/-" : wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getWindDirection() {
		return "".equals(windDirection) ? "-/-" : windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getPm25() {
		return "".equals(pm25) ? "-/-" : pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getAirQualityCode() {
		return airQualityCode;
	}

	public void setAirQualityCode(String airQualityCode) {
		this.airQualityCode = airQualityCode;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getWeatherContent() {
		return "".equals(weatherContent) ? "-/-" : weatherContent;
	}

	public void setWeatherContent(String weatherContent) {
		this.weatherContent = weatherContent;
	}

	/**
	 * Codes "01" to "06" pick icons from better to most polluted. Any other value, including empty
	 * or null, keeps the default icon, which is the same one as "01".
	 */
	public int getPMIcn() {
		int id = R.drawable.server_air_pm_better;
		if ("01".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_better;
		} else if ("02".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_good;
		} else if ("03".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_little_pollution;
		} else if ("04".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_pollution;
		} else if ("05".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_more_pollution;
		} else if ("06".equals(airQualityCode)) {
			id = R.drawable.server_air_pm_most_pollution;
		}

		return id;
	}

	/**
	 * This changes the weatherCode field itself, so after a call getWeatherCode returns the
	 * replacement code. For example, "57" stays "18".
	 */
	public int getWeatherIcnId() {
		// Codes without an own icon are mapped onto a related one
		if ("32".equals(weatherCode) || "49".equals(weatherCode) || "57".equals(weatherCode)
				|| "58".equals(weatherCode)) {
			weatherCode = "18";
		} else if ("54".equals(weatherCode) || "55".equals(weatherCode) || "56".equals(weatherCode)) {
			weatherCode = "53";
		}
		Class<R.drawable> cls = R.drawable.class;
		Field field;
		int id = R.drawable.server_air_weather_00;
		try {
			// The field name is built from the code, so "02" looks up server_air_weather_02. A
			// code with no matching field throws, the catch block takes it, and the default
			// server_air_weather_00 is returned.
			field = cls.getDeclaredField("server_air_weather_" + weatherCode);
			// R.drawable fields are static, so no instance is passed.
			id = field.getInt(null);
		} catch (Exception e) {
		}
		return id;
	}

	public long getDateSeconds() {
		return dateSeconds;
	}

	public void setDateSeconds(long dateSeconds) {
		this.dateSeconds = dateSeconds;
	}

	@SuppressLint("SimpleDateFormat")
	public String getStrDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// SimpleDateFormat.format reads a Long as milliseconds since the epoch and uses the
		// default locale and time zone. A value of 0 prints as the epoch's date in that zone.
		return formatter.format(Long.valueOf(dateSeconds));
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAirQuantity() {
		return "".equals(airQuantity) ? "-/-" : airQuantity;
	}

	public void setAirQuantity(String airQuantity) {
		this.airQuantity = airQuantity;
	}

}
