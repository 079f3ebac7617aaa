/*
 * Lists the model variants for the type id passed in the intent and starts a binding for the model
 * the user taps. A tap writes the type id and the model's product number into the cached
 * ProductInfo and calls presenter.startBind; the presenter then reports progress through the
 * BindContract.View callbacks here. The name and position callbacks only store values, which
 * showFinishView forwards to FinishActivity; the failure callbacks open FinishActivity with
 * isSuccessful false. Back presses pause the binding behind a confirm dialog, and a RESULT_OK from
 * DuplicateDeviceActivity restarts it.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelItem;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.unit.CountDownUnit;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindContract;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindPresenter;
import com.galdarix.uhome.uplus.binding.presentation.duplicate.DuplicateDeviceActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class ModelActivity extends FragmentActivity implements BindContract.View {

    /**
     * Request code for DuplicateDeviceActivity, whose result is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_REBIND      = 0xC1;

    private String typeId;

    private ListView listView;
    private BaseAdapter adapter;

    private MAlertDialog mAlertDialog;
    private MProgressDialog progressDialog;

    /**
     * Filled by showDeviceNameText and showDevicePositionText; if the presenter never calls them,
     * null is forwarded and FinishActivity shows empty labels.
     */
    private String name;
    private String position;

    /**
     * Assigned only in setPresenter; item taps, dialogs and back presses all dereference it.
     */
    private BindContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hiwifi_model);

        // This extra must be present, because initModelList calls equals on it.
        typeId = getIntent().getStringExtra("typeId");

        findViewById(R.id.iv_hiwifi_back).setOnClickListener(v -> onBackPressed());

        listView = findViewById(R.id.lv_wifi_device);
        adapter = new ModelAdapter(this,initModelList());
        listView.setAdapter(adapter);

        // The countdown is set to 30 * 1000L = 30000 ms and is already running when it is handed
        // to the presenter.
        CountDownUnit timeUnit = new CountDownUnit();
        timeUnit.setCountDownTime(30 * 1000L);
        timeUnit.startCountDown();
        // the presenter registers itself through setPresenter
        new BindPresenter(this, this, timeUnit);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A new progress dialog is shown on each tap; showFinishView, showFailedView and
            // showBindfailureDialog dismiss it.
            progressDialog = new MProgressDialog(ModelActivity.this, true);
            progressDialog.show(R.string.please_wait);

            HiwifiModelItem modelItem = (HiwifiModelItem) adapter.getItem(position);

            // The shared ProductInfo is changed and stored again, so later readers of
            // DeviceBindDataCache, such as FinishActivity's detail button, see the chosen model's
            // type id and product number.
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            productInfo.setTypeId(typeId);
            productInfo.setProductNo(modelItem.getProductNo());
            DeviceBindDataCache.getInstance().setProductInfo(productInfo);

            presenter.startBind();
        });
    }

    /**
     * A linear filter that keeps catalogue order and only items whose getTpyeId exactly equals
     * typeId; an unknown type gives an empty list.
     */
    private List<HiwifiModelItem> initModelList() {

        List<HiwifiModelItem> modelItems = new ArrayList<>();
        for (HiwifiModelItem item : ModelConstant.modelConstant) {
            if (typeId.equals(item.getTpyeId())) {
                modelItems.add(item);
            }
        }

        return modelItems;
    }

    @Override
    public void showBindCourseText(int stringResId) {

    }

    @Override
    public void showFinishView() {
        // The dialog exists only after an item tap; clearing the field keeps a later callback from
        // dismissing it a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Intent intent = new Intent(ModelActivity.this, FinishActivity.class);
        intent.putExtra("isSuccessful", true);
        intent.putExtra("name", name);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void showFailedView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // No name or position is sent, because FinishActivity hides those rows on failure.
        Intent intent = new Intent(ModelActivity.this, FinishActivity.class);
        intent.putExtra("isSuccessful", false);
        startActivity(intent);
    }

    @Override
    public void showDeviceNameText(String name) {
        this.name = name;
    }

    @Override
    public void showDevicePositionText(String position) {
        this.position = position;
    }

    @Override
    public void showCreateFamilyDialog() {
        // The left (no) button shares the device to a family, and the right (yes) button creates a
        // family and invites users; the button texts are set after show().
        MAlertDialog dialog = new MAlertDialog(this, 2, v -> {
            int viewId = v.getId();
            if (viewId == R.id.left_btn) {
                presenter.shareDeviceToFamily();
            } else if (viewId == R.id.right_btn) {
                presenter.createFamilyAndInviteUsers();
            }
        });
        dialog.show();
        dialog.getMsg().setText(getString(R.string.device_binded_invite_message));
        dialog.getLeftButton().setText(getString(R.string.no));
        dialog.getRightButton().setText(getString(R.string.yes));
    }

    @Override
    public void showDeviceRebindPage(String devId, String devName, String defaultName) {
        Intent intent = new Intent(this, DuplicateDeviceActivity.class);
        intent.putExtra("device_mac", devId);
        intent.putExtra("device_old_name", devName);
        intent.putExtra("device_new_name", defaultName);
        startActivityForResult(intent, REQUEST_CODE_REBIND);
    }

    @Override
    public void showDeviceDetailPage(String devId, String typeId, String userManualUrl, boolean isFromAddDevice, boolean isFromBinding) {

    }

    @Override
    public void showShareDeviceHint1() {
        new MToast(this, R.string.unbind_error);
    }


    @Override
    public void showCreateShareFailHint() {
        new MToast(this, R.string.bind_create_share_fail);
    }


    @Override
    public void showBindfailureDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Intent intent = new Intent(ModelActivity.this, FinishActivity.class);
        intent.putExtra("isSuccessful", false);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK matters; requestCode is not checked, and REQUEST_CODE_REBIND is the only
        // request this activity starts for a result.
        if (resultCode == Activity.RESULT_OK) {
            presenter.restartBind();
        }
    }

    @Override
    public void setPresenter(BindContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving goes through the stop dialog.
        showStopBindingDialog();
    }


    private void showStopBindingDialog() {
        // The binding is paused while the user decides; "no" resumes it with restartBind.
        presenter.pauseBind();
        mAlertDialog = new MAlertDialog(this, 2, v -> {

            if (v.getId() == R.id.left_btn) {
                presenter.restartBind();
            }
            if (v.getId() == R.id.right_btn) {
                // On "yes" the binding is destroyed, this activity finishes, and the other tracked
                // hiwifi bind activities are closed too.
                presenter.destroyBind();
                finish();

                UpActivityManager.getInstance().finishHiwifiBindActivitys();
            }

            //todo 对话框是否要隐藏？
        });
        mAlertDialog.show();
        // The title, message and button texts are set after show(), as in showCreateFamilyDialog.
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }
}
