/*
 * Lists either health tips or exercise advice from the server in a pull-to-refresh list, paged 20
 * items at a time, and opens a tapped item's path in WebActivity. The intent's "type" extra picks
 * the title and also becomes devicetype, the key sent with every request. Header and footer pulls
 * move curPage down or up after a 2-second delay. onSuccess with an empty page, or onFailure,
 * calls resetCurPage. That method uses isPageMoved and isRefreshByHeader to reverse only a step
 * that really happened. Each non-empty page replaces the list's adapter.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.galdarix.uhome.uplus.ui.WebActivity;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 类描述： 精选健康知识，运动指导
 * 
 */
public class BtTonometerHealthSportsOrTipsActivity extends Activity
		implements View.OnClickListener, ResultHandler<UplusDataDtoListResult>,DialogInterface.OnCancelListener {
	private static final String TAG = "BtTonometerHealthSportsOrTipsActivity";
	private View mview=null;
	private ImageView imgback = null;
	private TextView tvtitle=null;
	private XListView mListView = null;
	private BtTonometerHealthListAdapter adapter = null;
	private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
	private UplusApplication app;
	private Handler mHandler;
	private String titlename=null;
	private String devicetype=null;
	private Context mContext;
	private MProgressDialog mProgressDialog;

	private int curPage = 1;// 向后台发送当前请求的页数
	/**
	 * True for a header pull and the first load, false for a footer pull; resetCurPage reads it to
	 * pick the direction of the undo.
	 */
	private boolean isRefreshByHeader = true;
	/**
	 * Whether the last request moved curPage, so that resetCurPage has a move to reverse.
	 */
	private boolean isPageMoved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		setContentView(R.layout.tonometer_health_sports_or_tips_activity);

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mview=findViewById(R.id.healthadviselistitem_layout_head);
		imgback = (ImageView) mview.findViewById(R.id.img_back);
		tvtitle=(TextView) mview.findViewById(R.id.tv_title);
		
		mListView = (XListView) findViewById(R.id.healthadviselistitem_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		
		mHandler = new Handler();
		
		imgback.setOnClickListener(this);
		// Requires the starting intent to carry a "type" extra; without extras or without that key
		// this line cannot read a value.
		titlename=getIntent().getExtras().get("type").toString();
		// Only these two strings set a title and devicetype. Any other value keeps the layout's
		// title and sends a null devicetype with each request.
		if(titlename.equals("LanXinKang_XueYaJi_Health")){
			tvtitle.setText(getResources().getString(R.string.health_tips));
			devicetype="LanXinKang_XueYaJi_Health";
		}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
			tvtitle.setText(getResources().getString(R.string.sportadvise));
			devicetype="LanXinKang_XueYaJi_Sports";
		}
		if (NetManager.getInstance(getApplicationContext())
				.toastNetworkUnavailable() == false) {
			// The handler given here shows the fetch-failure toast whenever MProgressDialog sends
			// it a message.
			mProgressDialog.show(R.string.geting_data, false, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new MToast(BtTonometerHealthSportsOrTipsActivity.this,
							R.string.get_data_fail);
					
				}
			});
			// Only runs when toastNetworkUnavailable returned false; otherwise the list stays
			// empty until a pull.
			refreshTonometerHealthData();
		}
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BtTonometerHealthSportsOrTipsActivity.this,WebActivity.class);
				// The clicked position is reduced by one before indexing the adapter, so position
				// 1 opens the first item. The adapter exists only after a non-empty onSuccess.
				if(titlename.equals("LanXinKang_XueYaJi_Health")){
					intent.putExtra("SetTitle",getString(R.string.health_tips));
					intent.putExtra("SetUrl",adapter.getItem(position-1).getDataPath());
				}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
					intent.putExtra("SetTitle",getString(R.string.sportadvise));
					intent.putExtra("SetUrl",adapter.getItem(position-1).getDataPath());
				}
				// Starts WebActivity even when titlename matched neither branch, in which case the
				// intent carries no title or URL.
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(UplusDataDtoListResult e) {
		Log.d(TAG, "czf onSuccess begin");
		mProgressDialog.dismiss();
		ArrayList<HDDataDto> tempDataDtoList = e.getDataDtoList();
		if(tempDataDtoList!=null&&tempDataDtoList.size()>0){
			dataDtoList=tempDataDtoList;
			Log.d(TAG, "czf dataDtoList.size="+dataDtoList.size());
			// A new adapter per non-empty page means the list shows only the latest page, not an
			// accumulation.
			adapter = new BtTonometerHealthListAdapter(this, dataDtoList,1);
			mListView.setAdapter(adapter);
		}else{
			// An empty page shows the no-more-data toast, keeps the rows already shown and
			// reverses the page step.
			new MToast(this, R.string.nodata_back);
			Log.d(TAG, "czf dataDtoList.size="+dataDtoList.size());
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

	private void refreshTonometerHealthData() {
		Log.d(TAG, "czf isRefreshByHeader="+isRefreshByHeader);
		Log.d(TAG, "czf refreshTonometerHealthData curPage="+curPage);
		// Asks for 20 items of curPage for devicetype with both date bounds null; this activity
		// receives the result.
		ThirdPartyManager.getInstance(this).getTonometerHealthData(this,devicetype,null,null, 20, curPage,this);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// The page change happens only when the runnable fires 2000 ms later.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// From page 1 nothing moves, so isPageMoved is false and a failed refresh
					// keeps page 1. From page 4, curPage becomes 3 with isPageMoved true, and a
					// failure brings it back to 4.
					if (curPage <= 1) {
						curPage = 1;
						isPageMoved = false;
					} else {
						curPage--;
						isPageMoved = true;
					}
					isRefreshByHeader = true;
					
					refreshTonometerHealthData();
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						curPage++;
						isRefreshByHeader = false;
						// Marks the step so that a failed or empty next page, for example 2 to 3,
						// returns curPage to 2.
						isPageMoved = true;
						
						refreshTonometerHealthData();

					// Stops both pull indicators as soon as the request is sent, without waiting
					// for its result.
					onLoad();
				}
			}, 2000);

		}

	};

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	private void resetCurPage() {
		// The first load in onCreate never sets isPageMoved, so a failure there leaves curPage at
		// 1.
		if (!isPageMoved) {
			return;
		}
		if (isRefreshByHeader) {
			curPage++;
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
