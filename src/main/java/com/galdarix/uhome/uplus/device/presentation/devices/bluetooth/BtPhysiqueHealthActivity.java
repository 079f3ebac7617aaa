/*
 * Shows the current user's health measurement records from a remote service, one page of 20 at a
 * time, for a window from the moment the screen opens until the start of the next day. Pull-down
 * and load-more gestures on the list change the shared page counter after a 2-second delay and
 * then fetch again. The fetch rolls that step back through resetCurPage when the user lookup
 * fails, the page comes back empty, or the request errors. Each non-empty response gets a title
 * row and replaces the adapter. Only one request is tracked at a time: a new fetch, cancelling the
 * dialog or destroying the activity disposes the previous one.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtPhysiqueHealthListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindSubscribeDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataDto;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BtPhysiqueHealthActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener {
    /**
     * The constant TAG.
     */
    private static final String TAG = "BtPhysiqueHealthAct";
    /**
     * The Context.
     */
    private Context mContext;
    /**
     * The M xListView.
     */
    private XListView mListView;
    /**
     * The M adapter.
     */
    private BtPhysiqueHealthListAdapter adapter;

    /**
     * Start of the query window, taken when the activity is created and formatted as "yyyy-MM-dd
     * HH:mm:ss".
     */
    private String fromDate;

    /**
     * End of the query window, which is midnight at the start of the next day; opening on day D at
     * 14:30 gives a window of D 14:30:00 to D+1 00:00:00.
     */
    private String toDate;
    /**
     * The disposable.
     */
    private Disposable disposable;
    /**
     * The Bluetooth device api.
     */

    private BluetoothDeviceApi bluetoothDeviceApi;
    /**
     * Holds the last non-empty page; each new page replaces it rather than being appended, so the
     * list shows one page at a time.
     */
    private List<HDDataDto> dataDtoList = new ArrayList<HDDataDto>();
    private TextView tvnodata2;
    private TextView tvline;
    private MProgressDialog mProgressDialog;
    private ImageView imgback;
    private TextView tvtitle;
    private Handler mHandler;
    /**
     * One-based page number sent as currentPage; the gesture handlers change it and resetCurPage
     * rolls it back.
     */
    private int curPage = 1;
    /**
     * Direction of the latest step: true for pull-down (one page back) and false for load-more
     * (one page forward); resetCurPage uses it to know which way to undo.
     */
    private boolean isRefreshByHeader = true;
    /**
     * True only when the latest gesture actually changed curPage; a pull-down at page 1 leaves it
     * false, so there is nothing to undo.
     */
    private boolean isPageStepped = false;
    private View mview;
    /**
     * The Get net state.
     */
    private GetNetState getNetState;

    /**
     * Both callbacks wait 2000 ms on mHandler, and onDestroy clears that handler of pending
     * runnables.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A pull-down at page 1 fetches page 1 again without stepping; otherwise it
                    // moves back one page, so page 3 becomes 2.
                    if (curPage <= 1) {
                        curPage = 1;
                        isPageStepped = false;
                    } else {
                        curPage--;
                        isPageStepped = true;
                    }
                    isRefreshByHeader = true;
                    refreshPhysiqueHealthData();
                    // onLoad runs as soon as the request starts, not when it finishes, so the
                    // list's indicators stop before the data arrives.
                    onLoad();
                }
            }, 2000);
        }

        @Override
        public void onLoadMore() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Load-more has no upper bound; if the server returns an empty page,
                    // resetCurPage undoes the step.
                    curPage++;
                    isPageStepped = true;
                    isRefreshByHeader = false;
                    refreshPhysiqueHealthData();
                    onLoad();
                }
            }, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.physique_health_activity);

        bluetoothDeviceApi = UpCloud.getInstance()
                .createRetrofitApi(UplusOpenApi.class, "https://service.example:7343/serviceAgent/rest/",
                        BluetoothDeviceApi.class);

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

        fromDate = getFormatDate(new Date(), 0, "yyyy-MM-dd HH:mm:ss");
        toDate = getFormatDate(new Date(), 1, "yyyy-MM-dd") + " 00:00:00";

        BaseInjection.injectContext(this);
        getNetState = BaseInjection.provideGetNetState();
        // Blocks on the first network-state emission; when offline, no fetch is made and no
        // message or dialog is shown.
        if (getNetState.executeUseCase().blockingFirst().isConnected()) {
            mProgressDialog.show(R.string.getting_data, true);
            refreshPhysiqueHealthData();
        }
    }

    /**
     * Shifts the date by nextDay calendar days and then formats it; adding 1 on the last day of a
     * month rolls over to the first day of the next.
     */
    private String getFormatDate(Date date, int nextDay, String dateFormat) {
        SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, nextDay);
        return formatDate.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        }
    }

    /**
     * Builds the request for curPage within fromDate..toDate and renders the result on the main
     * thread.
     */
    private void refreshPhysiqueHealthData() {
        Log.d(TAG, "abc isRefreshByHeader=" + isRefreshByHeader);

        Log.d(TAG, "abc refreshPhysiqueHealthData curPage=" + curPage);
        FindSubscribeDataRequest request = new FindSubscribeDataRequest();
        UserInjection.injectContext(this);
        User user;
        // Without a current user no request is made and the page step is undone.
        try {
            // Blocking read of the current user on the calling thread, which is the main thread
            // for every caller here.
            user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        } catch (Exception e) {
            com.galdarix.uhome.uplus.base.Log.logger().error(e.getMessage(), e);
            resetCurPage();
            mProgressDialog.dismiss();
            new MToast(this, R.string.operation_failure);
            return;
        }
        request.setUserId(user.getId());
        request.setServiceName("KangNuoYun_TiZhiYi_Health");
        request.setBeginTimeValue(fromDate);

        request.setEndTimeValue(toDate);
        request.setCurrentPage(curPage);
        request.setPageSize(20);
        // Disposing the earlier subscription keeps a late response for an older page from
        // overwriting the newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = bluetoothDeviceApi.findSubscribeDataByUserId(request)
                .map((response) -> {
                    return BluetoothDeviceApiHelper.parseFindSubcribeDataResponseJson(response);
                })
                .map(response -> {
                    // Runs on the io thread; the title row carries the part of the first record's
                    // createTime before the first space, which is the date part of a "date time"
                    // value.
                    List<HDDataDto> dataList = response.getSubscribeDataList();
                    if (!dataList.isEmpty()) {
                        HDDataDto titleItem = new HDDataDto();
                        titleItem.setIsTitle(true);
                        titleItem.setCreateTime(dataList.get(0).getCreateTime()
                                .split(" ")[0]);
                        dataList.add(0, titleItem);
                    }
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                            mProgressDialog.dismiss();
                            List<HDDataDto> tempDataDtoList = response.getSubscribeDataList();
                            // Any non-empty page already holds the added title row, so it has at
                            // least two items.
                            if (tempDataDtoList != null && tempDataDtoList.size() > 0) {
                                tvnodata2.setVisibility(View.GONE);
                                tvline.setVisibility(View.VISIBLE);

                                dataDtoList = tempDataDtoList;
                                Log.d(TAG, "abc dataDtoList.size=" + dataDtoList.size());
                                adapter = new BtPhysiqueHealthListAdapter(this, dataDtoList);
                                mListView.setAdapter(adapter);
                            } else {
                                Log.d(TAG, "abc dataDtoList.size=" + dataDtoList.size());
                                // On an empty page the step is undone and the earlier data stays
                                // on screen; the no-data view appears only if nothing was ever
                                // loaded.
                                resetCurPage();
                                if (dataDtoList == null || dataDtoList.size() == 0) {
                                    tvnodata2.setVisibility(View.VISIBLE);
                                    tvline.setVisibility(View.GONE);
                                }
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            resetCurPage();
                            mProgressDialog.dismiss();
                            new MToast(this, R.string.operation_failure);
                        });
    }

    /**
     * Stops both the header and footer animations, whichever gesture fired.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Reverses the last step, if one was taken: a pull-down decremented curPage, so it is
     * incremented, and a load-more is decremented.
     */
    private void resetCurPage() {
        // Clearing the flag means a second failure for the same step cannot move curPage again;
        // for example, load-more from 2 to 3 with an empty result goes back to 2 once.
        if (!isPageStepped) {
            return;
        }
        isPageStepped = false;
        if (isRefreshByHeader) {
            curPage++;
        } else {
            curPage--;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed gesture runnables so that no fetch starts after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
