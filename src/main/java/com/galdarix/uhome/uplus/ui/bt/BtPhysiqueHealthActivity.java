/*
 * Shows one page at a time of physique health records for a date window fixed at start-up. init
 * builds the window and requests page 1. Pull-down and pull-up on the XListView step curPage back
 * or forward after two seconds and request again. onSuccess replaces the list with the returned
 * page. An empty or failed page is undone by resetCurPage, using the flags each gesture sets.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BtPhysiqueHealthListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDataDtoListResult;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class BtPhysiqueHealthActivity extends Activity implements View.OnClickListener,ResultHandler<UplusDataDtoListResult>,DialogInterface.OnCancelListener {
	private static final String TAG = "BtPhysiqueHealthActivity";
	private Context mContext;
	private UplusApplication app;
	private View mview = null;
	private ImageView imgback = null;
	private TextView tvtitle = null;
	private TextView tvnodata2;
	private TextView tvline;
	private XListView mListView = null;
	private BtPhysiqueHealthListAdapter adapter = null;
	private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
	private String fromDate = null;
	private String toDate = null;
	/**
	 * 1-based page index; it is stepped before each gesture's request and stepped back when that
	 * request yields nothing.
	 */
	private int curPage = 1;
	private boolean isRefreshByHeader = true;
	/**
	 * Whether the last pull-down really moved curPage back, so that a refresh on page 1 is not
	 * undone into page 2.
	 */
	private boolean isPageStepped = false;
	private Handler mHandler;
	private MProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.physique_health_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		init();
	}

	private void init() {

		mview = findViewById(R.id.healthylife_layout_head);
		imgback = (ImageView) mview.findViewById(R.id.img_back);
		tvtitle = (TextView) mview.findViewById(R.id.tv_title);
		tvtitle.setText(getString(R.string.healthlife));
		tvline = (TextView) findViewById(R.id.tv_line);
		mListView = (XListView) findViewById(R.id.healthylife_layout_listview);
		mListView.setXListViewListener(xListViewListener);
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();

		imgback.setOnClickListener(this);
		tvnodata2 = (TextView) findViewById(R.id.tv_nodata2);
		// Both bounds come from UIUtil.getFormatDate with offsets 0 and 1; the end bound keeps
		// only the date and is pinned to midnight by the appended time.
		fromDate = UIUtil.getFormatDate(new Date(), 0, "yyyy-MM-dd HH:mm:ss");
		toDate = UIUtil.getFormatDate(new Date(), 1, "yyyy-MM-dd") + " 00:00:00";

		// Data is requested only when the network check returns false; otherwise no dialog is
		// shown and the list stays empty.
		if (!NetManager.getInstance(getApplicationContext()).toastNetworkUnavailable()) {
			mProgressDialog.show(R.string.geting_data, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new MToast(mContext, R.string.get_data_fail);
				}
			});
			// 获取数据
			refreshPhysiqueHealthData();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops refresh or load-more runnables still waiting out their delay, so they cannot
		// request data after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		HttpRequestManager.cancelRequest(this);
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: {
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSuccess(UplusDataDtoListResult e) {
		Log.d(TAG, "czf onSuccess begin");
		mProgressDialog.dismiss();
		ArrayList<HDDataDto> tempDataDtoList = e.getDataDtoList();
		// The no-data view appears only if nothing was listed before, so an empty later page keeps
		// the old rows on screen.
		if (tempDataDtoList == null || tempDataDtoList.size() <= 0) {
			Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
			resetCurPage();
			if (dataDtoList == null || dataDtoList.size() == 0) {
				tvnodata2.setVisibility(View.VISIBLE);
				tvline.setVisibility(View.GONE);
			}
			return;
		} else {
			tvnodata2.setVisibility(View.GONE);
			tvline.setVisibility(View.VISIBLE);
		}
		// The returned page replaces the list instead of being appended, and a fresh adapter is
		// set each time.
		dataDtoList = tempDataDtoList;
		Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
		adapter = new BtPhysiqueHealthListAdapter(BtPhysiqueHealthActivity.this, dataDtoList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onFailure(HDError error, UplusDataDtoListResult e) {
		Log.d(TAG, "czf onFailure begin");
		Log.e(TAG, error.toString());
		resetCurPage();
		mProgressDialog.dismiss();
		new MToast(this, R.string.get_data_fail);
	}

	private void refreshPhysiqueHealthData() {
		Log.d(TAG, "czf isRefreshByHeader="+isRefreshByHeader);
		Log.d(TAG, "czf refreshPhysiqueHealthData curPage="+curPage);
		// Requests 20 records of curPage within the window; this activity is both the owner that
		// cancelRequest uses and the result handler.
		ThirdPartyManager.getInstance(this).getPhysiqueHealthData(this, fromDate, toDate, 20, curPage, this);
	}

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Example: on page 3, curPage becomes 2 and isPageStepped is true; on page 1,
                    // curPage stays 1 and isPageStepped is false.
                    isPageStepped = curPage > 1;
                    if (curPage <= 1) {
                    	curPage = 1;
                    } else {
                    	curPage--;
                    }
					isRefreshByHeader = true;
					refreshPhysiqueHealthData();
                    // Stops the header and footer indicators at once, without waiting for the
                    // response.
                    onLoad();
                }
            }, 2000);
        }
 
        @Override
        public void onLoadMore() {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                	// Example: page 2 becomes 3, and an empty or failed page 3 brings curPage back
                	// to 2 through resetCurPage.
                	curPage++;
                	isRefreshByHeader = false;
					refreshPhysiqueHealthData();
                    onLoad();
                }
            }, 2000);
        }
        
    };
    
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

	/**
	 * Reverses the last gesture's step: a refresh that moved back goes forward again, and a
	 * load-more goes back.
	 */
	private void resetCurPage() {
		if (isRefreshByHeader) { // isRefresh
			if (isPageStepped) {
				curPage++;
			}
		} else {
			curPage--;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}
    
}
