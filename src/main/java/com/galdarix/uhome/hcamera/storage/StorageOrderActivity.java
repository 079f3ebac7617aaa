/*
 * Shows the camera's cloud storage orders in a vertical list, or an empty-state layout when there
 * are none. onCreate binds the views, hands the shared orders list to the adapter, then requests
 * the orders for the current device id and shows a progress dialog. orderCallBack dismisses that
 * dialog, sorts the returned orders with PayDateComparator and appends them to the same list so
 * the adapter can redraw.
 */
package com.galdarix.uhome.hcamera.storage;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.bean.StorageOrder;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.StorageOrderAdapter;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageOrderActivity extends TitleBarActivity {

    RecyclerView orderList;
    RelativeLayout noOrderLayout;

    private StorageOrderAdapter adapter;
    private ArrayList<StorageOrder.CloudStorageOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_storage_order);
        orderList = (RecyclerView) findViewById(R.id.storage_order_rv);
        noOrderLayout = (RelativeLayout) findViewById(R.id.storage_no_order_laypout);
        setTitleBarCenter("我的订单");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        orderList.setLayoutManager(manager);
        // The adapter keeps this same orders list, so later additions only need
        // notifyDataSetChanged to appear on screen.
        adapter = new StorageOrderAdapter(this, orders);
        orderList.setAdapter(adapter);
        String deviceId = HCamManager.getCameraManager().getDeviceId();
        ConnectService.getInstance().getCameraStorageOrder(deviceId, orderCallBack);
        // orderCallBack dismisses this dialog on both success and failure.
        showProgressDialog();
    }

    private BaseCallBack orderCallBack = new BaseCallBack() {
        @Override
        public void onSuccess(Object o) {
            CameraResult result = (CameraResult) o;
            // The dialog is dismissed before the result check, so it closes even when the code
            // differs or the activity is finishing.
            cancelProgressDialog();
            HCamLog.logger().debug("retCode = " + result.getRetCode());
            // Views are only touched while the activity is still alive and the return code is
            // "00000"; otherwise the response is dropped without any message.
            if (!isFinishing() && "00000".equals(result.getRetCode())) {
                List<StorageOrder.CloudStorageOrder> data = ((StorageOrder) result.getData()).getCloudStorageOrderList();
                // A null or empty list switches to the empty-state layout instead of the list.
                if (data != null && data.size() > 0) {
                    orderList.setVisibility(View.VISIBLE);
                    noOrderLayout.setVisibility(View.GONE);
                    // Sorting happens before the copy into orders, so the adapter receives them
                    // already newest first.
                    Collections.sort(data, new PayDateComparator(StorageOrderActivity.this));
                    orders.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    noOrderLayout.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, IOException e) {
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(getBaseContext(), "获取网络失败，请稍后再试");
        }
    };

    // Orders cloud storage orders by pay date, newest first
    static final class PayDateComparator implements Comparator {

        final StorageOrderActivity activity;

        PayDateComparator(StorageOrderActivity activity) {
            this.activity = activity;
        }

        /**
         * Returns 1 when first was paid earlier, 0 for equal dates and -1 when first is later, so
         * later dates sort ahead: pay dates 100, 300, 200 come out as 300, 200, 100. Any exception
         * while reading the dates counts as equal.
         */
        private static int compareByPayDate(StorageOrder.CloudStorageOrder first, StorageOrder.CloudStorageOrder second) {
            try {
                if (first.getPayDate() <= second.getPayDate()) {
                    int order;
                    if (first.getPayDate() < second.getPayDate()) {
                        order = 1;
                    } else {
                        order = 0;
                    }
                    return order;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Both arguments are cast, so the list passed to Collections.sort must hold only
         * CloudStorageOrder items.
         */
        public int compare(Object o1, Object o2) {
            return PayDateComparator.compareByPayDate(((StorageOrder.CloudStorageOrder) o1), ((StorageOrder.CloudStorageOrder) o2));
        }
    }
}
