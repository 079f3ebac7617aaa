/*
 * Lists blood-pressure alarm records for the current user, one page of 20 at a time, in a
 * pull-to-refresh list. refreshTonometerHealthAlarmData fetches page curPage and regroups it by
 * date on the IO thread. It then swaps in a new adapter on the main thread. Header and footer
 * gestures move curPage back or forward after a two-second delay and reload. resetCurPage undoes
 * that move when a load fails or comes back empty.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtTonometerHealthListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindSubscribeDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindSubscribeDataResponse;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataDto;
import com.galdarix.uhome.uplus.ui.widget.XListView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BtTonometerHealthAlarmActivity extends Activity implements
		View.OnClickListener, DialogInterface.OnCancelListener {

	private static final String TAG = BtTonometerHealthAlarmActivity.class.getSimpleName();

	private Disposable disposable;
	private Context mContext;

	private View mview = null;
	private ImageView imgback = null;
	private TextView tvtitle = null;
	private MProgressDialog mProgressDialog;

	private XListView mListView = null;
	private BtTonometerHealthListAdapter adapter = null;
	private List<HDDataDto> dataDtoList = new ArrayList<>();

	/**
	 * One-based page number sent with every request. Scroll gestures move it before loading, and
	 * resetCurPage moves it back.
	 */
	private int curPage = 1;
	private boolean isRefreshByHeader = true;
	/**
	 * Together with isRefreshByHeader, tells resetCurPage which way the last gesture moved the
	 * page. It stays false for a header refresh at page 1, so a failed refresh there does not
	 * advance.
	 */
	private boolean headerMovedPage = false;
	private Handler mHandler;
	private GetNetState getNetState;
	private BluetoothDeviceApi bluetoothDeviceApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_health_alarm_activity);
		bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class,
				"https://cloud.example:7343/serviceAgent/rest/",
				BluetoothDeviceApi.class);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mview = findViewById(R.id.warninfo_layout_head);
		imgback = (ImageView) mview.findViewById(R.id.img_back);
		tvtitle = (TextView) mview.findViewById(R.id.tv_title);
		imgback.setOnClickListener(this);
		tvtitle.setText(getString(R.string.warninfo));
		
		mListView = (XListView) findViewById(R.id.warninfo_layout_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();

		BaseInjection.injectContext(this);
		getNetState = BaseInjection.provideGetNetState();
		// Loads only when the network is reported connected; otherwise no dialog appears and the
		// list stays empty until the user pulls.
		if(getNetState.executeUseCase().blockingFirst().isConnected()){
			mProgressDialog.show(R.string.getting_data);
			refreshTonometerHealthAlarmData();
		}
	}

	private void refreshTonometerHealthAlarmData() {
		FindSubscribeDataRequest request = new FindSubscribeDataRequest();
		UserInjection.injectContext(this);
		String userId = "";
		try {
			userId = UserInjection.provideGetCurrentUser().executeUseCase()
					.blockingSingle().getId();
		} catch (Exception e) {
			Log.logger().error(e.getMessage(), e);
		}
		request.setUserId(userId);
		request.setServiceName("LanXinKang_XueYaJi_Alarm");
		request.setCurrentPage(curPage);
		request.setPageSize(20);
		disposable = bluetoothDeviceApi.findSubscribeDataByUserId(request)
				.map(BluetoothDeviceApiHelper::parseFindSubcribeDataResponseJson)
				.map(findSubscribeDataResponse -> {//按日期分组：每天前插入日期标题，条目只保留时间
					List<HDDataDto> dataList = findSubscribeDataResponse.getSubscribeDataList();
					String preDate = "";
					if (!dataList.isEmpty()) {
						int dataListSize = dataList.size();
						for (int position = 0; position < dataListSize; position++) {
							HDDataDto dto = dataList.get(position);
							String[] dateSplit = dto.getCreateTime().split(" ");
							String curDate = dateSplit[0];
							String d_time = dateSplit[1];
							boolean isItem = false;
							isItem = curDate.equals(preDate);
							preDate = curDate;
							if (!isItem) {
								HDDataDto dataDto = new HDDataDto();
								dataDto.setIsTitle(true);
								dataDto.setCreateTime(curDate);
								dataList.add(position, dataDto);
								dataListSize++;
							} else {
								dto.setIsTitle(false);
								dto.setCreateTime(d_time);
							}
						}
					}
					return findSubscribeDataResponse;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(findSubscribeDataResponse -> {
							mProgressDialog.dismiss();
							List<HDDataDto> tempDataDtoList = findSubscribeDataResponse.getSubscribeDataList();

							if (tempDataDtoList != null && tempDataDtoList.size() > 0) {
								// Each page replaces the shown list rather than being appended to
								// it.
								dataDtoList = tempDataDtoList;
								adapter = new BtTonometerHealthListAdapter(this, dataDtoList, 0);
								mListView.setAdapter(adapter);
							} else {
								// An empty page leaves the previous page on screen and rolls
								// curPage back to it.
								resetCurPage();
							}
						},
						throwable -> {
							throwable.printStackTrace();
							resetCurPage();
							mProgressDialog.dismiss();
							new MToast(this, R.string.operation_failure);
						});
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Pulling the header goes back one page rather than reloading the current one;
					// at page 1 it reloads page 1. Example: curPage 3 becomes 2, and if page 2
					// fails resetCurPage sets it back to 3.
					if(curPage <= 1){
						curPage = 1;
						headerMovedPage = false;
					}else {
						curPage--;
						headerMovedPage = true;
					}

					isRefreshByHeader = true;
					refreshTonometerHealthAlarmData();
					// Stops the header and footer animations right after the request starts, not
					// when its result arrives.
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: curPage 2 becomes 3, and an empty or failed page 3 brings it back
					// to 2.
					curPage++;
					isRefreshByHeader = false;
					refreshTonometerHealthAlarmData();
					onLoad();
				}
			}, 2000);
		}
	};

	/** 停止刷新 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	/**
	 * A header refresh that stepped back steps forward again, and a footer load steps back. A
	 * header refresh at page 1 leaves curPage alone.
	 */
	private void resetCurPage(){
		if (isRefreshByHeader) {
			if (headerMovedPage) {
				curPage++;
			}
		} else {
			curPage--;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed reload, so it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (disposable != null) {
			// Once disposed, neither the success nor the error callback of the in-flight request
			// runs.
			disposable.dispose();
		}
	}
}
