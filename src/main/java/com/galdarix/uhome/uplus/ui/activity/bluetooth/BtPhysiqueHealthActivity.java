/*
 * Shows a paged list of physique health records fetched through ThirdPartyManager for a fixed date
 * window, 20 rows per page, in a pull-to-refresh XListView. Pulling the header steps back one page
 * and pulling the footer steps forward one page. Each step runs 2 s later through mHandler and
 * calls refreshPhysiqueHealthData, which reports back to this activity as the ResultHandler.
 * curPage is moved before the request is sent, so an empty page in onSuccess and any onFailure
 * call resetCurPage to put it back. Each non-empty page replaces the shown list rather than adding
 * to it.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.data.HDDataDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDataDtoListResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.BtPhysiqueHealthListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class BtPhysiqueHealthActivity extends Activity implements View.OnClickListener, ResultHandler<UplusDataDtoListResult>, DialogInterface.OnCancelListener {
	private static final String TAG = "BtPhysiqueHealthAct";
	private Context mContext;
	private MProgressDialog mProgressDialog = null;
	private View mview = null;
	private ImageView imgback = null;
	private TextView tvtitle = null;
	private XListView mListView = null;
	private BtPhysiqueHealthListAdapter adapter = null;
	private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
	private Handler mHandler;
	/**
	 * 1-based page number sent with every request; the list gestures change it before the request
	 * and resetCurPage restores it.
	 */
	private int curPage = 1;
	/**
	 * Whether the last request came from a header pull (true) or a footer load (false); tells
	 * resetCurPage which way to undo the step.
	 */
	private boolean isRefreshByHeader = true;
	/**
	 * True only when the last header pull actually decremented curPage, so resetCurPage does not
	 * raise page 1 to 2.
	 */
	private boolean isPageStepped = false;
	private String fromDate;
	private String toDate;
	private TextView tvnodata2;
	private TextView tvline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.physique_health_activity);

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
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

		// Both window bounds are computed once here and reused for every page; toDate uses the
		// day-only format with midnight appended.
		fromDate = UIUtil.getFormatDate(new Date(), 0, "yyyy-MM-dd HH:mm:ss");
		toDate = UIUtil.getFormatDate(new Date(), 1, "yyyy-MM-dd") + " 00:00:00";

		// Loading starts only when toastNetworkUnavailable returns false; otherwise nothing is
		// requested until a pull gesture.
		if (!NetManager.getInstance(mContext).toastNetworkUnavailable()) {
			mProgressDialog.show(R.string.geting_data, true);
			refreshPhysiqueHealthData();
		}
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
		// A non-empty page replaces the whole list and gets a fresh adapter; earlier pages are not
		// kept.
		if (tempDataDtoList != null && tempDataDtoList.size() > 0) {
			tvnodata2.setVisibility(View.GONE);
			tvline.setVisibility(View.VISIBLE);
			dataDtoList = tempDataDtoList;

			Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
			adapter = new BtPhysiqueHealthListAdapter(this, dataDtoList);
			mListView.setAdapter(adapter);
		} else {
			Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
			// An empty page means the step went past the data, so the page number is rolled back:
			// a footer load from page 2 asks for page 3, gets nothing, and curPage returns to 2.
			resetCurPage();
			
			// The no-data text appears only if nothing has been loaded yet; otherwise the previous
			// page stays visible.
			if (dataDtoList == null || dataDtoList.size() == 0) {
				tvnodata2.setVisibility(View.VISIBLE);
				tvline.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure(HDError error, UplusDataDtoListResult e) {
		Log.d(TAG, "czf onFailure begin");
		Log.e(TAG, error.toString());
		// Failure also undoes the page step, so the next gesture starts from the page that was
		// shown before.
		resetCurPage();
		mProgressDialog.dismiss();
		new MToast(this, R.string.get_data_fail);
	}

	private void refreshPhysiqueHealthData() {
		Log.d(TAG, "czf isRefreshByHeader=" + isRefreshByHeader);
		Log.d(TAG, "czf refreshPhysiqueHealthData curPage=" + curPage);
		ThirdPartyManager.getInstance(mContext).getPhysiqueHealthData(mContext, fromDate, toDate, 20, curPage, this);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Header pull: after 2000 ms, step back one page unless already at page 1. For
			// example, curPage 3 becomes 2 with isPageStepped true, while curPage 1 stays 1 with
			// isPageStepped false.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isPageStepped = curPage > 1;
					if (curPage <= 1) {
						curPage = 1;
					} else {
						curPage--;
					}

					isRefreshByHeader = true;
					refreshPhysiqueHealthData();
					// The pull indicators are stopped right after the request is sent, not when
					// its result arrives.
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			// Footer load: after 2000 ms, move to the next page; resetCurPage lowers it again if
			// that page is empty or fails.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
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

	private void resetCurPage() {
		// Reverses the step made by the last gesture: a stepped header pull is undone by adding
		// one and a footer load by subtracting one, while an unstepped header pull at page 1 is
		// left alone.
		if (isRefreshByHeader) {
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

	@Override
	protected void onDestroy() {
		// Dropping pending delayed runnables stops a queued gesture from sending a request after
		// the activity is gone; outstanding requests are cancelled as well.
		mHandler.removeCallbacksAndMessages(null);
		HttpRequestManager.cancelRequest(this);
		super.onDestroy();
	}
}
