/*
 * City picker screen. It reads the located city, current city and district from the launching
 * intent, builds a presenter with them and calls start, which fills the header and loads the city
 * list. A tap on a hot-city label or a list row goes through the presenter to open the district
 * screen for a result; the chosen city and district return through onActivityResult and are sent
 * back to the caller by showMainPage. The locate row instead starts a one-shot location fix that
 * also ends in showMainPage. One progress dialog serves both loading and locating, and cancelling
 * it cancels pending requests.
 */
package com.galdarix.uhome.uplus.cms.presentation.citylist.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.location.CityListInjection;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends Activity implements
        DialogInterface.OnCancelListener,CityListContract.View
{
    private CityListContract.Presenter mPresenter;
    private String cityByLocation; //初始定位位置
    private String userCurrentCity; //用户选择城市
    private String userCurrentDistrict; //用户选择区县
    /**
     * Backs the adapter directly; showCityList replaces its contents in place, so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<CityInfo> cityInfoList; //城市列表
    private MProgressDialog mProgressDialog; // 加载提示Dialog

    View viewBack;

    private TextView txtLocationCity,txtCurrentCity;
    RelativeLayout relHotCity;
    private View viewLocationCity;

    LinearLayout linHotCityHeader;
    private ListView lvCity;

    /**
     * Maps each hot-city label's text to its view, so that setCurCity can highlight a label whose
     * text equals the current city.
     */
    private Map<String, TextView> hotCityMap;

    // letterbar
    private LetterBarView letterBar;
    private AlphaAdapter<CityInfo> adapter;

    /**
     * Request code for the district screen; onActivityResult acts only on this code combined with
     * RESULT_OK.
     */
    private final static int DISTRICT_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_city_list_activity);
        cityByLocation = getIntent().getStringExtra("cityByLocation");
        userCurrentCity = getIntent().getStringExtra("cityName");
        userCurrentDistrict = getIntent().getStringExtra("districtName");

        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.setOnCancelListener(this);

        cityInfoList = new ArrayList<>();

        // Registers this activity with the injection helper ahead of the provideGetCitylist call
        // on the next line.
        CityListInjection.injectContext(this);
        mPresenter = new CityListPresenter(this,CityListInjection.provideGetCitylist(), this,cityByLocation,userCurrentCity,userCurrentDistrict);

        // Views and listeners must exist before start, because start at once calls setCurCity and
        // setLocationCity, which use the header text views and hotCityMap.
        initView();
        setListener();

        mPresenter.start();
    }

    private void initView(){
        viewBack = findViewById(R.id.nav_icon_back);

        lvCity = (ListView) findViewById(R.id.list_area);

        // Inflated with no parent and added below as a list header, so it scrolls with the list
        // and occupies list position 0.
        linHotCityHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.server_city_hot, null);
        viewLocationCity = linHotCityHeader.findViewById(R.id.lin_location_city);
        txtLocationCity = (TextView) linHotCityHeader.findViewById(R.id.txt_location_city);
        txtCurrentCity = (TextView) linHotCityHeader.findViewById(R.id.txt_current_city);
        relHotCity = (RelativeLayout) linHotCityHeader.findViewById(R.id.rel_hot_city);

        // 用于选择城市
        hotCityMap = new HashMap<>();
        // Every child of the hot-city layout is cast to TextView; a child of any other type would
        // throw ClassCastException here.
        for (int i = 0; i < relHotCity.getChildCount(); i++) {
            final TextView txtHotCity = (TextView) relHotCity.getChildAt(i);
            hotCityMap.put(txtHotCity.getText().toString(), txtHotCity);
            txtHotCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label's text is read at click time and sent as the city name, so what is
                    // displayed is exactly what the presenter receives.
                    mPresenter.selectCountyBy(txtHotCity.getText().toString());
                }
            });
        }

        adapter = new AlphaAdapter<CityInfo>(this, cityInfoList) {
            @Override
            public void bindOriginData(int position, View convertView, CityInfo itemData) {
                TextView titleText = (TextView) ViewHolder.getView(convertView,R.id.news_title);
                titleText.setText(itemData.getCityName());
            }
        };

        // Added before setAdapter and marked not selectable, so taps on the header reach its own
        // child listeners rather than the item listener.
        lvCity.addHeaderView(linHotCityHeader, null, false);
        lvCity.setAdapter(adapter);
        lvCity.setOnItemClickListener(new AlphaAdapter.OnItemClickWrapperListener<CityInfo>() {
            @Override
            public void onItemClick(CityInfo itemData) {
                mPresenter.selectCountyBy(itemData.getCityName());
            }
        });

        letterBar = (LetterBarView) findViewById(R.id.letter_bar);
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelect(String s) {
                // Letter taps do nothing until the list has loaded. "#" jumps to the header row;
                // any other letter jumps to the first city under it, plus one to step past the
                // header, e.g. alpha position 4 selects list row 5. A letter the adapter lacks is
                // ignored.
                if (cityInfoList.size() > 0) {
                    if ("#".equalsIgnoreCase(s)) {
                        lvCity.setSelection(0);
                    } else {
                        if (adapter.containsAlpha(s)) {
                            lvCity.setSelection(adapter.getAlphaPosition(s) + 1);
                        }
                    }
                }
            }
        });
    }

    private void setListener(){

        viewBack.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Leaving through the back icon returns RESULT_CANCELED with no extras, so the
                // caller keeps its previous city.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        viewLocationCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the located-city row starts a fresh location fix rather than reusing the
                // text shown in the header.
                mPresenter.autoLocation();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds a CityInfo from the district screen's extras, leaving its third field empty,
        // and passes it with the district to the presenter, which returns both to the caller.
        if(requestCode == DISTRICT_ACTIVITY && resultCode == RESULT_OK) {
            String city = data.getStringExtra("cityName");
            String district = data.getStringExtra("districtName");
            String lng = data.getStringExtra("lng");
            String lat = data.getStringExtra("lat");
            String cityCode = data.getStringExtra("cityCode");
            CityInfo cityInfo = new CityInfo(cityCode, city, "",lng,lat);
            mPresenter.selectedCounty(cityInfo,district);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mPresenter.cancelRequest();
    }


    @Override
    public void showLoadingCityIndicator(Boolean isActive)
    {
        // Both indicators share one dialog, so dismissing either one hides whichever message is
        // currently shown.
        if (isActive)
        {
            mProgressDialog.show(R.string.please_wait);
        }
        else
        {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showLocatingIndicator(Boolean isActive)
    {
        if (isActive)
        {
            mProgressDialog.show(R.string.locating);
        }
        else
        {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showLocationError() {
        MToast toast = new MToast(this, R.string.location_fail);
    }

    @Override
    public void showCityListLoadError()
    {
        MToast toast = new MToast(this, R.string.get_city_info_fail);
    }

    @Override
    public void setLocationCity(String city) {
        // Only an empty string is replaced by the string resource named beijing; any other value,
        // null included, goes to setText as it is.
        String s = "".equals(city)?getString(R.string.beijing):city;
        txtLocationCity.setText(s);
    }

    @Override
    public void setCurCity(String city) {
        // A city matching a hot-city label highlights that label; otherwise the separate
        // current-city view is made visible and shows the name. A null city has no label, so it
        // takes the second branch.
        TextView txtHotCity = hotCityMap.get(city);
        if(txtHotCity!=null){
            txtHotCity.setBackgroundResource(R.drawable.server_city_bg_pre);
        }else{
            txtCurrentCity.setVisibility(View.VISIBLE);
            txtCurrentCity.setText(city);
            txtCurrentCity.setBackgroundResource(R.drawable.server_city_bg_pre);
        }

    }


    @Override
    public void showCityList(List<CityInfo> cityInfoList) {
        // Clearing and refilling the shared list, instead of replacing it, keeps the adapter bound
        // to the same object before it is notified.
        this.cityInfoList.clear();
        this.cityInfoList.addAll(cityInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMainPage(CityInfo curCity,String countyName,Boolean isByLocation){
        // The extras use the same keys that onActivityResult reads, plus isByLocation, so the
        // caller receives one shape of result from either path. The dialog is dismissed before
        // finishing because the location path arrives here while it is still showing.
        Intent intent = new Intent();
        intent.putExtra("cityName", curCity.getCityName());
        intent.putExtra("districtName", countyName);
        intent.putExtra("lng", curCity.getLng());
        intent.putExtra("lat",curCity.getLat());
        intent.putExtra("cityCode",curCity.getCityCode());
        intent.putExtra("isByLocation",isByLocation);
        setResult(RESULT_OK, intent);
        if (mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        finish();
    }

    @Override
    public void showCountyPage(String curCityName,String countyName) {
        Intent intent = new Intent();
        // Opens the district screen through an implicit action; currentDistrictName carries the
        // district the picker was launched with.
        intent.setAction("com.galdarix.uhome.uplus.cms.presentation.county.CountyListActivity");
        intent.putExtra("cityName",curCityName);
        intent.putExtra("currentDistrictName",countyName);
        startActivityForResult(intent, DISTRICT_ACTIVITY);
    }

    /**
     * Left empty because the presenter is created directly in onCreate rather than handed in
     * through this callback.
     */
    @Override
    public void setPresenter(CityListContract.Presenter presenter)
    {

    }

    @Override
    protected void onDestroy(){
        // Gives the presenter the chance to release its location client before the activity is
        // torn down.
        mPresenter.exit();
        super.onDestroy();
    }

}
