/*
 * Lets the user pick a district of the city named in the launching intent and returns the choice
 * to the caller as an activity result. onCreate reads the city and current-district extras, binds
 * the views, attaches the listeners, then loads the city's districts from the current user's home
 * manager into the list. Back ends with RESULT_CANCELED. Tapping a row ends with RESULT_OK and
 * carries the row's name, coordinates and code.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.ui.adapter.DistrictAdapter;

import java.util.List;

public class ServerDistrictListActivity extends Activity {

	private String cityNameCn;
	private String currentDistrictName;
	private static final String TAG = "ServerDistrictListActivity";
	HomeManager homeManager;
	private List<CityInfo> districtList;
	private View viewBack;
	ListView lvDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_district_list_activity);
		this.cityNameCn = getIntent().getStringExtra("cityName");
		this.currentDistrictName = getIntent().getStringExtra(
				"currentDistrictName");

		// Views must be found before setListener attaches handlers to them. The row handler reads
		// districtList only when a row is tapped, so loading the list afterwards is fine.
		initView();
		setListener();
		initCityList();
	}

	

	
	private void initView() {
		viewBack = this.findViewById(R.id.nav_icon_back);
		lvDistrict = (ListView) this.findViewById(R.id.list_area);
	}
	
	
	private void initCityList() {
		this.homeManager = UserManager.getInstance(this).getCurrentUser()
				.getHomeManager();
		this.districtList = this.homeManager.getDistrictList(this.cityNameCn);
		// The adapter gets the current district name along with the same list object kept in
		// districtList.
		DistrictAdapter adapter = new DistrictAdapter(ServerDistrictListActivity.this, this.currentDistrictName);
		adapter.setDistrictList(this.districtList);
		this.lvDistrict.setAdapter(adapter);
	}

	
	
	private void setListener() {
		viewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServerDistrictListActivity.this.setResult(RESULT_CANCELED);
				ServerDistrictListActivity.this.finish();
			}
		});
		
		
		this.lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes districtList directly, and that is the list handed to
				// the adapter, so the two must stay the same list.
				CityInfo district = districtList.get(position);
				
				Intent itn = new Intent();
				itn.putExtra("cityName", cityNameCn);
				itn.putExtra("districtName", district.getCityName());
				itn.putExtra("lng", district.getLng());
				itn.putExtra("lat", district.getLat());
				itn.putExtra("cityCode", district.getCityCode());
				Log.i(TAG,
						"name=" + district.getCityName() + "lng="
								+ district.getLng() + "lat="
								+ district.getLat() + "cityCode="
								+ district.getCityCode());
				
				ServerDistrictListActivity.this.setResult(RESULT_OK,itn);
				ServerDistrictListActivity.this.finish();
			}
		});
	}
	
}
