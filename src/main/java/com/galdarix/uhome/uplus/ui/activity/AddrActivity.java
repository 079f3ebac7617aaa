/*
 * Runs the screen for adding, editing or deleting one delivery address. onCreate reads an optional
 * AddrInfo extra: with one the form is prefilled for editing, without one a blank record is
 * created for adding. A three-level picker popup fills the province, city and sub-city fields of
 * the shared info object, and the save button copies the text fields into it. Each server call to
 * add, update or delete returns the full address list. setDefaultUserAddress copies that list's
 * default entry into the current User, passes the list back to the caller as the activity result,
 * and finishes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.database.AddressDao;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.AddressHelper;
import com.galdarix.uhome.uplus.util.RegExpValidator;

import java.util.HashMap;
import java.util.Map;

public class AddrActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
		CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TextErrEditText.OnTextErrlistener {

	private static final String TAG = AddrActivity.class.getSimpleName();
	private Context mContext;
	private CheckBox cbDefault;
	private Button btnDel, btnSav;
	private BanPastingEditText etName, etPhone, etAddress;
	private ImageView ivBack, mCleanAddressDetail;
	private TextView tvTitle;
	private AddrInfo info;
	private TextView districtView;
	/**
	 * Shown by each add, update or delete call and dismissed on its result; cancelling it cancels
	 * the pending request through onCancel.
	 */
	private MProgressDialog mProgressDialog;
	// 地址操作后必须设置默认
	private boolean mustDefault;
	// 判断是添加地址 1 还是修改后跳转
	private int enterFlag = 0;
	private NetManager nm;
	/**
	 * Last text accepted by the address watcher; the watcher restores it when a change fails the
	 * filter.
	 */
	private String oldStr = "";
	/**
	 * Last text accepted by the name watcher, used in the same way for the name field.
	 */
	private String oldNameStr = "";
	private String currStr, currNameStr;

	private LayoutInflater inflater;
	private AddressHelper helper;
	private NewNumberPicker prvPicker, cityPicker, subCityPicker;
	/**
	 * Name lists shown by the three pickers; the pickers' values are indexes into these arrays.
	 */
	private String[] prvArray, cityArray, subCityArray;
	private String prvName, cityName;
	/**
	 * Picks the success toast in setResult: true after a delete, false after an add or update.
	 */
	private boolean isDelete = false;
	private AddrInfo mDefaultAddrInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.addr_activity);
		info = (AddrInfo) getIntent().getParcelableExtra("AddrInfo");
		mustDefault = getIntent().getBooleanExtra("must_default", false);
		nm = NetManager.getInstance(mContext);
		inflater = LayoutInflater.from(mContext);
		initView();
	}

	// 初始化UI控件
	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.title_msg);
		ivBack = (ImageView) this.findViewById(R.id.back_iocn);
		ivBack.setOnClickListener(this);

		etName = (BanPastingEditText) this.findViewById(R.id.et_name_content);
		etPhone = (BanPastingEditText) this.findViewById(R.id.et_phone_content);
		etAddress = (BanPastingEditText) this
				.findViewById(R.id.et_address_content);
		mCleanAddressDetail = (ImageView) this
				.findViewById(R.id.clean_address_detail);

		districtView = (TextView) findViewById(R.id.et_district_content);
		etName.setOnTextErrlistener(this);
		etAddress.setOnTextErrlistener(this);
		districtView.setOnClickListener(this);
		etName.setOnEditorActionListener(this);
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter check runs only when the trimmed text differs from the last accepted
				// value. Putting back the old text fires this watcher again, but that nested call
				// sees equal strings and stops, so it does not loop.
				currNameStr = etName.getText().toString().trim();
				if (!currNameStr.equals(oldNameStr)) {
					if (!UIUtil.filterEditNameString(currNameStr)) {
						etName.setText(oldNameStr);
						etName.setSelection(oldNameStr.length());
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				currStr = etAddress.getText().toString().trim();
				if (!currStr.equals(oldStr)) {
					if (!UIUtil.filterEditNameString(currStr)) {
						etAddress.setText(oldStr);
						etAddress.setSelection(oldStr.length());
						return;
					} else {
						oldStr = currStr;
					}
				}
				// Caps the trimmed address at 50 characters. A 52-character entry is cut to its
				// first 50, and the nested watcher call sees 50 characters and does not cut again.
				if (currStr.length() > 50) {
					new MToast(mContext, R.string.address_detail_long);
					etAddress.setText(currStr.substring(0, 50));
					etAddress.setSelection(50);
				}

			}
		});
		mCleanAddressDetail.setOnClickListener(this);

		btnDel = (Button) this.findViewById(R.id.btn_operate_del);
		btnDel.setOnClickListener(this);
		btnSav = (Button) this.findViewById(R.id.btn_operate_sav);
		btnSav.setOnClickListener(this);
		cbDefault = (CheckBox) this.findViewById(R.id.cb_addr_default);
		cbDefault.setOnCheckedChangeListener(this);

		// 根据传入参数来设置页面，如果有info则认为是查看或修改，如果没有则认为是录入
		if (info != null) {
			tvTitle.setText(R.string.addr_upd);
			etName.setText(info.getName());
			etPhone.setText(info.getPhone());
			districtView.setText(info.getProvince() + " " + info.getCity() + " "
					+ info.getArea());
			etAddress.setText(info.getAddress());
			cbDefault.setChecked(info.getIsDefault() == 1 ? true : false);
		} else {
			enterFlag = 1;
			info = new AddrInfo();
			tvTitle.setText(R.string.addr_add);
			btnDel.setVisibility(View.GONE);
			cbDefault.setChecked(true);
		}
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		// Runs after both branches, so the checkbox always ends up matching mustDefault. This
		// replaces the value set from info or the true set for a new address.
		cbDefault.setChecked(mustDefault);
	}

	/**
	 * Builds the picker popup each time the district field is tapped. Its two listeners refill the
	 * city and sub-city pickers from AddressHelper, and its initial positions come from the names
	 * already stored in info.
	 */
	private View initSelectAddressView() {
		View selectAddressView = inflater.inflate(
				R.layout.activity_addr_selector, null);
		helper = AddressHelper.getInstance();
		prvArray = helper.getPrvNames();
		prvPicker = (NewNumberPicker) selectAddressView.findViewById(R.id.addr_prv_picker);
		prvPicker.setDisplayedValues(prvArray);
		prvPicker.setMinValue(0);
		prvPicker.setMaxValue(prvArray.length - 1);
		cityPicker = (NewNumberPicker) selectAddressView.findViewById(R.id.addr_city_picker);
		subCityPicker = (NewNumberPicker) selectAddressView.findViewById(R.id.addr_subcity_picker);
		prvPicker.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
				prvName = prvArray[prvPicker.getValue()];
				cityArray = helper.getCityNames(prvName);
				// The order of the two calls depends on whether the list grows. A longer list is
				// installed before the maximum is raised, and a shorter one after the maximum is
				// lowered, so the displayed array is never shorter than the value range.
				if (cityArray.length - 1 > cityPicker.getMaxValue()) {
					cityPicker.setDisplayedValues(cityArray);
					cityPicker.setMaxValue(cityArray.length - 1);
					cityPicker.setValue(0);
				} else {
					cityPicker.setMaxValue(cityArray.length - 1);
					cityPicker.setDisplayedValues(cityArray);
					cityPicker.setValue(0);
					cityPicker.invalidate();
				}
				cityName = cityArray[cityPicker.getValue()];
				subCityArray = helper.getSubCityNames(prvName, cityName);
				// Some cities have no sub-city names. The picker is then hidden, and that hidden
				// state is what the save handler checks to store an empty area.
				if (subCityArray.length <= 0) {
					subCityPicker.setVisibility(View.INVISIBLE);
				} else {
					subCityPicker.setVisibility(View.VISIBLE);
					if (subCityArray.length - 1 > subCityPicker.getMaxValue()) {
						subCityPicker.setDisplayedValues(subCityArray);
						subCityPicker.setMaxValue(subCityArray.length - 1);
					} else {
						subCityPicker.setMaxValue(subCityArray.length - 1);
						subCityPicker.setDisplayedValues(subCityArray);
					}
				}
			}
		});

		cityPicker.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
				// Reads the current province from the picker rather than from a field, so the
				// sub-city list always matches what the province picker shows.
				prvName = prvArray[prvPicker.getValue()];
				cityName = cityArray[cityPicker.getValue()];
				subCityArray = helper.getSubCityNames(prvName, cityName);
				if (subCityArray.length <= 0) {
					subCityPicker.setVisibility(View.INVISIBLE);
				} else {
					subCityPicker.setVisibility(View.VISIBLE);
					if (subCityArray.length - 1 > subCityPicker.getMaxValue()) {
						subCityPicker.setDisplayedValues(subCityArray);
						subCityPicker.setMaxValue(subCityArray.length - 1);
					} else {
						subCityPicker.setMaxValue(subCityArray.length - 1);
						subCityPicker.setDisplayedValues(subCityArray);
					}
				}
			}
		});

		TextView closeTv = (TextView) selectAddressView.findViewById(R.id.addr_picker_close);
		TextView saveTv = (TextView) selectAddressView.findViewById(R.id.addr_picker_save);
		closeTv.setOnClickListener(this);
		saveTv.setOnClickListener(this);

		// If the record has no district yet, the resource defaults are written into info itself.
		// They stay there even if the popup is closed without saving.
		if (TextUtils.isEmpty(info.getProvince())
				&& TextUtils.isEmpty(info.getCity())
				&& TextUtils.isEmpty(info.getArea())) {
			info.setProvince(getResources().getString(
					R.string.district_default_prv));
			info.setCity(getResources().getString(
					R.string.district_default_city));
			info.setArea(getResources().getString(
					R.string.district_default_subcity));
		}

		// These locals hide the prvName and cityName fields of the same names. The fields are only
		// set by the listeners.
		String prvName = info.getProvince();
		String cityName = info.getCity();
		String subCityName = info.getArea();
		cityArray = helper.getCityNames(prvName);
		subCityArray = helper.getSubCityNames(prvName, cityName);

		// A name not found in the list leaves index 0, so the picker falls back to the first
		// entry.
		int prvIndex = 0;
		for (int i = 0; i < prvArray.length; i++) {
			if (prvArray[i].equals(prvName)) {
				prvIndex = i;
				break;
			}
		}
		int cityIndex = 0;
		for (int i = 0; i < cityArray.length; i++) {
			if (cityArray[i].equals(cityName)) {
				cityIndex = i;
				break;
			}
		}
		prvPicker.setValue(prvIndex);

		cityPicker.setMaxValue(cityArray.length - 1);
		cityPicker.setDisplayedValues(cityArray);
		cityPicker.setValue(cityIndex);

		if (!TextUtils.isEmpty(subCityName) && subCityArray.length > 0) {
			int subCityIndex = 0;
			// No break here, so if a name appears more than once, the last matching index is used.
			for (int i = 0; i < subCityArray.length; i++) {
				if (subCityArray[i].equals(subCityName)) {
					subCityIndex = i;
				}
			}
			subCityPicker.setMaxValue(subCityArray.length - 1);
			subCityPicker.setDisplayedValues(subCityArray);
			subCityPicker.setValue(subCityIndex);

		} else {
			subCityPicker.setVisibility(View.INVISIBLE);
		}

		return selectAddressView;
	}

	// 事件处理
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_iocn:
			finish();
			break;

		case R.id.et_district_content:
			// Hides the soft keyboard before the popup opens at the bottom of the screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			View selectAddressView = initSelectAddressView();
			MPopupWindow dialog1 = new MPopupWindow(mContext,
					4, selectAddressView,
					new MPopupWindow.DialogClickListener() {
						@Override
						public void onClick(View v) {

							switch (v.getId()) {
							case R.id.addr_picker_save:
								// Stores both each chosen name and the id that AddressDao returns
								// for it. queryIdByName is called with 1 for provinces, 2 for
								// cities and 3 for sub-cities.
								AddressDao addressDao = new AddressDao(mContext);
								String prvString = prvArray[prvPicker.getValue()];

								String cityString = cityArray[cityPicker.getValue()];
								// A hidden sub-city picker means the city has no sub-cities, so
								// the area name and code are cleared.
								if (subCityPicker.getVisibility() != View.INVISIBLE) {
									String subCityString = subCityArray[subCityPicker.getValue()];
									String subCityId = addressDao.queryIdByName(3,
											subCityString);
									info.setArea(subCityString);
									info.setAreaCode(subCityId);
								} else {
									info.setArea("");
									info.setAreaCode("");
								}
								String prvId = addressDao
										.queryIdByName(1, prvString);
								String cityId = addressDao.queryIdByName(2,
										cityString);
								info.setProvince(prvString);
								info.setProvinceCode(prvId);
								info.setCity(cityString);
								info.setCityCode(cityId);
								// The field shows the names joined by single spaces; when the area
								// is empty the text ends with a trailing space.
								districtView.setText(info.getProvince() + " "
										+ info.getCity() + " "
										+ info.getArea());
								break;
							}

						}
					});
			dialog1.show(Gravity.BOTTOM);
			break;
		case R.id.clean_address_detail:
			etAddress.setText(null);
			break;
		case R.id.btn_operate_del:
			MPopupWindow dialog = new MPopupWindow(mContext,
					2, new MPopupWindow.DialogClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.right_btn:
								delAddress();
								break;
							}

						}
					});
			dialog.show(Gravity.BOTTOM);
			// The text is set after show(), so the popup's title, message and button views are
			// filled in once it is on screen.
			dialog.getTitle().setText(R.string.alert_title);
			dialog.getMsg().setText(R.string.delete_addr_alert);
			dialog.getLeftButton().setText(R.string.cancel);
			dialog.getRightButton().setText(R.string.ok);
			break;
		case R.id.btn_operate_sav:
			// Checks run in a fixed order: name, phone, district, detail, then phone format. Only
			// the first failure shows a toast, and the break leaves the switch without saving.
			String name = etName.getText().toString().trim();
			String phone = etPhone.getText().toString().trim();
			String area = districtView.getText().toString().trim();
			String address = etAddress.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				new MToast(mContext, getString(R.string.address_no_name));
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				new MToast(mContext, getString(R.string.address_no_phone));
				break;
			}
			if (TextUtils.isEmpty(area)) {
				new MToast(mContext, getString(R.string.address_no_area));
				break;
			}
			if (TextUtils.isEmpty(address)) {
				new MToast(mContext, getString(R.string.address_no_address));
				break;
			}

			if (!RegExpValidator.isPhone(phone)) {
				new MToast(mContext, R.string.address_phone_error);
				break;
			}

			if (enterFlag == 1) {
				// setInfoData copies the untrimmed field text, while the checks above used trimmed
				// copies.
				setInfoData();
				addAddress(info);
			} else {
				setInfoData();
				updAddress(info);
			}
			break;
		}
	}

	
	/**
	 * Returns true when province or city is empty; the area is not checked.
	 */
	private boolean checkDistricInfoNull(AddrInfo addrInfo) {

		if (TextUtils.isEmpty(addrInfo.getProvince())
				|| TextUtils.isEmpty(addrInfo.getCity())) {
			return true;
		}
		return false;
	}

	// 设置录入数据
	private void setInfoData() {
		info.setName(etName.getText().toString());
		info.setPhone(etPhone.getText().toString());
		info.setAddress(etAddress.getText().toString());
		// The server flag is 1 for the default address and 0 otherwise, the same encoding that
		// setDefaultUserAddress looks for.
		info.setIsDefault(cbDefault.isChecked() ? 1 : 0);
	}

	// 复选操作
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Drawable drawable;

		// When a default is required, unchecking is undone at once. setChecked(true) fires this
		// listener again with true, and that second call changes nothing, so it ends there.
		if (mustDefault) {
			drawable = getResources().getDrawable(R.drawable.checkbox_enable);
			buttonView.setChecked(true);
		} else {
			if (isChecked) {
				drawable = getResources()
						.getDrawable(R.drawable.checkbox_enable);
			} else {
				drawable = getResources().getDrawable(
						R.drawable.checkbox_disable);
			}
		}
		// setCompoundDrawables needs bounds set on the drawable, so the size is taken from its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		buttonView.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog passes this activity to HttpRequestManager.cancelRequest.
		HttpRequestManager.cancelRequest(this);
	}

	private void addAddress(AddrInfo tempInfo) {
		mProgressDialog.show(R.string.please_wait, false);
		AppSettings.getInstance().addAddress(mContext, tempInfo,
				new ResultHandler<UplusAddrInfoResult>() {
					@Override
					public void onSuccess(UplusAddrInfoResult e) {
						// The application context is used because setDefaultUserAddress has
						// already called finish by the time the points toast is shown.
						Context context = getApplicationContext();
						isDelete = false;
						setDefaultUserAddress(e);
						if (!TextUtils.isEmpty(UserManager.getInstance(context)
								.getCurrentUser().getIntegralMessage())) {
							new MToast(context, UserManager.getInstance(context)
									.getCurrentUser().getIntegralMessage());
						}
					}

					@Override
					public void onFailure(HDError error,
							UplusAddrInfoResult e) {
						mProgressDialog.dismiss();
						// A network state of 0 shows the no-network toast. Otherwise error code
						// "00005" shows the phone-format toast, and any other code shows the
						// generic failure toast.
						if (nm.getNetworkState() == 0) {
							new MToast(mContext, R.string.network_none);
						} else {
							if ("00005".equals(error.getCode())) {
								new MToast(mContext,
										R.string.address_phone_error);
							} else {
								new MToast(mContext,
										getString(R.string.modify_failed));
							}
						}
					}
				});
	}

	private void updAddress(AddrInfo info) {
		mProgressDialog.show(R.string.please_wait, false);
		AppSettings.getInstance().updAddress(mContext, info,
				new ResultHandler<UplusAddrInfoResult>() {
					@Override
					public void onSuccess(UplusAddrInfoResult e) {
						isDelete = false;
						setDefaultUserAddress(e);
					}

					@Override
					public void onFailure(HDError error,
							UplusAddrInfoResult e) {
						mProgressDialog.dismiss();
						new MToast(mContext,
								getString(R.string.modify_failed));
					}
				});
	}

	private void delAddress() {
		mProgressDialog.show(R.string.please_wait, false);
		// Only the record id is sent; the id comes from the AddrInfo extra, since the delete
		// button is hidden when adding.
		AppSettings.getInstance().delAddress(mContext, info.getId(),
				new ResultHandler<UplusAddrInfoResult>() {
					@Override
					public void onSuccess(UplusAddrInfoResult e) {
						isDelete = true;
						setDefaultUserAddress(e);
					}

					@Override
					public void onFailure(HDError error,
							UplusAddrInfoResult e) {
						mProgressDialog.dismiss();
						new MToast(mContext, getString(R.string.delete_fail));
					}
				});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true for Enter key events, which stops Enter from being handled further in the
		// three text fields. Other actions return false and keep their default handling.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return false;
	}

	/**
	 * This overload takes the server result and then calls Activity.setResult(int, Intent). It
	 * returns the full refreshed address list under the key "AddrInfos" with RESULT_OK.
	 */
	private void setResult(UplusAddrInfoResult result) {
		mProgressDialog.dismiss();
		new MToast(mContext, isDelete ? getString(R.string.delete_succes)
				: getString(R.string.modify_success));
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("AddrInfos", result.getmAddrInfos());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Shared by all three success paths. It takes the first address flagged 1 as the default. If
	 * the list has none, an empty AddrInfo is used, and the user's address fields are filled from
	 * its empty values.
	 */
	private void setDefaultUserAddress(UplusAddrInfoResult result) {
		User user = UserManager.getInstance(mContext).getCurrentUser();
		Map<Object, Object> paramsMaps = new HashMap<Object, Object>();
		mDefaultAddrInfo = new AddrInfo();
		if (!result.getmAddrInfos().isEmpty()) {
			for (AddrInfo addrInfo : result.getmAddrInfos()) {
				if (addrInfo.getIsDefault() == 1) {
					mDefaultAddrInfo = addrInfo;
					break;
				}
			}
		}

		user.setProvince(UIUtil.getStringValue(mDefaultAddrInfo.getProvince()));
		user.setProivceId(UIUtil.getIntValue(mDefaultAddrInfo.getProvinceCode()));

		user.setCity(UIUtil.getStringValue(mDefaultAddrInfo.getCity()));
		user.setCityId(UIUtil.getIntValue(mDefaultAddrInfo.getCityCode()));
		user.setAddressArea(UIUtil.getStringValue(mDefaultAddrInfo.getArea()));
		user.setAddressAreaId(UIUtil.getIntValue(mDefaultAddrInfo.getAreaCode()));
		user.setDetailAddress(UIUtil.getStringValue(mDefaultAddrInfo.getAddress()));

		// The user fields are updated before the result is set and the screen finishes, so the
		// caller sees both together.
		setResult(result);
		finish();
	}

	@Override
	public void onTextErr(int errorType) {
		// Error type 1 shows the too-long toast and type 2 the invalid-input toast; any other type
		// is ignored.
		switch (errorType) {
		case 1:
			new MToast(mContext, R.string.input_too_long);
			break;
		case 2:
			new MToast(mContext, R.string.input_undue);
			break;
		}
	}

	

}
