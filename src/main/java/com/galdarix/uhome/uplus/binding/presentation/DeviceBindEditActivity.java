/*
 * Lets the user edit a device's name and location after binding, then returns the new values to
 * the caller. onCreate fills the fields from the intent extras and from the product and binding
 * data in DeviceBindDataCache. The finish button runs a name/position check, and only a false
 * result leads to the update use case; when that update completes, the device list is marked
 * expired, the cached DeviceInfo is patched, and the activity finishes with RESULT_OK. The
 * location row opens a list dialog built from the resource array and the account's custom
 * positions, and its footer opens a free-text dialog that saves a new position, with both dialogs
 * sharing dataOrigin, dataTemp and mInputLocationText through ViewClickItem.
 */
package com.galdarix.uhome.uplus.binding.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDeviceNameAndPosition;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.CheckDeviceNameAndPosition;
import com.galdarix.uhome.uplus.device.domain.usecase.SaveDevicePosition;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 设备命名与位置编辑
 */
public class DeviceBindEditActivity extends Activity implements View.OnClickListener, TextErrEditText.OnTextErrlistener,
        AdapterView.OnItemClickListener {

    private static final String TAG = DeviceBindEditActivity.class.getSimpleName();

    private Context mContext;

    /**
     * Product number from the cached ProductInfo; it stays null when the cache has none, and it is
     * copied into the ProductInfo sent with the update.
     */
    private String mDeviceProNo;

    /**
     * Business id from the cached BindingInfo; it is passed both to the name/position check and to
     * the update.
     */
    private String mBizId;

    private Button btnFinish;

    private ImageView imageViewBack;

    private String mDeviceLoc;

    private String mDeviceName;

    private String mBarcode;

    /**
     * Holds BindingInfo.getDeviceId(); it is the device id in the update and the key for the
     * cached DeviceInfo lookup.
     */
    private String mDeviceMac;

    private TextErrEditText txtDeviceName;

    private TextView txtLocation;

    private View deviceLocationView;

    /**
     * Text field of the add-location dialog; it is reassigned each time that dialog is built and
     * read by ViewClickItem when OK is pressed.
     */
    private TextErrEditText mInputLocationText;

    /**
     * Index into dataOrigin of the last tapped row in the location list; it starts at 0, so
     * confirming without a tap picks the first entry.
     */
    private int dataTemp;

    /**
     * Backing list of the location dialog; it is cleared each time the window opens and filled by
     * showChooseDialogInfo, which receives this same list.
     */
    private List<String> dataOrigin = new ArrayList<>();

    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_edit_info_activity);
        mContext = this;

        Intent intent = getIntent();
        // Product and binding data come from the shared singleton cache, not the intent; either
        // may be null, which leaves the fields that depend on it null.
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        mDeviceName = intent.getStringExtra("name");
        mDeviceLoc = intent.getStringExtra("location");

        if (null != productInfo) {
            mDeviceProNo = productInfo.getProductNo();
        }

        if (null != bindingInfo) {
            mBizId = bindingInfo.getBizId();
            mBarcode = bindingInfo.getBarcode();
            mDeviceMac = bindingInfo.getDeviceId();
        }

        initView();
    }

    private void initView() {
        // Created here, and again by showProgressDialog when dismissProgressDialog has nulled this
        // field.
        mProgressDialog = new MProgressDialog(mContext, false);
        imageViewBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtDeviceName = (TextErrEditText) findViewById(R.id.txt_device_name);
        txtLocation = (TextView) findViewById(R.id.txt_location_name);
        deviceLocationView = findViewById(R.id.device_location_view);
        btnFinish = (Button) findViewById(R.id.btn_finish);

        txtDeviceName.setOnTextErrlistener(this);
        // Limits the name to 15 bytes, as counted by TextErrEditText.
        txtDeviceName.setMaxByteLength(15);
        deviceLocationView.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        // The watcher is added after these setText calls, so the button's enabled state is not
        // recomputed for the initial extras.
        txtDeviceName.setText(mDeviceName);
        txtLocation.setText(mDeviceLoc);
        txtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Finish stays enabled only while the name is non-empty; whitespace alone still
                // counts as text here.
                DeviceBindEditActivity.this.btnFinish.setEnabled(!TextUtils.isEmpty(txtDeviceName.getText().toString()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int differentId = view.getId();
        if (differentId == R.id.device_location_view) {
            showLocationWindow();

        } else if (differentId == R.id.btn_finish) {
            checkNameAndPosition();

        } else if (differentId == R.id.nav_icon_back) {
            finish();
        }
    }

    /**
     * 检查设备的名字和位置
     */
    private void checkNameAndPosition() {
        CheckDeviceNameAndPosition.RequestValues requestValues = new CheckDeviceNameAndPosition.RequestValues(txtDeviceName.getText().toString(), txtLocation.getText().toString(), mBizId);
        // The check runs on the io scheduler and delivers its result on the main thread, where the
        // toast and the update can touch views.
        DeviceInjection.provideCheckDeviceNameAndPosition()
                .executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            // A false result lets the update proceed; true shows the
                            // device_name_position toast and leaves the screen open.
                            if (!result) {
                                //修改设备名和位置
                                updateDeviceInfo();
                            } else {
                                new MToast(this, R.string.device_name_position);
                            }
                        },
                        throwable -> {
                            // Errors are only logged, with no toast, and the screen stays as it
                            // was.
                            Log.logger().error(throwable.getMessage(), throwable);
                        }
                );
    }


    /**
     * 显示屏蔽背景窗口
     */
    private void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new MProgressDialog(mContext, false);
        }
        // An exception while showing the dialog is logged and swallowed, so the update still runs
        // without the overlay.
        try {
            mProgressDialog.show(R.string.please_wait, false);
        } catch (Exception e) {
            Log.logger().error(e.getMessage());
        }
    }


    /**
     * 隐藏屏蔽背景窗口
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field makes repeated calls no-ops and makes showProgressDialog build a
            // fresh dialog.
            mProgressDialog = null;
        }
    }

    /**
     * 更新设备信息
     */
    private void updateDeviceInfo() {

        showProgressDialog();

        String displayName = txtDeviceName.getText().toString();
        String position = txtLocation.getText().toString();
        //远程化数据封装到 productInfo 对象
        ProductInfo proInfo = new ProductInfo();
        // Only the product number is set on the ProductInfo sent with the update.
        proInfo.setProductNo(mDeviceProNo);
        //本地名字转换成 远程对象 bindingInfo
        BindingInfo info = new BindingInfo();

        info.setBizId(mBizId);
        info.setDeviceId(mDeviceMac);
        info.setDeviceName(displayName);
        info.setPosition(position);

        info.setBarcode(mBarcode);

        UpdateDeviceNameAndPosition.RequestValues requestValues = new UpdateDeviceNameAndPosition.RequestValues(info, proInfo);
        // Success is driven by completion, not onNext: onNext only logs, while onComplete
        // dismisses the dialog, refreshes the caches and returns the result.
        DeviceBindInjection.provideUpdateDevice().executeUseCase(requestValues).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(

                aVoid -> Log.logger().info("updateDeviceInfo onNext"),
                throwable -> {
                    Log.logger().info("updateDeviceInfo onError");
                    Log.logger().error(throwable.getMessage(), throwable);
                    // On failure the dialog is removed and an operation_failure toast is shown;
                    // the activity stays open so the user can press finish again.
                    dismissProgressDialog();
                    new MToast(this, R.string.operation_failure);
                }, () -> {
                    Log.logger().info("updateDeviceInfo success");
                    dismissProgressDialog();
                    //更新设备列表缓存(标记设备列表过期)
                    DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();

                    // Stays null if the cached lookup throws; then only the cache patch is
                    // skipped, and the result is still returned.
                    DeviceInfo deviceInfo = null;
                    //更新缓存设备信息
                    try {
                        deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(mDeviceMac).blockingSingle();
                    } catch (Exception e) {
                        // This dismiss is a no-op, because the field was already nulled above.
                        dismissProgressDialog();
                        Log.logger().warn(e.getMessage(), e);
                    }

                    if (deviceInfo != null) {
                        // Applies the new name and position to the DeviceInfo returned by the
                        // cache lookup.
                        deviceInfo.getBasic().setDisplayName(displayName);
                        deviceInfo.getBasic().setPosition(position);
                    }

                    Intent intent = new Intent();
                    // The caller receives the new values under the "displayName" and "position"
                    // keys, together with RESULT_OK.
                    intent.putExtra("displayName", info.getDeviceName());
                    intent.putExtra("position", info.getPosition());
                    setResult(RESULT_OK, intent);
                    finish();
                }
        );

    }

    @Override
    public void onTextErr(int errorType) {
        // errorType 1 shows the too-long toast and 2 the invalid-input toast; any other value is
        // ignored.
        switch (errorType) {
            case 1:
                new MToast(this, R.string.input_value_too_long);
                break;
            case 2:
                new MToast(this, R.string.input_value_undue);
                break;
            default:
                break;
        }
    }

    /**
     * 弹框选择我的默认房间信息
     *
     * @param data
     */
    private void showChooseDialogInfo(List<String> data) {

        LayoutInflater layoutItem = LayoutInflater.from(this);
        // Footer row holding the add-location entry; it is inflated without a parent.
        View viewTemp = layoutItem.inflate(R.layout.device_location_footview, null);
        final MAlertDialogSelect dialog = new MAlertDialogSelect(this, 1);
        dialog.setDialogAttr(dialog, this);

        ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);

        // blockingSingle waits for the account's custom position list, which is then appended
        // after whatever the caller already put in data.
        List<String> dataTemp = UserInjection.provideGetCurrentAccount().executeUseCase().flatMap(account -> {
            return DeviceInjection.getInstance().provideGetCustomPositionList().executeUseCase(account.getId());
        }).blockingSingle();

        data.addAll(dataTemp);
        final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(this, data);//装满数据

        listView.setOnItemClickListener(this);
        // Added as not selectable, so a tap on it goes to its own click listener, not the item
        // listener.
        listView.addFooterView(viewTemp, null, false);
        listView.setAdapter(adapter);

        closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
        TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);
        finishView.setOnClickListener(new ViewClickItem(finishView, dialog));

        LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);
        addView.setOnClickListener(new ViewClickItem(addView, dialog));

        // Replaces the listener set above: a tap marks row i in the adapter, redraws the list and
        // stores i in dataTemp for the confirm button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                adapter.setSelectItem(i);
                adapter.notifyDataSetInvalidated();
                setDataTemp(i);
            }
        });
        dialog.show();
    }

    /**
     * One listener type serves the buttons of both dialogs and the footer, choosing its action by
     * the clicked view's id.
     */
    class ViewClickItem implements View.OnClickListener {

        View parent;
        MAlertDialogSelect mDialog;

        private ViewClickItem(View parent, MAlertDialogSelect dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void onClick(View view) {

            int differentId = view.getId();

            if (differentId == R.id.right_btn) {
                // Confirm copies the chosen entry into the location text; the device itself is not
                // updated until finish is pressed.
                txtLocation.setText(dataOrigin.get(dataTemp));
                mDialog.dismiss();

            } else if (differentId == R.id.left_btn) {
                mDialog.dismiss();

            } else if (differentId == R.id.dialog_addview_bottom) {
                mDialog.dismiss();
                // The list dialog closes before the input dialog opens.
                showInputLocation();

            } else if (differentId == R.id.dialog_center_cancel) {
                mDialog.dismiss();

            } else if (differentId == R.id.dialog_center_ok) {
                mDialog.dismiss();

                // Empty input changes nothing; the watcher also keeps OK disabled while the
                // trimmed text is empty.
                if (!TextUtils.isEmpty(mInputLocationText.getText().toString())) {
                    txtLocation.setText(mInputLocationText.getText().toString());

                    String position = txtLocation.getText().toString();
                    // Saves the new position under the current account's id and blocks until the
                    // use case emits one item.
                    UserInjection.provideGetCurrentAccount().executeUseCase().flatMap(account -> {
                        SaveDevicePosition.RequestValues requestValues = new SaveDevicePosition.RequestValues(account.getId(), position);
                        return DeviceInjection.getInstance().provideSaveDevicePosition().executeUseCase(requestValues);
                    }).blockingSingle();
                }
            }
        }
    }

    public void setDataTemp(int dataTemp) {
        this.dataTemp = dataTemp;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    private void showInputLocation() {
        MAlertDialogSelect dialog = new MAlertDialogSelect(this, 0);

        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);
        mInputLocationText = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);

        // Custom locations are limited to 6 bytes, tighter than the 15 allowed for the name.
        mInputLocationText.setMaxByteLength(6);
        mInputLocationText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the OK state, so spaces alone keep the button gray and
                // disabled.
                if (!TextUtils.isEmpty(mInputLocationText.getText().toString().trim())) {
                    ok.setTextColor(getResources().getColor(R.color.light_blue));
                    ok.setEnabled(true);
                } else {
                    ok.setTextColor(getResources().getColor(R.color.light_gray));
                    ok.setEnabled(false);
                }
            }
        });

        mInputLocationText.setOnTextErrlistener(this);
        cancel.setOnClickListener(new ViewClickItem(cancel, dialog));
        ok.setOnClickListener(new ViewClickItem(ok, dialog));
        dialog.show();
    }

    /**
     * 显示位置选择窗口
     */
    private void showLocationWindow() {
        // Clearing first stops entries from earlier openings from piling up, since
        // showChooseDialogInfo appends to this list.
        dataOrigin.clear();

        String[] devLoc = getResources().getStringArray(R.array.device_location_name);

        for (int i = 0; i < devLoc.length; i++) {
            String position = devLoc[i];

            // Each default location from the resource array is saved for the current account, with
            // one blocking call per entry, before the dialog loads the account's position list.
            UserInjection.provideGetCurrentAccount().executeUseCase().flatMap(account -> {
                SaveDevicePosition.RequestValues requestValues = new SaveDevicePosition.RequestValues(account.getId(), position);
                return DeviceInjection.getInstance().provideSaveDevicePosition().executeUseCase(requestValues);

            }).blockingSingle();
        }

        showChooseDialogInfo(dataOrigin);
    }

    @Override
    public void onDestroy() {
        // Dismisses a progress dialog that is still showing, for example when the activity is left
        // mid-update.
        dismissProgressDialog();
        super.onDestroy();
    }
}
