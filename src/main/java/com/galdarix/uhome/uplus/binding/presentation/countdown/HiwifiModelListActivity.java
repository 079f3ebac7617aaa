/*
 * Lists the Wi-Fi models whose type id equals the "typeId" intent extra. A tap on a model writes
 * that type id and the model's product number into the shared DeviceBindDataCache ProductInfo,
 * shows a progress dialog and asks the presenter to handle the online device. The presenter
 * answers through the UsualConfigContract.View callbacks. The found, failed and net-error
 * callbacks dismiss the dialog and open HiwifiBindActivity with an "isSuccessful" flag. A rebind
 * callback opens DuplicateDeviceActivity for a result. The device name and position that the
 * presenter reports are kept in fields and sent on only with the success page.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.binding.BindingConstants;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelConstant;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelItem;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.duplicate.DuplicateDeviceActivity;
import com.galdarix.uhome.uplus.binding.presentation.hiwifi.HiwifiBindActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class HiwifiModelListActivity extends FragmentActivity implements UsualConfigContract.View {

    private ListView listView;
    private BaseAdapter adapter;
    private UsualConfigContract.Presenter presenter;
    private MProgressDialog progressDialog;

    private String name;
    private String position;
    private String typeId;

    /**
     * Request code used when DuplicateDeviceActivity is started from showRebindDevicePage.
     */
    private static final int REQUEST_CODE_REBIND = 0xc1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiwifi_model);
        // Must be read before initModelList runs below, because the filter calls typeId.equals.
        // The intent therefore has to carry a "typeId" extra.
        this.typeId = getIntent().getStringExtra("typeId");
        findViewById(R.id.iv_hiwifi_back).setOnClickListener(view -> {
            finish();
        });

        listView = (ListView) findViewById(R.id.lv_wifi_device);
        // The adapter is given only the models that match typeId. Row positions index into that
        // filtered list, which the click listener relies on.
        adapter = new HiwifiModelListAdapter(this, initModelList());
        listView.setAdapter(adapter);
        // the presenter registers itself through setPresenter()
        new HiwifiModelListPresenter(this, this);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // A new dialog is made on each tap. It is closed and set to null again by
            // showFindDeviceView, showBindingFailedPage or showNetErrorDialog.
            progressDialog = new MProgressDialog(HiwifiModelListActivity.this, true);
            progressDialog.show(R.string.please_wait);
            HiwifiModelItem modelItem = (HiwifiModelItem) adapter.getItem(position);
            // The cached ProductInfo is updated and stored back before handleOnlineDevice runs, so
            // the presenter can read the chosen model from the cache.
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            productInfo.setTypeId(typeId);
            productInfo.setProductNo(modelItem.getProductNo());
            DeviceBindDataCache.getInstance().setProductInfo(productInfo);
            // The presenter field is filled by setPresenter during the presenter's construction in
            // onCreate, which happens before any tap can arrive.
            this.presenter.handleOnlineDevice();
        });
    }

    /**
     * Walks HiwifiModelConstant.modelConstant in order and keeps the items whose type id equals
     * typeId. For example, with items of type ids A, B, A and typeId A, it returns the first and
     * third items. If nothing matches, the list is empty.
     */
    private List<HiwifiModelItem> initModelList() {
        List<HiwifiModelItem> modelItemList = new ArrayList<>();

        for (HiwifiModelItem item : HiwifiModelConstant.modelConstant) {
            if (typeId.equals(item.getTpyeId())) {
                modelItemList.add(item);
            }
        }

        return modelItemList;
    }

    @Override
    public void setPresenter(UsualConfigContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showScanDeviceView() {

    }

    @Override
    public void showFindDeviceView() {
        // The null and isShowing checks allow this to be called when no tap has created a dialog
        // or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // name and position come from earlier showDeviceNameText and showDevicePositionText calls.
        // If those were never made, both extras are null.
        final Intent i = new Intent(this, HiwifiBindActivity.class);
        i.putExtra("isSuccessful", true);
        i.putExtra("name", name);
        i.putExtra("position", position);
        startActivity(i);
    }

    @Override
    public void showDeviceNameText(String deviceName) {
        // Only stored here. It reaches the next screen only through showFindDeviceView.
        this.name = deviceName;
    }

    @Override
    public void showDevicePositionText(String position) {
        this.position = position;
    }

    @Override
    public void showCountdownText(long countDownTime, long runTime) {

    }

    @Override
    public void showRequestPermission(String... permissions) {

    }

    @Override
    public void showBindingFailedPage() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The failure page gets no name or position, only isSuccessful false.
        final Intent i = new Intent(this, HiwifiBindActivity.class);
        i.putExtra("isSuccessful", false);
        startActivity(i);
    }

    @Override
    public void showRebindDevicePage(UpLegacyDevice upDevice, String oldHostName, String newHostName) {
        // The device id is sent as "device_mac". The outcome comes back through onActivityResult.
        Intent intent = new Intent(this, DuplicateDeviceActivity.class);
        intent.putExtra("device_mac", upDevice.deviceId());
        intent.putExtra("device_old_name", oldHostName);
        intent.putExtra("device_new_name", newHostName);
        startActivityForResult(intent, REQUEST_CODE_REBIND);
    }

    @Override
    public void showDeviceDetailPage(String deviceId, String typeId, String manualUrl, boolean isRebind,
            boolean isDeviceCacheOld) {

    }

    @Override
    public void showWaitingIndicator(boolean enabled) {

    }

    @Override
    public void showEditDeviceInfoPage() {

    }

    @Override
    public void showCreateFamilyDialog() {
        // Two-button dialog: the left button, labelled no, shares the device to the family, and
        // the right button, labelled yes, creates a family and invites users.
        final MAlertDialog mAlertDialog = new MAlertDialog(this, 2, (View v) -> {
            if (v.getId() == R.id.left_btn) {
                presenter.shareDeviceToFamily();
            } else if (v.getId() == R.id.right_btn) {
                presenter.createFamilyAndInviteUsers();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getMsg().setText(getString(R.string.device_binded_invite_message));
        mAlertDialog.getLeftButton().setText(getString(R.string.no));
        mAlertDialog.getRightButton().setText(getString(R.string.yes));
    }

    @Override
    public void showCreateShareFailHint() {
        new MToast(this, R.string.bind_create_share_fail);
    }

    @Override
    public void showDeviceNoFoundDialog(String typeId) {

    }

    @Override
    public void showShareDeviceHint() {
        new MToast(this, R.string.unbind_error);
    }

    @Override
    public void showNetErrorDialog(UpLegacyDevice upDevice) {
        // Handled the same way as a binding failure: the dialog closes and HiwifiBindActivity
        // opens with isSuccessful false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        final Intent i = new Intent(this, HiwifiBindActivity.class);
        i.putExtra("isSuccessful", false);
        startActivity(i);
    }

    public void showWifiChangedPage(boolean isAp) {

    }

    @Override
    public void showRouterPasswordErrorPage() {

    }

    @Override
    public void showStatusText(int stringId) {

    }

    public void showStatusTip(String tip) {

    }

    @Override
    public void showLocationEnabledDialog() {
    }

    @Override
    public void showConnectRouterFailurePage() {
    }

    @Override
    public void showConnectApFailureDialog(String wifiName) {
    }

    @Override
    public void showConnectApNothingDialog(String wifiName) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts, and requestCode is not checked. The device is read from
        // UpDeviceCache, and its type id picks the path: ids in UNSAFE_FRIDGE_TYPE_IDS go to
        // bindDeviceNotSafety, and all others go to getDeviceBindInfo.
        if (resultCode == Activity.RESULT_OK) {
            if (BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(UpDeviceCache.getInstance().getUpDevice().getTypeId())) {
                presenter.bindDeviceNotSafety(UpDeviceCache.getInstance().getUpDevice());
            } else {
                presenter.getDeviceBindInfo(UpDeviceCache.getInstance().getUpDevice());
            }
        }
    }
}
