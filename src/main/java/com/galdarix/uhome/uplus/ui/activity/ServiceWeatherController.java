/*
 * Drives the weather panel of the service window. It fills the panel's text views from cached
 * preference values straight away, then registers an AMap location listener and requests weather
 * for the reported position through ASProtocol. Coordinates and city code are static, so every
 * instance and the static getters share the last city set by location, by setLocation or by a
 * weather response. Each fetch saves the coordinates first. Each successful response is rendered
 * and written back to preferences, so a later launch or a failed request shows the last known
 * values instead of blanks.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.Weather;
import com.galdarix.uhome.uplus.data.WeatherResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.LatLng;
import com.galdarix.uhome.uplus.util.MyLocation;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;

/**
 * 服务窗的天气控制。
 */
public class ServiceWeatherController {
    private static final String TAG = ServiceWeatherController.class.getSimpleName();

    /**
     * Fallback coordinates used until preferences or a location fix supply others; initLastValue
     * uses them as the preference defaults.
     */
    public static final double DEFAULT_CITY_LNG = 116.39565;

    public static final double DEFAULT_CITY_LAT = 39.92999;

    /**
     * City code stored whenever the city comes from location or no code is cached, until a weather
     * response replaces it with the code it returns.
     */
    private static final String DEFAULT_CITY_CODE = "101010100";

    /**
     * 当前城市经纬度。
     */
    private static double cityLng = DEFAULT_CITY_LNG;
    /**
     * Static, so getLatLng reflects the last coordinates set by any instance.
     */
    private static double cityLat = DEFAULT_CITY_LAT;

    /**
     * 当前城市code
     */
    private static String cityCode;

    /**
     * 城市。
     */
    private TextView txtCity;
    /**
     * 当前温度。
     */
    private TextView txtTemperature;
    /**
     * 天气内容。
     */
    private TextView txtWeatherContent;
    /**
     * PM2.5。
     */
    private TextView txtPm25;
    /**
     * 日期
     */
    private TextView txtDate;

    /**
     * Last weather returned with an OK status; only renderWeather reads it.
     */
    private Weather weather;

    private MyLocation myLocation;

    private NetManager nm;

    private View viewWeather;

    /**
     * 上下文。
     */
    private Context context;

    /**
     * 定位城市。
     */
    private String cityByLocation;

    /**
     * 当前城市。
     */
    private String cityName = "";

    /**
     * 当前区县。
     */
    private String districtName = "";

    /**
     * Request code passed to startActivityForResult when the city label is tapped; the hosting
     * activity receives the city list's result under this code.
     */
    public static final int CITY_LIST_ACTIVITY = 1;

    /**
     * Rebuilt on every tap of the city label, carrying the current city, district and located city
     * as extras.
     */
    public Intent intent;

    /**
     * 初始化。
     */
    public ServiceWeatherController(Context context, View viewWeather) {
        // context is cast to Activity when the city list is opened, so it must be an Activity.
        this.context = context;
        nm = NetManager.getInstance(context);
        this.viewWeather = viewWeather;

        // initView also loads cached values and registers the location listener, so the panel
        // shows data before any network reply.
        initView();
    }

