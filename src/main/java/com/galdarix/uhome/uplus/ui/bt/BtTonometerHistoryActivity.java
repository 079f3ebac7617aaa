/*
 * Shows the stored measurement history of one Bluetooth blood-pressure device, chosen by the
 * "deviceMac" intent extra. onCreate binds the list view to an adapter over the field list, shows
 * a progress dialog and calls initData. initData maps the MAC to the device's own id through
 * BtDeviceChangeListener. It then asks ThirdServerProtocol for the first 20 records from a fixed
 * start time up to now. The callback dismisses the dialog and either appends the records and
 * notifies the adapter, or shows a no-data toast and reveals tv_nodata1.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BtTonometerHistoryListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtBloodPressure;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BtTonometerHistoryActivity extends Activity implements View.OnClickListener ,DialogInterface.OnCancelListener {
	
	private ImageView imgback;
	private ListView mListView;
	private UplusApplication app;
	private Context mContext;
	
	private BtTonometerHistoryListAdapter adapter;
	private String deviceMac;
	/**
	 * The adapter reads this same list object, so records are added to it in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
	private TextView tvnodata1 = null;
	private MProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.tonometer_history_activity);
		
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		
		imgback = (ImageView) findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.historydata_listview);
		adapter = new BtTonometerHistoryListAdapter(mContext, list);
		mListView.setAdapter(adapter);
		tvnodata1=(TextView) findViewById(R.id.tv_nodata1);
		// Must be set before initData, which uses it as the lookup key.
		deviceMac=getIntent().getStringExtra("deviceMac");
		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
	
	public void initData(){
		
		String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		
		BtDeviceChangeListener mBtDeviceChangeListener = BtDeviceChangeListener.getInstance(mContext);
		Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
		// deviceMac must be a key in getBtDevices whose value is a BtBloodPressure; a missing key
		// gives null, and the getId call below then fails.
		BtBloodPressure device = (BtBloodPressure) deviceMap.get(deviceMac);
		
		// 获取血压计设备本身的deviceId，而非mac地址
		String deviceId = device.getId();
		String fromDate = "2015-01-01 00:00:00";
		// toDate uses the same pattern as fromDate, so the range runs from that fixed start up to
		// the current local time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String toDate = format.format(new Date());
		// Only the first page of 20 is ever requested; nothing on this screen asks for later
		// pages.
		int currPage=1;
		HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback = new HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>>() {
			@Override
			public void onResult(
					HDThirdServiceResult<HDThirdDeviceProperty> t, HDError e) {

				mProgressDialog.dismiss();
				List<HDThirdDeviceProperty> mlist = t.getList();
				// Records are appended to list rather than replacing it. An empty result leaves
				// the list empty and shows the no-data text instead.
				if(mlist.size()>0){
					list.addAll(mlist);
					adapter.notifyDataSetChanged();
				}else{
					new MToast(getApplicationContext(),R.string.nodata_back);
					tvnodata1.setVisibility(View.VISIBLE);
				}
			}
			
		};
		// The callback passed here is the one defined above, so the dialog is dismissed only when
		// a result comes back.
		ThirdServerProtocol.findHistoryProperties(mContext, userId, deviceId, fromDate, toDate, 20, currPage, callback);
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
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests for this
		// activity.
		HttpRequestManager.cancelRequest(this);
	}

}
