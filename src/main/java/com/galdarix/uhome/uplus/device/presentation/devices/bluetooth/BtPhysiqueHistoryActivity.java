/*
 * Shows one device's stored measurement history in an expandable list. The device is found by the
 * "deviceMac" intent extra through BDeviceManager. Its cloud id and the current user id go into a
 * single request for the first page of 20 items, from a fixed start time to now. The parsed rows
 * are appended to the list the adapter was built on. A progress dialog covers the request, and
 * cancelling it or destroying the activity disposes the subscription.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtPhysiqueHistoryListAdapter;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApiHelper;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataRequest;
import com.galdarix.uhome.uplus.device.thirdparty.data.FindDeviceDataResponse;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BtPhysiqueHistoryActivity extends Activity implements DialogInterface.OnCancelListener,
        View.OnClickListener {
    /*
     * The Context.
     */
    private Context mContext;

    /*
     * The Iv title back.
     */
    private ImageView imgback;

    private String deviceMac;
    /*
     * The Mlist.
     */
    private ExpandableListView mlist;
    private BtPhysiqueHistoryListAdapter adapter;
    /**
     * Backing list shared with the adapter; processResultData adds to this same instance in place
     * and then notifies, so the adapter must keep a reference to it.
     */
    private List<HDThirdDeviceProperty> list = new ArrayList<>();

    private BluetoothDeviceApi bluetoothDeviceApi;
    private Disposable disposable;

    private TextView tvnodata1 = null;
    /**
     * The M progress dialog.
     */
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "https://service.example:7343/serviceAgent/rest/", BluetoothDeviceApi.class);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        setContentView(R.layout.physique_history_activity);

        imgback = (ImageView) findViewById(R.id.iv_title_back);
        imgback.setOnClickListener(this);

        // Id the caller passes for the device lookup in initData.
        deviceMac = getIntent().getStringExtra("deviceMac");
        mlist = (ExpandableListView) findViewById(R.id.list);
        adapter = new BtPhysiqueHistoryListAdapter(mContext, list);

        // Setting the group indicator to null hides the default expand arrow on group rows.
        mlist.setGroupIndicator(null);

        mlist.setAdapter(adapter);

        tvnodata1 = (TextView) findViewById(R.id.tv_nodata1);

        // Shown before initData; doFinally dismisses it after success, error or dispose.
        mProgressDialog.show(R.string.third_dialog_upload);

        initData();
    }

    private void initData() {
        String userId = "";
        try {
            // blockingSingle waits for the use case to emit exactly one user; if that fails, the
            // error is logged and the request goes ahead with userId unchanged.
            userId = UserInjection.provideGetCurrentUser()
                    .executeUseCase().blockingSingle().getId();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }

        BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);

        // The cast gives access to the device's cloud record, whose id is sent as deviceId.
        RyfitDevice device = (RyfitDevice) mBtDeviceManager.getBtDeviceById(deviceMac);
        String deviceId = device.getCloudDevice().getId();

        String fromDate = "2015-01-01 00:00:00";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // End of the window is the moment the request is built.
        String toDate = format.format(new Date());

        //查询某页
        int currPage = 1; //总之从第一页开始

        //查询某页
        FindDeviceDataRequest request = new FindDeviceDataRequest();
        request.setUserId(userId);
        request.setDeviceId(deviceId);
        request.setBeginTimeValue(fromDate);
        request.setEndTimeValue(toDate);
        request.setPageSize(20);
        request.setCurrentPage(currPage);

        // Only this single page is requested; the screen has no paging.
        disposable = bluetoothDeviceApi.findDeviceDataByUserId(request)
                .map((response) -> BluetoothDeviceApiHelper.parseFindDeviceDataResponseJson(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    mProgressDialog.dismiss();
                })
                .subscribe((response) -> {
                            processResultData(response);
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            // A failed request shows the same no-data view as an empty result.
                            tvnodata1.setVisibility(View.VISIBLE);
                        });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Appends a non-empty result and refreshes the adapter; on a null or empty result it shows the
     * no-data view and leaves the list unchanged.
     */
    final void processResultData(FindDeviceDataResponse<HDThirdDeviceProperty> response) {
        List<HDThirdDeviceProperty> mlist = response.getDeviceDataList();

        if (mlist != null && mlist.size() > 0) {
            list.addAll(response.getDeviceDataList());
            adapter.notifyDataSetChanged();
        } else {
            tvnodata1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        }
    }
}
