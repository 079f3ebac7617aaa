/*
 * Drives a home-screen weather panel. It binds the panel's text views and fills them from values
 * cached in the "MAIN" preference store, then asks the presenter for the location. Results come
 * back through refreshWeather, which shows fresh weather or falls back to the cache, and through
 * setLocation, which applies a new Location and asks the presenter for weather at its coordinates.
 * Both the fresh and the fallback paths write the shown weather values back to the store, so the
 * next panel starts from the last known state. Tapping the location label opens the city list for
 * a result, and tapping the panel opens a web detail page keyed by the current city code.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.location.domain.model.Location;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.CityListActivity;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.ServicePresenter;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

public class HomeWeatherPanel {
    private static final String TAG = HomeWeatherPanel.class.getSimpleName();
    /**
     * Base address of the detail page; the panel's click handler appends the city code as the
     * "citycode" query parameter.
     */
    private static final String SERVER_WEATHER_DETAIL_URL = "http://weather-host.example:7800/tenantUplus/CirclesAir/contents/index.html";

    private View viewWeather;
    private UpPreference.Editor preferenceEditor;

    private Context context;
    private View txtLocationView;
    private TextView txtCity;
    private TextView txtAirQuality;
    private TextView txtTemperature;
    private TextView txtWeatherContent;
    private TextView txtPm25;
    private TextView txtQuality;
    private TextView txtHumidity;

    private ServicePresenter presenter;
    private Weather weather;

    /**
     * Passed to the city list as an extra. It is set from the label after a cache restore, from a
     * rendered weather result, from the label after a failed refresh, or from a located Location.
     */
    private String cityByLocation;
    private String cityName = "";
    private String districtName = "";

    /**
     * Public, and replaced with a fresh Intent on every tap of the location label.
     */
    public Intent intent;

    /**
     * Static, so every panel instance shares these coordinates; initLastValue and setLocation both
     * overwrite them.
     */
    private static double cityLng = 116.39565;// 默认北京主要区域，市中心经度
    private static double cityLat = 39.92999;// 默认北京主要区域，市中心纬度
    /**
     * Static and shared like the coordinates. initLastValue always assigns it, so it is set before
     * the panel can be tapped.
     */
    private static String cityCode;

    /**
     * initView runs before getLocationInfo, so the views are bound and the cache is shown before
     * any presenter result is written into them.
     */
    public HomeWeatherPanel(Context context, View weatherPanel, ServicePresenter presenter) {
        this.context = context;
        this.viewWeather = weatherPanel;
        this.presenter = presenter;
        // Every cache key this class reads or writes lives in this one store.
        preferenceEditor = UpPreference.getInstance("MAIN");
        initView();
        presenter.getLocationInfo();
    }

    private void initView() {
        txtLocationView = viewWeather.findViewById(R.id.tv_location_view);
        txtCity = (TextView) viewWeather.findViewById(R.id.tv_location);
        txtTemperature = (TextView) viewWeather.findViewById(R.id.tv_temperature);
        txtWeatherContent = (TextView) viewWeather.findViewById(R.id.tv_status);


        txtPm25 = (TextView) viewWeather.findViewById(R.id.tv_pm25);
        txtAirQuality = (TextView) viewWeather.findViewById(R.id.tv_quality);
        txtQuality = (TextView) viewWeather.findViewById(R.id.tv_air_quality);
        txtHumidity = (TextView) viewWeather.findViewById(R.id.tv_humidity);

        // The cache is restored first, so cityName starts as whatever label initLastValue chose:
        // stored district, else stored city, else the beijing string.
        initLastValue();
        cityName = txtCity.getText().toString();


        txtLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to Activity, so the panel must be built with an Activity
                // context or this cast throws ClassCastException. Request code 0x01 marks the
                // result that the hosting Activity receives.
                intent = new Intent(context, CityListActivity.class);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                intent.putExtra("cityByLocation", cityByLocation);
                ((Activity) context).startActivityForResult(intent, 0x01);
            }
        });
        viewWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // blockingSingle waits on this thread for the network-state use case. With no
                // network, only a toast is shown and no page opens.
                if (((NetState) BaseInjection.provideGetNetState().executeUseCase().blockingSingle()).getType().equals(NetType.NONE)) {
                    new MToast(context, R.string.network_none);
                } else {
                    String weather_url = SERVER_WEATHER_DETAIL_URL + "?citycode=" + cityCode;
                    Log.logger().info(TAG, "weather_url=" + weather_url);
                    WebParam webParam = new WebParam(context.getResources()
                            .getString(R.string.weather_detail), true, false, false);
                    WebViewLauncher.getInstance().launchWebView(context, weather_url, webParam);
                }

            }
        });
    }

    /**
     * Each key falls back to a default when absent. A stored district wins over the stored city
     * for the label. Both branches then call setDefaultWeather, so the weather fields always come
     * from the cache here.
     */
    private void initLastValue() {
        // The stored text comes from saveLngLat's String.valueOf(double), which Double.valueOf
        // parses back to the same value.
        cityLng = Double.valueOf(preferenceEditor.getString("weatherLng", String.valueOf(116.39565)));
        cityLat = Double.valueOf(preferenceEditor.getString("weatherLat", String.valueOf(39.92999)));

        cityCode = preferenceEditor.getString("weatherCityCode", "101010100");
        String city = preferenceEditor.getString("weatherCity", "");
        String district = preferenceEditor.getString("weatherDistrict", "");
        if ("".equals(city)) {
            txtCity.setText(R.string.beijing);
            setDefaultWeather();
        } else {
            if ("".equals(district)) {
                txtCity.setText(city);
            } else {
                txtCity.setText(district);
            }

            setDefaultWeather();
        }

        cityByLocation = txtCity.getText().toString();

    }

    /**
     * Coordinates are saved whether or not the fetch succeeded. On failure, the cached weather is
     * shown and cityByLocation is reset to the current label.
     */
    public void refreshWeather(boolean result, double lat, double lng, Weather weather) {
        saveLngLat(lng, lat);
        if (result) {
            this.weather = weather;
            renderWeather();
            // The code is read after rendering and persisted, so the next detail tap and the next
            // panel start both use it.
            cityCode = weather.getCityCode();
            saveCityCode(cityCode);
        } else {
            setDefaultWeather();
            cityByLocation = txtCity.getText().toString();
        }
    }


    /**
     * Replaces the label with the weather's city name, even if a district was shown, and persists
     * the weather fields. The city and district keys are not written here; only
     * saveCityAndDistrict writes them.
     */
    private void renderWeather() {
        txtTemperature.setText(weather.getTemperature());
        setTxtAirQualityColor(weather.getAirQuantity(), weather.getAirQualityCode());
        txtWeatherContent.setText(weather.getWeatherContent());
        humidityChanged(weather.getHumidy());
        txtPm25.setText(weather.getPm25());
        txtCity.setText(weather.getCityName());
        cityByLocation = weather.getCityName();
        saveWeatherInfo(weather);
    }

    /**
     * Missing keys show as "-/-" with air-quality code "01". The values are then written back
     * through a temporary Weather, so absent keys end up stored as those placeholders. The
     * temporary object carries no city name or code, and saveWeatherInfo does not read them.
     */
    private void setDefaultWeather() {
        String temperature = preferenceEditor.getString("weatherTemperature", "-/-");
        String weatherContent = preferenceEditor.getString("weatherContent", "-/-");
        String weatherPm25 = preferenceEditor.getString("weatherPm25", "-/-");
        String airQuality = preferenceEditor.getString("weatherAirQuality", "-/-");
        String airHumidity = preferenceEditor.getString("weatherHumidity", "-/-");
        String airQualityCode = preferenceEditor.getString("weatherAirQualityCode", "01");

        txtTemperature.setText(temperature);
        txtWeatherContent.setText(weatherContent);
        setTxtAirQualityColor(airQuality, airQualityCode);
        txtPm25.setText(weatherPm25);
        humidityChanged(airHumidity);

        Weather weatherTemp = new Weather();
        weatherTemp.setTemperature(temperature);
        weatherTemp.setAirQuantity(airQuality);
        weatherTemp.setAirQualityCode(airQualityCode);
        weatherTemp.setPm25(weatherPm25);
        weatherTemp.setHumidy(airHumidity);
        weatherTemp.setWeatherContent(weatherContent);

        saveWeatherInfo(weatherTemp);
    }


    /**
     * The text is always set. Codes "01" to "06" each give both views their matching color; any
     * other code leaves the previous colors in place.
     */
    private void setTxtAirQualityColor(String airQuality, String airQualityCode) {
        txtAirQuality.setText(airQuality);
        if ("01".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_01));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_01));
        } else if ("02".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_02));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_02));

        } else if ("03".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_03));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_03));

        } else if ("04".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_04));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_04));

        } else if ("05".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_05));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_05));

        } else if ("06".equals(airQualityCode)) {
            txtAirQuality.setTextColor(context.getResources().getColor(R.color.air_quality_06));
            txtQuality.setTextColor(context.getResources().getColor(R.color.air_quality_06));

        }
    }

    /**
     * Strings with anything but digits, such as "-/-", a sign or a decimal point, leave the label
     * unchanged. The bands are: over 70 gives humidity_1, 61 to 70 gives 2, 46 to 60 gives 3, 31
     * to 45 gives 4, and 30 or less gives 5. For example, "65" gives service_humidity_2.
     */
    private void humidityChanged(String humidy) {
        if (TextUtils.isDigitsOnly(humidy)) {
            int humidity = Integer.parseInt(humidy);
            if (humidity > 70) {
                txtHumidity.setText(context.getString(R.string.service_humidity_1));
            } else if (humidity > 60 && humidity <= 70) {
                txtHumidity.setText(context.getString(R.string.service_humidity_2));
            } else if (humidity > 45 && humidity <= 60) {
                txtHumidity.setText(context.getString(R.string.service_humidity_3));
            } else if (humidity > 30 && humidity <= 45) {
                txtHumidity.setText(context.getString(R.string.service_humidity_4));
            } else if (humidity <= 30) {
                txtHumidity.setText(context.getString(R.string.service_humidity_5));
            }
        }
    }

    /**
     * With no network, only a toast appears and nothing changes. Otherwise the static coordinates
     * are updated but not persisted; saveLngLat runs only in refreshWeather. Cached weather is
     * shown while the new request runs.
     */
    public void setLocation(Location location) {
        if (((NetState) BaseInjection.provideGetNetState().executeUseCase().blockingSingle()).getType().equals(NetType.NONE)) {
            new MToast(context, R.string.network_none);
        } else {
            cityLng = Double.valueOf(location.getLng());
            cityLat = Double.valueOf(location.getLat());
            setDefaultWeather();

            // A located Location updates cityByLocation and resets the code to the same default
            // that initLastValue uses. Any other Location supplies its own code.
            if (location.isByLocation()) {
                cityByLocation = location.getCityName();
                cityCode = "101010100";
            } else {
                cityCode = location.getCityCode();
            }
            cityName = location.getCityName();
            districtName = location.getDistrictName();
            saveCityAndDistrict(cityName, districtName);

            saveCityCode(cityCode);
            // A district equal to the city, or an empty district, shows the city name. Otherwise
            // the district is shown.
            if (cityName.equals(districtName) || "".equals(districtName)) {
                txtCity.setText(cityName);
            } else {
                txtCity.setText(districtName);
            }
            Log.logger().info(TAG, "cityName=" + cityName + "<>districtName=" + districtName +
                    "<>Lng=" + cityLng + "<>Lat=" + cityLat + "<>cityCode=" + cityCode);
            presenter.getWeatherInfo(Double.valueOf(location.getLng()), Double.valueOf(location.getLat()));
        }
    }

    /**
     * These keys are the same ones setDefaultWeather reads, so a save followed by a restore
     * round-trips every field.
     */
    private void saveWeatherInfo(Weather weather) {
        preferenceEditor.putString("weatherTemperature", weather.getTemperature());
        preferenceEditor.putString("weatherContent", weather.getWeatherContent());
        preferenceEditor.putString("weatherPm25", weather.getPm25());
        preferenceEditor.putString("weatherAirQuality", weather.getAirQuantity());
        preferenceEditor.putString("weatherHumidity", weather.getHumidy());
        preferenceEditor.putString("weatherAirQualityCode", weather.getAirQualityCode());
    }

    private void saveCityAndDistrict(String cityName, String districtName) {
        preferenceEditor.putString("weatherCity", cityName);
        preferenceEditor.putString("weatherDistrict", districtName);
    }

    private void saveCityCode(String cityCode) {
        preferenceEditor.putString("weatherCityCode", cityCode);
    }

    /**
     * The values are stored as text because initLastValue reads them back with Double.valueOf.
     */
    private void saveLngLat(double Lng, double lat) {
        preferenceEditor.putString("weatherLng", String.valueOf(Lng));
        preferenceEditor.putString("weatherLat", String.valueOf(lat));

    }
}
