/*
 * Lets the user edit a bound device's name and location. For devices outside the wifi category, it
 * also browses category, brand and model lists fetched from the server, then sends the update and
 * returns the outcome to the caller. onCreate finds the device from the "mac" extra and reads the
 * DevDetailData "data" extra. It then wires the views, starts the lookup chosen by category, and
 * fills the form. Lookup replies refill shared lists such as manaulInfoNon and mDeviceModel, and
 * post MyHandler messages that start a narrower query or open the brand chooser. Choice dialogs
 * record a row index in dataTemp, and flags such as isShowLocData tell setEveryDeviceValue which
 * field that index belongs to.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.PositionPanelController;
import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.DeviceUpdateRequestData;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDevManualResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.phone.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.device.presentation.editinfo.DeviceInfoPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Handles clicks on its own views, item clicks in the model popup list, and input errors from the
 * name and location inputs.
 */
public class DeviceEditInfoActivity extends Activity implements OnClickListener,
        OnItemClickListener, TextErrEditText.OnTextErrlistener {
    private static final String TAG = "DeviceEditInfoActivity";
    private Context mContext;
    private BanPastingEditText mNameValue, mOrderValue;
    private TextView mLocationValue, mInfoTypeValue;
    private TextView mCategoryValue;
    private TextView mTypeNumValue;
    private TextView mBrandValue;
    private Button mMaunalBtn;
    private ImageView mBack;

    private View mNameView, mLocView, mBrandView, mTypeNumView, mTypeView,
            mOrderView, mCategoryView;
    private TextView mTypeValue;
    private View mTypeErrorView;

    private ListView listView;

    private static final int GET_DATA_SUCESS = 0;
    private static final int GET_DATA_CLASS_SUCESS = 1;
    private static final int GET_DATA_MODLE_SUCESS = 2;
    /**
     * Rows from the wifi edit-info lookup, or the three category placeholders built in onClick;
     * while the category dialog is open its rows line up with this list by index.
     */
    private List<DevManaulTypeInfo> manaulInfo = new ArrayList<DevManaulTypeInfo>();
    /**
     * Keyed by model, so a later row with the same model replaces the earlier one.
     */
    private Map<String, DevManaulTypeInfo> mTypeValueMap = new HashMap<String, DevManaulTypeInfo>();
    /**
     * Backing list of the model popup adapter built in initView; it is cleared and refilled in
     * place, so that adapter keeps showing the current contents after notifyDataSetChanged.
     */
    private List<String> mDeviceModel = new ArrayList<String>();
    private DialogChooseInfoAdapter dialogChooseInfoAdapter;
    private View layoutTop;
    private MyHandler myHandler;
    /**
     * Row index last tapped in any choice dialog. It is not reset when a dialog opens, so
     * confirming without a tap reuses the previous index, which is 0 at start.
     */
    private int dataTemp;

    private BanPastingEditText banPastingEditText;

    /**
     * Read from the "data" extra like mDetailData; the save request takes bizId, devNo and mac
     * from this one.
     */
    private DevDetailData devDetailData;
    private LinearLayout layoutParent;
    private PopupWindow mPopupWindow;
    private View mViewParent;
    private RelativeLayout layoutArrow;
    private MProgressDialog mProgressDialog;
    private String deviceCategory;
    private String deviceIdentifier;
    private CloudExtendDevice extendDevice;
    private DeviceInfoPopupWindow deviceInfoPopupWindow;

    private static final String DEV_BT = "bluetooth";
    private static final String DEV_WIFI = "wifi";
    private static final String DEV_NOINTEL = "nonintel";

    private boolean isFalseCode;// 判断当前数据库存储的设备的序列号是否合法

    private boolean isShowLocData = false;
    private boolean isShowTypeNum = false;
    private boolean isShowBrandData = false;

    /**
     * Rows of the location dialog, filled by showLocationChooseDialogInfo; setEveryDeviceValue
     * reads the confirmed entry from it by dataTemp.
     */
    private List<String> locData = new ArrayList<String>();

    /**
     * Rows from the latest getClassFromServer reply, kept in the same order as mDeviceModel so one
     * index names the same row in both.
     */
    private List<DevManaulTypeInfo> manaulInfoNon = new ArrayList<DevManaulTypeInfo>();
    private Map<String, DevManaulTypeInfo> mTypeValueMapNon = new HashMap<String, DevManaulTypeInfo>();
    /**
     * These three are compared with the deviceLevel of a lookup reply to choose the next step.
     */
    private String class2Constant = "CLASS2";
    private String brandConstant = "BRAND";
    private String infosConstant = "INFOS";
    /**
     * proNo starts as the detail's prodNo and is replaced when a model is picked in the popup; it
     * is the product number the save request sends. typeId feeds the model search.
     */
    private String proNo = "", typeId = "";

    /**
     * Modes for showTipsInfo that pick the button labels; only typePos gives the right button an
     * action.
     */
    private final int typeGood = 1;
    private final int typeYes = 2;
    private final int typePos = 3;

    private boolean isChangePos = false;// 当前是否是设备重定位的类型

    private DeviceManager mDeviceManager;

    private UpLegacyDevice device;

    private DevDetailData mDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setEditView, because the lookup started there refills
        // mDeviceModel and notifies dialogChooseInfoAdapter, which initView creates.
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.device_edit_infomation);

        mProgressDialog = new MProgressDialog(mContext, false);
        // Created in onCreate, on the main thread, so the handler's messages are handled on the UI
        // thread.
        myHandler = new MyHandler();

        String mac = getIntent().getStringExtra("mac");
        mDetailData = (DevDetailData) getIntent().getSerializableExtra(
                "data");

        mDeviceManager = DeviceManager.getInstance();

        // The device found by mac supplies the cloud typeId and category, and the category decides
        // which lookup setEditView starts.
        device = mDeviceManager.getDeviceByMac(mac);
        extendDevice = (CloudExtendDevice) device.getCloudDevice();

        deviceIdentifier = extendDevice.getTypeId();
        deviceCategory = extendDevice.getCategory();
        Log.d(TAG, "current device mac :" + mac + "typeId:" + deviceIdentifier);

        initView();
        setEditView();
        initData();

    }

    /**
     * Binds the form views, builds the model popup with its list and search box, and registers
     * every listener; the popup content view supplies the backdrop, arrow row and search box.
     */
    private void initView() {
        mNameValue = (BanPastingEditText) this.findViewById(R.id.manual_name_value);
        mLocationValue = (TextView) this.findViewById(R.id.manual_loc_value);
        mInfoTypeValue = (TextView) this.findViewById(R.id.info_type_value);
        mBrandValue = (TextView) this.findViewById(R.id.manual_brand_value);
        mTypeNumValue = (TextView) this.findViewById(R.id.manual_typenum_value);
        mTypeValue = (TextView) this.findViewById(R.id.manual_type_value);
        mOrderValue = (BanPastingEditText) this.findViewById(R.id.manual_order_value);
        mCategoryValue = (TextView) this.findViewById(R.id.manual_category_value);
        mMaunalBtn = (Button) this.findViewById(R.id.manual_save_btn);
        mViewParent = this.findViewById(R.id.edit_parent);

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

        deviceInfoPopupWindow = new DeviceInfoPopupWindow(DeviceEditInfoActivity.this);
        layoutParent = (LinearLayout) deviceInfoPopupWindow.getContentView()
                .findViewById(R.id.layout_parent);
        listView = (ListView) deviceInfoPopupWindow.getContentView().findViewById(R.id.list);

        dialogChooseInfoAdapter = new DialogChooseInfoAdapter(DeviceEditInfoActivity.this,
                mDeviceModel);
        dialogChooseInfoAdapter.setViewLocation(1);

        listView.setAdapter(dialogChooseInfoAdapter);

        layoutArrow = (RelativeLayout) deviceInfoPopupWindow.getContentView().findViewById(
                R.id.manual_brand_view_pop);
        banPastingEditText = (BanPastingEditText) deviceInfoPopupWindow.getContentView().findViewById(
                R.id.manual_brand_value_pop);

        // Name input is capped at 15 bytes; overflow or rejected input is reported through
        // onTextErr as a toast.
        mNameValue.setMaxByteLength(15);
        mNameValue.setOnTextErrlistener(this);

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
        layoutArrow.setOnClickListener(this);
        layoutParent.setOnClickListener(this);

        // The popup is dismissed again from its own dismiss callback.
        deviceInfoPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                deviceInfoPopupWindow.dismiss();
            }
        });

        // 监听输入框的变化
        banPastingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit to the popup search box re-queries the server with the typed text as the
            // model, including the setText done when the popup opens. Class and brand come from
            // the first row of manaulInfoNon, else of manaulInfo, else from the noClass fields of
            // the last reply; the first two branches also overwrite typeId.
            @Override
            public void afterTextChanged(Editable s) {
                if (manaulInfoNon != null && manaulInfoNon.size() > 0) {
                    String class1 = manaulInfoNon.get(0).getClass1();
                    String class2 = manaulInfoNon.get(0).getClass2();
                    String brand = manaulInfoNon.get(0).getBrand();
                    typeId = manaulInfoNon.get(0).getTypeId();
                    getClassFromServer(class1, class2, brand, banPastingEditText.getText()
                            .toString(), typeId);
                } else if (manaulInfo != null && manaulInfo.size() > 0) {
                    String class1 = manaulInfo.get(0).getClass1();
                    String class2 = manaulInfo.get(0).getClass2();
                    String brand = manaulInfo.get(0).getBrand();
                    typeId = manaulInfo.get(0).getTypeId();
                    getClassFromServer(class1, class2, brand, banPastingEditText.getText()
                            .toString(), typeId);
                } else {
                    getClassFromServer(noClass1, noClass2, noBrand, banPastingEditText.getText()
                            .toString(), typeId);
                }

            }

        });

        // Item clicks in the popup list go to this activity's onItemClick.
        listView.setOnItemClickListener(this);

        mNameValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Save stays enabled only while the trimmed name is non-empty; for example a name of
            // only spaces disables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (!mNameValue.getText().toString().trim().isEmpty()) {
                    mMaunalBtn.setEnabled(true);
                } else {
                    mMaunalBtn.setEnabled(false);
                }

            }
        });

    }

    /**
     * Fills the form from the intent detail and derives isFalseCode and whether the category row
     * can be changed.
     */
    private void initData() {
        devDetailData = (DevDetailData) getIntent().getSerializableExtra("data");
        proNo = devDetailData.getProdNo();
        typeId = devDetailData.getTypeId();

        mNameValue.setText(mDetailData.getName());// 设置名称
        mLocationValue.setText(mDetailData.getDeviceLoca());// 设置位置
        mInfoTypeValue.setText(mDetailData.getClass2());// 设置分类
        mBrandValue.setText(mDetailData.getBrand());// 设置品牌
        mTypeNumValue.setText(mDetailData.getModel());// 设置型号
        // 如果devNo是以后台生成的，那么最后两位是"UP",那么SN号为空

        String devNo = mDetailData.getDevNo();
        // A devNo ending in "UP" is treated as generated on the server. For "AB12UP" the serial
        // field is left empty and isFalseCode is true; for "AB1234" the number is shown and
        // isFalseCode is false. An empty devNo also takes the second path.
        if (!TextUtils.isEmpty(devNo) && !"UP".equals(devNo.substring(devNo.length() - 2, devNo.length()))) {
            mOrderValue.setText(mDetailData.getDevNo());// 设置序列号
            isFalseCode = false;
        } else {
            mOrderValue.setText("");
            isFalseCode = true;
        }

        // Maps the stored category to its display string; an unknown category shows empty text,
        // and a null one is passed through unchanged.
        if (null != mDetailData.getCategory()) {
            if (DEV_WIFI.equals(mDetailData.getCategory())) {
                mCategoryValue
                        .setText(this.getString(R.string.dev_manual_smart));
            } else if (DEV_NOINTEL.equals(mDetailData.getCategory())) {
                mCategoryValue
                        .setText(this.getString(R.string.dev_manual_common));
            } else if ((DEV_BT.equals(mDetailData.getCategory()))) {
                mCategoryValue.setText(this.getString(R.string.dev_manual_bt));
            } else {
                mCategoryValue.setText("");
            }
        } else {
            mCategoryValue.setText(mDetailData.getCategory());
        }

        String category = mCategoryValue.getText().toString();

        // Smart and bluetooth devices cannot change category, judged by display text or raw
        // category, so the category row is disabled for them.
        if (this.getString(R.string.dev_manual_smart).equals(category)
                || this.getString(R.string.dev_manual_bt).equals(category)
                || DEV_WIFI.equals(mDetailData.getCategory())
                || DEV_BT.equals(mDetailData.getCategory())) {
            mCategoryView.setEnabled(false);
        }

    }

    // 展示位置选择框
    private void showLocationWindow() {

        // Cleared first because showLocationChooseDialogInfo appends to this same list; without
        // it, rows would repeat each time the dialog opens.
        locData.clear();

        String[] devLoc = this.getResources().getStringArray(R.array.device_location_name);

        // Each built-in name from the device_location_name array is passed to
        // UIUtil.setDevicePosition. The dialog then lists what UIUtil.getDevicePosition returns.
        for (int i = 0; i < devLoc.length; i++) {
            UIUtil.setDevicePosition(this, devLoc[i]);

        }
        showLocationChooseDialogInfo(locData);
    }

    /**
     * Wifi devices hide the brand, category and type rows and load models by typeId. Every other
     * category shows those rows and starts the class lookup from the detail's class1, class2,
     * brand, model and typeId. The serial field is read-only on both paths.
     */
    private void setEditView() {

        if (DEV_WIFI.equals(deviceCategory)) {
            mBrandView.setVisibility(View.GONE);
            mCategoryView.setVisibility(View.GONE);
            mTypeView.setVisibility(View.GONE);
            mOrderValue.setEnabled(false);

            getEditDeviceValue();
        } else {
            mBrandView.setVisibility(View.VISIBLE);
            mCategoryView.setVisibility(View.VISIBLE);
            mTypeView.setVisibility(View.VISIBLE);
            mOrderValue.setEnabled(false);
            getClassFromServer(mDetailData.getClass1(),
                    mDetailData.getClass2(), mDetailData.getBrand(), mDetailData.getModel(),
                    mDetailData.getTypeId());
        }

    }

    // 実装OnClickListener接口
    @Override
    public void onClick(View view) {
        // 页面点击分析
        AnalyticsV200.onClick(this, DeviceEditInfoActivity.class, view.getId());

        // Each click is logged to analytics, then routed by view id. The location row sets
        // isShowLocData before opening its dialog, so confirming fills the location.
        switch (view.getId()) {
        case R.id.dev_editback_icon:
            finish();
            break;

        case R.id.manual_loc_view:
            isShowLocData = true;
            showLocationWindow();
            break;

        // The type-error row and the serial row both open the same tip image popup.
        case R.id.manual_tyeperror_view:// 图像
            initPopWindow();
            break;

        // The model row toggles the popup. Opening it copies the current model into the search
        // box, which fires the box's watcher and refreshes the list.
        case R.id.manual_typenum_view:
            if (deviceInfoPopupWindow.isShowing()) {
                deviceInfoPopupWindow.dismiss();
            } else {
                deviceInfoPopupWindow.showAsDropDown(layoutTop);
                banPastingEditText.setText(mTypeNumValue.getText().toString().trim());// 设备型号

            }
            break;

        case R.id.manual_order_view:
            initPopWindow();
            break;

        // Builds three category options and matching manaulInfo entries that carry only the
        // category, in the same order, so the confirmed row index maps straight into manaulInfo.
        // This replaces any rows the wifi lookup had put in manaulInfo.
        case R.id.manual_category_view:
            List<String> data4 = new ArrayList<String>();
            manaulInfo.clear();

            data4.add(this.getString(R.string.dev_manual_smart));
            data4.add(this.getString(R.string.dev_manual_common));
            data4.add(this.getString(R.string.dev_manual_bt));

            DevManaulTypeInfo te = new DevManaulTypeInfo();
            te.setCategory(this.getString(R.string.dev_manual_smart));
            DevManaulTypeInfo te1 = new DevManaulTypeInfo();
            te1.setCategory(this.getString(R.string.dev_manual_common));
            DevManaulTypeInfo te2 = new DevManaulTypeInfo();
            te2.setCategory(this.getString(R.string.dev_manual_bt));

            manaulInfo.add(te);
            manaulInfo.add(te1);
            manaulInfo.add(te2);
            showChooseDialogInfo(data4);
            break;
        case R.id.manual_save_btn:
            // 保存数据，更新到服务器上面,设备重复，不能一起改
            String devName = mNameValue.getText().toString().trim();// 设备名称
            String devPos = mLocationValue.getText().toString().trim();// 设备位置

            // A true result is treated as a name and location clash with another device, and a
            // toast blocks the save.
            if (DeviceUtil.checkDeviceNameAndPos(this, devName, devPos)) {
                new MToast(this, "设备名称及位置存在重复，请修改名称或位置");
            } else {
                // Both paths apply the same rule. A typed serial on a device whose stored number
                // was generated (isFalseCode) is verified with the server first; otherwise the
                // update is sent at once.
                if (isChangePos) {// 设备重定位的类型
                    String curCode = mOrderValue.getText().toString().trim();
                    if (!TextUtils.isEmpty(curCode) && isFalseCode) {
                        checkDeviceFromServer(curCode, mDetailData.getProdNo());
                    } else {
                        saveEditDeviceValue();
                    }
                } else {
                    String code = mOrderValue.getText().toString().trim();
                    if (!TextUtils.isEmpty(code) && isFalseCode) {
                        checkDeviceFromServer(code, mDetailData.getProdNo());
                    } else {
                        saveEditDeviceValue();
                    }
                }
            }

            break;
        // Tapping the popup backdrop closes it. The arrow row toggles the popup like the model
        // row, but does not reset the search text.
        case R.id.layout_parent:
            deviceInfoPopupWindow.dismiss();
            break;

        case R.id.manual_brand_view_pop:
            if (deviceInfoPopupWindow.isShowing()) {
                deviceInfoPopupWindow.dismiss();
            } else {
                deviceInfoPopupWindow.showAsDropDown(layoutTop);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Verifies the barcode against prodNo. The update is sent only when the call returns OK with
     * no error text and no join info, and the local list check then returns 9001. Every other
     * reply only closes the progress dialog, shows a message or logs.
     */
    private void checkDeviceFromServer(final String barcode, final String prodNo) {

        mProgressDialog.show(R.string.please_wait, false);
        DevServiceManager.getInstance().checkDeviceInfo(mContext, barcode, prodNo,
                new UplusResultCallback<DeviceInfoListResult>() {

                    @Override
                    public void onResult(DeviceInfoListResult result) {
                        ErrorType errorType = result.getErrorType();

                        mProgressDialog.dismiss();
                        if (errorType == ErrorType.OK) {
                            mProgressDialog.dismiss();
                            DeviceJoinInfo infoTemp = result.getResultInfo();
                            if (TextUtils.isEmpty(result.getErrorInfo()) && null == infoTemp) {// 连接服务器正确的情况
                                // 9001 is the only code acted on; any other code leaves the screen
                                // unchanged and shows nothing.
                                int returnType = DeviceUtil.checkDeviceListExist(mContext, prodNo);

                                switch (returnType) {
                                /* 保存数据 */
                                case 9001:
                                    saveEditDeviceValue();
                                    break;

                                default:
                                    break;
                                }
                            }

                        } else {
                            // An HTTP error with code "0" shows its non-empty message in a
                            // typeGood tips dialog. Code "62010" shows the message as a toast.
                            // Other failures are only logged.
                            if (errorType == ErrorType.HTTP_ERROR
                                    && "0".equals(result.getErrorCode())) {
                                if (!TextUtils.isEmpty(result.getErrorInfo())) {
                                    showTipsInfo(result.getErrorInfo(), typeGood);
                                }
                            } else if (result.getErrorCode().equals("62010")) {
                                new MToast(mContext, result.getErrorInfo());
                            }
                            Log.e(TAG, "checkDeviceFromServer  onFailure" + result.toString());
                        }

                    }
                });
    }

    /**
     * Shows an alert with the given message, and the type sets the button labels. Only typePos
     * gives the right button an action: it re-runs the serial check or the save under the same
     * rule as the save button.
     */
    private void showTipsInfo(String tips, final int type) {
        MAlertDialog dialog = new MAlertDialog(mContext, 2,
                new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.right_btn:
                            if (typePos == type) {
                                String code = mOrderValue.getText().toString().trim();
                                if (!TextUtils.isEmpty(code) && isFalseCode) {
                                    checkDeviceFromServer(code, mDetailData.getProdNo());
                                } else {
                                    saveEditDeviceValue();
                                }
                            }
                            break;

                        default:
                            break;
                        }
                    }
                });

        dialog.show();
        dialog.getTitle().setText(getString(R.string.alert_title));
        dialog.getMsg().setText(tips);
        dialog.getLeftButton().setText(getString(R.string.device_choose_again));
        // The left button defaults to the choose-again label, and typePos relabels it "no". An
        // unknown type keeps the right button's default text.
        switch (type) {
        case typeGood:
            dialog.getRightButton().setText(getString(R.string.device_choose_ok));
            break;

        case typeYes:
            dialog.getRightButton().setText(getString(R.string.device_choose_yes));
            break;
        case typePos:
            dialog.getLeftButton().setText(getString(R.string.no));
            dialog.getRightButton().setText(getString(R.string.device_choose_yes));
            break;

        default:
            break;
        }
    }

    /**
     * Called by the row click of every choice dialog; setEveryDeviceValue reads the stored index.
     */
    public void setDataTemp(int dataTemp) {
        this.dataTemp = dataTemp;
    }

    /**
     * 点击产品类别显示弹出dialog
     * 
     * @param data
     */
    private void showChooseDialogInfo(List<String> data) {
        final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 1);

        final ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
        final TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
        final TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);

        final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);

        listView.setAdapter(adapter);
        // A transparent selector leaves the adapter's own highlight as the only sign of the chosen
        // row.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // A row tap highlights the row and stores its index in dataTemp. Nothing is applied to the
        // form until the right button runs setEveryDeviceValue.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
                setDataTemp(position);

            }
        });

        // One ViewClickItem class serves both buttons and tells them apart by view id.
        closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
        finishView.setOnClickListener(new ViewClickItem(finishView, dialog));

        dialog.show();
    }

    /**
     * Button listener for the choice dialogs; it keeps only the dialog it must dismiss.
     */
    private class ViewClickItem implements OnClickListener {
        MAlertDialogSelect mDialog;
        View parent;

        private ViewClickItem(View view, final MAlertDialogSelect dialog) {
            mDialog = dialog;
        }

        /**
         * One listener serves the category, brand and location dialogs. The right button always
         * sets isChangePos. setEveryDeviceValue then decides from isShowLocData and
         * isShowBrandData whether the location, the brand or the category is filled.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            // Cancelling clears both flags, so the next confirm in any dialog falls to the
            // category path.
            case R.id.left_btn:
                mDialog.dismiss();
                isShowLocData = false;
                isShowBrandData = false;
                break;
            case R.id.right_btn:
                mDialog.dismiss();

                isChangePos = true;// 切换分类后，设备为重定位的类型
                setEveryDeviceValue();
                break;
            default:
                break;
            }
        }
    }

    // 展示选择的位置
    private void showLocationChooseDialogInfo(List<String> data) {

        final MAlertDialogSelect locDialog = new MAlertDialogSelect(mContext, 1);
        final ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        final TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        final TextView finishView = (TextView) locDialog.findViewById(R.id.right_btn);
        View viewTemp = LayoutInflater.from(mContext).inflate(R.layout.device_location_footview, null);
        LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);

        // The footer is added before setAdapter and marked not selectable, so it gets no item
        // clicks and row indexes still match data. Its add row opens the free-text location input
        // instead.
        listView.addFooterView(viewTemp, null, false);

        // Appends into the caller's list, which is locData, so the dialog rows and locData stay
        // aligned by index.
        data.addAll(UIUtil.getDevicePosition(this));
        final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);

        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
                setDataTemp(position);

            }
        });
        addView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {// 输入位置
                locDialog.dismiss();
                showInputLocation();

            }
        });
        closeView.setOnClickListener(new ViewClickItem(closeView, locDialog));
        finishView.setOnClickListener(new ViewClickItem(finishView, locDialog));

        locDialog.show();
    }

    // 点击序列号和型号
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Popup model pick. The position indexes mDeviceModel and manaulInfoNon together, which
        // works because getClassFromServer fills both in step. The model is shown in the search
        // box and model field, and its prodNo becomes proNo for the save. The search-box text
        // change also starts a new lookup. With no rows in manaulInfoNon, the popup just closes.
        if (manaulInfoNon.size() > 0) {
            banPastingEditText.setText(mDeviceModel.get(position));
            mTypeNumValue.setText(mDeviceModel.get(position));
            proNo = manaulInfoNon.get(position).getProdNo();
        }
        deviceInfoPopupWindow.dismiss();

    }

    /**
     * Applies the confirmed dialog row at dataTemp to the field the flags name: the location if
     * isShowLocData, the brand if isShowBrandData, otherwise the category.
     */
    private void setEveryDeviceValue() {// 展示选择的设备属性
        if (isShowLocData) {
            // Picking the literal other-location entry while the location is still empty clears
            // isChangePos again, so no panel move follows the save.
            if (TextUtils.isEmpty(mLocationValue.getText()) && "其他位置".equals(locData.get(dataTemp))) {
                isChangePos = false;
            }
            mLocationValue.setText(locData.get(dataTemp));
            // Cleared so the next confirmed dialog is not read as a location choice.
            isShowLocData = false;
        } else if (isShowBrandData) {
            // The brand dialog rows come from manaulInfoNon, in the same order.
            mBrandValue.setText(manaulInfoNon.get(dataTemp).getBrand());
            isShowBrandData = false;
        } else {

            // Outside the location and brand cases, dataTemp indexes manaulInfo, filled in the
            // same order as the dialog rows.
            DevManaulTypeInfo tempData = manaulInfo.get(dataTemp);

            // Category is applied only when the row has one, and the text turns dark to mark it as
            // set.
            if (!TextUtils.isEmpty(tempData.getCategory())) {
                mCategoryValue.setText(tempData.getCategory());
                mCategoryValue.setTextColor(getResources().getColor(R.color.dark_black));
            }

            if (isShowTypeNum && (null != manaulInfo) && manaulInfo.size() > 0) {
                Log.e("HAHA",
                        "manaulInfo.get(dataTemp).getModel()===:" + tempData.getModel());

                mTypeValue.setText(tempData.getModel());
                isShowTypeNum = false;
            }
        }
    }

    /**
     * Wifi lookup by typeId. Rows are appended to manaulInfo and mTypeValueMap without clearing
     * first. mDeviceModel is then rebuilt from every manaulInfo model, and the popup adapter is
     * notified.
     */
    private void getEditDeviceValue() {
        DevServiceManager.getInstance().getEditDeviceInfo(mContext, deviceIdentifier,
                new ResultHandler<UplusResult>() {
                    @Override
                    public void onSuccess(UplusResult result) {

                        if (result instanceof UplusDevManualResult) {
                            List<DevManaulTypeInfo> tempList = ((UplusDevManualResult) result).getInfoList();
                            for (DevManaulTypeInfo info : tempList) {
                                Log.e(TAG, "===manaulInfo 0=====" + info.getModel());
                                manaulInfo.add(info);
                                mTypeValueMap.put(info.getModel(), info);
                            }

                            Log.e(TAG, "===manaulInfo 1=====" + manaulInfo.size());
                        }
                        // GET_DATA_SUCESS is posted only when deviceCategory equals the
                        // lower-cased smart label. The handler then queries classes from
                        // manaulInfoNon's first row, if that list has any rows.
                        if (deviceCategory.equals(DeviceEditInfoActivity.this.getString(R.string.dev_manual_smart).toLowerCase())) {
                            myHandler.sendEmptyMessage(GET_DATA_SUCESS);
                        }

                        mDeviceModel.clear();

                        for (int i = 0; i < manaulInfo.size(); i++) {
                            mDeviceModel.add(manaulInfo.get(i).getModel());
                        }
                        dialogChooseInfoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HDError error, UplusResult result) {
                        // Failure only closes the progress dialog; the lists keep their previous
                        // contents.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Class1, class2 and brand of the first row of the latest lookup reply; the search-box watcher
     * falls back to them when both row lists are empty.
     */
    private String noClass1 = "", noClass2 = "", noBrand = "";

    @SuppressLint("NewApi")
    private void saveEditDeviceValue() {
        // The progress dialog stays up until the response arrives; each outcome closes it through
        // dismissProgressDialog.
        mProgressDialog.show(R.string.please_wait);
        final String name = mNameValue.getText().toString().trim();// device名称

        final String loc = mLocationValue.getText().toString().trim();// 位置
        String brand = mBrandValue.getText().toString().trim();// 品牌
        String model = mTypeNumValue.getText().toString().trim();// device型号

        String class2 = mInfoTypeValue.getText().toString().trim();
        final String prodno = proNo;
        final String category = mCategoryValue.getText().toString().trim();

        if (this.getString(R.string.dev_manual_smart).equals(category)
                || this.getString(R.string.dev_manual_bt).equals(category)
                || this.getString(R.string.dev_manual_common).equals(category)) {
            // 智能类型，不能更改任何信息
        }

        // Barcode and device id come from the stored detail, not from the serial field on screen.
        String bizId = devDetailData.getBizId();
        DeviceUpdateRequestData updateData = new DeviceUpdateRequestData();
        updateData.setBizId(bizId);
        updateData.setDeviceName(name);
        updateData.setLocal(loc);
        updateData.setProdNo(prodno);
        updateData.setBarcode(devDetailData.getDevNo());
        updateData.setDeviceId(devDetailData.getMac());

        DeviceBindManager.getInstance(this).updateDeviceDetail(updateData)
                .subscribe(new Subscriber<AppServerResponse<AppServerResponse>>() {

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "updateDeviceDetail onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "updateDeviceDetail onError");
                        // 更新失败
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(AppServerResponse<AppServerResponse> serverResponse) {
                        Log.d(TAG, "updateDeviceDetail onSuccess onNext");
                        // Only retCode "00000" counts as success. Any other code shows an
                        // operation-failure toast. A stream error only closes the progress dialog.
                        if (serverResponse.getRetCode().equals("00000")) {

                            ((CloudExtendDevice) device.getCloudDevice()).setDeviceLoca(updateData.getLocal());
                            device.setName(updateData.getDeviceName());

                            dismissProgressDialog();
                            Intent intent = new Intent();
                            // The result holds deviceId only when the reply data is non-empty and
                            // differs from the old devNo. It holds name and local only when they
                            // are non-empty.
                            if (serverResponse.getData() != null && !TextUtils.isEmpty(serverResponse.getData().toString())
                                    && !serverResponse.getData().toString().equals(devDetailData.getDevNo())) {
                                intent.putExtra("deviceId", serverResponse.getData().toString());

                            }

                            if (!TextUtils.isEmpty(updateData.getDeviceName())) {
                                intent.putExtra("name", updateData.getDeviceName());
                            }
                            if (!TextUtils.isEmpty(updateData.getLocal())) {
                                intent.putExtra("local", updateData.getLocal());
                            }
                            setResult(RESULT_OK, intent);

                            // After a location change, the panel for the new location gains the
                            // device, or a new panel is created when none exists. The old panel is
                            // removed once its count is below MIN_DEVS, that is zero. For example,
                            // an old location whose panel reports 0 devices loses its panel.
                            if (isChangePos) {// 更改了位置信息后，界面清单刷新
                                PositionPanelController beforeCtrl = mDeviceManager.getThemePanelController(mDetailData.getDeviceLoca());
                                PositionPanelController afterCtrl = mDeviceManager.getThemePanelController(mLocationValue.getText()
                                        .toString().trim());

                                final int MIN_DEVS = 1;
                                if (beforeCtrl != null && beforeCtrl.getDeviceCount() < MIN_DEVS) {
                                    mDeviceManager.getPanelChangeListener().removeThemePanel(beforeCtrl);
                                }

                                if (afterCtrl == null) {
                                    mDeviceManager.getPanelChangeListener().addThemePanel(device);
                                } else {
                                    afterCtrl.addDevice(device);
                                }

                            }
                            // setResult runs before both calls, so the caller receives RESULT_OK
                            // with the extras.
                            onBackPressed();
                            finish();

                        } else {
                            dismissProgressDialog();
                            new MToast(mContext, R.string.operation_failure);
                        }
                    }
                });
    }

    private void dismissProgressDialog() {
        // Null guard, since this is reached from asynchronous callbacks.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Queries categories narrowed by whichever of class1, class2, brand and model are given. The
     * reply's deviceLevel tells how far the narrowing got and what runs next.
     */
    private void getClassFromServer(String class1, String class2, String brand, String ms,
            String typeId) {

        DevServiceManager.getInstance().getCategoryFromServer(mContext, class1, class2, brand, ms,
                typeId, new ResultHandler<UplusResult>() {

                    @Override
                    public void onSuccess(UplusResult result) {

                        // The three collections are cleared and the adapter notified before the
                        // reply is parsed, so a reply that is not a UplusDevManualResult leaves
                        // the popup empty.
                        manaulInfoNon.clear();
                        mTypeValueMapNon.clear();
                        mDeviceModel.clear();
                        dialogChooseInfoAdapter.notifyDataSetChanged();
                        String str = "null";
                        if (result instanceof UplusDevManualResult) {
                            List<DevManaulTypeInfo> tempList = ((UplusDevManualResult) result).getInfoList();
                            String level = ((UplusDevManualResult) result).getDeviceLevel();

                            // The first row's class and brand are kept for the search-box
                            // fallback; an empty reply keeps the previous values.
                            if (tempList.size() > 0) {
                                noClass1 = tempList.get(0).getClass1();
                                noClass2 = tempList.get(0).getClass2();
                                noBrand = tempList.get(0).getBrand();

                            }

                            // At INFOS level, rows whose model is empty or the text "null" are
                            // skipped from all three collections alike, so indexes stay aligned.
                            // Other levels keep every row.
                            if (level.equals(infosConstant)) {
                                for (DevManaulTypeInfo info : tempList) {
                                    if (!TextUtils.isEmpty(info.getModel())
                                            && !info.getModel().equals(str)) {
                                        manaulInfoNon.add(info);
                                        mDeviceModel.add(info.getModel());
                                        mTypeValueMapNon.put(info.getModel(), info);

                                    }
                                }

                                dialogChooseInfoAdapter.notifyDataSetChanged();

                            } else {
                                for (DevManaulTypeInfo info : tempList) {
                                    manaulInfoNon.add(info);
                                    mDeviceModel.add(info.getModel());
                                    mTypeValueMapNon.put(info.getModel(), info);
                                }

                                dialogChooseInfoAdapter.notifyDataSetChanged();
                            }

                            // CLASS2 starts a narrower query, and BRAND opens the brand chooser.
                            // INFOS and any other level end the chain here.
                            if (level.equals(class2Constant)) {
                                myHandler.sendEmptyMessage(GET_DATA_CLASS_SUCESS);
                            } else if (level.equals(brandConstant)) {
                                myHandler.sendEmptyMessage(GET_DATA_MODLE_SUCESS);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusResult result) {
                        // Failure only closes the progress dialog; the cleared lists stay empty.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Steps the lookup chain on the main thread. GET_DATA_SUCESS queries by the first row's
     * class1, GET_DATA_CLASS_SUCESS by its class1 and class2, and GET_DATA_MODLE_SUCESS lists
     * every row's brand. For example, a CLASS2 reply posts GET_DATA_CLASS_SUCESS; if the next
     * query answers BRAND, the brand dialog opens.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case GET_DATA_SUCESS:
                if (null != manaulInfoNon && manaulInfoNon.size() > 0) {
                    Log.e("HAHA", "====GET_DATA_SUCESS====="
                            + manaulInfoNon.get(0).getClass1());
                    getClassFromServer(manaulInfoNon.get(0).getClass1(), null, null, null,
                            manaulInfoNon.get(0).getTypeId());
                }

                break;
            case GET_DATA_CLASS_SUCESS:
                if (null != manaulInfoNon && manaulInfoNon.size() > 0) {
                    Log.e("HAHA", "====GET_DATA_CLASS_SUCESS====="
                            + manaulInfoNon.get(0).getClass2());
                    getClassFromServer(manaulInfoNon.get(0).getClass1(), manaulInfoNon.get(0)
                            .getClass2(), null, null, manaulInfoNon.get(0).getTypeId());
                }
                break;
            case GET_DATA_MODLE_SUCESS:
                if (null != manaulInfoNon && manaulInfoNon.size() > 0) {
                    // Brands are listed in manaulInfoNon order, and isShowBrandData makes the
                    // confirmed index read back from manaulInfoNon.
                    List<String> temp = new ArrayList<String>();
                    for (int i = 0; i < manaulInfoNon.size(); i++) {
                        Log.e("HAHA", "====GET_DATA_MODLE_SUCESS====="
                                + manaulInfoNon.get(i).getBrand());
                        temp.add(manaulInfoNon.get(i).getBrand());
                    }
                    isShowBrandData = true;
                    showChooseDialogInfo(temp);
                }
                break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Each call builds a fresh full-screen tip popup centered on the form, and tapping the image
     * closes it. Focus, outside touch and a background drawable let outside taps and the back key
     * dismiss it too.
     */
    @SuppressLint("InflateParams")
    private void initPopWindow() {
        View view = View.inflate(DeviceEditInfoActivity.this, R.layout.device_imageifo_tip, null);
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.dialog_iamge_tips).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.showAtLocation(mViewParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Free-text location entry capped at 6 bytes, with input errors routed to onTextErr.
     */
    private void showInputLocation() {
        final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 0);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);
        final TextErrEditText inputLocationText = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);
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
                // OK is enabled and blue only while the input is non-empty, and gray and disabled
                // otherwise.
                if (!TextUtils.isEmpty(inputLocationText.getText().toString())) {
                    ok.setTextColor(getResources().getColor(R.color.light_blue));
                    ok.setEnabled(true);
                } else {
                    ok.setTextColor(getResources().getColor(R.color.light_gray));
                    ok.setEnabled(false);
                }

            }
        });
        inputLocationText.setOnTextErrlistener(this);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming sets the location directly and marks isChangePos, so a later save
                // moves the device between panels. It also passes the new name to
                // UIUtil.setDevicePosition.
                isShowLocData = false;
                isChangePos = true;
                mLocationValue.setText(inputLocationText.getText());
                UIUtil.setDevicePosition(DeviceEditInfoActivity.this, inputLocationText
                        .getText().toString());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears isShowLocData only; the location field keeps its value.
                isShowLocData = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onTextErr(int errorType) {
        // Shared by the name field and the location input: 1 means too long, 2 means invalid
        // input, and other codes are ignored.
        switch (errorType) {
        case 1:
            new MToast(mContext, R.string.input_too_long);
            break;
        case 2:
            new MToast(mContext, R.string.input_undue);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued lookup-chain messages, so none of them runs a query or opens a dialog after
        // the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }
}
