/*
 * Screen for adding or editing an address: receiver name, phone, a province/city/district choice
 * and a detail line, which are then sent through the user address use cases. onCreate reads an
 * optional AddressInfo and a must-default flag from the intent. A null AddressInfo puts the screen
 * in add mode with a fresh info object; otherwise the fields are prefilled and delete is offered.
 * Choices from the three-level region popup are written into the shared info object, using
 * parallel name and code arrays from AddressHelper that the picker listeners rebuild. On save, the
 * input is checked, copied into info, turned into an OpenAddressDto by refreshInfo and sent; every
 * request is held in one CompositeDisposable.
 */
package com.galdarix.uhome.uplus.user.presentation.addnewaddress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.location.CityListInjection;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.presentation.R;
import com.galdarix.user.center.model.Address;
import com.galdarix.user.center.model.OpenAddressDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is itself the handler for clicks, dialog cancel, checkbox changes, editor actions
 * and text-error callbacks, so each callback switches on the view or type it receives.
 */
public class AddNewAddressActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TextErrEditText.OnTextErrlistener {

    private static final String TAG = AddNewAddressActivity.class.getSimpleName();

    //判断是否添加新地址 1为新添加地址，0为修改地址
    private int isAddNewAddress = 0;
    //为true时默认按钮选中，且不能改为不默认
    public static final String INTENT_ADDR_MUST_DEFAULT = "must_default";
    private Context mContext;
    private BanPastingEditText etName;
    private BanPastingEditText etPhone;
    private BanPastingEditText etAddress;
    private ImageView mCleanAddressDetail;

    private TextView districtView;
    private CheckBox cbDefault;
    private Button btnSav;
    private Button btnDel;
    private View selectAddressView;
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * The address being edited or built. Add mode replaces null with a new object in initView, so
     * the code after initView can use it without a null check.
     */
    private AddressInfo info;
    private MProgressDialog mProgressDialog;
    private CompositeDisposable compositeDisposable;
    /**
     * Replaced by every refreshInfo call; the request started right after that call sends this
     * instance.
     */
    private OpenAddressDto openAddressDto;
    private boolean mustDefault = false;//默认按钮不能改变状态
    private AddressHelper helper;

    private String currStr;//地址栏最新输入值
    private String oldStr = "";//地址栏最后一次输入成功的值
    private String currNameStr;//姓名栏最新输入值
    private String oldNameStr = "";//姓名栏最后一次输入成功的值
    private LayoutInflater inflater;
    /**
     * The name and code arrays are parallel: index i in a name array and index i in its code array
     * describe the same region, and the matching picker's value indexes both.
     */
    private String[] prvArray;
    private String[] cityArray;
    private String[] subCityArray;
    private String[] prvCodes;
    private String[] cityCodes;
    private String[] subCityCodes;
    /**
     * Only the picker listeners write these fields; the init methods take parameters of the same
     * names instead.
     */
    private String prvCode;
    private String cityCode;

