/*
 * Shows a paged list of past glucose readings for the device whose MAC arrives in the "deviceMac"
 * intent extra, fetched from the cloud twenty records per page. initData resolves the user and
 * cloud device ids, fixes the date range and builds the one callback that every request shares.
 * refreshData sends the request for currPageIndex. Pull-to-refresh and load-more each post a
 * delayed task that sets currPageIndex and isRefreshByHeader before calling refreshData, and the
 * callback reads isRefreshByHeader to decide whether to clear the list before appending.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdServiceResult;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.adapter.BtGlucometerHistoryListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BtGlucometerHistoryActivity extends UplusBaseActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {

	/** 日志标签 **/
	private static final String TAG = "GlucometerHistoryActivity";

	private Context mContext;
	private ImageView imgback;
	
	private XListView mListView;
	private BtGlucometerHistoryListAdapter adapter;
	private Handler mHandler;
	/**
	 * Page number sent with the next request; load-more raises it, and resetCurPage lowers it
	 * again when that page comes back empty.
	 */
	private int currPageIndex = 1;// 默认当前显示第1页
	/**
	 * True when the pending request is a pull-to-refresh, which makes the callback clear the list;
	 * false for load-more, which appends.
	 */
	private boolean isRefreshByHeader = true;
	private boolean isPageStepped = false;
	/**
	 * Backing list shared with the adapter, so changes here show only after notifyDataSetChanged.
	 */
	private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
	private MProgressDialog mProgressDialog;

	private TextView tvnodata1 = null;
	
	private String userId;
	private String deviceId;
	private String deviceMac;
	private HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>> callback;
	private String fromDate;
	private String toDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.glucometer_history_activity);
		// Cancelling the progress dialog calls onCancel, which drops the pending HTTP requests of
		// this activity.
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		imgback = (ImageView) findViewById(R.id.iv_title_back);
		imgback.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.historydata_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		adapter = new BtGlucometerHistoryListAdapter(mContext, list);
		mListView.setAdapter(adapter);
		mHandler = new Handler();

		// 初始化
		tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);

		deviceMac = getIntent().getStringExtra("deviceMac");
		mProgressDialog.show(R.string.third_dialog_upload);
		initData();
	}

	public void initData() {
		userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
		Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
		// The device must already be held by the shared manager, and its cloud record supplies the
		// id used in the query.
		GlucometerDevice device = (GlucometerDevice) deviceMap.get(deviceMac);
		if(device == null || device.getCloudDevice() == null){
			mProgressDialog.dismiss();
			Log.e(TAG, "Error, the device or cloud device is null," +
					" the device is " + device + ", its MAC is " + deviceMac);
			new MToast(mContext, R.string.third_get_data_failed);
		}else{
			deviceId = device.getCloudDevice() != null
					? device.getCloudDevice().getId() : "";
			fromDate = "2015-01-01 00:00:00";
			SimpleDateFormat formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();  //获取当前系统时间
			// The range runs from a fixed start to the moment initData runs; later refreshes reuse
			// this end time, so readings uploaded after the screen opened are not requested.
			toDate = formatter.format(date);
			callback = new HCCallback<HDThirdServiceResult<HDThirdDeviceProperty>>() {

				@Override
				public void onResult(HDThirdServiceResult<HDThirdDeviceProperty> result, HDError error) {
					mProgressDialog.dismiss();
					// A header refresh clears the list and re-enables load-more before the new
					// page is added.
					if (isRefreshByHeader) {
						list.clear();
						adapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(true);
					}
					if (result != null && result.getTotalCount() > 0) {
						// A page shorter than the page size of 20 means no further pages, so
						// load-more is switched off; for example 45 records come back as pages of
						// 20, 20 and 5, and the third page disables it.
						if (result.getList().size() < 20) {//当前页小于页大小
							mListView.setPullLoadEnable(false);
						}
						// When the list already holds totalCount records, nothing is appended.
						if (list.size() == result.getTotalCount()) {//列表长度等于返回的记录
							Log.d(TAG, "list size=" + list.size() + ",curr page index="+currPageIndex);
						} else {
							if (result.getList() != null) {
								Log.d(TAG, "list size=" + list.size() + ",getlist size="
										+ result.getList().size() + ",curr page index="+currPageIndex);
								if (result.getList().size() > 0) {
									tvnodata1.setVisibility(View.GONE);
									// New records are appended. A header refresh has cleared the
									// list first.
									list.addAll(result.getList());
									adapter.notifyDataSetChanged();
								} else {
									// An empty page means the requested page had no records, so
									// the page index is moved back.
									resetCurPage();
									if (list.size() == 0) {
										tvnodata1.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} else {
						// A null result or a total of zero also shows the no-data text.
						resetCurPage();
						tvnodata1.setVisibility(View.VISIBLE);
					}
				}
			};
			refreshData();
		}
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
	
	private void refreshData() {
		// A request is sent only when the network check passes; otherwise the dialog is closed and
		// nothing is requested.
		if(!NetManager.getInstance(mContext).toastNetworkUnavailable()){
			mProgressDialog.show(R.string.geting_data,true);
			ThirdServerProtocol.findHistoryProperties(
					mContext, userId, deviceId, fromDate, toDate, 20, currPageIndex, callback);
		} else {
			mProgressDialog.dismiss();
		}
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * For load-more, this undoes the increment made in onLoadMore; for example a request for page
	 * 4 that returns nothing leaves the index at 3 again.
	 */
	private void resetCurPage() {
		if (isRefreshByHeader) {
			if (isPageStepped) {
				currPageIndex++;
			}
		} else {
			currPageIndex--;
		}
	}
	
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			// Both listeners act after a 2000 ms delay and stop the list's refresh and load
			// indicators right after sending the request, not when the result arrives.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Refreshing starts again from page 1.
					isPageStepped = false;
					currPageIndex = 1;
					isRefreshByHeader = true;
					refreshData();
					onLoad();
				}
			}, 2000);
		}
		
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					currPageIndex++;
					isRefreshByHeader = false;
					refreshData();
					onLoad();
				}
			}, 2000);
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	@Override
	protected void onDestroy() {
		// Drops any delayed refresh or load task still pending, so none runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
