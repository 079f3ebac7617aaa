/*
 * Shows the stored readings of one Bluetooth blood-pressure device, found by the MAC address
 * passed in the intent. onCreate wires the list to an adapter over the shared list field, shows a
 * progress dialog and calls initData. initData resolves the user and the cloud device id and
 * requests page 1, 20 records, from a fixed start timestamp to now. processResultData appends the
 * records to that list. An empty reply or an error shows the no-data text instead.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtTonometerHistoryListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataResponse;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BtTonometerHistoryActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private Context mContext;
	private BluetoothDeviceApi bluetoothDeviceApi;
	private Disposable disposable;
	private String deviceMac;
	private MProgressDialog mProgressDialog;
	private ImageView imgback;
	private ListView mListView;
	private BtTonometerHistoryListAdapter adapter;
	/**
	 * The same instance backs the adapter, so appending to it and notifying the adapter updates
	 * the list view; replacing it would detach the view.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<>();
	private TextView tvnodata1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_history_activity);
		bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "https://service.example:7343/serviceAgent/rest/", BluetoothDeviceApi.class);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);

		imgback = (ImageView) findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.historydata_listview);
		adapter = new BtTonometerHistoryListAdapter(mContext, list);
		mListView.setAdapter(adapter);

		tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);

		// The MAC address is the key initData uses to look up the paired device in BDeviceManager.
		deviceMac = getIntent().getStringExtra("deviceMac");
		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
	}

	/**
	 * Queries the cloud for this device's readings between a fixed start time and the current
	 * time. Results arrive on the main thread.
	 */
	public void initData() {
		String userId = "";
		try {
			// If the user lookup throws, the query is still sent, with an empty user id.
			userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId();
		} catch (Exception e) {
			Log.logger().error(e.getMessage(), e);
		}
		
		BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
		// The device found by MAC gives the cloud device id that the query filters on.
		BelterDevice device = (BelterDevice) mBtDeviceManager.getBtDeviceById(deviceMac);
		String deviceId = device.getCloudDevice().getId();

		String fromDate = "2015-01-01 00:00:00"; 
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats the current time in the same year-month-day hour:minute:second pattern as the
		// start value.
		String toDate = format.format(new Date());
		
		// Only the first page is ever requested, so at most 20 readings are shown.
		int currPage = 1;

		FindDeviceDataRequest request = new FindDeviceDataRequest();
		request.setUserId(userId);
		request.setDeviceId(deviceId);
		request.setBeginTimeValue(fromDate);
		request.setEndTimeValue(toDate);
		request.setPageSize(20);
		request.setCurrentPage(currPage);

		// The request and parsing run on an IO thread. doFinally closes the progress dialog after
		// success, error or disposal.
		disposable = bluetoothDeviceApi.findDeviceDataByUserId(request)
				.map(BluetoothDeviceApiHelper::parseFindDeviceDataResponseJson)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(() -> mProgressDialog.dismiss())
				.subscribe(findDeviceDataResponse -> processResultData(findDeviceDataResponse),
						throwable -> {
							throwable.printStackTrace();
							tvnodata1.setVisibility(View.VISIBLE);
						});
	}

	/**
	 * Appends the returned readings and refreshes the adapter, or shows the no-data text when none
	 * came back.
	 */
	final void processResultData(FindDeviceDataResponse<HDThirdDeviceProperty> response) {
		mProgressDialog.dismiss();
		List<HDThirdDeviceProperty> mlist = response.getDeviceDataList();
		// Readings are only added, never cleared, which is fine because initData runs once per
		// activity.
		if (mlist.size() > 0) {
			list.addAll(mlist);
			adapter.notifyDataSetChanged();
		} else {
			tvnodata1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog disposes the query, which also triggers doFinally.
		if (disposable != null) {
			disposable.dispose();
		}
	}
}
