/*
 * Shows the districts of one city and returns the tapped one to the caller as an activity result.
 * The city name and the district to highlight arrive as intent extras. The list starts empty and
 * is filled when the presenter, started on each resume, calls refreshCountyList. A tap is handed
 * to the presenter, which builds the result intent and calls exitWithResult; the back icon
 * finishes with RESULT_CANCELED instead.
 */
package com.galdarix.uhome.uplus.cms.presentation.county;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galdarix.uhome.uplus.base.location.CityListInjection;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class CountyListActivity extends Activity implements CountyListContract.View {
    /**
     * A shared empty list gives the adapter something non-null to show before the presenter
     * delivers data.
     */
    private static final List<CityInfo> EMPTY_COUNTY_LIST = new ArrayList<>();
    private View viewBack;
    ListView lvDistrict;
    private CountyAdapter countyAdapter;
    private String cityNameCn;
    private String currentDistrictName;
    private CountyListContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_district_list_activity);

        Intent intent = getIntent();
        cityNameCn = intent.getStringExtra("cityName");
        // The district name only decides which row is highlighted; the city name is what the
        // presenter queries.
        currentDistrictName = intent.getStringExtra("currentDistrictName");

        initView();
        setListener();
        // The order matters: initView must run first because setListener and initCityList both use
        // the views it looks up.
        initCityList();

        CityListInjection.injectContext(this);
        // The presenter's constructor calls setPresenter on this activity, which fills the
        // presenter field. That must happen here, before onResume calls start and before any click
        // can reach presenter.
        new CountyListPresenter(this, CityListInjection.provideGetDistricList(), this, cityNameCn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume triggers a new load; the presenter cancels any load still running first.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void initView() {
        viewBack = findViewById(R.id.nav_icon_back);
        this.lvDistrict = (ListView) findViewById(R.id.list_area);
    }

    private void initCityList() {
        countyAdapter = new CountyAdapter(this, currentDistrictName);
        countyAdapter.setCountyList(EMPTY_COUNTY_LIST);
        lvDistrict.setAdapter(countyAdapter);
    }

    private void setListener() {
        viewBack.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        lvDistrict.setOnItemClickListener((parent, view, position, id) -> {
            // Rows are looked up by position because every row id is 0.
            CityInfo cityInfo = countyAdapter.getItem(position);
            presenter.selectCounty(cityInfo);
        });
    }

    @Override
    public void refreshCountyList(List<CityInfo> countyList) {
        countyAdapter.setCountyList(countyList);
        countyAdapter.notifyDataSetChanged();
    }

    @Override
    public void exitWithResult(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(CountyListContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
