/*
 * Drives a screen's weather strip and its rotating indoor-air panel. It takes one location fix and
 * fetches weather for it, or for a city the user picks from a city list, then fills the weather
 * views. It also loads the user's devices, keeps those whose type id is in a fixed set of five and
 * whose status is running or alarm, and shows one inflated card per device in a vertical pager.
 * Location fixes, setLocation and refreshWeather all lead to getWeather, whose callback fills the
 * shared weather field. Each device card subscribes to changes, so indoorViewList and airDeviceIds
 * gain or lose it as the device's status changes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.data.Weather;
import com.galdarix.uhome.uplus.data.WeatherResult;
import com.galdarix.uhome.uplus.ui.adapter.IndoorViewPagerAdapter;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.VerticalViewPager;
import com.galdarix.uhome.uplus.util.UrlParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AMapLocationListener so the one-shot location client started in initLocation delivers
 * its result to onLocationChanged(AMapLocation).
 */
public class ServerAirController implements AMapLocationListener {
    
    private static final String TAG = "ServerAirController";
    
    private static final String DEFAULT_CITY_CODE = "101010100"; // 北京
    
    /**
     * Fallback coordinates used before any fix arrives and whenever the location result reports an
     * error.
     */
    private static final double DEFAULT_CITY_LAT = 39.92999;
    private static final double DEFAULT_CITY_LNG = 116.39565;
    
    /**
     * Reset to true by refreshWeather before each refresh and set to false only when a weather
     * request returns an error, so callers can poll it after a refresh.
     */
    public boolean isLoadWeatherSuccess = true;
    /**
     * Records whether the last weather request used the located position; refreshWeather uses it
     * to choose between locationLng/locationLat and the lng/lat strings.
     */
    boolean isByLocation = true;
    
    /**
     * Request code passed to startActivityForResult when opening the city list; the host Activity
     * must match it in its result handling.
     */
    public static final int CITY_LIST_ACTIVITY = 1;
    
    /**
     * Coordinates of the last city given to setLocation, kept as text; refreshWeather parses them
     * with Double.valueOf, so they must stay numeric strings.
     */
    String lng = "";
    String lat = "";
    /**
     * Name of the city found from location; it is sent to the city list and replaced by
     * renderWeather after location-based requests, or by setLocation when it is flagged as
     * location-based.
     */
    String cityByLocation;
    /**
     * Code of the city currently shown; turnToWeatherDetail refuses to open the detail page when
     * it is empty or the literal text "null".
     */
    String cityCode;
    
    /**
     * Location-derived code and coordinates; they keep the default values until a successful fix
     * or weather reply replaces them.
     */
    String locationCityCode;
    double locationLat;
    double locationLng;
    View viewLayoutWeather;
    private TextView tvCity,tvDate;
    private TextView tvTemperature,tvWeather,tvPM25,tvWindForce,tvWindDirection;
    private ImageView ivWeather,ivPM,ivWind;
    Weather weather;
    private VerticalViewPager verticalViewPager;
    IndoorViewPagerAdapter indoorAdaper;
    Context context;
    View viewRoot;
    
    /**
     * Backing list handed to the pager adapter; getDeviceList replaces it and refreshDeviceView
     * edits it in place, and notifyDataSetChanged makes the adapter show those edits.
     */
    List<View> indoorViewList;
    /**
     * Maps cloud device id to device name for each device whose card is currently in
     * indoorViewList; refreshDeviceView checks it so a card is not added twice.
     */
    Map<String,String> airDeviceIds = new HashMap<String, String>();
    LayoutInflater inflater;
    
    int screenWidth;
    
    /**
     * Seeds every city and coordinate field with the defaults so refreshWeather and the weather
     * detail page have values before a fix arrives. The context must be an Activity, because it is
     * cast to read screen metrics and later to start the city list for a result.
     */
    public ServerAirController(Context context,View airRootView) {
        this.context = context;
        cityByLocation = this.context.getString(R.string.beijing);
        locationCityCode = DEFAULT_CITY_CODE;
        locationLat = DEFAULT_CITY_LAT;
        locationLng = DEFAULT_CITY_LNG;
        cityCode = DEFAULT_CITY_CODE;
        lng = String.valueOf(DEFAULT_CITY_LNG);
        lat = String.valueOf(DEFAULT_CITY_LAT);
        nm = NetManager.getInstance(context);
        urlManager = UrlParser.getInstance(context);
        viewRoot = airRootView;
        inflater = LayoutInflater.from(context);
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        
        // Views are bound before location starts because the location callback writes to tvCity.
        initView();
        initLocation();
    }
    
