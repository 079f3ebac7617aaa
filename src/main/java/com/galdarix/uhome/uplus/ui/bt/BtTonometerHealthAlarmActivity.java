/*
 * Shows blood-pressure alarm records from the server in a pull-to-refresh list, one page of 20 at
 * a time. onCreate shows a progress dialog and requests page 1 only when the network is available.
 * Pulling the header steps curPage back one page and pulling the footer steps it forward, each 2
 * seconds after the gesture. The result arrives in onSuccess or onFailure. A non-empty page
 * replaces the list's rows; an empty page or a failure calls resetCurPage to undo the step just
 * made. curPage, isRefreshByHeader and isHeaderMovedBack are the state passed from the list
 * listener to those callbacks.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BtTonometerHealthListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDataDtoListResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.util.ArrayList;

/**
 * The activity is its own back-button click listener, the result handler for every page request
 * and the cancel listener for its progress dialog.
 */
public class BtTonometerHealthAlarmActivity extends Activity implements
		View.OnClickListener,ResultHandler<UplusDataDtoListResult>,DialogInterface.OnCancelListener {
	private static final String TAG = "BtTonometerHealthAlarmActivity";
	private View mview=null;
	private ImageView imgback=null;
	private TextView tvtitle=null;
	private XListView mListView = null;
	private BtTonometerHealthListAdapter adapter = null;
	private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
	private UplusApplication app;
	private Handler mHandler;
	private Context mContext;
	private MProgressDialog mProgressDialog;

	private int curPage = 1;// 向后台发送当前请求的页数
	/**
	 * Tells resetCurPage which way the last request moved curPage: true for a header pull and for
	 * the first load, false for a footer pull.
	 */
	private boolean isRefreshByHeader = true;
	/**
	 * True when the last header pull actually stepped curPage back.
	 */
	private boolean isHeaderMovedBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		setContentView(R.layout.tonometer_health_alarm_activity);

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mview=findViewById(R.id.warninfo_layout_head);
		imgback=(ImageView) mview.findViewById(R.id.img_back);
		tvtitle=(TextView) mview.findViewById(R.id.tv_title);
		imgback.setOnClickListener(this);
		tvtitle.setText(getString(R.string.warninfo));
		
		mListView = (XListView) findViewById(R.id.warninfo_layout_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		
		mHandler = new Handler();

		if (NetManager.getInstance(getApplicationContext())
				.toastNetworkUnavailable() == false) {
			// The handler given here shows the fetch-failure toast whenever MProgressDialog sends
			// it a message.
			mProgressDialog.show(R.string.geting_data, false, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new MToast(BtTonometerHealthAlarmActivity.this,
							R.string.get_data_fail);
					
				}
			});
			// The first load runs with isRefreshByHeader true and isHeaderMovedBack false, so a
			// failure here leaves curPage at 1.
			refreshTonometerHealthAlarmData();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
	
	private void refreshTonometerHealthAlarmData() {
		Log.d(TAG, "czf isRefreshByHeader="+isRefreshByHeader);
		Log.d(TAG, "czf refreshTonometerHealthAlarmData curPage="+curPage);
		// Asks for 20 alarm records of curPage with both date bounds null, and passes this
		// activity as the result handler for onSuccess and onFailure.
		ThirdPartyManager.getInstance(this).getTonometerHealthAlarmData(this,"LanXinKang_XueYaJi_Alarm",null,null, 20, curPage,this);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// The page change happens only when the runnable fires 2000 ms later, so curPage is
			// not touched at the moment of the pull.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// Recorded before the decrement. From page 3 it becomes true and curPage goes
					// to 2. From page 1 it stays false and curPage stays 1, so resetCurPage has
					// nothing to undo.
					isHeaderMovedBack = curPage > 1;
					if (curPage <= 1) {
						curPage = 1;
					} else {
						curPage--;
					}
					isRefreshByHeader = true;
					
					refreshTonometerHealthAlarmData();
					// Stops both pull indicators as soon as the request is sent, without waiting
					// for its result.
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						// No upper bound is checked here. An empty next page is undone in
						// onSuccess, for example 2 becomes 3 and then returns to 2.
						curPage++;
						isRefreshByHeader = false;
						
						refreshTonometerHealthAlarmData();

					onLoad();
				}
			}, 2000);

		}

	};
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
					}

	}
	@Override
	public void onSuccess(UplusDataDtoListResult e) {
		Log.d(TAG, "czf onSuccess begin");
		mProgressDialog.dismiss();
		ArrayList<HDDataDto> tempDataDtoList = e.getDataDtoList();
		if(tempDataDtoList!=null&&tempDataDtoList.size()>0){
			// Each non-empty page replaces dataDtoList and gets a new adapter, so the list shows
			// only the latest page rather than adding to earlier ones.
			dataDtoList=tempDataDtoList;
			Log.d(TAG, "czf dataDtoList.size="+dataDtoList.size());
			adapter = new BtTonometerHealthListAdapter(this, dataDtoList,0);
			mListView.setAdapter(adapter);
		}else{
			Log.d(TAG, "czf dataDtoList.size="+dataDtoList.size());
			// An empty page keeps the rows already shown and reverses the page step.
			resetCurPage();
		}
		
	}
	@Override
	public void onFailure(HDError error, UplusDataDtoListResult e) {
		Log.d(TAG, "czf onFailure begin");
		Log.e(TAG, error.toString());
		// Reverses the step before the toast, so the next pull starts from the page last shown.
		resetCurPage();
		mProgressDialog.dismiss();
		new MToast(this, R.string.get_data_fail);
	}
	
	private void resetCurPage() {
		// Header pulls undo with ++ only when curPage really moved back. Footer pulls always undo
		// with --, because onLoadMore always increments.
		if (isRefreshByHeader) {
			if (isHeaderMovedBack) {
				curPage++;
			}
		} else {
			curPage--;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests for this
		// activity.
		HttpRequestManager.cancelRequest(this);
	}

	

}
