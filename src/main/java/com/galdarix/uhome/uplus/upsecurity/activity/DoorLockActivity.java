/*
 * Lock picker: while the page is in front, the presenter scans over BLE and each lock it reports
 * is appended to the list the adapter shows. Tapping a row sends that lock's mac and pwdId to the
 * presenter. The presenter answers through one of the view callbacks: an error toast, an
 * already-bound toast, closing the page, or opening the BLE connection page for that mac. If
 * Bluetooth is off, the presenter asks for the dialog, whose buttons either request the system
 * switch or close the page.
 */
package com.galdarix.uhome.uplus.upsecurity.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.common.base.BaseActivity;
import com.galdarix.uhome.uplus.common.bean.DeviceBindInforResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.adapter.NBLockBindChooseAdapter;
import com.galdarix.uhome.uplus.upsecurity.bean.NBLockBean;
import com.galdarix.uhome.uplus.upsecurity.contract.DoorLockContract;
import com.galdarix.uhome.uplus.upsecurity.presenter.DoorLockPresenter;
import com.galdarix.uhome.uplus.upsecurity.widget.OpenBlueToothDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the locks nearby (BLE scan while the page is shown); choosing one checks whether it may be
 * bound and, for a free lock, goes on to the BLE connection.
 */
public class DoorLockActivity extends BaseActivity<DoorLockPresenter> implements DoorLockContract.DoorLockView {

    /**
     * Request code for the system Bluetooth switch. There is no onActivityResult here; the scan
     * restarts in onResume when the page comes back.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    /**
     * The adapter is given this same list object, so rows are added here and only the adapter is
     * notified.
     */
    private final List<NBLockBean> mLockList = new ArrayList<>();
    private NBLockBindChooseAdapter mAdapter;

    @Override
    protected DoorLockPresenter loadPresenter() {
        return new DoorLockPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_lock;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.nb_lock_name));
        RecyclerView list = findViewById(R.id.rv_nb_lock_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NBLockBindChooseAdapter(this, mLockList);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(position -> {
            // The position is an index into mLockList, which is only ever added to while the page
            // lives.
            NBLockBean lock = mLockList.get(position);
            mPresenter.checkDeviceBind(lock.getMac(), lock.getPwdId());
        });
    }

    @Override
    protected void doBussiness() {
    }

    /** Also after the Bluetooth switch page: scans again once Bluetooth is on. */
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the stop in onPause, so a scan runs only while the page is in front.
        mPresenter.scanLeDevice();
    }

    @Override
    protected void onPause() {
        mPresenter.stopScanLeDevice();
        super.onPause();
    }

    @Override
    protected void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishActivity(this);
        }
    }

    @Override
    public void showOpenBluetoothDialog() {
        new OpenBlueToothDialog(this).builder()
                .setPositiveButton(v -> startActivityForResult(
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH))
                .setNegativeButton(v -> finishActivity(this))
                .show();
    }

    @Override
    public void showBindErrorView(ApiException error) {
        // The page stays open, so the user can pick the same lock or another one again.
        new MToast(this, R.string.device_bind_fail);
    }

    @Override
    public void showAlreadyBindView(DeviceBindInforResponse data) {
        new MToast(this, R.string.binding_already_bind_bind);
    }

    @Override
    public void showDetailView(String deviceId) {
        // The lock is already this user's: nothing to bind.
        new MToast(this, R.string.binding_already_bind_bind);
        finishActivity(this);
    }

    @Override
    public void onShowConnectBleView(String mac) {
        Intent intent = new Intent(this, NBLockConnectBleToothActivity.class);
        intent.putExtra("mac", mac);
        // This page stays open under the connection page.
        startActivity(intent);
    }

    @Override
    public void onScanLeDevice(NBLockBean bean) {
        mLockList.add(bean);
        // Each reported lock becomes a new last row, and only that row is inserted into the
        // adapter.
        mAdapter.notifyItemInserted(mLockList.size() - 1);
    }
}
