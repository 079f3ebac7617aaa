/*
 * Edits one delivery address. Started with an AddrInfo extra, it updates or deletes that address;
 * started without it, it adds a new one. Saving copies the three fields and the default checkbox
 * into info and then sends an add or update request through AppSettings, while deleting asks for
 * confirmation first. Every successful request returns the server's address list as the
 * "AddrInfos" extra with RESULT_OK and finishes the activity, which lets the caller refresh its
 * list. Cancelling the progress dialog cancels this activity's pending HTTP requests.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class AddrActivity extends Activity implements
        View.OnClickListener, DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private Context mContext;
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private CheckBox cbDefault;
    private Button btnDel;
    private Button btnSav;

    /**
     * Null means add mode. It becomes non-null once a save starts, and the add failure handler
     * sets it back to null.
     */
    private AddrInfo info;
    /**
     * Read from the "default_add" extra and used only in add mode to preset the checkbox.
     */
    private boolean isDefaultAddr;
    private MProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.addr_activity);
        // Both extras are optional: a missing AddrInfo gives null and a missing flag gives false.
        info = getIntent().getParcelableExtra("AddrInfo");
        isDefaultAddr = getIntent().getBooleanExtra("default_add", false);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_msg);
        ivBack = (ImageView) findViewById(R.id.back_iocn);
        ivBack.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_name_content);
        etPhone = (EditText) findViewById(R.id.et_phone_content);
        etAddress = (EditText) findViewById(R.id.et_address_content);
        etName.setOnEditorActionListener(this);
        etPhone.setOnEditorActionListener(this);
        etAddress.setOnEditorActionListener(this);

        btnDel = (Button) findViewById(R.id.btn_operate_del);
        btnDel.setOnClickListener(this);

        btnSav = (Button) findViewById(R.id.btn_operate_sav);
        btnSav.setOnClickListener(this);

        cbDefault = (CheckBox) findViewById(R.id.cb_addr_default);
        cbDefault.setOnCheckedChangeListener(this);

        // Edit mode fills the fields from info and checks the box when getIsDefault() is 1. Add
        // mode hides the delete button, so delAddress can only run when info is set.
        if (info != null) {
            tvTitle.setText(getString(R.string.addr_upd));
            etName.setText(info.getName());
            etPhone.setText(info.getPhone());
            etAddress.setText(info.getAddress());

            cbDefault.setChecked(info.getIsDefault() == 1);
        } else {// 新增
            tvTitle.setText(getString(R.string.addr_add));
            btnDel.setVisibility(View.GONE);
            cbDefault.setChecked(isDefaultAddr);
        }

        mProgressDialog = new MProgressDialog(mContext);
        // Lets the user stop a running request by cancelling the dialog; see onCancel.
        mProgressDialog.setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;
            case R.id.btn_operate_del://删除
                // Only the right button starts deletion; the other button just closes the dialog.
                MAlertDialog dialog = new MAlertDialog(mContext, 2,
                        new MAlertDialog.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.right_btn:
                                        delAddress();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                dialog.show();
                dialog.getTitle().setText(R.string.alert_title);
                dialog.getMsg().setText(R.string.delete_addr_alert);
                dialog.getLeftButton().setText(R.string.cancel);
                dialog.getRightButton().setText(R.string.ok);
                break;
            case R.id.btn_operate_sav:
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String address = etAddress.getText().toString();
                // All three fields must be non-empty. TextUtils.isEmpty checks length only, so
                // text made of spaces passes.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                    new MToast(mContext, getString(R.string.none_address));
                    break;
                }
                // A null info selects the add path, and the new object is filled before the
                // request is sent; otherwise the existing object is overwritten and sent as an
                // update.
                if (info == null) {
                    info = new AddrInfo();
                    setInfoData();
                    addAddress(info);
                } else {
                    setInfoData();
                    updAddress(info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current form into info; the checkbox maps to 1 when checked and 0 otherwise.
     */
    private void setInfoData() {
        info.setName(etName.getText().toString());
        info.setPhone(etPhone.getText().toString());
        info.setAddress(etAddress.getText().toString());
        info.setIsDefault(cbDefault.isChecked() ? 1 : 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Swaps the right-hand drawable to match the checked state. Bounds are set first because
        // setCompoundDrawables draws each drawable using its existing bounds.
        Drawable drawable;
        if (isChecked) {
            drawable = getResources().getDrawable(R.drawable.checkbox_enable);
        } else {
            drawable = getResources().getDrawable(R.drawable.checkbox_disable);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        buttonView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels pending HTTP requests associated with this activity when the user dismisses the
        // progress dialog.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * http request handle
     */

    private void addAddress(final AddrInfo info) {
        // Sends the new address; on success the returned list goes back to the caller and the
        // screen finishes.
        mProgressDialog.show(R.string.please_wait);
        AppSettings.getInstance().addAddress(mContext, info, new ResultHandler<UplusAddrInfoResult>() {
            @Override
            public void onSuccess(UplusAddrInfoResult e) {
                mProgressDialog.dismiss();
                new MToast(mContext, getString(R.string.operation_succeed));
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("AddrInfos", e.getmAddrInfos());
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(HDError error, UplusAddrInfoResult e) {
                mProgressDialog.dismiss();
                // Resets info so that a retried save is sent as an add again, instead of as an
                // update of an address that was not added.
                AddrActivity.this.info = null;
                new MToast(mContext, getString(R.string.operation_failure));
            }
        });
    }

    /**
     * On failure info keeps the edited values, so a retry sends them again as an update.
     */
    private void updAddress(AddrInfo info) {
        mProgressDialog.show(R.string.please_wait);
        AppSettings.getInstance().updAddress(mContext, info, new ResultHandler<UplusAddrInfoResult>() {
            @Override
            public void onSuccess(UplusAddrInfoResult e) {
                mProgressDialog.dismiss();
                new MToast(mContext, getString(R.string.operation_succeed));
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("AddrInfos", e.getmAddrInfos());
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(HDError error, UplusAddrInfoResult e) {
                new MToast(mContext, getString(R.string.operation_failure));
                mProgressDialog.dismiss();
            }
        });
    }

    private void delAddress() {
        mProgressDialog.show(R.string.please_wait);
        // info is non-null here because the delete button is hidden in add mode.
        AppSettings.getInstance().delAddress(mContext, info.getId(), new ResultHandler<UplusAddrInfoResult>() {
            @Override
            public void onSuccess(UplusAddrInfoResult e) {
                mProgressDialog.dismiss();
                new MToast(mContext, getString(R.string.operation_succeed));
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("AddrInfos", e.getmAddrInfos());
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(HDError error, UplusAddrInfoResult e) {
                mProgressDialog.dismiss();
                new MToast(mContext, getString(R.string.operation_failure));
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes Enter key events so the field does not apply its default action. Other editor
        // actions, and calls with no key event, return false and keep the default handling.
        if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }
}
