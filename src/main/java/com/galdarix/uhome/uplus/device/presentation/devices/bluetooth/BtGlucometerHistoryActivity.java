/*
 * Shows a paged history of readings for a Bluetooth glucometer, fetched from a cloud REST service.
 * onCreate builds the list and adapter, then initData looks up the device by the MAC passed in the
 * intent and fixes the cloud device id and time range. refreshData checks the network, reads the
 * current user id and requests one page of 20 records on an IO thread. processResultData, on the
 * main thread, either replaces or appends to the shared list the adapter reads, and resetCurPage
 * rolls the page index back when a page fails or comes back empty. The pull-down and load-more
 * handlers set currPageIndex and isRefreshByHeader before each request, and processResultData
 * reads them again when its result arrives.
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
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.device.devices.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtGlucometerHistoryListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataResponse;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.ui.widget.XListView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BtGlucometerHistoryActivity extends Activity
        implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "GlucometerHistoryActivity";
    private GetNetState getNetState;

    private ImageView imgback;
    private XListView mListView;
    private BtGlucometerHistoryListAdapter adapter;
    private MProgressDialog mProgressDialog;
    private Context mContext;

    /**
     * 1-based page index sent as currentPage; a load-more steps it forward before its request, and
     * resetCurPage restores it if that request yields nothing.
     */
    private int currPageIndex = 1;
    /**
     * Also decides in processResultData whether the list is cleared first (true) or appended to
     * (false).
     */
    private boolean isRefreshByHeader = true;//判断是否是下拉刷新
    private Handler mHandler;

    /**
     * The adapter is given this same instance, so rows are changed in place here and followed by
     * notifyDataSetChanged.
     */
    private List<HDThirdDeviceProperty> list = new ArrayList<HDThirdDeviceProperty>();
    private String deviceMac;
    private String deviceId;
    private String fromDate;
    private String toDate;
    private String userId;//记录云端userId

    /**
     * Holds only the latest request; each refreshData overwrites it, and onCancel and onDestroy
     * dispose whichever one is current.
     */
    private Disposable disposable;

    private TextView tvnodata1 = null;
    private BluetoothDeviceApi bluetoothDeviceApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.glucometer_history_activity);
        // The Retrofit interface is built once per activity, and every page request goes through
        // it.
        bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(
                UplusOpenApi.class,
                "https://api.example:7343/serviceAgent/rest/",
                BluetoothDeviceApi.class);

        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        imgback = (ImageView) findViewById(R.id.iv_title_back);
        imgback.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.historydata_listview);
        mListView.setXListViewListener(xListViewListener);
        // Load-more starts enabled; processResultData turns it off when a page is short and back
        // on at each pull-down refresh.
        mListView.setPullLoadEnable(true);

        adapter = new BtGlucometerHistoryListAdapter(mContext, list);
        mListView.setAdapter(adapter);

        mHandler = new Handler();

        tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);

        // initData needs this MAC to find the device in BDeviceManager.
        deviceMac = getIntent().getStringExtra("deviceMac");

        //显示进度对话框
        mProgressDialog.show(R.string.third_dialog_upload);

        initData();
    }

    public void initData() {
        BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
        GlucometerDevice device = (GlucometerDevice) mBtDeviceManager.getBtDeviceById(deviceMac);

        // Without a cloud device there is no id to query by, so the dialog shown in onCreate is
        // dismissed and no request is made.
        if (device == null || device.getCloudDevice() == null) {
            mProgressDialog.dismiss();
            Log.logger().error(TAG,
                    "Error, the device or cloud device is null, the device is "
                            + device
                            + ", its MAC is " + deviceMac);
            new MToast(mContext, R.string.third_get_data_failed);
            return;
        }

        deviceId = (device.getCloudDevice() != null) ? device.getCloudDevice().getId() : "";

        //2015-1-1 00:00:00到当前时间
        fromDate = "2015-01-01 00:00:00";
        // toDate is set once when the screen opens, so later pull-down refreshes and page loads
        // keep this end time and do not include readings taken afterwards.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toDate = sdf.format(new Date());

        // The net-state use case is obtained after the context is injected and before refreshData,
        // which calls it.
        BaseInjection.injectContext(this);
        getNetState = BaseInjection.provideGetNetState();

        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            this.finish();
        }
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // After a 2000 ms delay the page resets and a request starts; onLoad then stops the
            // list indicators at once, and the progress dialog covers the wait for the response.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refreshing starts again from page 1.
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
                    // For example, from page 2 this asks for page 3, and resetCurPage brings it
                    // back to 2 if page 3 fails or is empty.
                    currPageIndex++;

                    isRefreshByHeader = false;
                    refreshData();
                    onLoad();
                }
            }, 2000);
        }
    };

    /**
     * 刷新数据
     */
    private void refreshData() {
        // blockingFirst waits on the calling thread for the first network state; with no
        // connection the request is skipped and currPageIndex keeps the value the caller set.
        NetState netState = (NetState) getNetState.executeUseCase().blockingFirst();
        if (!netState.isConnected()) {
            new MToast(mContext, R.string.network_none);
            mProgressDialog.dismiss();
            return;
        }

        mProgressDialog.show(R.string.getting_data, true);

        //获取云端用户id
        try {
            // If the user lookup throws, the request is still sent, with an empty userId.
            User curUser = (User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            userId = curUser.getId();
        } catch (Exception e) {
            userId = "";
            Log.logger().error(e.getMessage(), e);
        }
        //将查询参数放入mFindDeviceDataRequest，通过接口进行查询
        FindDeviceDataRequest mFindDeviceDataRequest = new FindDeviceDataRequest();
        mFindDeviceDataRequest.setUserId(userId);
        mFindDeviceDataRequest.setDeviceId(deviceId);
        mFindDeviceDataRequest.setBeginTimeValue(fromDate);
        mFindDeviceDataRequest.setEndTimeValue(toDate);
        // Page size 20 matches the threshold in processResultData that disables load-more.
        mFindDeviceDataRequest.setPageSize(20);
        mFindDeviceDataRequest.setCurrentPage(currPageIndex);

        // Parsing runs on the IO thread with the network call, while results reach the main
        // thread; doFinally dismisses the dialog after both success and error.
        disposable = bluetoothDeviceApi.findDeviceDataByUserId(mFindDeviceDataRequest)
                .map(response -> BluetoothDeviceApiHelper.parseFindDeviceDataResponseJson(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally( () -> mProgressDialog.dismiss())
                .subscribe(
                    response -> processResultData((FindDeviceDataResponse) response),
                    throwable -> {
                        throwable.printStackTrace();
                        // A failed page is undone just like an empty one, so the next load-more
                        // asks for the same page again.
                        resetCurPage();
                        new MToast(mContext, R.string.third_get_data_failed);
                    });
    }

    /**
     * 处理返回结果内容
     */
    final void processResultData(FindDeviceDataResponse<HDThirdDeviceProperty> findDeviceDataResponse) {
        // On pull-down the old rows are dropped before the response is checked, so an empty
        // response leaves the list empty and shows the no-data text.
        if (isRefreshByHeader) {
            list.clear();
            adapter.notifyDataSetChanged();
            mListView.setPullLoadEnable(true);
        }
        if (findDeviceDataResponse == null || findDeviceDataResponse.getTotalCount() <= 0) {
            resetCurPage();
            tvnodata1.setVisibility(View.VISIBLE);
            return;
        }

        // A page shorter than 20 is taken as the last one; e.g. totalCount 45 gives pages of 20,
        // 20 and 5, and the third page switches load-more off.
        if (findDeviceDataResponse.getDeviceDataList().size() < 20) {
            mListView.setPullLoadEnable(false);//禁用底部加载
        }
        // When the list already holds totalCount rows, nothing is appended and currPageIndex is
        // not rolled back.
        if (list.size() == findDeviceDataResponse.getTotalCount()) {

            Log.logger().debug(TAG, "list size=" + list.size() + ",curr page index=" + currPageIndex);

        } else {
            if (findDeviceDataResponse.getDeviceDataList() != null) {
                Log.logger().debug(TAG, "list size=" + list.size()
                        + ",getlist size=" + findDeviceDataResponse.getDeviceDataList().size()
                        + ",curr page index=" + currPageIndex);
                if (findDeviceDataResponse.getDeviceDataList().size() > 0) {
                    tvnodata1.setVisibility(View.GONE);
                    list.addAll(findDeviceDataResponse.getDeviceDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page under a non-zero total still rolls the index back; the no-data
                    // text appears only if nothing has been loaded at all.
                    resetCurPage();

                    if (list.size() == 0) {
                        tvnodata1.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Ends both the pull-down and load-more indicators of the XListView; both handlers call it
     * right after refreshData.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Undoes the page step made before the request when the page came back empty: a pull-down
     * refresh starts from page 1, so the index stays 1; a load-more had stepped forward, so this
     * subtracts one.
     */
    private void resetCurPage() {
        if (isRefreshByHeader) {
            currPageIndex = 1;
        } else {
            currPageIndex -= 1;
        }
    }

    /**
     * Cancelling the progress dialog disposes the running request, so processResultData is not
     * called for it and currPageIndex keeps the value the handler set.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed refresh and load-more runnables are removed so they cannot call
        // refreshData after the activity is gone, and the running request is disposed so no result
        // reaches destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
