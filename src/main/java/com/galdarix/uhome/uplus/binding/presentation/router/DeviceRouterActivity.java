/*
 * Shows devices found on the network as a checkable list and lets the user bind the checked ones,
 * close the page, or defer adding them. On create it queries a fixed set of device ids against a
 * local table and checks their bind state through a use case. Each id the use case returns becomes
 * a row in a list that the adapter shares. The adapter reports selection changes through a
 * listener, and that listener swaps in the adapter's selection map and updates the count label.
 * Button taps go to the presenter, which can ask for a waiting dialog or the previous page.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckBindByDeviceId;
import com.galdarix.uhome.uplus.binding.presentation.router.greendao.DeviceRouterDb;
import com.galdarix.uhome.uplus.binding.presentation.router.greendao.DeviceRouterInfo;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRouterActivity extends Activity implements View.OnClickListener, DeviceRouterContract.View {
    private Context mContext;
    private DeviceRouterContract.Presenter routerPresenter;

    private ImageView imageClose;
    private TextView txtAddValue;
    private ListView lstDeviceRouter;
    private TextView txtChooseValue;
    private Button btnAdd;
    private TextView txtAddNo;

    private DeviceRouterAdapter devRouterAdapter;

    /**
     * The same list instance is handed to the adapter, so appending here and notifying the adapter
     * is enough to show new rows.
     */
    private List<BindingInfo> deviceList = new ArrayList<BindingInfo>();
    private List<String> deviceIds = new ArrayList<String>();
    private List<DeviceRouterInfo> routerInfos = new ArrayList<DeviceRouterInfo>();
    /**
     * Replaced by the adapter's own map on the first selection change, so from then on both
     * objects share one map keyed by device id.
     */
    private Map<String, BindingInfo> selectedDevices = new HashMap<String, BindingInfo>();
    /**
     * Kept so onDestroy can cancel the bind check if it is still running.
     */
    private Disposable checkBindDisposable;

    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_device_router);
        initView();
        initData();
        // Created after views and data are ready; routerPresenter is assigned only when
        // setPresenter is called.
        new DeviceRouterPresenter(this, (ProductInfo) getIntent().getSerializableExtra("productInfo"),
                (BindingInfo) getIntent().getSerializableExtra("bindingInfo"), this);
    }

    private void initView() {
        imageClose = (ImageView) findViewById(R.id.device_router_close);
        txtAddValue = (TextView) findViewById(R.id.device_router_value);
        lstDeviceRouter = (ListView) findViewById(R.id.device_router_list);
        txtChooseValue = (TextView) findViewById(R.id.dev_choice_value);
        btnAdd = (Button) findViewById(R.id.btn_router_add);
        txtAddNo = (TextView) findViewById(R.id.btn_router_no);

        devRouterAdapter = new DeviceRouterAdapter(this, deviceList);
        lstDeviceRouter.setAdapter(devRouterAdapter);
        // The listener field is initialised when the activity is constructed, before onCreate
        // runs, so it is not null here.
        devRouterAdapter.setRefreshListener(refreshStatusListener);

        imageClose.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        txtAddNo.setOnClickListener(this);
    }

    private void initData() {

        // The same three ids feed the table lookup, the bind-check request and the routerInfos
        // that are passed to noAddSevenDays.
        deviceIds.add("0007A8A69F16");
        deviceIds.add("0007A8A670FF");
        deviceIds.add("0007A8CCD3D6");

        DeviceRouterInfo rInfo1 = new DeviceRouterInfo();
        rInfo1.setDeviceMac("0007A8A69F16");
        DeviceRouterInfo rInfo2 = new DeviceRouterInfo();
        rInfo2.setDeviceMac("0007A8A670FF");
        DeviceRouterInfo rInfo3 = new DeviceRouterInfo();
        rInfo3.setDeviceMac("0007A8CCD3D6");

        routerInfos.add(rInfo1);
        routerInfos.add(rInfo2);
        routerInfos.add(rInfo3);

        // The lookup result only goes to the log; nothing else reads it.
        boolean isChanged = DeviceRouterDb.getDeviceInNetDao(this).queryByDeviceId(deviceIds);
        Log.logger().error("BindingDevice.BIND_SAFE.ERROR, " + isChanged);
        CheckBindByDeviceId.RequestValues data = new CheckBindByDeviceId.RequestValues(deviceIds);
        // The use case runs on the io scheduler and delivers on the main thread, because the
        // success callback touches the adapter.
        checkBindDisposable = DeviceBindInjection.provideCheckDeviceBind().executeUseCase(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                (result) -> {
                    List<String> strings = result;
                    // Each returned id becomes a row named with a prefix plus its index; the
                    // second id, for example, is shown as "haha1".
                    for (int i = 0; i < strings.size(); i++) {
                        BindingInfo bindInfo = new BindingInfo();
                        bindInfo.setDeviceId(strings.get(i));
                        bindInfo.setDeviceName("haha" + i);
                        deviceList.add(bindInfo);
                    }
                    devRouterAdapter.notifyDataSetChanged();
                },
                (throwable) -> {
                    // A failure is only logged, so the list stays empty.
                    Log.logger().error("CheckDeviceBind.ERROR, " + throwable.getMessage());
                }
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_router_close) {
            routerPresenter.cancel();
        } else if (id == R.id.btn_router_add) {
            // Passes only the rows checked in the adapter; with none checked nothing is bound.
            if (!selectedDevices.isEmpty()) {
                routerPresenter.bindDevice(new ArrayList<BindingInfo>(selectedDevices.values()));
            }
        } else if (id == R.id.btn_router_no) {
            // The deferral is recorded first, and then the page closes through the same cancel
            // path the close icon uses.
            routerPresenter.noAddSevenDays(routerInfos);
            routerPresenter.cancel();
        }
    }

    @Override
    public void setPresenter(DeviceRouterContract.Presenter presenter) {
        routerPresenter = presenter;
    }

    @Override
    public void showPreviousPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late result from updating the adapter of a destroyed activity.
        if (checkBindDisposable != null) {
            checkBindDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showWaitingIndicator(boolean enabled) {
        if (enabled) {
            // Repeated true calls keep a single dialog, and a false call with no dialog open does
            // nothing.
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(this);
                mProgressDialog.show(R.string.please_wait, false);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

        }
    }

    private DeviceRouterAdapter.RefreshStatusListener refreshStatusListener =
            new DeviceRouterAdapter.RefreshStatusListener() {
                @Override
                public void refreshViewStatus(Map<String, BindingInfo> bindDeviceList) {
                    // Storing the adapter's map, not a copy, means later checks in the adapter
                    // reach selectedDevices directly.
                    selectedDevices = bindDeviceList;
                    txtChooseValue.setVisibility(bindDeviceList.size() > 0 ? View.VISIBLE : View.GONE);
                    // With 2 devices selected, for example, " 2" is wrapped in a blue font tag and
                    // placed into the device_choice string; with 0 the label is hidden.
                    Spanned devChoiceValue = Html.fromHtml(String.format(mContext.getString(R.string.device_choice),
                            "<font color='#2283e2'> " + bindDeviceList.size() + "</font>"));
                    txtChooseValue.setText(devChoiceValue);
                }
            };
}
