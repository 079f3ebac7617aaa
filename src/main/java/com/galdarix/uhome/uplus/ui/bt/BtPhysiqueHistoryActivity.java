/*
 * Shows the history of properties recorded for one Bluetooth device in an expandable list.
 * onCreate reads the device's MAC from the intent, binds the adapter to the list field and shows a
 * progress dialog. initData then sends a single request for page 1 of 20 entries, covering a fixed
 * start timestamp up to now. The callback dismisses the dialog and either shows the no-data view
 * or appends the entries and refreshes the adapter.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BtPhysiqueHistoryListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.device.bt.KnyBodyFatMeter;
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

public class BtPhysiqueHistoryActivity extends Activity implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	private UplusApplication app;
	private Context mContext;
	private ImageView imgback;
	private String deviceMac;
	/**
	 * Passed to the adapter in onCreate and only ever filled in place by addAll, followed by
	 * notifyDataSetChanged.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
	private ExpandableListView mlist;
	private BtPhysiqueHistoryListAdapter adapter;
	private TextView tvnodata1 = null;
	private MProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		setContentView(R.layout.physique_history_activity);
		imgback = (ImageView) findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);
		Intent intent = getIntent();
		deviceMac = intent.getStringExtra("deviceMac");
		mlist = (ExpandableListView) findViewById(R.id.list);
		adapter = new BtPhysiqueHistoryListAdapter(mContext, list);
		// Removes the default expand/collapse arrow from group rows.
		mlist.setGroupIndicator(null);
		mlist.setAdapter(adapter);
		tvnodata1 = (TextView)findViewById(R.id.tv_nodata1);
		// The dialog is shown before initData so that it covers the request; cancelling it cancels
		// the request through onCancel.
		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	private void initData() {
		String userId = UserManager.getInstance(mContext).getCurrentUser()
				.getId();
		BtDeviceChangeListener mBtDeviceChangeListener = BtDeviceChangeListener
				.getInstance(mContext);
		Map<String, Device> deviceMap = mBtDeviceChangeListener.getBtDevices();
		// The MAC passed as the "deviceMac" extra keys the map of Bluetooth devices. The entry is
		// used as a KnyBodyFatMeter, whose id the server query needs.
		KnyBodyFatMeter device = (KnyBodyFatMeter) deviceMap.get(deviceMac);
		String deviceId = device.getId();
		String fromDate = "2015-01-01 00:00:00";
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String toDate = format.format(new Date());
		// Only the first page of 20 is ever requested; this screen does no paging.
		int pageSize = 20;
		int currPage = 1;
		HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback = new HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>>() {

			@Override
			public void onResult(
					HDThirdServiceResult<HDThirdDeviceProperty> t,
					HDError error) {
				mProgressDialog.dismiss();
				List<HDThirdDeviceProperty> mlist = t.getList();
				// An empty or missing list leaves the shown list untouched and shows the no-data
				// view along with a toast.
				if (mlist == null || mlist.size() <= 0) {
					new MToast(getApplicationContext(),
							R.string.nodata_back);
					tvnodata1.setVisibility(View.VISIBLE);
					return;
				}
				// New entries are appended to the list the adapter was built with, and the adapter
				// is told to redraw.
				list.addAll(t.getList());
				adapter.notifyDataSetChanged();
			}

		};
		ThirdServerProtocol.findHistoryProperties(mContext, userId, deviceId, fromDate, toDate, pageSize, currPage, callback);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