    /**
     * Binds the weather-strip views and the pager from the root view, then attaches the click
     * handlers; every later method relies on these fields being set.
     */
    private void initView(){
        viewLayoutWeather = viewRoot.findViewById(R.id.lin_weather);
        tvCity = (TextView) viewRoot.findViewById(R.id.tv_location);
        tvDate = (TextView) viewRoot.findViewById(R.id.tv_date);
        tvTemperature = (TextView) viewRoot.findViewById(R.id.tv_temperature);
        tvWeather = (TextView) viewRoot.findViewById(R.id.tv_weather);
        tvPM25 = (TextView) viewRoot.findViewById(R.id.tv_pm_2_5);
        tvWindForce = (TextView) viewRoot.findViewById(R.id.tv_wind_force);
        tvWindDirection = (TextView) viewRoot.findViewById(R.id.tv_wind_direction);
        ivWeather = (ImageView) viewRoot.findViewById(R.id.iv_weather_icn);
        ivPM = (ImageView) viewRoot.findViewById(R.id.iv_pm_icn);
        ivWind = (ImageView) viewRoot.findViewById(R.id.iv_windforce_icn);
        
        verticalViewPager = (VerticalViewPager) viewRoot.findViewById(R.id.vertical_viewpager);
        
        setListener();
    }
    
    /**
     * Hides the pager, stops its auto-scroll and drops its child views; refreshDeviceView calls it
     * when the last card is removed.
     */
    public void hideIndoorLayout(){
        Log.i(TAG, "hideIndoorLayout");
        verticalViewPager.setVisibility(View.GONE);
        verticalViewPager.stopAutoScroll();
        verticalViewPager.removeAllViews();
    }
    
