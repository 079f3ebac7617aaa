/*
 * Lists stored blood-pressure history for one Bluetooth device, which is identified by the
 * "deviceMac" intent extra. onCreate binds an adapter over an empty list, shows a progress dialog
 * and calls initData. initData resolves the device's cloud id and requests a single page of
 * records. The callback then either fills the list or reveals a no-data label.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.ui.adapter.BtTonometerHistoryListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BtTonometerHistoryActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener{
	private Context mContext;
	private MProgressDialog mProgressDialog;
	private ImageView imgback;
	private String deviceMac;
	private ListView mListView;
	private BtTonometerHistoryListAdapter adapter;
	/**
	 * Backs the adapter built in onCreate; the history callback adds records to this same list
	 * object and then tells the adapter to redraw.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
	private TextView tvnodata1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_history_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		imgback=(ImageView)findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.historydata_listview);
		adapter=new BtTonometerHistoryListAdapter(mContext,list);
		mListView.setAdapter(adapter);
		tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);
		deviceMac = getIntent().getStringExtra("deviceMac");
		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
	}
	
	public void initData(){
		String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
		Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
		// The MAC must already be a key in the Bluetooth manager's device map and must map to a
		// BelterDevice, because the lookup result is cast and dereferenced without a check.
		BelterDevice device = (BelterDevice)deviceMap.get(deviceMac);
		String deviceId = device.getCloudDevice().getId();
		// The query range runs from this fixed start moment to the current local time, and both
		// ends use the yyyy-MM-dd HH:mm:ss pattern.
		String fromDate = "2015-01-01 00:00:00";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String toDate = format.format(new Date());
		// Only this first page of 20 records is requested; no later page is fetched anywhere in
		// this activity.
		int currPage = 1;
		HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback = new HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>>() {
			@Override
			public void onResult(HDThirdServiceResult<HDThirdDeviceProperty> result, HDError error) {
				mProgressDialog.dismiss();
				// A null result is handled like an empty list: the dialog is dismissed and the
				// no-data label is shown. The error argument is not read.
				List<HDThirdDeviceProperty> mlist = result == null ? null : result.getList();
				if(mlist != null && mlist.size() > 0){
					list.addAll(mlist);
					adapter.notifyDataSetChanged();
				}else{
					tvnodata1.setVisibility(View.VISIBLE);
				}
			}
		};
		ThirdServerProtocol.findHistoryProperties(mContext,userId, deviceId, fromDate, toDate, 20, currPage, callback);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests tied to
		// this activity.
		HttpRequestManager.cancelRequest(this);
	}
}
