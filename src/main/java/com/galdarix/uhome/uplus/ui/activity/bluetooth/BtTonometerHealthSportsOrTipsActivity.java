/*
 * Shows a paged list of blood-pressure-monitor health tips or exercise advice fetched from the
 * cloud, and opens a tapped entry's page in a web window. onCreate picks the title and the
 * request's device type from the "type" extra and loads the first page. The list's pull-down and
 * load-more callbacks move curPage down or up and request again after a delay. Each non-empty
 * response replaces the shown list in onSuccess, while an empty or failed response calls
 * resetCurPage to undo the page move, so curPage, isRefreshByHeader and headerMovedPage are state
 * that every request path reads and writes.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDataDtoListResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.BtTonometerHealthListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;

public class BtTonometerHealthSportsOrTipsActivity extends Activity implements View.OnClickListener, ResultHandler<UplusDataDtoListResult>, DialogInterface.OnCancelListener {
	private static final String TAG = "BtTonometerHealthSportsOrTipsActivity";
	private Context mContext;
	private MProgressDialog mProgressDialog;
	private View mview = null;
	private ImageView imgback = null;
	private TextView tvtitle = null;
	private XListView mListView=null;
	private BtTonometerHealthListAdapter adapter=null;
	/**
	 * Holds only the most recent non-empty page, because onSuccess swaps in the new result list
	 * rather than appending to it.
	 */
	private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
	private String titlename = null;
	/**
	 * Sent as the device type of each request. It stays null if the "type" extra matches neither
	 * known value, and in that case no title text is set here either.
	 */
	private String devicetype = null;
	private Handler mHandler;
	/**
	 * 1-based number of the page to request next: pull-down lowers it, load-more raises it, and
	 * resetCurPage reverses the last move when that move brought nothing.
	 */
	private int curPage = 1;
	/**
	 * Tells resetCurPage which direction the last request moved the page; it is true for the first
	 * load and for pull-down.
	 */
	private boolean isRefreshByHeader = true;
	/**
	 * True only when the last pull-down actually lowered curPage, so resetCurPage does not raise
	 * page 1 to page 2 after a refresh that stayed on page 1.
	 */
	private boolean headerMovedPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_health_sports_or_tips_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mview = this.findViewById(R.id.healthadviselistitem_layout_head); 
		imgback = (ImageView)mview.findViewById(R.id.img_back); 
		tvtitle=(TextView)mview.findViewById(R.id.tv_title);
		mListView=(XListView)findViewById(R.id.healthadviselistitem_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();
		imgback.setOnClickListener(this);
		titlename =getIntent().getExtras().get("type").toString();
		if(titlename.equals("LanXinKang_XueYaJi_Health")){
			tvtitle.setText(getResources().getString(R.string.health_tips));
			devicetype = "LanXinKang_XueYaJi_Health";
		}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
			tvtitle.setText(getResources().getString(R.string.sportadvise));
			devicetype = "LanXinKang_XueYaJi_Sports";
		}
		// The first page is requested only when the network check passes; otherwise the list stays
		// empty until a pull or load-more sends a request.
		if(!NetManager.getInstance(getApplicationContext()).toastNetworkUnavailable()){
			mProgressDialog.show(R.string.geting_data, false);
			refreshTonometerHealthData();
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String title = "";
				if(titlename.equals("LanXinKang_XueYaJi_Health")){
					title = getString(R.string.health_tips);
				}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
					title = getString(R.string.sportadvise);
				}
				WebParam  webParam = new WebParam();
				// The tapped position is shifted down by one before indexing the adapter, so the
				// list's first row position is not read as a data item; for example, position 1
				// opens item 0.
				webParam.setUrl(adapter.getItem(position - 1).getDataPath());
				webParam.setTitle(title);
				UIUtil.openWebWindow(mContext, webParam, false);
			}
		});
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
	public void onSuccess(UplusDataDtoListResult result) {
		Log.d(TAG, "dbg onSuccess begin");
		mProgressDialog.dismiss();
		ArrayList<HDDataDto> tempDataDtoList = result.getDataDtoList();
		// A non-empty page replaces the list and gets a fresh adapter, so the screen shows one
		// page of up to 20 entries at a time.
		if(tempDataDtoList != null && tempDataDtoList.size() > 0 ){
				dataDtoList = tempDataDtoList;
				Log.d(TAG, "dbg dataDtoList.size=" + dataDtoList.size());
				adapter=new BtTonometerHealthListAdapter(this, dataDtoList, 1);
				mListView.setAdapter(adapter);
		}else{
			new MToast(this, R.string.nodata_back);
			Log.d(TAG, "dbg dataDtoList.size=" + dataDtoList.size());
			// Nothing came back, so the page move that triggered this request is undone.
			resetCurPage();
		}
		
	}
	@Override
	public void onFailure(HDError error, UplusDataDtoListResult result) {
		Log.d(TAG, "dbg onFailure begin");
		Log.e(TAG, error.toString());
		resetCurPage();
		mProgressDialog.dismiss();
		new MToast(this, R.string.get_data_fail);
	}

	/**
	 * 获取血压机的健康建议或塑身健身建议数据. 
	 */
	private void refreshTonometerHealthData() {
		Log.d(TAG, "dbg isRefreshByHeader=" + isRefreshByHeader);
		Log.d(TAG, "dbg refreshTonometerHealthData curPage=" + curPage);
		// Requests a page of 20 entries numbered curPage, passing both null arguments as given;
		// the result comes back through onSuccess or onFailure of this activity.
		ThirdPartyManager.getInstance(this).getTonometerHealthData(this, devicetype, null, null, 20, curPage, this);
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * Undoes the page change of a request that brought no data.
	 */
	private void resetCurPage() {
		// Example: on page 3, a pull-down moves to page 2 with headerMovedPage true, and an empty
		// result brings it back to 3. A load-more from page 3 to page 4 that fails returns to page
		// 3.
		if(isRefreshByHeader){
			if(headerMovedPage){
				curPage ++;
			}
		}else{
			curPage --;
		}
	}
	
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// The refresh runs two seconds later on the handler created in onCreate. It stops the
			// list's refresh and load-more indicators right after sending the request, not when
			// the response arrives.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Page 1 cannot go lower, so the refresh reloads page 1 and records that no
					// page move happened.
					if(curPage <= 1){
						curPage = 1;
						headerMovedPage = false;
					}else{
						curPage --;
						headerMovedPage = true;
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
					curPage ++;
					isRefreshByHeader = false;
					refreshTonometerHealthData();
					onLoad();
				}
			}, 2000);
		}
	}; 
	
	@Override
	protected void onDestroy() {
		// Drops any pending delayed refresh or load-more, so none of them sends a request after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests tied to
		// this activity.
		HttpRequestManager.cancelRequest(this); 
	}
}