    private void setListener(){
        viewLayoutWeather.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Analytics.onEvent(context, "1003027000");// 天气
                turnToWeatherDetail();
                
            }
        });
        
        tvCity.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) { 
                 Intent intent = new Intent(context,ServerCityListActivity.class);
                 // The label may read "city-district", as setLocation writes it: "A-B" splits into
                 // cityName "A" and districtName "B", while "A-B-C" gives three parts, so the
                 // whole text goes as cityName with an empty districtName.
                 String cityAndDistrict = tvCity.getText().toString().trim();
                 Log.i(TAG, "====" +cityAndDistrict +"===========");
                 if(cityAndDistrict.contains("-") && cityAndDistrict.split("-").length == 2){
                     intent.putExtra("cityName", cityAndDistrict.split("-")[0]);
                     intent.putExtra("districtName", cityAndDistrict.split("-")[1]);
                 }else{
                     intent.putExtra("cityName", cityAndDistrict.trim());
                     intent.putExtra("districtName", "");
                 }
                 // The located city is passed along so the city list can offer it alongside the
                 // picked one.
                 intent.putExtra("cityByLocation", cityByLocation);
                 ((Activity)context).startActivityForResult(intent, CITY_LIST_ACTIVITY);
            }
        });
    }
    
    private void turnToWeatherDetail() {
        // Guards against an empty code or the literal text "null"; a toast is shown and no page
        // opens.
        if("".equals(cityCode) || "null".equals(cityCode)){
            new MToast(context, R.string.cant_not_get_city_code);
            return ;
        }
        // Appends the city code as a query to the configured "weather_detail" base address, e.g.
        // base + "?citycode=" + cityCode.
        String url = urlManager.getUrl("weather_detail")+"?citycode=" + cityCode;
        Log.i(TAG, "weather_url="+url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("SetUrl", url);
        intent.putExtra("SetTitle",context.getResources().getString(R.string.weather_detail));
        context.startActivity(intent);
    }

    private NetManager nm;
    private UrlParser urlManager;
    private AMapLocationClient mLocationManagerProxy;

    /**
     * Builds the location client and turns any constructor exception into an
     * IllegalStateException, which makes this controller's constructor fail. It asks for a single
     * fix in battery-saving mode, and the result arrives once in onLocationChanged(AMapLocation).
     */
    private void initLocation() {
        try {
            mLocationManagerProxy = new AMapLocationClient(context); // the served client refuses before the privacy agreement
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mLocationManagerProxy.setLocationOption(new AMapLocationClientOption().setOnceLocation(true)
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving));
        mLocationManagerProxy.setLocationListener(this);
        mLocationManagerProxy.startLocation();
    }

    public void onLocationChanged(Location arg0) {

    }

    public void onProviderDisabled(String arg0) {

    }

    public void onProviderEnabled(String arg0) {

    }

    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * An error code of 0 means success: the fix's coordinates are stored and used for weather. On
     * any other result, or a null one, the label falls back to the default city and the default
     * coordinates are used. The request is flagged as location-based in both cases, so
     * renderWeather later takes the city name and code from the server reply.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            Log.i(TAG, amapLocation.toString());
            locationLat = amapLocation.getLatitude();
            locationLng = amapLocation.getLongitude();
            // Blank placeholder text; renderWeather replaces it with the city name once the
            // weather reply arrives.
            tvCity.setText("   ");
            getWeather(locationLng, locationLat, true);
        } else {
            tvCity.setText(R.string.beijing);
            getWeather(DEFAULT_CITY_LNG, DEFAULT_CITY_LAT, true);
            if(amapLocation != null && amapLocation.getErrorInfo() != null){
                Log.i(TAG, amapLocation.getErrorInfo());
            }
            
        }
    }
    
    /**
     * Repeats the last kind of request. For example, after setLocation(..., "116.4", "39.9", ...,
     * false), a refresh parses those two strings instead of using the located position.
     */
    public void refreshWeather(){
        isLoadWeatherSuccess = true;
        if(isByLocation){
            getWeather(locationLng, locationLat, true);
        }else{
            getWeather(Double.valueOf(lng),Double.valueOf(lat),false);
        }
        
    }
    
    /**
     * The flag is stored before the request is sent, so a later refresh follows it even if this
     * request fails. The final parameter is captured by the callback and passed to renderWeather.
     * On error only isLoadWeatherSuccess changes, and the views keep their old values.
     */
    private void getWeather(double lng,double lat,final boolean isByLocation){
        Log.i(TAG, "WEATHER_LNG="+lng+"<>LAT="+lat);
        this.isByLocation = isByLocation;
        HCCallback<WeatherResult> callback = new HCCallback<WeatherResult>() {
            
            @Override
            public void onResult(WeatherResult t, HDError error) {
                // On an OK result the reply object is read directly and assumed to hold a weather
                // value.
                if(error.getErrorType() == ErrorType.OK){
                    weather = t.getWeather();
                    renderWeather(isByLocation);
                }else{
                    isLoadWeatherSuccess = false;
                }
                
            }
        };
        
        ASProtocol.getInstance(context).getWeather(context, lng, lat, callback);
    }
    
    /**
     * Fills the strip from the weather field. The wind icon is always the same drawable. The city
     * code and name come from the reply only for location-based requests, because setLocation has
     * already set the label and code for a picked city.
     */
    private void renderWeather(boolean isByLocation){
        tvTemperature.setText(weather.getTemperature()+"℃");
        tvWeather.setText(weather.getWeatherContent());
        ivWeather.setBackgroundResource(weather.getWeatherIcnId());
        tvWindForce.setText(weather.getWind());
        tvWindDirection.setText(weather.getWindDirection());
        tvPM25.setText(weather.getPm25());
        tvDate.setText(weather.getStrDate());
        ivPM.setImageResource(weather.getPMIcn());
        
        ivWind.setImageResource(R.drawable.server_air_wind_01);
        
        if(isByLocation){
            locationCityCode = weather.getCityCode();
            cityCode = locationCityCode;
            cityByLocation = weather.getCityName();
            tvCity.setText(cityByLocation);
        }
    
    }
    
    /**
     * With a network state of 0, only a toast is shown and no field changes. Otherwise the label
     * becomes "city-district" unless the district is empty or equals the city: ("X","Y") gives
     * "X-Y" and ("X","X") gives "X". The strings are then stored and weather is requested; lng and
     * lat must parse as doubles.
     */
    public void setLocation(String cityName,String districtName,String lng,String lat,String cityCode,boolean isByLocation){
        if(nm.getNetworkState() == 0){
            new MToast(context, R.string.network_none);
        }else{
            
            // A picked city replaces the located city name only when the caller marks it as
            // location-based.
            if(isByLocation){
                cityByLocation = cityName;
            }
            
           if(!cityName.equals(districtName) && !"".equals(districtName)){
               tvCity.setText(cityName + "-" + districtName);
           }else{
               tvCity.setText(cityName);
           }
           this.lng = lng;
           this.lat = lat;
           this.cityCode = cityCode;
            Log.i(TAG, "cityName="+cityName+"<>districtName="+districtName+"<>Lng="+lng+"<>Lat="+lat+"<>cityCode="+cityCode);
           getWeather(Double.valueOf(lng),Double.valueOf(lat),isByLocation);
        }
    }
    
    DeviceListChangeListener deviceChangeListener;
    /**
     * The listener is created and the list loaded only on the first call; later calls reuse the
     * same listener. Unregistering before registering keeps it from being added twice to the
     * device manager. Changes to the home list or to online state reload the whole list, and
     * changes to the actual device list are ignored.
     */
    public void registerDeviceListChange(){
        
        DeviceManager deviceManager = UserManager.getInstance(context).getCurrentUser().getDeviceManager();
        
        if(deviceChangeListener == null){
            deviceChangeListener = new DeviceListChangeListener() {
                
                @Override
                public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
                    getDeviceList();
                }
                
                @Override
                public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
                    getDeviceList();
                }

                @Override
                public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {
                    
                }
            };
            getDeviceList();
        }
        
        deviceManager.unregisterDeviceListChangeListener(deviceChangeListener);
        deviceManager.registerDeviceListChangeListener(deviceChangeListener);
        
    }
    
    /**
     * Builds a fresh list and adapter and attaches them to the pager before the asynchronous
     * request, so the pager shows nothing until results arrive. Without a device manager the pager
     * is hidden. A result other than SUCCESS leaves the empty adapter in place. Anything thrown
     * while building the cards is logged and swallowed.
     */
    public void getDeviceList(){
        
        indoorViewList = new ArrayList<View>();
        indoorAdaper = new IndoorViewPagerAdapter();
        indoorAdaper.setViewList(indoorViewList);
        verticalViewPager.setAdapter(indoorAdaper);
        
        DeviceManager deviceManager = UserManager.getInstance(context).getCurrentUser().getDeviceManager();
        if (deviceManager == null) {
            verticalViewPager.setVisibility(View.GONE);
        } else {
            UplusResultCallback<DeviceListResult> dataCallback = new UplusResultCallback<DeviceListResult>() {
                @Override
                public void onResult(DeviceListResult result) {
                    if (result.getError() == UpDeviceError.SUCCESS) {
                        try {
                            
                            List<UpLegacyDevice> deviceList = result.getDeviceList();
                            Log.i(TAG, "deviceListSize=" + deviceList.size());
                            for (UpLegacyDevice device : deviceList) {
                                if (isAirDevice(device)) {
                                    // The card is built before the status check, so devices
                                    // skipped now still have a change subscription, and
                                    // refreshDeviceView can add their card once they start running
                                    // or alarming.
                                    final View view = getIndoorView(device);
                                    
                                    Log.i(TAG, "deviceName=<<" + device.getCloudDevice().getName() + ">>deviceStatus = " + device.getDeviceStatus());
                                    if (device.getDeviceStatus() == UpDeviceStatus.RUNNING || device.getDeviceStatus() == UpDeviceStatus.ALARM) {
                                        indoorViewList.add(view);
                                        airDeviceIds.put(device.getCloudDevice().getId(), device.getCloudDevice().getName());
                                    }
                                }
                                
                            }
                            
                            // The pager is shown and auto-scroll started only when at least one
                            // card was kept; otherwise it stays hidden.
                            if (indoorViewList.size() > 0) {
                                verticalViewPager.setVisibility(View.VISIBLE);
                                indoorAdaper.notifyDataSetChanged();
                                verticalViewPager.startAutoScroll();
                            } else {
                                verticalViewPager.setVisibility(View.GONE);
                            }
                        } catch (Throwable e) {
                            Log.i(TAG,e.getMessage());
                        }
                    }
                    
                }
            };
            deviceManager.refreshDeviceList(context, false, dataCallback);
        }
        
    }
    
    /**
     * Exact match against a fixed set of type ids; getIndoorView branches on the same ids to pick
     * a device class.
     */
    private boolean isAirDevice(UpLegacyDevice device){
        
        String typeId = device.getTypeId();
        return typeId.equals("00000000000000008080000000041410")
                || typeId.equals("111c12002400081021010000005a4e4b32303134303931313031000000000000")
                || typeId.equals("111c120024000810210105400002530000000000000000000000000000000000")
                || typeId.equals("111c120024000810210105400002750000000000000000000000000000000000")
                || typeId.equals("111c120024000810330200118999990000000000000000000000000000000000");
    
    }

    /**
     * Inflates a card, sets the device name and adds a parameter child view filled according to
     * the type id. The cast in each branch relies on devices with that type id being instances of
     * the matching class. The change subscription keeps both views so each update refills the same
     * child and then refreshes the adapter.
     */
    private View getIndoorView(UpLegacyDevice device) {
        final View airDeviceView = inflater.inflate(R.layout.server_air_indoor_item, null);
        final LinearLayout deviceDataLayout = (LinearLayout) airDeviceView.findViewById(R.id.lin_device);
        final TextView txtDeviceName = (TextView) airDeviceView.findViewById(R.id.tv_device_name);
        txtDeviceName.setText(device.getCloudDevice().getName());
        final String typeId = device.getTypeId();
        // The child is kept in its own variable so the change callback can refill it without
        // looking it up inside the card.
        final View convertView = getDeviceView();
        deviceDataLayout.addView(convertView);
        if (typeId.equals("00000000000000008080000000041410")) {
            final AirConditionorMachine1 airConditionor = (AirConditionorMachine1) device;
            setAirConditionorView(convertView,airConditionor);
            Log.i(TAG, "temperature" + airConditionor.getTemperature());
        } else if (typeId.equals("111c120024000810330200118999990000000000000000000000000000000000")) {
            final AirCubeHaier airCube = (AirCubeHaier) device;
            setAirCubeView(convertView,airCube);
            
           
            Log.i(TAG, "CUBE_TEMPERATURE =" + airCube.getTemperature());
            Log.i(TAG, "CUBE_Humidity =" + airCube.getHumidity());
            Log.i(TAG, "CUBE_PM2.5 =" + airCube.getPm2dot5());
        } else if (typeId.equals("111c12002400081021010000005a4e4b32303134303931313031000000000000")
                || typeId.equals("111c120024000810210105400002530000000000000000000000000000000000")
                || typeId.equals("111c120024000810210105400002750000000000000000000000000000000000")) {
           final AirPurifierHaier purifier = (AirPurifierHaier) device;
            Log.i(TAG, "purifier_quantity=" + purifier.getAql());
            setAirPurifierView(convertView,purifier);
        }
        
        device.subscribeDeviceChange(new UpDeviceChangeCallback() {

            public void onDeviceAlarm(UpLegacyDevice device) {

            }

            public void onDeviceChange(UpLegacyDevice device) {
                refreshDeviceView(airDeviceView,convertView,device.getDeviceStatus(), device);
                indoorAdaper.notifyDataSetChanged();
            }
        });
        return airDeviceView;
    }

    /**
     * Inflating with a null parent ignores the layout parameters of the layout's root element, so
     * match-parent parameters are set here to make the child fill the card's container.
     */
    private View getDeviceView(){
        
       final View airDeviceChildView = inflater.inflate(R.layout.server_air_indoor_device_param, null);
       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       airDeviceChildView.setLayoutParams(lp);
       return airDeviceChildView;
    }
    
    /**
     * Reuses the weather-layout ids in the parameter layout: the first slot shows temperature with
     * a Celsius sign, and the second shows the AQI value under a PM2.5 title, with its icon chosen
     * by getPM25DrawableId.
     */
    private void setAirConditionorView(View convertView, AirConditionorMachine1 airConditionor){
        TextView tvContent = ((TextView) convertView.findViewById(R.id.tv_temperature));
        TextView tvTitle = ((TextView) convertView.findViewById(R.id.tv_weather));
        ImageView imgIcn = ((ImageView) convertView.findViewById(R.id.iv_weather_icn));
        tvContent.setText(airConditionor.getTemperature() + "℃");
        tvTitle.setText(R.string.temperature);
        imgIcn.setImageResource(R.drawable.server_air_temperature_icon);
        
        TextView tvSecond =  ((TextView) convertView.findViewById(R.id.tv_pm_2_5));
        TextView tvSecondTitle =  ((TextView) convertView.findViewById(R.id.tv_pm_2_5_title));
        ImageView imgSecondIcn = ((ImageView) convertView.findViewById(R.id.iv_pm_icn));
        tvSecondTitle.setText(R.string.pm_2_5);
        int pm = airConditionor.getAqi();
        tvSecond.setText("" + pm);
        imgSecondIcn.setImageResource(getPM25DrawableId(pm));
        
        convertView.findViewById(R.id.rel_first).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.rel_second).setVisibility(View.VISIBLE);
        Log.i(TAG, "airConditionor_tem="+airConditionor.getTemperature()+"℃"+"<>pm2.5="+pm);
    }
    
    /**
     * An empty temperature shows "-". Otherwise it is formatted to at most one decimal, e.g.
     * "23.46" becomes "23.5℃" and "23.0" becomes "23℃". A null or unparsable value throws inside
     * the try, and the catch also shows "-".
     */
    private void setAirCubeView(View convertView, AirCubeHaier airCube) {
        TextView tvFirst = (TextView) convertView.findViewById(R.id.tv_temperature);
        TextView tvFirstTitle = (TextView) convertView.findViewById(R.id.tv_weather);
        ImageView imgFirstIcn = (ImageView) convertView.findViewById(R.id.iv_weather_icn);
        String strTem = airCube.getTemperature();
        try{
            if("".equals(strTem)){
                strTem = "-";
            }else{
                double tem = Double.valueOf(strTem);
                DecimalFormat f = new DecimalFormat("#.#");
                strTem = f.format(tem)+"℃";
            }
            
        }catch(Exception e){
            strTem = "-";
        }
        
        tvFirst.setText(strTem);
        tvFirstTitle.setText(R.string.temperature);
        imgFirstIcn.setImageResource(R.drawable.server_air_temperature_icon);
        
        TextView tvSecond =  ((TextView) convertView.findViewById(R.id.tv_pm_2_5));
        TextView tvSecondTitle =  ((TextView) convertView.findViewById(R.id.tv_pm_2_5_title));
        ImageView imgSecondIcn = ((ImageView) convertView.findViewById(R.id.iv_pm_icn));
        
        String pm25;
        // A null PM2.5 value shows "0", which maps to the best icon. The text is then parsed with
        // Integer.valueOf, so a non-integer string throws NumberFormatException, which the
        // callers' catch blocks log.
        if(airCube.getPm2dot5() == null){
            pm25 = "0";
        }else{
            pm25 = airCube.getPm2dot5();
        }
        tvSecond.setText(pm25);
        tvSecondTitle.setText(R.string.pm_2_5);
        int pm = Integer.valueOf(pm25);
        imgSecondIcn.setImageResource(getPM25DrawableId(pm));
        
        TextView tvThird =  ((TextView) convertView.findViewById(R.id.tv_wind_force));
        TextView tvThirdTitle =  ((TextView) convertView.findViewById(R.id.tv_wind_direction));
        ImageView imgThirdIcn = ((ImageView) convertView.findViewById(R.id.iv_windforce_icn));
        String s ;
        // A null humidity leaves the third slot blank; otherwise a percent sign is appended, e.g.
        // "45" becomes "45%".
        if(airCube.getHumidity() == null){
            s = "";
        }else{
            s = airCube.getHumidity()+"%";
        }
        tvThird.setText(s);
        tvThirdTitle.setText(R.string.humidity);
        imgThirdIcn.setImageResource(R.drawable.server_air_humidity_icon);
        
        convertView.findViewById(R.id.rel_first).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.rel_second).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.rel_third).setVisibility(View.VISIBLE);
        Log.i(TAG, "airCube_tem="+airCube.getTemperature()+"℃"+"<>pm2.5="+pm+"<>humidity="+s);
    }
    
    /**
     * Purifiers use only the first slot, with a PM2.5 title and value; this method touches no
     * other slot.
     */
    private void setAirPurifierView(View convertView, AirPurifierHaier purifier){
        TextView tvFirst = (TextView) convertView.findViewById(R.id.tv_temperature);
        TextView tvFirstTitle = (TextView) convertView.findViewById(R.id.tv_weather);
        ImageView imgFirstIcn = (ImageView) convertView.findViewById(R.id.iv_weather_icn);
        
        
        int pm = purifier.getPm25();
        tvFirstTitle.setText(R.string.pm_2_5);
        
        tvFirst.setText(""+pm);
        imgFirstIcn.setImageResource(getPM25DrawableId(pm));
        
        convertView.findViewById(R.id.rel_first).setVisibility(View.VISIBLE);
        Log.i(TAG, "airPurifier_pm2.5="+pm);
    }
    
    /**
     * Works in two phases. A card whose device went offline or into standby is removed from the
     * list, the pager and the id map, and the method returns without refilling values; the pager
     * is hidden once no cards remain. A running or alarming device not yet in the id map has its
     * card appended and the pager shown. Values are then refilled by device class. Anything thrown
     * is logged and swallowed.
     */
    private void refreshDeviceView(View indoorView,View deviceView,UpDeviceStatus beforeChangeStatus,UpLegacyDevice device){
        Log.i(TAG, "DEVICE_CHANGE");
        
        try {
            // 设备离线或待机，移除indoorView
            if ((device.getDeviceStatus() == UpDeviceStatus.OFFLINE || device.getDeviceStatus() == UpDeviceStatus.STANDBY) && indoorViewList.contains(indoorView)) {
                indoorViewList.remove(indoorView);
                // The card is also removed from the pager's children because the pager may hold it
                // directly; the caller then notifies the adapter.
                verticalViewPager.removeView(indoorView);
                airDeviceIds.remove(device.getCloudDevice().getId());
                Log.i(TAG, "DEVICE_CHANGE_REMOVE");
                if (indoorViewList.size() == 0) {
                    hideIndoorLayout();
                }
                return;
            }
            
            if ((device.getDeviceStatus() == UpDeviceStatus.RUNNING || device.getDeviceStatus() == UpDeviceStatus.ALARM) && !airDeviceIds.containsKey(device.getCloudDevice().getId())) {
                // A view cannot be added while it still has a parent, so the card is detached from
                // any earlier container before it goes back into the list.
                ViewGroup parent = (ViewGroup) indoorView.getParent();
                if (parent != null) {
                    parent.removeView(indoorView);
                }
                airDeviceIds.put(device.getCloudDevice().getId(), device.getCloudDevice().getName());
                indoorViewList.add(indoorView);

                // Auto-scroll restarts only when the pager was hidden, because hideIndoorLayout
                // stopped it.
                if (verticalViewPager.getVisibility() == View.GONE) {
                    verticalViewPager.startAutoScroll();
                }
                verticalViewPager.setVisibility(View.VISIBLE);
                
            }
            if (device instanceof AirConditionorMachine1) {
                setAirConditionorView(deviceView, (AirConditionorMachine1) device);
            } else if (device instanceof AirCubeHaier) {
                setAirCubeView(deviceView, (AirCubeHaier) device);
            } else if (device instanceof AirPurifierHaier) {
                setAirPurifierView(deviceView, (AirPurifierHaier) device);
            }
        } catch (Throwable e) {
            Log.i(TAG, e.getMessage());
        }
        
        
    }
    
    /**
     * Ranges are half-open: [0,35) better, [35,75) good, [75,115) little pollution, [115,150)
     * pollution, [150,250) more pollution, and 250 or above most pollution. A negative value keeps
     * the initial "good" icon. For example, 80 gives little pollution and -1 gives good.
     */
    private int getPM25DrawableId(int pm){
        int drawableId = R.drawable.server_air_pm_good;
        if (pm >= 0 && pm < 35) {
            drawableId =  R.drawable.server_air_pm_better;
        } else if (pm >= 35 && pm < 75) {
            drawableId =  R.drawable.server_air_pm_good;
        } else if (pm >= 75 && pm < 115) {
            drawableId =  R.drawable.server_air_pm_little_pollution;
        } else if (pm >= 115 && pm < 150) {
            drawableId =  R.drawable.server_air_pm_pollution;
        } else if (pm >= 150 && pm < 250) {
            drawableId =  R.drawable.server_air_pm_more_pollution;
        } else if (pm >= 250) {
            drawableId =  R.drawable.server_air_pm_most_pollution;
        }
        
        
        return drawableId;
        
    }
    
}
