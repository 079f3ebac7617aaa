/*
 * Shows pages of records for the LanXinKang_XueYaJi_Alarm service in a pull-to-refresh XListView,
 * 20 per page. A header pull steps back one page and a footer load steps forward one. Each step
 * runs 2 s after the gesture through mHandler and calls refreshTonometerHealthAlarmData, whose
 * result comes back to this activity. Because curPage moves before the request, an empty page or a
 * failure calls resetCurPage, which uses isPageStepped to undo exactly one real step. Each
 * non-empty page replaces what is shown.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.galdarix.uhome.uplus.ui.adapter.BtTonometerHealthListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.XListView;

import java.util.ArrayList;

public class BtTonometerHealthAlarmActivity extends Activity implements View.OnClickListener, ResultHandler<UplusDataDtoListResult>, DialogInterface.OnCancelListener {
    private static final String TAG = "BtTonometerHealthAlarmActivity";
    private Context mContext;
    private MProgressDialog mProgressDialog = null;
    private View mview = null;
    private ImageView imgback = null;
    private TextView tvtitle = null;
    private XListView mListView = null;
    private BtTonometerHealthListAdapter adapter = null;
    private ArrayList<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
    private Handler mHandler;
    /**
     * 1-based page sent with each request; moved before the request and rolled back on an empty or
     * failed result.
     */
    private int curPage = 1;
    private boolean isRefreshByHeader = true;
    /**
     * Set when the last gesture really changed curPage and cleared once resetCurPage has undone
     * it, so a page is never restored twice.
     */
    private boolean isPageStepped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.tonometer_health_alarm_activity);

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

        // The first page loads only when toastNetworkUnavailable returns false; otherwise the list
        // waits for a pull gesture.
        if (!NetManager.getInstance(getApplicationContext()).toastNetworkUnavailable()) {
            mProgressDialog.show(R.string.geting_data);
            refreshTonometerHealthAlarmData();
        }
    }

    private void refreshTonometerHealthAlarmData() {
        Log.d(TAG, "czf isRefreshByHeader=" + isRefreshByHeader);
        Log.d(TAG, "czf refreshTonometerHealthAlarmData curPage=" + curPage);
        // The query is fixed except for curPage: the same service name, null for both date
        // arguments and a page size of 20.
        ThirdPartyManager.getInstance(mContext).getTonometerHealthAlarmData(mContext, "LanXinKang_XueYaJi_Alarm", null, null, 20, curPage, this);
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // At page 1 a header pull reloads page 1 without marking a step; from page 3
                    // it requests page 2 and marks the step, so an empty answer puts curPage back
                    // to 3.
                    if (curPage <= 1) {
                        curPage = 1;
                        isPageStepped = false;
                    } else {
                        curPage--;
                        isPageStepped = true;
                    }

                    isRefreshByHeader = true;
                    refreshTonometerHealthAlarmData();
                    // Stops the pull indicators as soon as the request is sent, before its result
                    // arrives.
                    onLoad();
                }
            }, 2000);
        }

        @Override
        public void onLoadMore() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A footer load always counts as a step: page 2 becomes 3 and falls back to 2
                    // if page 3 is empty or fails.
                    curPage++;
                    isPageStepped = true;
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
        default:
            break;
        }
    }

    @Override
    public void onSuccess(UplusDataDtoListResult e) {
        Log.d(TAG, "czf onSuccess begin");
        mProgressDialog.dismiss();
        ArrayList<HDDataDto> tempDataDtoList = e.getDataDtoList();
        // Only a non-empty page replaces the list and its adapter; an empty one leaves the
        // previous page visible and rolls back the page number.
        if (tempDataDtoList != null && tempDataDtoList.size() > 0) {
            dataDtoList = tempDataDtoList;

            Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
            adapter = new BtTonometerHealthListAdapter(this, dataDtoList, 0);
            mListView.setAdapter(adapter);
        } else {
            Log.d(TAG, "czf dataDtoList.size=" + dataDtoList.size());
            resetCurPage();
        }
    }

    @Override
    public void onFailure(HDError error, UplusDataDtoListResult e) {
        Log.d(TAG, "czf onFailure begin");
        Log.e(TAG, error.toString());
        // Rolling back on failure lets the next gesture start from the page shown before the
        // failed step.
        resetCurPage();
        mProgressDialog.dismiss();
        new MToast(this, R.string.get_data_fail);
    }

    private void resetCurPage() {
        // Nothing to undo when the last header pull stayed on page 1 or the step was already
        // rolled back.
        if (!isPageStepped) {
            return;
        }
        isPageStepped = false;
        // A header pull went down one page, so add one; a footer load went up one, so subtract
        // one.
        if (isRefreshByHeader) {
            curPage++;
        } else {
            curPage--;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing queued runnables keeps a delayed gesture from sending a request after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }
}