    private NewNumberPicker prvPicker;
    private NewNumberPicker cityPicker;
    private NewNumberPicker subCityPicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.addr_activity);
        // The extra is read before initView, because initView uses a null value to choose add
        // mode.
        info = (AddressInfo) getIntent().getSerializableExtra("AddressInfo");
        mustDefault = getIntent().getBooleanExtra(INTENT_ADDR_MUST_DEFAULT, false);

        inflater = LayoutInflater.from(mContext);

        compositeDisposable = new CompositeDisposable();
        // The context is injected before the provide calls that build the helper. The helper must
        // exist before initView, which fills the region pickers from it.
        CityListInjection.injectContext(this);
        helper = new AddressHelper(CityListInjection.provideGetProvinceList(),
                CityListInjection.provideGetCitylist(), CityListInjection.provideGetDistricList());
        // initView runs before initListener, which attaches listeners to the views that initView
        // looks up.
        initView();
        initListener();
        etName.requestFocus();//name光标先获取焦点

    }


    private void initView() {
        tvTitle = findViewById(R.id.title_msg);
        ivBack = findViewById(R.id.back_iocn);
        etName = findViewById(R.id.et_name_content);
        etPhone = findViewById(R.id.et_phone_content);
        etAddress = findViewById(R.id.et_address_content);
        mCleanAddressDetail = findViewById(R.id.clean_address_detail);
        districtView = findViewById(R.id.et_district_content);
        cbDefault = findViewById(R.id.cb_addr_default);
        btnSav = findViewById(R.id.btn_operate_sav);
        btnDel = findViewById(R.id.btn_operate_del);
        if (info != null) {
            tvTitle.setText(R.string.addr_upd);
            etName.setText(info.getName());
            etPhone.setText(info.getPhone());
            districtView.setText(info.getProvince() + " " + info.getCity() + " " + info.getArea());
            etAddress.setText(info.getAddress());
            cbDefault.setChecked(info.getIsDefault());
            // Called directly because the checkbox listener is not attached until initListener
            // runs. Without this call the edit-mode checkbox would get no drawable.
            onCheckedChanged(cbDefault, info.getIsDefault());
            // The clear button is shown only when the detail field has focus and holds text,
            // matching the focus listener set in initListener.
            if(etAddress.hasFocus()){
                mCleanAddressDetail.setVisibility(TextUtils.isEmpty(info.getAddress()) ? View.INVISIBLE : View.VISIBLE);
            }else{
                mCleanAddressDetail.setVisibility(View.INVISIBLE);
            }
        } else {
            // Add mode: delete and the default checkbox are hidden. The checkbox still takes
            // mustDefault, because setInfoData reads its checked state when saving.
            isAddNewAddress = 1;
            info = new AddressInfo();
            tvTitle.setText(R.string.addr_add);
            btnDel.setVisibility(View.GONE);
            cbDefault.setVisibility(View.GONE);
            cbDefault.setChecked(mustDefault);
        }
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        // The region popup view is built once here and reused by every popup opened from the
        // district field, so picker positions carry over between openings.
        selectAddressView = initSelectAddressView();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        etName.setOnTextErrlistener(this);
        etAddress.setOnTextErrlistener(this);
        districtView.setOnClickListener(this);
        etName.setOnEditorActionListener(this);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is compared with the last accepted value. If the filter rejects
                // the new text, the old value is restored and the cursor moves to its end. That
                // setText runs this watcher again, but the text now equals oldNameStr, so nothing
                // more happens. Because the stored value is trimmed, a revert also drops any
                // leading or trailing spaces.
                currNameStr = etName.getText().toString().trim();
                if (!currNameStr.equals(oldNameStr)) {
                    if (!filterEditNameString(currNameStr)) {
                        etName.setText(oldNameStr);
                        etName.setSelection(oldNameStr.length());
                        return;
                    } else {
                        oldNameStr = currNameStr;
                    }
                }

            }
        });

        etPhone.setOnEditorActionListener(this);
        etAddress.setOnEditorActionListener(this);
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                currStr = etAddress.getText().toString().trim();
                if(etAddress.hasFocus()){
                    mCleanAddressDetail.setVisibility(currStr.isEmpty()?View.INVISIBLE:View.VISIBLE);
                }else{
                    mCleanAddressDetail.setVisibility(View.INVISIBLE);
                }

                // The rejection check runs before the length check, so text with a rejected
                // character is restored to oldStr and never truncated.
                if (!currStr.equals(oldStr)) {
                    if (!filterEditNameString(currStr)) {
                        etAddress.setText(oldStr);
                        etAddress.setSelection(oldStr.length());
                        return;
                    } else {
                        oldStr = currStr;
                    }
                }
                // Example: 53 trimmed characters are cut to the first 50, with the cursor at 50.
                // The setText runs this watcher again with 50 characters, which passes the check
                // and stops the loop.
                if (currStr.length() > 50) {
                    new MToast(mContext, R.string.address_detail_long);
                    etAddress.setText(currStr.substring(0, 50));
                    etAddress.setSelection(50);
                }
            }
        });
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mCleanAddressDetail.setVisibility(etAddress.getText().toString().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    mCleanAddressDetail.setVisibility(View.INVISIBLE);
                }
            }
        });

        mCleanAddressDetail.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnSav.setOnClickListener(this);
        cbDefault.setOnCheckedChangeListener(this);
    }


    private View initSelectAddressView() {
        // The province picker covers indexes 0 to length-1 of the province arrays. The city and
        // sub-city pickers are filled below from the selected codes.
        selectAddressView = inflater.inflate(R.layout.addr_selector,null);
        prvArray = helper.getPrvNames();
        prvCodes = helper.getPrvCodes();
        prvPicker = selectAddressView.findViewById(R.id.addr_prv_picker);
        prvPicker.setDisplayedValues(prvArray);
        prvPicker.setMinValue(0);
        prvPicker.setMaxValue(prvArray.length-1);

        cityPicker = selectAddressView.findViewById(R.id.addr_city_picker);
        subCityPicker = selectAddressView.findViewById(R.id.addr_subcity_picker);

        prvPicker.setOnValueChangedListener(provinceValueChangedListener);
        cityPicker.setOnValueChangedListener(cityValueChangedListener);
        TextView closeTv = selectAddressView.findViewById(R.id.addr_picker_close);
        TextView saveTv = selectAddressView.findViewById(R.id.addr_picker_save);
        closeTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        // When name, city and area are all empty, default names go into info. The pickers
        // themselves are positioned by the codes read next, not by these names.
        if(TextUtils.isEmpty(info.getProvince()) && TextUtils.isEmpty(info.getCity()) && TextUtils.isEmpty(info.getArea())){
            info.setProvince(getResources().getString(R.string.district_default_prv));
            info.setCity(getResources().getString(R.string.district_default_city));
            info.setArea(getResources().getString(R.string.district_default_subcity));
        }
        String prvCode = info.getProvinceCode();
        // These locals shadow the prvCode and cityCode fields, so the fields stay unset here. A
        // null or unknown code matches nothing and leaves the picker at index 0.
        initPrvPickerBy(prvCode);
        String cityCode = info.getCityCode();
        initCityPickerBy(prvCode,cityCode);
        initSubCityPickerBy(prvCode,cityCode);
        return selectAddressView;
    }

    private void initSubCityPickerBy(String prvCode ,String cityCode) {
            subCityArray = helper.getSubCityNames(prvCode, cityCode);
            subCityCodes = helper.getSubCityCodes(prvCode, cityCode);
            String subCityCode = info.getAreaCode();
            int subCityIndex = 0;
            // The loop has no break, so if a code appears more than once, the last matching index
            // is used. If no code matches, index 0 is used.
            for (int i = 0; i < subCityCodes.length; i++) {
                if (subCityCodes[i].equals(subCityCode)) {
                    subCityIndex = i;
                }
            }
            // An empty district list hides the picker. The save handler checks this visibility to
            // decide whether to store an area.
            if (subCityArray.length <= 0) {
                subCityPicker.setVisibility(View.INVISIBLE);
                return;
            }
            subCityPicker.setMaxValue(subCityArray.length - 1);
            subCityPicker.setDisplayedValues(subCityArray);
            subCityPicker.setValue(subCityIndex);
    }

    private void initCityPickerBy(String prvCode, String cityCode) {
        cityArray = helper.getCityNames(prvCode);
        cityCodes = helper.getCityCodes(prvCode);
        int cityIndex = 0;
        // With no cities the city picker is left as it was. Otherwise the first index whose code
        // matches wins, falling back to 0.
        if(cityCodes.length > 0){
            for (int i = 0; i < cityCodes.length; i++) {
                if (cityCodes[i].equals(cityCode)) {
                    cityIndex = i;
                    break;
                }
            }
            cityPicker.setMaxValue(cityArray.length - 1);
            cityPicker.setDisplayedValues(cityArray);
            cityPicker.setValue(cityIndex);
        }
    }

    private void initPrvPickerBy(String prvCode){
        int prvIndex = 0;
        // Example: a null prvCode never equals any entry, so prvIndex stays 0 and the first
        // province is selected.
        for (int i = 0; i < prvCodes.length; i++) {
            if (prvCodes[i].equals(prvCode)) {
                prvIndex = i;
                break;
            }
        }
        prvPicker.setValue(prvIndex);
    }



    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_iocn) {
            finish();
        } else if (viewId == R.id.clean_address_detail) {
            // Clearing the text fires the address watcher, which hides the clear button because
            // the field is now empty.
            etAddress.setText(null);
        } else if (viewId == R.id.btn_operate_del) {
            showDeleteConfirmDialog();
        } else if (viewId == R.id.btn_operate_sav) {
            saveAddress();
        } else if (viewId == R.id.et_district_content) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

            MPopupWindow addressWindow = new MPopupWindow(mContext, 4, selectAddressView,
                    view -> {
                        int id = view.getId();
                        // Only the save button writes back. The picker values index into the
                        // current arrays, which the value listeners keep in step with the pickers.
                        if (id == R.id.addr_picker_save) {
                            //设置选择后的省市区文本
                            String prvString = prvArray[prvPicker.getValue()];
                            String cityString = cityArray[cityPicker.getValue()];
                            if(subCityPicker.getVisibility() != View.INVISIBLE){
                                // The district is looked up by the city name joined directly to
                                // the district name. For example, city "A" and district "B" give
                                // the key "AB".
                                CityInfo subCity = helper.getDistInfoBy(cityString+subCityArray[subCityPicker.getValue()]);
                                info.setArea(subCity.getCityName());
                                info.setAreaCode(subCity.getCityCode());
                            }else{
                                info.setArea("");
                                info.setAreaCode("");
                            }
                            // The province and city codes are looked up by display name, and the
                            // names shown in the field come from the picker arrays.
                            CityInfo prvInfo = helper.getCityInfoBy(prvString);
                            CityInfo cityInfo = helper.getCityInfoBy(cityString);
                            info.setProvince(prvString);
                            info.setProvinceCode(prvInfo.getCityCode());
                            info.setCity(cityString);
                            info.setCityCode(cityInfo.getCityCode());
                            districtView.setText(info.getProvince() + " " + info.getCity() + " " + info.getArea());
                        }
                    });
            addressWindow.show(Gravity.BOTTOM);
        }
    }

    /**
     * 删除地址确认alert弹窗
     */
    private void showDeleteConfirmDialog() {
        // Only the right button starts the delete; any other button press in the popup does
        // nothing here.
        MPopupWindow dialog = new MPopupWindow(mContext, 2, view -> {
            int id = view.getId();
            if (id == R.id.right_btn) {
                delAddress();
            }
        });
        dialog.show(Gravity.BOTTOM);
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.delete_addr_alert);
        dialog.getLeftButton().setText(R.string.cancel);
        dialog.getRightButton().setText(R.string.ok);
    }


    /**
     * 保存新地址或编辑地址先判断信息是否完全和手机号码是否有误
     */
    private void saveAddress() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String area = districtView.getText().toString().trim();
        String address = etAddress.getText().toString().trim();

        // The checks run in order and the first failure shows a toast and stops. An empty phone
        // and a phone that fails isPhone both show the same phone error message.
        if (TextUtils.isEmpty(name)) {
            new MToast(mContext, getString(R.string.address_no_name));
        } else if (TextUtils.isEmpty(phone)) {
            new MToast(mContext, getString(R.string.address_phone_error));
        } else if (TextUtils.isEmpty(area)) {
            new MToast(mContext, getString(R.string.address_no_area));
        } else if (TextUtils.isEmpty(address)) {
            new MToast(mContext, getString(R.string.address_no_address));
        } else if (!isPhone(phone)) {
            new MToast(mContext, R.string.address_phone_error);
        } else if (1 == isAddNewAddress) {
            setInfoData();
            addAddress(info);
        } else {
            setInfoData();
            updAddress(info);
        }

    }

    /**
     * 判断是否为手机号
     */
    private boolean isPhone(String phone) {
        // Matches exactly 11 digits starting with 1. For example, "12345678901" passes, while
        // "1234567890" (10 digits) and "22345678901" fail.
        String phoneRegExp = "^1\\d{10}$";

        if (phone == null) {
            return false;
        } else {
            return Pattern.matches(phoneRegExp, phone);
        }
    }

    /**
     * 保存新地址或编辑地址是设置信息对象参数
     */
    private void setInfoData() {
        // The raw field text is stored here, not the trimmed values that saveAddress checked.
        info.setName(etName.getText().toString());
        info.setPhone(etPhone.getText().toString());
        info.setAddress(etAddress.getText().toString());
        info.setIsDefault(cbDefault.isChecked() ? 1 : 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Drawable drawable = null;
        // When mustDefault is set, the box is forced back to checked. That setChecked call runs
        // this listener again only if the state actually changes, and the second run finds it
        // already checked and stops.
        if (mustDefault) {
            //设置默认
            drawable = getResources().getDrawable(R.drawable.checkbox_enable);
            buttonView.setChecked(true);
        } else {
            if (isChecked) {
                drawable = getResources().getDrawable(R.drawable.checkbox_enable);
            } else {
                drawable = getResources().getDrawable(R.drawable.checkbox_disable);
            }
        }
        // setCompoundDrawables needs bounds to be set first; the drawable's minimum size is used,
        // and it is placed to the right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        buttonView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog drops any request still pending. clear leaves the
        // container usable for later requests, while dispose in onDestroy makes it refuse new
        // ones.
        compositeDisposable.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    private void addAddress(AddressInfo tempInfo) {
        // The dialog is shown before the request starts and dismissed in the result handler on the
        // main thread. On success a toast is shown and the screen closes; on failure the server
        // error is shown and the screen stays open.
        mProgressDialog.show(R.string.please_wait,false);
        if (tempInfo != null) {
            refreshInfo(tempInfo);
            compositeDisposable.add(UserInjection.provideCreateUserAddress().executeUseCase(openAddressDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((responseValues) -> {
                                mProgressDialog.dismiss();
                                if (responseValues.isSuccess) {
                                    new MToast(this,getString(R.string.modify_success));
                                    finish();
                                } else {
                                    new MToast(this,responseValues.baseError.getError());
                                }
                            }
                    ));
        }
    }

    private void refreshInfo(AddressInfo info) {
        // A new DTO is built on each call from the values in info. The default flag maps to 1 or
        // 0, and is_service is always 0.
        openAddressDto = new OpenAddressDto();
        Address address = new Address();
        address.setProvince(info.getProvince());
        address.setProvince_id(info.getProvinceCode());
        address.setCity(info.getCity());
        address.setCity_id(info.getCityCode());
        address.setDistrict(info.getArea());
        address.setDistrict_id(info.getAreaCode());
        address.setLine1(info.getAddress());
        openAddressDto.setAddress(address);
        openAddressDto.setReceiver_name(info.getName());
        openAddressDto.setReceiver_mobile(info.getPhone());
        openAddressDto.setSource(info.getId());
        if (info.getIsDefault()) {
            openAddressDto.setIs_default(1);
        } else {
            openAddressDto.setIs_default(0);
        }
        openAddressDto.setIs_service(0);
    }

    private void updAddress(AddressInfo info) {
        mProgressDialog.show(R.string.please_wait,false);
        if (info != null) {
            refreshInfo(info);
            // info.getId() must be a decimal long string; otherwise parseLong throws before any
            // request is sent. On success the screen closes without a toast.
            openAddressDto.setId(Long.parseLong(info.getId()));
            compositeDisposable.add(UserInjection.provideEditUserAddress().executeUseCase(openAddressDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((responseValues) -> {
                                mProgressDialog.dismiss();
                                if (responseValues.isSuccess) {
                                    finish();
                                } else {
                                    new MToast(this,responseValues.baseError.getError());
                                }
                            }
                    ));
        }
    }


    private void delAddress() {
        mProgressDialog.show(R.string.please_wait,false);
        if (info != null) {
            refreshInfo(info);
            // Delete sends the same full DTO built by refreshInfo, with the id added.
            openAddressDto.setId(Long.parseLong(info.getId()));
            compositeDisposable.add(UserInjection.provideDeleteUserAddress().executeUseCase(openAddressDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((responseValues) -> {
                                mProgressDialog.dismiss();
                                if (responseValues.isSuccess) {
                                    finish();
                                } else {
                                    new MToast(this, responseValues.baseError.getError());
                                }
                            }
                    ));
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for an Enter key event, which consumes it. Soft-keyboard actions
        // arrive with a null event and get the default handling.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public void onTextErr(int type) {
        // Error types 1 and 2 each show their own toast; any other type is ignored.
        switch (type) {
            case 1:
                new MToast(mContext,R.string.input_too_long);
                break;
            case 2:
                new MToast(mContext,R.string.input_undue);
                break;
            default:
                break;
        }
    }

    private boolean filterEditNameString(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\x21-\\x7e\\s\\u0391-\\uFFE5]");//过滤表情
        Matcher m = p.matcher(str);
        String temp = m.replaceAll("");
        if (temp.equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    private NewNumberPicker.OnValueChangeListener provinceValueChangedListener = new NewNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
            String code = prvCodes[prvPicker.getValue()];
            cityArray = helper.getCityNames(code);
            cityCodes = helper.getCityCodes(code);

            // When the new list is longer, the displayed values are set before the max grows;
            // otherwise the max shrinks first. Either way, the array always has at least max+1
            // entries at every step. The city resets to index 0.
            if(cityArray.length-1 > cityPicker.getMaxValue()){
                cityPicker.setDisplayedValues(cityArray);
                cityPicker.setMaxValue(cityArray.length-1);
                cityPicker.setValue(0);
            }else{
                cityPicker.setMaxValue(cityArray.length-1);
                cityPicker.setDisplayedValues(cityArray);
                cityPicker.setValue(0);
                cityPicker.invalidate();
            }

            // The city code comes from the reset city index, so the district list is rebuilt for
            // the first city of the new province.
            cityCode = cityCodes[cityPicker.getValue()];
            subCityArray = helper.getSubCityNames(code,cityCode);
            subCityCodes = helper.getSubCityCodes(code,cityCode);

            if(subCityArray.length <= 0){
                subCityPicker.setVisibility(View.INVISIBLE);
            }else{
                subCityPicker.setVisibility(View.VISIBLE);
                if(subCityArray.length-1 > subCityPicker.getMaxValue()){
                    subCityPicker.setDisplayedValues(subCityArray);
                    subCityPicker.setMaxValue(subCityArray.length-1);
                }else{
                    subCityPicker.setMaxValue(subCityArray.length-1);
                    subCityPicker.setDisplayedValues(subCityArray);
                }
            }

        }
    };

    private NewNumberPicker.OnValueChangeListener cityValueChangedListener = new NewNumberPicker.OnValueChangeListener(){
        @Override
        public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
            // Both code fields are taken from the current picker positions, and the district list
            // is rebuilt for that province and city pair.
            prvCode = prvCodes[prvPicker.getValue()];
            cityCode = cityCodes[cityPicker.getValue()];
            subCityArray = helper.getSubCityNames(prvCode,cityCode);
            subCityCodes = helper.getSubCityCodes(prvCode,cityCode);
            // The picker is shown again whenever districts exist, because a previous selection may
            // have hidden it.
            if(subCityArray.length <= 0){
                subCityPicker.setVisibility(View.INVISIBLE);
            }else{
                subCityPicker.setVisibility(View.VISIBLE);
                if(subCityArray.length-1 > subCityPicker.getMaxValue()){
                    subCityPicker.setDisplayedValues(subCityArray);
                    subCityPicker.setMaxValue(subCityArray.length-1);
                }else{
                    subCityPicker.setMaxValue(subCityArray.length-1);
                    subCityPicker.setDisplayedValues(subCityArray);
                }
            }
        }
    };

}
