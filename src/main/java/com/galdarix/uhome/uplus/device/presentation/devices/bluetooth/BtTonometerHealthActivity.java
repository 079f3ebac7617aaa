/*
 * Shows the health services available for the tonometer named by the launching intent's
 * device_identifier extra, and opens a screen for the chosen one. onCreate sets up the views,
 * shows a progress dialog and calls loadServiceData. That method fetches one page of services and
 * fills the list, or shows the no-data view. The click handler looks up the fetched list by row
 * position to pick the next screen, and the single Disposable is dropped when the dialog is
 * cancelled or the activity is destroyed.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtTonometerHealthServiceListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.ThirdPartyUtil;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindServiceDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindServiceDataResponse;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BtTonometerHealthActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener{

	private static final String TAG = BtTonometerHealthActivity.class.getSimpleName();

	private Disposable disposable;
	private Context mContext;
	private ImageView ivBack = null;
	private TextView tvTitle = null;
	private BtTonometerHealthServiceListAdapter madapter = null;
	private ListView mListview = null;
	/**
	 * Holds the entry of the last clicked row and is only read inside the click handler.
	 */
	private HDDataServiceDto mdataDtoList = null;
	private TextView tvNodata = null;
	/**
	 * Starts empty and is replaced by the server's list on each successful load; the click handler
	 * indexes into it by row position, so it must stay the same list the adapter shows.
	 */
	private List<HDDataServiceDto> dataDtoList = new ArrayList<>();

	private MProgressDialog mProgressDialog;
	private BluetoothDeviceApi bluetoothDeviceApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_health_activity);
		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the progress dialog calls onCancel, which disposes the pending request so no
		// result reaches the views afterwards.
		mProgressDialog.setOnCancelListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_content);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getResources().getString(R.string.healthlife));
		tvNodata = (TextView) findViewById(R.id.tv_nodata);
		mProgressDialog.show(R.string.getting_data, true);
		bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class,
				"https://cloud.example:7343/serviceAgent/rest/",
				BluetoothDeviceApi.class);

		loadServiceData();

		// Looked up after the request has started; this still works because observeOn posts the
		// result to the main thread, so the success callback runs only after onCreate has
		// returned.
		mListview = (ListView) findViewById(R.id.healthadvise_listview);

		//根据所选服务打开对应页面
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one-to-one onto dataDtoList, since the adapter was built from that same
				// list.
				mdataDtoList = dataDtoList.get(position);
				Intent intent = new Intent();
				// Only these three service names open a screen, and any other name makes the click
				// do nothing. Health and sports share one activity and are told apart by the type
				// extra.
				if(mdataDtoList.getName().equals("LanXinKang_XueYaJi_Alarm")){
					intent.setClass(getApplicationContext(), BtTonometerHealthAlarmActivity.class);
					intent.setPackage("com.galdarix.uhome.uplus");
					startActivity(intent);
				}else if(mdataDtoList.getName().equals("LanXinKang_XueYaJi_Health")){
					intent.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
					intent.putExtra("type", "LanXinKang_XueYaJi_Health");
					intent.setPackage("com.galdarix.uhome.uplus");
					startActivity(intent);
				}else if(mdataDtoList.getName().equals("LanXinKang_XueYaJi_Sports")){
					intent.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
					intent.putExtra("type", "LanXinKang_XueYaJi_Sports");
					intent.setPackage("com.galdarix.uhome.uplus");
					startActivity(intent);
				}
			}
		});
	}

	private void loadServiceData() {
		FindServiceDataRequest request = new FindServiceDataRequest();
		UserInjection.injectContext(this);
		// If reading the current user fails, the error is only logged and the request goes out
		// with an empty user id.
		String userId = "";
		try {
			userId = UserInjection.provideGetCurrentUser().executeUseCase()
					.blockingSingle().getId();
		} catch (Exception e) {
			Log.logger().error(e.getMessage(), e);
		}
		request.setUserId(userId);
		String mIdentifer = getIntent().getStringExtra("device_identifier");

		String providerId = ThirdPartyUtil.getProviderIdByIdentifier(mIdentifer);
		request.setProviderId(providerId);
		// Only the first page of up to 20 services is requested, and this screen has no paging.
		request.setPageSize(20);
		request.setCurrentPage(1);
		// The call and the JSON parsing run on an IO thread, and both callbacks run on the main
		// thread, where the views may be touched.
		disposable = bluetoothDeviceApi.findServiceDataByUserId(request)
				.map(BluetoothDeviceApiHelper::parseFindServiceDataResponseJson)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(findServiceDataResponse -> {
							mProgressDialog.dismiss();
							dataDtoList = findServiceDataResponse.getServiceDataList();
							// A null or empty list leaves the list without an adapter and shows
							// the no-data text plus a toast.
							if (dataDtoList != null && !dataDtoList.isEmpty()) {
								tvNodata.setVisibility(View.GONE);
								madapter = new BtTonometerHealthServiceListAdapter(this, dataDtoList);
								mListview.setAdapter(madapter);
								madapter.notifyDataSetChanged();
							} else {
								new MToast(this, R.string.nodata_back);
								tvNodata.setVisibility(View.VISIBLE);
							}
						},
						throwable -> {
							// A failed request ends in the same visible state as an empty result.
							mProgressDialog.dismiss();
							throwable.printStackTrace();
							new MToast(this, R.string.nodata_back);
							tvNodata.setVisibility(View.VISIBLE);
						});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	@Override
	protected void onDestroy() {
		if (disposable != null) {
			disposable.dispose();
		}
		super.onDestroy();
	}
}
