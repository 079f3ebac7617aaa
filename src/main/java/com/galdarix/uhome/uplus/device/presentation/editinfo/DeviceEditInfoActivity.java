/*
 * Lets the user edit a device's name, location and model, and sends the save to a presenter that
 * works through the EditDeviceInfoContract interfaces. onCreate reads the device data from the
 * launching Intent, builds the presenter with three use cases, prepares every popup and dialog,
 * wires the listeners and then calls start(). From then on the presenter drives the screen through
 * the View callbacks, and user actions go back to it through mPresenter. Two lists are shared with
 * their adapters and refilled in place, so the adapters see every change. The final result returns
 * to the caller through setResult with only the fields that changed or are non-empty.
 */
package com.galdarix.uhome.uplus.device.presentation.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.domain.usecase.GetDeviceModelNameList;
import com.galdarix.uhome.uplus.device.domain.usecase.IsValidBarcodeBarcode;
import com.galdarix.uhome.uplus.device.domain.usecase.UpdateDeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceEditInfoActivity extends Activity implements View.OnClickListener,
        TextErrEditText.OnTextErrlistener, EditDeviceInfoContract.View {
    private static final String TAG = DeviceEditInfoActivity.class.getSimpleName();
    private Context mContext;
    private Button mMaunalBtn;
    private ImageView mBack;

    /**
     * Serialized device record taken from the "data" extra; it goes to the presenter and is later
     * read for its device number.
     */
    private DevDetailData mDetailData;
    private String mac;

    private TextView mLocationValue;
    private BanPastingEditText mNameValue;
    private TextView mInfoTypeValue, mBrandValue, mTypeNumValue, mTypeValue;
    private BanPastingEditText mOrderValue;
    private TextView mCategoryValue;

    // divider
    private View mLocView, mNameView, mBrandView, mTypeNumView, mTypeView,
            mOrderView, mCategoryView, mTypeErrorView;
    // 最顶初divider
    private View layoutTop;

    /**
     * Backs deviceModelAdapter; refreshDeviceModelList refills this same instance so the adapter
     * stays bound to it.
     */
    private List<String> mDeviceModel = new ArrayList<String>();
    /**
     * Backs locationChooseAdapter; the finish button reads the chosen entry from here by the
     * adapter's selected index.
     */
    private List<String> locations = new ArrayList<String>();

    private View mViewParent;
    private RelativeLayout layoutArrow;

    private LinearLayout layoutParent;
    private ListView listView;

    private PopupWindow imageHintWindow;
    private DeviceInfoPopupWindow deviceModelWindow;
    private DialogChooseInfoAdapter deviceModelAdapter;

    private MAlertDialogSelect locationChooseDialog;
    private MAlertDialog errorBarcodeDialog;
    private MAlertDialogSelect locationAddDialog;

    private DialogChooseInfoAdapter locationChooseAdapter;

    // deviceModelWindow pop
    private BanPastingEditText banPastingEditText;

    /**
     * Assigned only in setPresenter; every listener and the start() call in onCreate go through
     * it.
     */
    private EditDeviceInfoContract.Presenter mPresenter;

    /**
     * Non-null only while the loading dialog is shown, which lets showLoadingIndicator tell
     * whether one is already up.
     */
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.device_edit_infomation);

        // May be null if the caller did not put a "data" extra; backToDeviceDetailActivity and
        // showDeviceInfo read it without a check.
        mDetailData = (DevDetailData) getIntent().getSerializableExtra("data");
        mac = getIntent().getStringExtra("mac");
        
        IsValidBarcodeBarcode checkDeviceBarcode = DeviceInjection.provideIsValidBarcode();
        UpdateDeviceInfo saveDeviceEditInfo = DeviceInjection.provideSaveDeviceEditInfo();
        GetDeviceModelNameList getDeviceModelNameList = DeviceInjection.provideGetDeviceModelNameList();
        
        // The new presenter object is not kept here; this class gets its reference only through
        // setPresenter.
        new EditDeviceInfoPresenter(this, this, mDetailData,
                checkDeviceBarcode, saveDeviceEditInfo, getDeviceModelNameList);
        // The init calls must come in this order: initListeners reads layoutArrow, layoutParent,
        // banPastingEditText and deviceModelWindow, which only initDeviceModelWindow sets, and
        // would throw if it ran first.
        initView();
        initDeviceModelWindow();
        initLocationChooseDialog();
        initErrorBarcodeDialog();
        initImageHintWindow();
        initLocationAddDialog();
        initListeners();
        // Runs last so that every view and dialog the presenter may call back into already exists.
        mPresenter.start();
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // Showing twice does nothing extra, because a dialog is built only when none is held;
        // hiding dismisses it and clears the field so the next show makes a fresh one.
        if (isShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(this, false);
                mProgressDialog.show(R.string.please_wait);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    private void initView() {
        mNameValue = (BanPastingEditText) findViewById(R.id.manual_name_value);
        mLocationValue = (TextView) findViewById(R.id.manual_loc_value);
        mInfoTypeValue = (TextView) findViewById(R.id.info_type_value);
        mBrandValue = (TextView) findViewById(R.id.manual_brand_value);
        mTypeNumValue = (TextView) findViewById(R.id.manual_typenum_value);
        mTypeValue = (TextView) findViewById(R.id.manual_type_value);
        mOrderValue = (BanPastingEditText) findViewById(R.id.manual_order_value);
        mCategoryValue = (TextView) findViewById(R.id.manual_category_value);
        mMaunalBtn = (Button) findViewById(R.id.manual_save_btn);
        mViewParent = findViewById(R.id.edit_parent);
        mBack = (ImageView) findViewById(R.id.dev_editback_icon);
        mLocView = findViewById(R.id.manual_loc_view);
        mNameView = findViewById(R.id.manual_name_view);
        mBrandView = findViewById(R.id.manual_brand_view);
        mTypeNumView = findViewById(R.id.manual_typenum_view);
        mTypeView = findViewById(R.id.manual_type_view);
        mTypeErrorView = findViewById(R.id.manual_tyeperror_view);
        mOrderView = findViewById(R.id.manual_order_view);
        mCategoryView = findViewById(R.id.manual_category_view);
        layoutTop = findViewById(R.id.divider_top);
        // Limits the name to 15 bytes; an overflow or bad input is reported to onTextErr through
        // the listener below.
        mNameValue.setMaxByteLength(15);
        mNameValue.setOnTextErrlistener(this);

    }

    private void initDeviceModelWindow() {
        deviceModelWindow = new DeviceInfoPopupWindow(this);
        layoutParent = (LinearLayout) deviceModelWindow.getContentView()
                .findViewById(R.id.layout_parent);
        listView = (ListView) deviceModelWindow.getContentView().findViewById(R.id.list);
        // The adapter gets the shared mDeviceModel list, so refreshDeviceModelList only has to
        // notify it.
        deviceModelAdapter = new DialogChooseInfoAdapter(this, mDeviceModel);
        deviceModelAdapter.setViewLocation(1);
        listView.setAdapter(deviceModelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row index to the presenter, which maps it to a model name and
                // answers through resetDeviceModel.
                mPresenter.chooseDeviceModel(position);
            }
        });
        layoutArrow = (RelativeLayout) deviceModelWindow.getContentView().findViewById(
                R.id.manual_brand_view_pop);
        banPastingEditText = (BanPastingEditText) deviceModelWindow.getContentView()
                .findViewById(R.id.manual_brand_value_pop);
    }

    private void initLocationChooseDialog() {
        // Builds the location picker: a list of locations with a footer row for adding a custom
        // one, a close button and a finish button.
        locationChooseDialog = new MAlertDialogSelect(mContext, 1);
        ListView listView = (ListView) locationChooseDialog
                .findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locationChooseDialog
                .findViewById(R.id.left_btn);
        final TextView finishView = (TextView) locationChooseDialog
                .findViewById(R.id.right_btn);
        // The close button keeps this ViewClickItem, but the finish button's ViewClickItem is
        // replaced further down, because setOnClickListener keeps only the last listener set.
        closeView.setOnClickListener(new ViewClickItem(closeView,
                locationChooseDialog));
        finishView.setOnClickListener(new ViewClickItem(finishView,
                locationChooseDialog));
        LayoutInflater layoutItem = LayoutInflater.from(mContext);
        View viewTemp = layoutItem.inflate(R.layout.device_location_footview,
                null);
        LinearLayout addView = (LinearLayout) viewTemp
                .findViewById(R.id.dialog_addview_bottom);
        // The footer is added as not selectable, so taps on it skip the item listener and reach
        // only addView's own click handler.
        listView.addFooterView(viewTemp, null, false);
        locationChooseAdapter = new DialogChooseInfoAdapter(
                mContext, locations);
        listView.setAdapter(locationChooseAdapter);
        // A fully transparent selector, so the adapter's own selection state is the only highlight
        // shown.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                locationChooseAdapter.setSelectItem(position);
                locationChooseAdapter.notifyDataSetInvalidated();
                // Finish is enabled only while a row is selected, since its handler uses the
                // selected index to read from locations.
                finishView.setEnabled(locationChooseAdapter.getSelectItem()!=-1);
            }
        });
        finishView.setEnabled(locationChooseAdapter.getSelectItem()!=-1);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationChooseDialog.dismiss();
                // Closes the picker first, then asks the presenter to open the custom location
                // flow, which comes back through showLocationCustomAdd.
                mPresenter.addCustomLocation();
            }
        });
        finishView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                locationChooseDialog.dismiss();
                // Copies the selected location into the location field; the finish button is
                // enabled only while a row is selected, so the index is not -1 here.
                mLocationValue.setText(locations.get(locationChooseAdapter.getSelectItem()));
            }
        });
    }

    /**
     * Click handler that closes a given MAlertDialogSelect when the tapped view has the right or
     * left button id; any other id does nothing.
     */
    private class ViewClickItem implements View.OnClickListener {
        View parent;
        MAlertDialogSelect mDialog;

        private ViewClickItem(View v, MAlertDialogSelect dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.right_btn) {
                mDialog.dismiss();

            } else if (i == R.id.left_btn) {
                mDialog.dismiss();

            }
        }
    }

    private void initErrorBarcodeDialog() {
        // The right button sends the same trimmed name, location and barcode fields as the save
        // button, so a save goes ahead after the barcode warning.
        errorBarcodeDialog = new MAlertDialog(mContext,
                2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.right_btn) {
                    String devName = mNameValue.getText().toString().trim();
                    String devPos = mLocationValue.getText().toString().trim();
                    String curCode = mOrderValue.getText().toString().trim();
                    mPresenter.saveDeviceNameAndLocation(devName, devPos, curCode);

                } else if (i == R.id.left_btn) {
                }
            }
        });
    }

    /**
     * Full-screen popup holding an image hint; a tap on the image closes it.
     */
    private void initImageHintWindow() {
        View view = View.inflate(this, R.layout.device_imageifo_tip, null);
        imageHintWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.dialog_iamge_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHintWindow.dismiss();
            }
        });
        // A focusable, outside-touchable popup with a background drawable can be closed by
        // touching outside it or by pressing back.
        imageHintWindow.setFocusable(true);
        imageHintWindow.setOutsideTouchable(true);
        imageHintWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private void initLocationAddDialog() {
        // Dialog for typing a new location, limited to 6 bytes.
        locationAddDialog = new MAlertDialogSelect(mContext, 0);
        final TextView cancel = (TextView) locationAddDialog.findViewById(R.id.dialog_center_cancel);
        final TextView ok = (TextView) locationAddDialog
                .findViewById(R.id.dialog_center_ok);
        final TextErrEditText inputLocationText = (TextErrEditText) locationAddDialog
                .findViewById(R.id.dialog_add_location);
        inputLocationText.setMaxByteLength(6);
        inputLocationText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OK button is enabled and shown in blue only while the field holds text; an
                // empty field greys it out and disables it.
                if (!TextUtils.isEmpty(inputLocationText.getText().toString())) {
                    ok.setTextColor(getResources().getColor(
                            R.color.light_blue));
                    ok.setEnabled(true);
                } else {
                    ok.setTextColor(getResources().getColor(
                            R.color.light_gray));
                    ok.setEnabled(false);
                }
            }
        });
        inputLocationText.setOnTextErrlistener(new TextErrEditText.OnTextErrlistener() {

            @Override
            public void onTextErr(int errorType) {
                // Error type 1 is the length limit, which shows the six-character warning; other
                // types are ignored.
                switch (errorType) {
                    case 1:
                        new MToast(mContext,
                                R.string.input_too_long_six);
                        break;

                    default:
                        break;
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the typed location straight away, then hands it to the presenter to store.
                mLocationValue.setText(inputLocationText.getText());
                mPresenter.saveCustomLocation(inputLocationText.getText().toString());
                locationAddDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationAddDialog.dismiss();
            }
        });
    }

    private void initListeners() {
        mBack.setOnClickListener(this);
        mNameView.setOnClickListener(this);
        mLocView.setOnClickListener(this);
        mBrandView.setOnClickListener(this);
        mTypeNumView.setOnClickListener(this);
        mTypeView.setOnClickListener(this);
        mTypeErrorView.setOnClickListener(this);
        mOrderView.setOnClickListener(this);
        mCategoryView.setOnClickListener(this);
        mMaunalBtn.setOnClickListener(this);
        // The arrow row inside the model popup toggles the popup; it uses the brand-pop id branch
        // of showDeviceModelWindow.
        layoutArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceModelWindow(R.id.manual_brand_view_pop);
            }
        });
        layoutParent.setOnClickListener(this);
        deviceModelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                deviceModelWindow.dismiss();
            }
        });

        banPastingEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String model = banPastingEditText.getText().toString();
                mPresenter.changeDeviceModel(model);
            }
        });
        mNameValue.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only when the trimmed name is non-empty; for example "  "
                // disables it and " TV " enables it.
                if (!mNameValue.getText().toString().trim().isEmpty())
                    mMaunalBtn.setEnabled(true);
                else
                    mMaunalBtn.setEnabled(false);
            }
        });
    }

    /**
     * Maps view ids to analytics event ids through an anonymous HashMap subclass; only the save
     * button and back icon have entries.
     */
    private static final HashMap<Integer, String> LDEEVENT_MAP = new HashMap<Integer, String>()
    {
        {
            put(R.id.manual_save_btn, "1004192009");
            put(R.id.dev_editback_icon, "1004192010");
        }
    };

    @Override
    public void onClick(View view) {
        // For any other view get returns null, and that null is what goes to Analytics.onEvent.
        String event = LDEEVENT_MAP.get(view.getId());
        Analytics.onEvent(DeviceEditInfoActivity.this, event);
        int viewId = view.getId();
        // Views registered with no branch below, such as the name, brand and category rows,
        // produce only the analytics call.
        if (viewId == R.id.layout_parent) {
            deviceModelWindow.dismiss();
        } else if (viewId == R.id.manual_loc_view) {
            // The presenter loads the location list and answers through showLocationChooseInfo.
            mPresenter.setDeviceDefaultLocation();
        } else if (viewId == R.id.manual_brand_view_pop) {
            showDeviceModelWindow(R.id.manual_brand_view_pop);
        } else if (viewId == R.id.manual_typenum_view) {
            showDeviceModelWindow(R.id.manual_typenum_view);
        } else if (viewId == R.id.manual_type_view) {

        } else if (viewId == R.id.manual_tyeperror_view) {
            // Both the barcode-error row and the barcode row ask the presenter whether to show the
            // image hint.
            mPresenter.checkImageHint();
        } else if (viewId == R.id.manual_order_view) {
            mPresenter.checkImageHint();
        } else if (viewId == R.id.manual_save_btn) {
            String devName = mNameValue
                    .getText().toString().trim();
            String devPos = mLocationValue.getText().toString().trim();
            String curCode = mOrderValue.getText().toString().trim();
            // The presenter validates and saves; it may answer with showErrorBarcodeTips, an error
            // toast or backToDeviceDetailActivity.
            mPresenter.saveDeviceNameAndLocation(devName, devPos, curCode);
        } else if (viewId == R.id.dev_editback_icon) {
            onBackPressed();
        }
    }

    /**
     * Toggles the model popup under the top divider. Opening it from the model row also loads the
     * current model into the popup's field, which fires that field's watcher and so calls
     * changeDeviceModel.
     */
    private void showDeviceModelWindow(int id) {
        if (id == R.id.manual_brand_view_pop) {
            if (deviceModelWindow.isShowing()) {
                deviceModelWindow.dismiss();
            } else {
                deviceModelWindow.showAsDropDown(layoutTop);
            }
        } else if (id == R.id.manual_typenum_view) {
            if (deviceModelWindow.isShowing()) {
                deviceModelWindow.dismiss();
            } else {
                deviceModelWindow.showAsDropDown(layoutTop);
                banPastingEditText.setText(mTypeNumValue.getText().toString().trim());
            }
        }
    }

    @Override
    public void showLocationChooseInfo(List<String> data) {
        // Refills the list in place, since the adapter holds this same instance, then notifies it
        // and opens the picker.
        if(!locations.isEmpty()) {
            locations.clear();
        }
        locations.addAll(data);
        locationChooseAdapter.notifyDataSetChanged();
        locationChooseDialog.show();
    }

    @Override
    public void backToDeviceDetailActivity(String devNo, String devName, String devLocal) {
        Intent intent = new Intent();
        // The device number is returned only when it is non-empty and differs from the one this
        // screen opened with; name and location are added only when non-empty.
        if (devNo != null && !TextUtils.isEmpty(devNo) && !devNo.equals(mDetailData.getDevNo())) {
            intent.putExtra("deviceId", devNo);
        }
        if(!TextUtils.isEmpty(devName)) intent.putExtra("name", devName);
        if(!TextUtils.isEmpty(devLocal)) intent.putExtra("local", devLocal);

        // RESULT_OK is set whenever this runs, even if the Intent carries no extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void refreshDeviceModelList(List<String> data) {
        // Cleared and refilled in place because deviceModelAdapter keeps a reference to this list.
        mDeviceModel.clear();
        mDeviceModel.addAll(data);
        deviceModelAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetDeviceModel(String model) {
        // Setting the popup field fires its watcher, so changeDeviceModel gets the chosen model
        // before the popup closes.
        banPastingEditText.setText(model);
        mTypeNumValue.setText(model);
        deviceModelWindow.dismiss();
    }

    @Override
    public void showErrorBarcodeTips(String message) {
        // The dialog is shown first and its texts are set afterwards, through the getters of the
        // shown dialog.
        errorBarcodeDialog.show();
        errorBarcodeDialog.getMsg().setText(message);
        errorBarcodeDialog.getTitle().setText(getString(R.string.alert_title));
        errorBarcodeDialog.getLeftButton().setText(getString(R.string.no));
        errorBarcodeDialog.getRightButton().setText(getString(R.string.device_choose_yes));
    }

    @Override
    public void showEditable(boolean isVisiable) {
        // Controls both the barcode field and the model row, so tapping the model row cannot open
        // the popup while disabled.
        mOrderValue.setEnabled(isVisiable);
        mTypeNumView.setEnabled(isVisiable);
    }

    @Override
    public void showImageHint() {
        imageHintWindow.showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showSaveDeviceNameAndLocationError() {
        new MToast(mContext, R.string.operation_failure);
    }

    @Override
    public void showDeviceBindAndOnlineError(String message) {
        new MToast(mContext, message);
    }

    @Override
    public void showNameAndPosition(String name, String position) {
        mNameValue.setText(name);
        mLocationValue.setText(position);
    }

    @Override
    public void showDeviceInfo(String deviceType, String model, String brand, String barcode) {
        mInfoTypeValue.setText(deviceType);
        mTypeNumValue.setText(model);
        mBrandValue.setText(brand);
        // An empty barcode, or one ending in "UP" (for example "AB12UP"), clears and disables the
        // barcode field. Otherwise the field shows the device number from mDetailData, not the
        // barcode argument.
        if (TextUtils.isEmpty(barcode) || "UP".equals(barcode.substring(barcode.length() - 2, barcode.length()))) {
            mOrderValue.setText("");
            mOrderValue.setEnabled(false);
        } else {
            mOrderValue.setText(mDetailData.getDevNo());
        }
    }

    @Override
    public void setPresenter(EditDeviceInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLocationCustomAdd() {
        locationAddDialog.show();
    }

    @Override
    public void showDeviceNameOrLocationRepeatError() {
        // Fixed text telling the user that the name and location repeat an existing pair and one
        // must be changed.
        new MToast(mContext, "设备名称及位置存在重复，请修改名称或位置");
    }

    @Override
    public void setDeviceLocation(String location) {
        mLocationValue.setText(location);
    }

    @Override
    public void showNetworkUnconectedError() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void showAliDeviceToast() {
        new MToast(this, R.string.device_alibaba);
    }

    @Override
    public void onTextErr(int errorType) {
        // Errors from the name field: type 1 is the byte limit set in initView, type 2 is input
        // the field rejects; other types are ignored.
        switch (errorType) {
            case 1:
                new MToast(mContext,
                        R.string.input_too_long);
                break;
            case 2:
                new MToast(mContext,
                        R.string.input_undue);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog that is still shown so it does not outlive the activity's
        // window.
        showLoadingIndicator(false);
        super.onDestroy();
    }
}
