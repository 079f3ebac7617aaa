/*
 * Screen for binding a device with no smart features: the user sees its image, edits its name and
 * picks or adds a location, then taps finish to bind. The activity is a passive view that forwards
 * every click to the presenter from DeviceNoSmartContract, and the presenter calls back through
 * the View methods to fill fields, open dialogs, show toasts and close the page. Both dialogs
 * route their button clicks through ViewClickItem, which reads shared state (the selected row
 * index and the add-location input) kept in fields of this activity.
 */
package com.galdarix.uhome.uplus.binding.presentation.nosmart;

import android.app.Activity;
import android.content.Context;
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

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.binding.presentation.MAlertDialogSelect;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeviceNoSmartActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
        , TextErrEditText.OnTextErrlistener, DeviceNoSmartContract.View {

    private Context mContext;
    private DeviceNoSmartContract.Presenter presenter;
    private ImageView imgDevice;
    private TextErrEditText txtDeviceName;
    private TextView txtLocation;
    private Button btnFinish;
    private View mLocation;
    private MProgressDialog mProgressDialog;
    /**
     * Replaced each time the add-location dialog opens; ViewClickItem reads it when OK is tapped,
     * so it must be set before that dialog can be confirmed.
     */
    private TextErrEditText mInputLocationText;
    /**
     * Index of the last row tapped in the location list, sent to the presenter on confirm; if no
     * row was tapped it keeps its previous value, 0 the first time.
     */
    private int dataTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.device_nonintel_acivity);
        initView();
        setListeners();
        BaseInjection.injectContext(this);
        // The new presenter object is not kept here; the field below is only assigned through
        // setPresenter, so start() depends on the presenter having called it during construction.
        new DeviceNoSmartPresenter(this, this, BaseInjection.provideIsNetConnected());
        presenter.start();
    }

    private void initView() {
        imgDevice = (ImageView) findViewById(R.id.img_device);
        txtDeviceName = (TextErrEditText) findViewById(R.id.txt_nonintel_name);
        txtLocation = (TextView) findViewById(R.id.txt_nonintel_loc);
        btnFinish = (Button) findViewById(R.id.btn_nonintel_finish);
        mLocation = findViewById(R.id.device_location_view);
        mProgressDialog = new MProgressDialog(mContext, false);
        // Name input is limited with setMaxByteLength(15); going over it ends in onTextErr rather
        // than silent truncation here.
        txtDeviceName.setMaxByteLength(15);
        txtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Finish stays enabled only while the trimmed name is non-empty, so a name of only
                // spaces cannot be submitted from the button.
                btnFinish.setEnabled(!TextUtils.isEmpty(txtDeviceName.getText().toString().trim()));
            }
        });
    }

    private void setListeners() {
        btnFinish.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        txtDeviceName.setOnTextErrlistener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.device_location_view) {
            presenter.openDevicePositionCheck();
        } else if (i == R.id.btn_nonintel_finish) {
            // Both values are trimmed before the presenter sees them; the location is taken from
            // the label text, whatever setDevicePosition last put there.
            presenter.bindDevice(txtDeviceName.getText().toString().trim(), txtLocation.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress window from outliving the activity, and nulling the
        // field makes later showLoadingIndicator calls do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void setDeviceName(String deviceName) {
        txtDeviceName.setText(deviceName);
        txtLocation.setTextColor(getResources().getColor(R.color.dark_black));
    }

    @Override
    public void setDeviceImage(String downloadUrl) {
        // Shows a default drawable while the image loads or if the URL fails, then centres the
        // picture without enlarging it.
        ImageLoader.getInstance().displayImage(downloadUrl, imgDevice,
                ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
        imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void setDevicePosition(String position) {
        txtLocation.setText(position);
    }

    @Override
    public void showDevicePositionCheck(List<String> positionList) {
        showChooseDialogInfo(positionList);
    }

    @Override
    public void showPositionAdd() {
        showInputLocation();
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // Guarded because the dialog is set to null in onDestroy, and the presenter may report
        // after that.
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show(R.string.please_wait, false);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showNetworkUnconnectedError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showDevicePositionRepeatError() {
        new MToast(this, getString(R.string.device_location_repeat));
    }

    @Override
    public void showNoneDeviceNameError() { // 设备名称不能为空
        new MToast(mContext, R.string.dev_name_null);
    }

    @Override
    public void showDeviceHasBindedError() {
        new MToast(mContext, R.string.device_binded_title);
    }

    @Override
    public void showRetryInfo() {
        new MToast(mContext, R.string.operation_failure);
    }

    @Override
    public void jumpPreviousPage() {
        finish();
    }

    @Override
    public void setPresenter(DeviceNoSmartContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTextErr(int errorType) {
        // Shared by the name field and the add-location input; 1 means too long and 2 an
        // unsuitable value, and any other code is ignored.
        switch (errorType) {
            case 1:
                new MToast(mContext, R.string.input_value_too_long);
                break;
            case 2:
                new MToast(mContext, R.string.input_value_undue);
                break;
            default:
                break;
        }
    }

    private void showInputLocation() {
        MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 0);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);
        mInputLocationText = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);
        // A location name is capped at 6 by byte length, tighter than the 15 for the device name.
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
                // OK is greyed and disabled while the trimmed input is empty, so addNewPosition
                // never receives an empty string from this dialog.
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

    private void showChooseDialogInfo(List<String> data) {
        LayoutInflater layoutItem = LayoutInflater.from(mContext);
        // Footer row with the add-location entry, inflated without a parent because the ListView
        // attaches it.
        View viewTemp = layoutItem.inflate(R.layout.device_location_footview, null);
        LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);

        MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 1);
        dialog.setDialogAttr(dialog, this);
        final ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
        TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);
        final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);

        // Passing false makes the footer non-selectable, so item clicks report only data rows and
        // positions match indexes in the presenter's list.
        listView.addFooterView(viewTemp, null, false);
        listView.setAdapter(adapter);

        addView.setOnClickListener(new ViewClickItem(addView, dialog));
        closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
        finishView.setOnClickListener(new ViewClickItem(finishView, dialog));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row as selected in the adapter and forces a full redraw so the old
                // highlight clears; the index is stored rather than sent, and is only acted on
                // when the right button confirms.
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
                dataTemp = position;
            }
        });

        dialog.show();
    }

    /**
     * One click handler for both dialogs: it tells buttons apart by view id and always dismisses
     * the dialog before calling the presenter.
     */
    private class ViewClickItem implements View.OnClickListener {
        MAlertDialogSelect mDialog;
        View parent;

        private ViewClickItem(View v, MAlertDialogSelect dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.right_btn) {
                mDialog.dismiss();
                // Sends the stored index, so confirming without tapping a row uses the previous or
                // default index.
                presenter.checkPosition(dataTemp);

            } else if (i == R.id.left_btn) {
                mDialog.dismiss();

            } else if (i == R.id.dialog_addview_bottom) {
                mDialog.dismiss();
                // Closes the list dialog first; the presenter is expected to answer with
                // showPositionAdd, which opens the text-input dialog.
                presenter.openPositionAdd();

            } else if (i == R.id.dialog_center_cancel) {
                mDialog.dismiss();

            } else if (i == R.id.dialog_center_ok) {
                mDialog.dismiss();
                // Reads the input field kept in the activity field, trimmed.
                presenter.addNewPosition(mInputLocationText.getText().toString().trim());

            }
        }
    }
}
