/*
 * Drives a home-page weather card. It binds the card's text views, fills them from cached
 * preference values, and asks the presenter for weather whenever a location arrives from the
 * location listener or from setLocation after a city is picked. refreshWeather then renders the
 * result, or falls back to the cache. City code and coordinates are static, so getCurrCityCode and
 * getLatLng return the latest values without an instance. setPresenter must be called before a
 * location callback or setLocation runs, because both call presenter.getWeatherInfo. Values shown
 * on the card are written back to the "MAIN" preference so the next construction can show them at
 * once.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.data.Weather;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.CityListActivity;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

public class ServiceWeatherController
{

    /**
     * Keys under which this class reads and writes the "MAIN" preference; they are public, so
     * other code can read the same entries.
     */
    public final static String WEATHER_TEMPERATURE = "weatherTemperature";
    public final static String WEATHER_CONTENT = "weatherContent";
    public final static String WEATHER_PM25 = "weatherPm25";
    public final static String WEATHER_DATE = "weatherDate";
    public final static String WEATHER_PM25_ICN = "weatherPm25Icn";
    public final static String WEATHER_LNG = "weatherLng";
    public final static String WEATHER_LAT = "weatherLat";
    public final static String WEATHER_CITY = "weatherCity";
    public final static String WEATHER_DISTRICT = "weatherDistrict";
    public final static String WEATHER_AIR_QUANLITY = "weatherAirQuanlity";
    public final static String WEATHER_ICN = "weatherIcn";
    public final static String WEATHER_CITY_CODE = "weatherCityCode";
    /**
     * Used when no code is cached, and also whenever the city came from location, because location
     * success and an isByLocation pick both reset cityCode to it.
     */
    private final static String DEFAULT_CITY_CODE = "101010100";
    public final static double DEFAULT_CITY_LNG = 116.39565;
    public final static double DEFAULT_CITY_LAT = 39.92999;
    /**
     * Request code passed to startActivityForResult when the city label is tapped; the hosting
     * activity's result handler has to match it.
     */
    public final static int CITY_LIST_ACTIVITY = 1;
    /**
     * Set to false only by refreshWeather when the query failed; every other path leaves or sets
     * it true.
     */
    public boolean isLoadWeatherSuccess = true;

    private static final String TAG = ServiceWeatherController.class.getSimpleName();
    /**
     * Static, so every instance shares it and the last initLastValue or location update wins. It
     * has no initializer, so it stays null until initLastValue runs.
     */
    private static String cityCode;
    private static double cityLng = DEFAULT_CITY_LNG;
    private static double cityLat = DEFAULT_CITY_LAT;
    private View viewWeather;
    private TextView txtTemperature;
    private TextView txtWeatherContent;
    private TextView txtPm25;
    private TextView txtDate;
    private TextView txtCity; //城市
    private Weather weather;
    private ServicePresenter presenter;
    private Context context;
    private String cityName = "";
    private String districtName = "";
    /**
     * Sent to the city list as "cityByLocation"; it is reset to the beijing string at init and
     * when location fails.
     */
    private String cityByLocation;
    private UpPreference.Editor preferenceEditor;

    private MyLocation myLocation;

    public Intent intent;

    public static String getCurrCityCode() {
        return cityCode;
    }

    /**
     * Builds a new LatLng on each call from the shared static coordinates, latitude first.
     */
    public static LatLng getLatLng() {
        return new LatLng(cityLat, cityLng);
    }

    private final static String SERVER_WEATHER_DETAIL_URL
            = "http://weather.example:7800/tenant/air/contents/index.html";

    public ServiceWeatherController(Context context, View viewWeather) {
        this.context = context;
        this.viewWeather = viewWeather;
        preferenceEditor = UpPreference.getInstance("MAIN");
        // viewWeather must be assigned before this call, since every lookup goes through it.
        initView();
    }

    private void initView() {
        txtTemperature = (TextView) viewWeather.findViewById(R.id.txt_temperature);
        txtWeatherContent = (TextView) viewWeather.findViewById(R.id.txt_weather_content);
        txtPm25 = (TextView) viewWeather.findViewById(R.id.txt_pm25);
        txtDate = (TextView) viewWeather.findViewById(R.id.txt_date);
        txtCity = (TextView) viewWeather.findViewById(R.id.tv_location);

        // Must follow the findViewById calls, because initLastValue writes straight into these
        // views.
        initLastValue();

        myLocation = MyLocation.getInstance(context);
        myLocation.setOnLocationListener(new MyLocation.OnLocationListener() {
                    @Override
                    public void onSuccess(AMapLocation amapLocation) {
                        cityLng = amapLocation.getLongitude();
                        cityLat = amapLocation.getLatitude();
                        // Removes every occurrence of the R.string.city text from the reported
                        // city name before it is shown and cached.
                        cityName = amapLocation.getCity().replace(context.getString(R.string.city), "");
                        cityByLocation = cityName;
                        // The query below uses coordinates, so the code is reset to the default
                        // rather than derived from the location.
                        cityCode = DEFAULT_CITY_CODE;
                        saveCityCode(cityCode);

                        //缓存城市名称
                        saveCityAndDistrict(cityName, "");

                        txtCity.setText(cityName);

                        // Throws a NullPointerException if setPresenter has not been called yet.
                        presenter.getWeatherInfo(amapLocation.getLongitude(), amapLocation.getLatitude());
                    }

                    @Override
                    public void onFailure() {
                        cityByLocation = context.getString(R.string.beijing);

                        // Uses the coordinates loaded by initLastValue or set by a later
                        // setLocation, which are the defaults when nothing was cached.
                        presenter.getWeatherInfo(ServiceWeatherController.cityLng, ServiceWeatherController.cityLat);
                    }
                }
        );

        // Captures the label initLastValue just set, which is the cached district when there is
        // one, so the city list opens with it.
        cityName = txtCity.getText().toString();
        cityByLocation = context.getString(R.string.beijing);

        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, "1003301001");
                // Stored in the public intent field, which each tap overwrites.
                intent = new Intent(context, CityListActivity.class);
                intent.putExtra("cityName", cityName);
                intent.putExtra("districtName", districtName);
                intent.putExtra("cityByLocation", cityByLocation);
                ((Activity) context).startActivityForResult(intent, CITY_LIST_ACTIVITY);
            }
        });

        // Tapping the card opens the detail page for the current static city code. For example,
        // code 101010100 gives the base URL followed by ?citycode=101010100.
        viewWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, "1003301002");
                StringBuilder weather_url = new StringBuilder();
                weather_url.append(SERVER_WEATHER_DETAIL_URL)
                        .append("?citycode=").append(ServiceWeatherController.cityCode);
                Log.logger().debug(TAG, "weather_url=" + weather_url);
                WebParam webParam = new WebParam(context.getResources().getString(R.string.weather_detail), true, false, false);
                WebViewLauncher.getInstance().launchWebView(context, weather_url.toString(), webParam);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden card takes no layout space.
     */
    public void setVisible(boolean isVisbile) {
        if (isVisbile) {
            viewWeather.setVisibility(View.VISIBLE);
        } else {
            viewWeather.setVisibility(View.GONE);
        }
    }

    private void initLastValue() {
        // 默认天气信息存为北京
        cityLng = Double.valueOf(preferenceEditor.getString(WEATHER_LNG, String.valueOf(DEFAULT_CITY_LNG)));
        cityLat = Double.valueOf(preferenceEditor.getString(WEATHER_LAT, String.valueOf(DEFAULT_CITY_LAT)));
        cityCode = preferenceEditor.getString(WEATHER_CITY_CODE, DEFAULT_CITY_CODE);

        String city = preferenceEditor.getString(WEATHER_CITY, "");
        String district = preferenceEditor.getString(WEATHER_DISTRICT, "");

        // Both branches end in setDefaultWeather; only the label differs. With no city it reads
        // beijing, otherwise a non-empty district is preferred over the city.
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
    }

    /**
     * The coordinates are saved whether or not the query succeeded. The parameters arrive as lat,
     * lng, while saveLngLat takes lng, lat.
     */
    public void refreshWeather(boolean isSuccess, double lat, double lng, Weather weather) {
        isLoadWeatherSuccess = true;
        saveLngLat(lng, lat);
        if (isSuccess) {
            isLoadWeatherSuccess = true;
            this.weather = weather;
            renderWeather();
            // On success the server's code replaces the default, so the detail URL from a card tap
            // uses it from then on.
            cityCode = weather.getCityCode();
            saveCityCode(cityCode);     //查询成功，缓存citycode
        } else {
            isLoadWeatherSuccess = false;
            setDefaultWeather();
        }
    }

    private void renderWeather() {
        txtTemperature.setText(weather.getTemperature());
        txtWeatherContent.setText(weather.getWeatherContent());
        txtDate.setText(weather.getStrDate());
        txtPm25.setText(weather.getPm25());
        // The air-quality code picks the badge drawable, and the same id is cached below so
        // setDefaultWeather can restore it.
        txtPm25.setBackgroundResource(getPMIcn(weather.getAirQualityCode()));

        saveWeatherInfo(weather.getTemperature(), weather.getWeatherContent(),
                weather.getPm25(), getPMIcn(weather.getAirQualityCode()), weather.getStrDate());
    }


    /**
     * Shows the last cached weather; any key not yet cached shows "-/-".
     */
    private void setDefaultWeather() {
        String temperature = preferenceEditor.getString(WEATHER_TEMPERATURE, "-/-");
        String weatherContent = preferenceEditor.getString(WEATHER_CONTENT, "-/-");
        String weatherPm25 = preferenceEditor.getString(WEATHER_PM25, "-/-");
        String weatherDate = preferenceEditor.getString(WEATHER_DATE, "-/-");

        txtTemperature.setText(temperature);
        txtWeatherContent.setText(weatherContent);
        txtDate.setText(weatherDate);
        txtPm25.setText(weatherPm25);

        // The cached icon id is shown, falling back to the "better" drawable, and then saved back.
        int weatherPm25Icn = preferenceEditor.getInt(WEATHER_PM25_ICN, R.drawable.server_air_pm_better);
        txtPm25.setBackgroundResource(weatherPm25Icn);

        saveWeatherInfo(temperature, weatherContent, weatherPm25, weatherPm25Icn, weatherDate);
    }

    public void setLocation(Location location) {
        // blockingSingle blocks the calling thread until the network state is emitted.
        final NetType netType = BaseInjection.provideGetNetState().executeUseCase()
                .blockingSingle().getType();
        // With no network, only an MToast with network_none is created; no field, preference or
        // label changes.
        if (netType.equals(NetType.NONE)) {
            new MToast(context, R.string.network_none);
        } else {
            // Coordinates arrive as strings and are parsed here into the shared static fields.
            cityLng = Double.valueOf(location.getLng());    //等于0的时候，怎么办
            cityLat = Double.valueOf(location.getLat());
            // Puts the cached weather back on the card before the new query is sent.
            this.setDefaultWeather();

            // A pick made through the location entry keeps the default code; other picks take the
            // code carried by the chosen Location.
            if (location.isByLocation()) {   //定位选择，cityCode使用默认
                cityByLocation = location.getCityName();
                cityCode = DEFAULT_CITY_CODE;
            } else {
                cityCode = location.getCityCode();
            }

            cityName = location.getCityName();
            districtName = location.getDistrictName();
            saveCityAndDistrict(cityName, districtName);
            saveCityCode(cityCode);     //缓存citycode
            // The district is shown unless it is empty or equal to the city. For example, city "A"
            // and district "A" shows "A", while city "A" and district "B" shows "B".
            if (cityName.equals(districtName) || "".equals(districtName)) {
                txtCity.setText(cityName);
            } else {
                txtCity.setText(districtName);
            }

            Log.logger().debug(TAG, "cityName=" + cityName +
                    "<>districtName=" + districtName +
                    "<>Lng=" + cityLng +
                    "<>Lat=" + cityLat +
                    "<>cityCode=" + cityCode);
            // Parses the strings again rather than reading cityLng and cityLat; the values are the
            // same as those just assigned.
            presenter.getWeatherInfo(
                    Double.valueOf(location.getLng()),
                    Double.valueOf(location.getLat()));
        }
    }

    /**
     * Writes all five weather entries together, so setDefaultWeather always reads one consistent
     * set.
     */
    private void saveWeatherInfo(
            String temperature, String weatherContent, String pm25, int pm25Icn, String weatherDate) {
        preferenceEditor.putString(WEATHER_TEMPERATURE, temperature);
        preferenceEditor.putString(WEATHER_CONTENT, weatherContent);
        preferenceEditor.putString(WEATHER_PM25, pm25);
        preferenceEditor.putInt(WEATHER_PM25_ICN, pm25Icn);
        preferenceEditor.putString(WEATHER_DATE, weatherDate);
    }

    private void saveCityAndDistrict(String city, String district) {
        preferenceEditor.putString(WEATHER_CITY, city);
        preferenceEditor.putString(WEATHER_DISTRICT, district);
    }

    private void saveCityCode(String cityCode) {
        preferenceEditor.putString(WEATHER_CITY_CODE, cityCode);
    }

    private void saveLngLat(double lng, double lat) {
        preferenceEditor.putString(WEATHER_LNG, String.valueOf(lng));
        preferenceEditor.putString(WEATHER_LAT, String.valueOf(lat));
    }

    /**
     * Maps "01" to "06" to badges from better to most polluted. Any other value, null included,
     * falls back to the better badge, the same result as "01". Comparing from the literal keeps
     * null from throwing.
     */
    public int getPMIcn(String airQualityCode) {
        int pmDrawableId = R.drawable.server_air_pm_better;

        if ("01".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_better;
        } else if ("02".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_good;
        } else if ("03".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_little_pollution;
        } else if ("04".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_pollution;
        } else if ("05".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_more_pollution;
        } else if ("06".equals(airQualityCode)) {
            pmDrawableId = R.drawable.server_air_pm_most_pollution;
        }

        return pmDrawableId;
    }


    /**
     * Non-static inner class, so an instance can only be created through an enclosing controller.
     * Coordinates are kept as strings and parsed in setLocation.
     */
    class Location {
        private String cityName;
        private String districtName;
        private String lng;
        private String lat;
        private String cityCode;
        /**
         * True when the city was chosen through the location entry; setLocation then ignores
         * cityCode and uses the default.
         */
        private boolean isByLocation;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public boolean isByLocation() {
            return isByLocation;
        }

        public void setByLocation(boolean byLocation) {
            isByLocation = byLocation;
        }
    }

    /**
     * Must run before any location callback or setLocation call, since both call
     * presenter.getWeatherInfo.
     */
    public void setPresenter(ServicePresenter presenter) {
        this.presenter = presenter;
    }
}
