/*
 * Lets the user pick a service city from an alphabetical list, a row of hot-city buttons or the
 * device's network location, and returns the choice to the caller. The list comes from
 * UplusProvider's cache. When the cache is empty, the code first fetches the resource version and
 * URL, has the application download the list, and only then builds the list view. Picking a city
 * opens ServerDistrictListActivity, and a RESULT_OK from that screen is passed straight back. A
 * location fix instead returns the city at once, with an empty district and city code.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.StaticResourceResult;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.ViewHolder;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.AlphaAdapter;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.LetterBarView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The suppression covers the anonymous Handler created in downloadCityList, which refers back to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class ServerCityListActivity extends Activity implements AMapLocationListener, DialogInterface.OnCancelListener {

	private final static String TAG = "ServerCityListActivity";

	/**
	 * Request code for the district screen, checked in onActivityResult.
	 */
	private static final int DISTRICT_ACTIVITY = 1;

	/**
	 * Codes the application's download posts to the handler in downloadCityList; any other code is
	 * only logged.
	 */
	private static final int DOWN_CITY_SUCCESS = 0;
	private static final int DOWN_CITY_FAILURE = 1;

	/**
	 * When this is not empty, initListView scrolls to the matching city row; while it is empty,
	 * that step is skipped.
	 */
	private String cityName = "";
	private String cityByLocation;
	private String userCurrentCity;
	private String userCurrentDistrict;

	private ArrayList<CityInfo> listCityInfo;
	private UplusApplication app;
	private UplusProvider mProvider;

	private ListView lvCity;
	View viewBack;
	/**
	 * Dialog for the city list download, cancellable through onCancel; the location flow uses the
	 * separate mProgressdialog.
	 */
	private MProgressDialog mProgressDialog;
	LinearLayout linHotCityHeader;
	private View viewLocationCity;
	private TextView txtLocationCity;
	private TextView txtCurrentCity;
	RelativeLayout relHotCity;
	HomeManager homeManager;
	private MProgressDialog mProgressdialog;
	private AMapLocationClient mLocationClient;
	AlphaAdapter<CityInfo> adapter;
	/**
	 * Names of the hot-city buttons, used as a set with empty values to tell whether the caller's
	 * city already has a button.
	 */
	private Map<String, String> hotCityMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_city_list_activity);

		// The application context is a quinoxless application, and its getApplicationLike returns
		// the UplusApplication that downloads the city list.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike();
		cityByLocation = getIntent().getStringExtra("cityByLocation");
		userCurrentCity = getIntent().getStringExtra("cityName");
		userCurrentDistrict = getIntent().getStringExtra("districtName");
		// initView must run first, because initListView adds the header it inflates and the letter
		// bar listener reads the list it fills.
		initView();
		initCityList();
		setListener();

	}

	private void initView() {
		viewBack = findViewById(R.id.nav_icon_back);
		lvCity = (ListView) findViewById(R.id.list_area);

		// Inflated without a parent and attached later as a non-selectable list header in
		// initListView.
		linHotCityHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.server_city_hot, null);
		viewLocationCity = linHotCityHeader.findViewById(R.id.lin_location_city);

		txtLocationCity = (TextView) linHotCityHeader.findViewById(R.id.txt_location_city);
		txtCurrentCity = (TextView) linHotCityHeader.findViewById(R.id.txt_current_city);
		relHotCity = (RelativeLayout) linHotCityHeader.findViewById(R.id.rel_hot_city);
		// An empty location city falls back to the Beijing string.
		if ("".equals(cityByLocation)) {
			cityByLocation = getString(R.string.beijing);
		}
		txtLocationCity.setText(cityByLocation);

		hotCityMap = new HashMap<String, String>();
		// Each child of the hot-city layout is treated as a TextView whose text is a city name. A
		// click on one goes straight to the district screen, and the caller's current city is
		// highlighted.
		for (int i = 0; i < relHotCity.getChildCount(); i++) {
			final TextView txtHotCity = (TextView) relHotCity.getChildAt(i);
			hotCityMap.put(txtHotCity.getText().toString(), "");
			txtHotCity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDistrictListActivity(txtHotCity.getText().toString());
				}
			});
			if (txtHotCity.getText().toString().equals(userCurrentCity)) {
				txtHotCity.setBackgroundResource(R.drawable.server_city_bg_pre);
			}
		}

		// A current city that has no hot button gets its own highlighted label in the header.
		if (!"".equals(userCurrentCity)) {
			if (!hotCityMap.containsKey(userCurrentCity)) {
				txtCurrentCity.setVisibility(View.VISIBLE);
				txtCurrentCity.setText(userCurrentCity);
				txtCurrentCity.setBackgroundResource(R.drawable.server_city_bg_pre);
			}
		}
	}

	private void setListener() {
		viewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServerCityListActivity.this.setResult(RESULT_CANCELED);
				ServerCityListActivity.this.finish();
			}
		});
		viewLocationCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLocation();
			}
		});

		LetterBarView letterBar = (LetterBarView) findViewById(R.id.letter_bar);
		// "#" jumps to the header at the top. Any other letter jumps to its adapter position plus
		// one to skip the header row, so adapter position 5 selects list row 6. Letters with no
		// cities do nothing.
		letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {

			@Override
			public void onLetterSelect(String alpha) {
				if (listCityInfo != null && listCityInfo.size() > 0) {
					if ("#".equalsIgnoreCase(alpha)) {
						lvCity.setSelection(0);
					} else if (adapter.containsAlpha(alpha)) {
						lvCity.setSelection(adapter.getAlphaPosition(alpha) + 1);
					}
				}
			}
		});
	}

	/**
	 * Shows its own progress dialog, discards any earlier client and starts a single network-based
	 * fix; onLocationChanged(AMapLocation) then dismisses the dialog and either returns the city
	 * or shows a toast.
	 */
	private void startLocation() {
		// 定位
		mProgressdialog = new MProgressDialog(this);
		mProgressdialog.show(R.string.locating);

		// A repeated tap destroys the earlier client so that only one client reports to this
		// listener.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		AMapLocationClient mLocationManagerProxy;
		try {
			mLocationManagerProxy = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) { // the served client refuses before the privacy agreement
			// The cast selects the AMapLocation overload, and null takes its failure branch, which
			// closes the dialog and shows location_fail.
			onLocationChanged((AMapLocation) null);
			return;
		}
		// Requests network-based location only, one fix; GPS stays off.
		mLocationManagerProxy.setLocationOption(new AMapLocationClientOption().setOnceLocation(true)
				// 禁止使用GPS
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving));
		mLocationManagerProxy.setLocationListener(this);
		mLocationClient = mLocationManagerProxy;
		mLocationManagerProxy.startLocation();
	}

	/**
	 * A cached list with any rows is used straight away; otherwise the list view is built only
	 * after the download.
	 */
	private void initCityList() {

		mProvider = UplusProvider.getInstance(this);
		listCityInfo = (ArrayList<CityInfo>) mProvider.getCityInfoList();
		if (listCityInfo == null || listCityInfo.isEmpty()) {

			getCityListVersion();

		} else {
			initListView();
		}

	}

	/**
	 * Fetches the version and URL of the city list resource; an error type of OK leads to the
	 * download, and any other type leads to the failure toast.
	 */
	private void getCityListVersion() {
		mProgressDialog = new MProgressDialog(this);
		mProgressDialog.setOnCancelListener(this);
		mProgressDialog.show(R.string.please_wait);

		HCOpenApiProtocol.getStaticResource(this, new HCCallback<StaticResourceResult>() {

			@Override
			public void onResult(StaticResourceResult result, HDError error) {
				if (error.getErrorType() == ErrorType.OK) {
					downloadCityList(result);
				} else {
					getCityInfoListFail();
				}
			}
		});

	}

	private void downloadCityList(final StaticResourceResult resource) {

		// On success the list is read again from the provider instead of from the message; failure
		// dismisses the dialog and shows a toast.
		app.downloadCityListResource(new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case DOWN_CITY_SUCCESS:
					mProgressDialog.dismiss();
					listCityInfo = (ArrayList<CityInfo>) mProvider.getCityInfoList();
					initListView();
					break;

				case DOWN_CITY_FAILURE:
					getCityInfoListFail();
					break;

				default:
					Log.i(TAG, "DOWNLOAD_CITY_NOTHING");
					break;
				}
			}
		}, resource.getVersion(), resource.getResourceUrl());

	}

	private void initListView() {

		// Groups the cities by letter; getMergeData returns letter entries and cities mixed
		// together, which is why the search below matches only CityInfo items.
		adapter = new AlphaAdapter<CityInfo>(this, listCityInfo) {

			@Override
			public void bindOriginData(int position, View convertView, CityInfo itemData) {
				TextView titleText = (TextView) ViewHolder.getView(convertView, R.id.news_title);
				titleText.setText(itemData.getCityName());
			}

		};

		if (linHotCityHeader.getParent() == null) {
			Log.i(TAG, "linHotCityHeader = NULL");
		} else {
			Log.i(TAG, "linHotCityHeader != NULL");
		}
		// The header is added before setAdapter, and the false flag makes it unselectable; it
		// shifts every list position down by one.
		lvCity.addHeaderView(linHotCityHeader, null, false);
		lvCity.setAdapter(adapter);
		// The index i comes from the merged data, so it is passed to setSelection without the
		// header offset.
		if (!this.cityName.isEmpty()) {
			Log.d(TAG, "czf this.cityName=" + this.cityName);
			ArrayList<Object> mergeData = adapter.getMergeData();
			int size = mergeData.size();
			for (int i = 0; i < size; i++) {
				Object obj = mergeData.get(i);
				if ((obj instanceof CityInfo) && ((CityInfo) obj).getCityName().equals(this.cityName)) {
					adapter.setCurrentIndex(-1);
					adapter.notifyDataSetChanged();
					lvCity.setSelection(i);
					break;
				}
			}
		} else {
			Log.d(TAG, "czf this.cityName isEmpty");
		}
		lvCity.setOnItemClickListener(new AlphaAdapter.OnItemClickWrapperListener<CityInfo>() {

			@Override
			public void onItemClick(CityInfo itemData) {

				adapter.notifyDataSetChanged();
				startDistrictListActivity(itemData.getCityName());
			}

		});
	}

	/**
	 * Passes the chosen city and the caller's current district on; the district screen's result
	 * comes back in onActivityResult.
	 */
	private void startDistrictListActivity(String cityName) {

		Intent intent = new Intent(ServerCityListActivity.this, ServerDistrictListActivity.class);
		intent.putExtra("cityName", cityName);
		intent.putExtra("currentDistrictName", userCurrentDistrict);
		startActivityForResult(intent, DISTRICT_ACTIVITY);
	}

	private void getCityInfoListFail() {

		mProgressDialog.dismiss();
		new MToast(this, R.string.get_city_info_fail);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed district choice is forwarded, together with its intent data; a cancel
		// leaves this list open.
		if (requestCode == DISTRICT_ACTIVITY && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	/**
	 * These Location-based callbacks are empty; only the AMapLocation overload below acts on a
	 * fix.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		mProgressdialog.dismiss();

		// An error code of 0 counts as a fix; anything else, or null, gives the location_fail
		// toast.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			// 获取位置信息
			double lat = amapLocation.getLatitude();
			double lng = amapLocation.getLongitude();
			// Removes every occurrence of the R.string.city text from the reported city name.
			String cityName = amapLocation.getCity().replace(getString(R.string.city), "");

			Intent intent = new Intent();
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtName", "");
			intent.putExtra("lng", String.valueOf(lng));
			intent.putExtra("lat", String.valueOf(lat));
			intent.putExtra("cityCode", "");
			// Marks the result as coming from location, with an empty district and city code,
			// unlike results forwarded from the district screen.
			intent.putExtra("isByLocation", true);

			setResult(RESULT_OK, intent);
			finish();

		} else {
			new MToast(this, R.string.location_fail);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the location client started in startLocation, if any, before the activity goes
		// away.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}
}