    /**
     * 初始化View。
     */
    private void initView() {
        txtTemperature = (TextView) viewWeather.findViewById(R.id.txt_temperature);
        txtWeatherContent = (TextView) viewWeather.findViewById(R.id.txt_weather_content);
        txtPm25 = (TextView) viewWeather.findViewById(R.id.txt_pm25);
        txtDate = (TextView) viewWeather.findViewById(R.id.txt_date);

        txtCity = (TextView) viewWeather.findViewById(R.id.tv_location);

        // Must run after the views are found, since it writes into txtCity and the weather text
        // views.
        initLastValue();

        // 获取定位城市。
        myLocation = MyLocation.getInstance(context);
        // The listener may fire any time after construction and overwrites whatever city was
        // chosen earlier.
        myLocation.setOnLocationListener(new MyLocation.OnLocationListener() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                cityLng = aMapLocation.getLongitude();
                cityLat = aMapLocation.getLatitude();

                // Removes every occurrence of the R.string.city text from the reported city name
                // before it is shown and stored.
                cityName = aMapLocation.getCity().replace(context.getString(R.string.city), "");
                cityByLocation = cityName;
                // A located city gets the default code here; the weather callback later replaces
                // it with the code the server returns.
                cityCode = DEFAULT_CITY_CODE;

                saveCityCode(cityCode);
                // District is stored empty so the next launch labels the panel with the city.
                saveCityAndDistrict(cityName, "");

                txtCity.setText(cityName);
                getWeather(aMapLocation.getLongitude(), aMapLocation.getLatitude());
            }

            @Override
            public void onFailure() {
                // Without a fix the located city falls back to the R.string.beijing text, and
                // weather is fetched for the cached or default coordinates.
                cityByLocation = context.getString(R.string.beijing);
                getWeather(cityLng, cityLat);
            }
        });

        // 城市。
        cityName = txtCity.getText().toString();
        // cityName was just read from the label set by initLastValue, which may be a district
        // name; cityByLocation holds the default city text until a fix arrives.
        cityByLocation = context.getString(R.string.beijing);
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, "1003301001");
                intent = new Intent(context, ServerCityListActivity.class);

                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                intent.putExtra("cityByLocation", cityByLocation);
                ((Activity) context).startActivityForResult(intent, CITY_LIST_ACTIVITY);
            }
        });

        viewWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, "1003301002");
                // cityCode is static and may still be the stored or default code if no weather
                // response has arrived yet.
                String url = UrlParser.getInstance(context).getUrl("weather_detail") + "?citycode=" + cityCode;
                Log.i(TAG, "weather_url=" + url);

                WebParam tmpWebParam = new WebParam();
                tmpWebParam.setUrl(url);
                tmpWebParam.setUrlType(0);
                tmpWebParam.setTitle(context.getResources().getString(R.string.weather_detail));
                UIUtil.openWebWindow(context, tmpWebParam, false);
            }
        });
    }

    public void setVisible(boolean isVisbile) {
        if (isVisbile) {
            viewWeather.setVisibility(View.VISIBLE);
        }
        else {
            viewWeather.setVisibility(View.GONE);
        }
    }

    /**
     * Cleared by a failed weather response and reset by refreshWeather before each refresh; public
     * so callers can read the outcome of the last fetch.
     */
    public boolean isLoadWeatherSuccess = true;

    /**
     * 初始化上一次的值。
     */
    private void initLastValue() {
        // Preferences hold coordinates as strings; missing keys fall back to the default
        // coordinates and city code.
        cityLng = Double.valueOf(PreferencesUtils.getString(context, "weatherLng", String.valueOf(DEFAULT_CITY_LNG)));
        cityLat = Double.valueOf(PreferencesUtils.getString(context, "weatherLat", String.valueOf(DEFAULT_CITY_LAT)));
        cityCode = PreferencesUtils.getString(context, "weatherCityCode", DEFAULT_CITY_CODE);
        String city = PreferencesUtils.getString(context, "weatherCity", "");
        String district = PreferencesUtils.getString(context, "weatherDistrict", "");
        // Label priority is the district when stored, else the city, else the default city text;
        // in every case the cached weather is shown until a fetch completes.
        if ("".equals(city)) {
            txtCity.setText(R.string.beijing);
            setDefaultWeather();
        }
        else {
            if ("".equals(district)) {
                txtCity.setText(city);
            }
            else {
                txtCity.setText(district);
            }
            setDefaultWeather();
        }
    }

    /**
     * 刷新天气信息。
     */
    public void refreshWeather() {
        // Reuses the last coordinates, which getWeather has already saved to preferences.
        isLoadWeatherSuccess = true;
        getWeather(cityLng, cityLat);
    }

    /**
     * 获取天气。
     *
     * @param longitude 经度。
     * @param latitude  纬度。
     */
    private void getWeather(double longitude, double latitude) {
        // Saved before the request so a failed or unfinished fetch still leaves the new position
        // for the next launch.
        saveLngLat(longitude, latitude);
        Log.i(TAG, "WEATHER_LNG=" + longitude + "<>LAT=" + latitude);

        HCCallback<WeatherResult> callbackWeather = new HCCallback<WeatherResult>() {
            @Override
            public void onResult(WeatherResult weatherResult, HDError hdError) {
                // A non-OK result keeps the current label but falls back to the cached weather
                // values.
                if (hdError.getErrorType() == ErrorType.OK) {
                    isLoadWeatherSuccess = true;
                    weather = weatherResult.getWeather();

                    renderWeather();

                    // Updated after rendering so the detail link and getCurrCityCode use the
                    // server's code, replacing the default set for located cities.
                    cityCode = weather.getCityCode();
                    saveCityCode(cityCode);
                }
                else {
                    isLoadWeatherSuccess = false;
                    setDefaultWeather();
                }
            }
        };

        ASProtocol.getInstance(context).getWeather(context, longitude, latitude, callbackWeather);
    }

    /**
     * 渲染页面。
     */
    private void renderWeather() {
        txtTemperature.setText(weather.getTemperature());
        txtWeatherContent.setText(weather.getWeatherContent());
        txtDate.setText(weather.getStrDate());
        txtPm25.setText(weather.getPm25());
        txtPm25.setBackgroundResource(weather.getPMIcn());

        // This cache is what setDefaultWeather shows later, when offline or after a failed fetch.
        saveWeatherInfo(
                weather.getTemperature(),
                weather.getWeatherContent(),
                weather.getPm25(),
                weather.getPMIcn(),
                weather.getStrDate());
    }

    /**
     * 设置默认天气信息。
     */
    private void setDefaultWeather() {
        // Missing keys show "-/-" and the default PM icon.
        String weatherTemperature =
                PreferencesUtils.getString(context, "weatherTemperature", "-/-");
        String weatherContent =
                PreferencesUtils.getString(context, "weatherContent", "-/-");
        String weatherPm25 =
                PreferencesUtils.getString(context, "weatherPm25", "-/-");
        String weatherDate =
                PreferencesUtils.getString(context, "weatherDate", "-/-");
        int weatherPm25Icn =
                PreferencesUtils.getInt(context, "weatherPm25Icn", R.drawable.server_air_pm_better);

        txtTemperature.setText(weatherTemperature);
        txtWeatherContent.setText(weatherContent);
        txtDate.setText(weatherDate);
        txtPm25.setText(weatherPm25);
        txtPm25.setBackgroundResource(weatherPm25Icn);

        // Writes the same values back, so keys that were missing become stored defaults.
        saveWeatherInfo(
                weatherTemperature,
                weatherContent,
                weatherPm25,
                weatherPm25Icn,
                weatherDate);
    }

    /**
     * 设置城市。
     */
    public void setLocation(
            String cityName, String districtName, String lng, String lat, String cityCode, boolean isByLocation) {
        // Only a network state other than 0 counts as online; when offline nothing changes and
        // only a toast appears.
        if (nm.getNetworkState() != 0) {
            cityLng = Double.valueOf(lng);
            cityLat = Double.valueOf(lat);
            // Shows cached weather while the new city's request is in flight.
            setDefaultWeather();

            // A city chosen by location gets the default code, while a city picked from the list
            // keeps the code passed in.
            if (isByLocation) {
                this.cityByLocation = cityName;
                ServiceWeatherController.cityCode = DEFAULT_CITY_CODE;
            }
            else {
                ServiceWeatherController.cityCode = cityCode;
            }

            this.cityName = cityName;
            this.districtName = districtName;

            saveCityAndDistrict(cityName, districtName);
            saveCityCode(ServiceWeatherController.cityCode);

            // Example: a city and district with the same name, or an empty district, show the
            // city; a distinct district is shown instead of its city.
            if (cityName.equals(districtName) || "".equals(districtName)) {
                txtCity.setText(cityName);
            }
            else {
                txtCity.setText(districtName);
            }

            // Logs the cityCode argument, not the static field, so the two differ when
            // isByLocation is true.
            Log.i(TAG, "cityName=" + cityName + "<>districtName=" + districtName + "<>Lng=" + lng + "<>Lat=" + lat +
                    "<>cityCode=" + cityCode);

            getWeather(Double.valueOf(lng), Double.valueOf(lat));
        }
        else {
            new MToast(context, R.string.network_none);
        }
    }

    private void saveWeatherInfo(
            String temperature, String weatherContent, String pm25, int pm25Icn, String weatherDate) {
        PreferencesUtils.putString(context, "weatherTemperature", temperature);
        PreferencesUtils.putString(context, "weatherContent", weatherContent);
        PreferencesUtils.putString(context, "weatherPm25", pm25);
        PreferencesUtils.putInt(context, "weatherPm25Icn", pm25Icn);
        PreferencesUtils.putString(context, "weatherDate", weatherDate);
    }

    private void saveCityAndDistrict(String city, String district) {
        PreferencesUtils.putString(context, "weatherCity", city);
        PreferencesUtils.putString(context, "weatherDistrict", district);
    }

    private void saveCityCode(String cityCode) {
        PreferencesUtils.putString(context, "weatherCityCode", cityCode);
    }

    private void saveLngLat(double lng, double lat) {
        PreferencesUtils.putString(context, "weatherLng", String.valueOf(lng));
        PreferencesUtils.putString(context, "weatherLat", String.valueOf(lat));
    }

    /**
     * Reads the static code shared by all instances; it is null until some instance has run
     * initLastValue.
     */
    public static String getCurrCityCode() {
        return cityCode;
    }

    /**
     * Builds a new LatLng on each call, passing latitude before longitude.
     */
    public static LatLng getLatLng() {
        return new LatLng(cityLat, cityLng);
    }

}
