/*
 * Shows a paged list of health tips or sports advice fetched from a cloud service, and opens the
 * chosen entry's page in a web view. The "type" extra picks both the title and the service name
 * sent with every request. onCreate checks the network and loads page 1. XListView pull-down and
 * load-more callbacks then move curPage and call refreshTonometerHealthData, which replaces the
 * list with the page that comes back. If a page is empty or the call fails, resetCurPage undoes
 * the page move, so curPage always matches the page on screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataDto;
import com.galdarix.uhome.uplus.ui.widget.XListView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康建议/运动建议列表的页面
 */
public class BtTonometerHealthSportsOrTipsActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = "BtTonometerHealthSportsOrTipsActivity";
	private Context mContext;
	private GetNetState getNetState;
	private BluetoothDeviceApi bluetoothDeviceApi;
	private Disposable disposable;
	private MProgressDialog mProgressDialog;

	private View mview = null;
	private ImageView imgback = null;
	private TextView tvtitle = null;

	private XListView mListView = null;
	private BtTonometerHealthListAdapter adapter = null;
	/**
	 * Holds only the page shown now, not every page loaded so far, because each successful fetch
	 * replaces it.
	 */
	private List<HDDataDto> dataDtoList = new ArrayList<>();
	private String titlename = null;
	private String devicetype = null;
	/**
	 * One-based page number sent to the server; the refresh and load-more callbacks move it before
	 * fetching, and resetCurPage moves it back.
	 */
	private int curPage = 1;
	
	/**
	 * Set by the callback that started the fetch, so resetCurPage knows which direction to undo.
	 */
	private boolean isRefreshByHeader = true;
	/**
	 * True only when a pull-down actually stepped back a page; on page 1 nothing moves, so there
	 * is nothing to undo.
	 */
	private boolean headerMovedPage = false;
	/**
	 * Runs the delayed refresh and load-more jobs on the main thread; onDestroy clears it.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.tonometer_health_sports_or_tips_activity);
		bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "https://service.example:7343/serviceAgent/rest/", BluetoothDeviceApi.class);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);

		mview = findViewById(R.id.healthadviselistitem_layout_head);
		imgback = (ImageView)mview.findViewById( R.id.img_back);
		tvtitle = (TextView)mview.findViewById(R.id.tv_title);

		mListView = (XListView) findViewById(R.id.healthadviselistitem_listview);
		mListView.setXListViewListener(xListViewListener);
		// Lets a footer pull request the next page through onLoadMore.
		mListView.setPullLoadEnable(true);
		
		mHandler = new Handler();
		imgback.setOnClickListener(this);

		// The type extra fixes the title shown here and the service name sent with each page
		// request.
		titlename = getIntent().getExtras().get("type").toString();
		if(titlename.equals("LanXinKang_XueYaJi_Health")){
			tvtitle.setText(getResources().getString(R.string.health_tips));
			devicetype = "LanXinKang_XueYaJi_Health";
		}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
			tvtitle.setText(getResources().getString(R.string.sportadvise));
			devicetype = "LanXinKang_XueYaJi_Sports";
		}

		BaseInjection.injectContext(this);
		getNetState = BaseInjection.provideGetNetState();
		// Waits for the first network state emitted. When offline, no fetch runs and the list
		// stays empty until the user pulls.
		boolean isconnect = getNetState.executeUseCase().blockingFirst().isConnected();
		if(isconnect){
			mProgressDialog.show(R.string.getting_data,false);
			refreshTonometerHealthData();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String title = "";
				if(titlename.equals("LanXinKang_XueYaJi_Health")){
					title=getString(R.string.health_tips);
				}else if(titlename.equals("LanXinKang_XueYaJi_Sports")){
					title=getString(R.string.sportadvise);
				}
				WebParam param = new WebParam(false,false);
				param.setTitle(title);
				// the list header occupies position 0
				WebViewLauncher.getInstance().launchWebView(mContext, adapter.getItem(position-1).getDataPath(), param);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish( );
		}
			
	}
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Waits two seconds before fetching. On page 1 a pull reloads page 1; on a later page
			// it steps back one page.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Example: on page 3 a pull requests page 2 and sets headerMovedPage; if page
					// 2 comes back empty, resetCurPage returns to 3.
					if (curPage <= 1) {
						curPage = 1;
						headerMovedPage = false;
					} else {
						curPage--;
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
					// Requests the next page with no upper bound; an empty reply is what steps the
					// page back.
					curPage++;
					isRefreshByHeader = false;
					refreshTonometerHealthData();
					// Runs as soon as the request is sent, not when the reply arrives.
					onLoad();
				}
			}, 2000);
		}
	};
	
	
	/**
	 * Builds a request for curPage in pages of 20 and shows the reply, dismissing the progress
	 * dialog on success and on error alike.
	 */
	private void refreshTonometerHealthData()  {
		FindSubscribeDataRequest request =new FindSubscribeDataRequest();

		UserInjection.injectContext(this);
		String userId = "";
		try {
			// If the user lookup throws, the request is still sent, with an empty user id.
			userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId();
		} catch (Exception e) {
			Log.logger().error(e.getMessage(), e);
		}

		request.setUserId(userId);
		request.setServiceName(devicetype);
		request.setCurrentPage(curPage);
		request.setPageSize(20);

		// The request and JSON parsing run on an IO thread, and the results are handled on the
		// main thread. The field keeps only the latest subscription, which onCancel disposes.
		disposable = bluetoothDeviceApi.findSubscribeDataByUserId(request)
				.map(BluetoothDeviceApiHelper::parseFindSubcribeDataResponseJson)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(findSubscribeDataResponse -> {
							mProgressDialog.dismiss();
							List<HDDataDto> tempDataDtoList = findSubscribeDataResponse.getSubscribeDataList();
							if (tempDataDtoList != null && tempDataDtoList.size() > 0) {
								// A non-empty page replaces the list, and a new adapter is set, so
								// the list view shows only this page.
								dataDtoList = tempDataDtoList;
								adapter = new BtTonometerHealthListAdapter(this, dataDtoList, 1);
								mListView.setAdapter(adapter);
							} else {
								// An empty page leaves the previous list on screen and undoes the
								// page move.
								new MToast(this, R.string.nodata_back);
								resetCurPage();
							}
						},
						throwable -> {
							throwable.printStackTrace();
							// A failed call undoes the page move too, so the next pull starts from
							// the page still shown.
							resetCurPage();
							mProgressDialog.dismiss();
							new MToast(this, R.string.operation_failure);
						});
	}
	
	private void onLoad() {  
        mListView.stopRefresh();  
        mListView.stopLoadMore();  
    } 
	// undoes the page change of a refresh or load that brought no data
	private void resetCurPage(){
		// A load-more always advanced the page, so it is always undone. A pull-down is undone only
		// if it actually moved back.
		if(isRefreshByHeader){
			if(headerMovedPage){
				curPage++;	
			}
		}else{
			curPage--;	
		}
	}
	@Override
	protected void onDestroy() {
		// Drops pending delayed fetches so they cannot run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog disposes the latest request, so its callbacks never run.
		if (disposable != null) {
			disposable.dispose();
		}
	}
}
