/*
 * Shows the stored measurement history of one Bluetooth device, identified by the deviceMac intent
 * extra, in an expandable list. onCreate builds the adapter on an empty list, shows a progress
 * dialog and calls initData. initData resolves the device's cloud id and asks ThirdServerProtocol
 * for the first 20 records from a fixed start date up to now. The callback closes the dialog and
 * either appends the records to that list or shows the no-data text. Only one page is requested.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.ui.adapter.BtPhysiqueHistoryListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BtPhysiqueHistoryActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener {
	private Context mContext;
	private ImageView imgback;
	private BtPhysiqueHistoryListAdapter adapter;
	private ExpandableListView mlist;
	/**
	 * List handed to the adapter in onCreate; results are appended to it in place, and the adapter
	 * is refreshed with notifyDataSetChanged instead of being rebuilt.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
	private MProgressDialog mProgressDialog;
	private String deviceMac;
	private TextView tvnodata1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		setContentView(R.layout.physique_history_activity);

		imgback = (ImageView) findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);

		deviceMac = getIntent().getStringExtra("deviceMac");

		mlist = (ExpandableListView) findViewById(R.id.list);
		adapter = new BtPhysiqueHistoryListAdapter(mContext, list);
		// Passing null removes the default expand/collapse indicator from the group rows.
		mlist.setGroupIndicator(null);
		mlist.setAdapter(adapter);
		
		tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);

		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
		
	}
	

	private void initData() {
		// initData expects a current user and a RyfitDevice registered in BDeviceManager under
		// deviceMac; the request uses that device's cloud id.
		String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
		Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
		RyfitDevice device = (RyfitDevice) deviceMap.get(deviceMac);
		String deviceId = device.getCloudDevice().getId();

		// History always starts at this fixed date and ends at the current local time, both in the
		// same pattern.
		String fromDate = "2015-01-01 00:00:00";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String toDate = format.format(new Date());
		int currPage = 1;
		HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback = new HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>>() {
			@Override
			public void onResult(HDThirdServiceResult<HDThirdDeviceProperty> t, HDError error) {
				mProgressDialog.dismiss();
				// A null result, a null list and an empty list all count as no data, whether or
				// not error is set.
				List<HDThirdDeviceProperty> mlist = t == null ? null : t.getList();
				if(mlist != null && mlist.size()>0){
					// Records are added to the existing list and the adapter is notified, so rows
					// already present stay above the new ones.
					list.addAll(t.getList());
					adapter.notifyDataSetChanged();
				}else{
					tvnodata1.setVisibility(View.VISIBLE);
				}
				
				
			}
		};
		ThirdServerProtocol.findHistoryProperties(mContext, userId, deviceId, fromDate, toDate, 20, currPage, callback);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel requests tied to this
		// activity.
		HttpRequestManager.cancelRequest(this);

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
	

}
