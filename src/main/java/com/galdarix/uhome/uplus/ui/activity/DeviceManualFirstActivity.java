/*
 * Runs a manual add-device screen in which the user narrows a device down through category rows,
 * brand and model, then saves it into a binding or configuration flow. Each row click asks
 * DevServiceManager for options, and the reply carries a level that picks which list the nested
 * MyHandler shows. The lists and the model-to-info map filled by the reply are shared state, read
 * later by the selection, save and routing methods. Saving may first check the barcode and product
 * number with the server, then routes on the chosen entry's category and typeId to a Bluetooth
 * search, binding, time-count or non-smart page.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceConstants;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDevManualResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every row and button set up in initView, and as the length and
 * character error callback of the model input field in the model dialog.
 */
public class DeviceManualFirstActivity extends Activity implements View.OnClickListener,
		TextErrEditText.OnTextErrlistener {

	private static final String TAG = "DeviceManualFirstActivity";

	private Context mContext;
	private ImageView mBack;
	private MProgressDialog mProgressDialog;

	private TextView mClass1, mClass2, mBrand, mTypeValue, mAddLoc, mCategoryValue, mBarcodeTips;
	private BanPastingEditText mCodeValue;
	private Button mMaunalBtn;
	/**
	 * Message codes for myHandler, one per reply level; each names the field of manaulInfo that
	 * the shown list is built from.
	 */
	private final static int MANUALLY_DATA_FIRST = 0;
	private final static int MANUALLY_DATA_TWO = 1;
	private final static int MANUALLY_DATA_THREE = 2;
	private final static int MANUALLY_DATA_FOUR = 3;

	private View mClass1View, mClass2View, mBrandView, mTypeValueView, viewParent, mCategoryView;

	/**
	 * Options from the latest server reply, in reply order; list positions in the choice dialogs
	 * index straight into this list, so it must not change between showing a list and confirming
	 * it.
	 */
	private List<DevManaulTypeInfo> manaulInfo = new ArrayList<DevManaulTypeInfo>();

	/**
	 * Maps model name to its entry so a typed or chosen model text can be turned back into prodNo,
	 * typeId and category; a model repeated in a reply keeps its last entry.
	 */
	private Map<String, DevManaulTypeInfo> mTypeValueMap = new HashMap<String, DevManaulTypeInfo>();

	private View mTypeErrorView;
	private PopupWindow mPopupWindow;

	private View mCodeErrorView;

	/**
	 * Holds at most one entry, the first raw item of an INFOS reply, even one whose model is
	 * empty; saveDeviceInfo submits it when the typed model matches nothing in mTypeValueMap.
	 */
	private List<DevManaulTypeInfo> manaulVirtualData = new ArrayList<DevManaulTypeInfo>();

	/**
	 * Compared against the level string of each reply to decide how it is stored and which list is
	 * shown.
	 */
	private String class1Constant = "CLASS1";
	private String class2Constant = "CLASS2";
	private String brandConstant = "BRAND";
	private String infosConstant = "INFOS";

	private ListView manualListView;
	private DialogChooseInfoAdapter adapterManualType;
	/**
	 * Position confirmed in the generic choice dialog; -1 means nothing was tapped, and
	 * setEveryDeviceValue then leaves all fields unchanged.
	 */
	private int dataTemp = -1;
	/**
	 * Level of the reply that filled manaulInfo, so setEveryDeviceValue knows whether dataTemp
	 * points at a model or at a category or brand entry.
	 */
	private String currentLevel;
	private MAlertDialogSelect mTypeDialog;

	/**
	 * While true, each edit of the model text in the model dialog sends a new INFOS query;
	 * setEveryDeviceValue sets it to false once a model is taken from an INFOS list.
	 */
	private boolean isNeedGetData = true;
	/**
	 * When true, an INFOS reply only stores models and does not post MANUALLY_DATA_TYPE; the brand
	 * pick sets it and the model row click clears it.
	 */
	private boolean isNeedShowTypeView = false;
	private MyHandler myHandler;
	private TextErrEditText typeChooseValue;
	private boolean isGetAllDeviceInfo;
	/**
	 * Category dialog position; it is a field and is not reset when the dialog is opened again.
	 */
	private int listItem = -1;
	/**
	 * Always sent as the first argument of every category query; mClass1 is shown but never sent.
	 */
	private String class1Name = "all";

	private static final int MANUALLY_DATA_TYPE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.device_manually_first);
		// Created on the main thread, so its messages run on the main looper, where the dialogs it
		// opens must be built.
		myHandler = new MyHandler();

		// Built before initView so any click that calls mProgressDialog.show already has an
		// instance.
		mProgressDialog = new MProgressDialog(mContext, false);
		initView();
	}

	private void initView() {
		mClass1 = (TextView) findViewById(R.id.manual_class1_value);
		mClass2 = (TextView) findViewById(R.id.manual_class2_value);
		mBrand = (TextView) findViewById(R.id.manual_brandadd_value);
		mTypeValue = (TextView) findViewById(R.id.manual_typeadd_value);
		mCodeValue = (BanPastingEditText) findViewById(R.id.manual_devcode_value);
		mCategoryValue = (TextView) findViewById(R.id.manual_category1_value);

		mBarcodeTips = (TextView) findViewById(R.id.info_barcode_tips);

		mMaunalBtn = (Button) findViewById(R.id.manual_save_btn);

		viewParent = findViewById(R.id.manual_parent);
		mBack = (ImageView) findViewById(R.id.dev_config_back);
		mClass1View = findViewById(R.id.manual2);
		mClass2View = findViewById(R.id.manual3);
		mBrandView = findViewById(R.id.manual4);
		mTypeValueView = findViewById(R.id.manual5);
		mTypeErrorView = findViewById(R.id.manual_tyeperror_view);
		mCategoryView = findViewById(R.id.manual_category1_view);

		mCodeErrorView = findViewById(R.id.manual_codedevice_view);

		mBack.setOnClickListener(this);
		mClass1View.setOnClickListener(this);
		mClass2View.setOnClickListener(this);
		mBrandView.setOnClickListener(this);
		mTypeValueView.setOnClickListener(this);
		mTypeErrorView.setOnClickListener(this);
		mTypeErrorView.setOnClickListener(this);
		mCategoryView.setOnClickListener(this);

		mCodeErrorView.setOnClickListener(this);

		mMaunalBtn.setOnClickListener(this);
		// The model row is usable only once a brand is shown; the watcher below keeps this in step
		// when the brand text is set or cleared.
		mTypeValue.setEnabled(mBrand.getText().length() > 0);

		mTypeValueView.setEnabled(mBrand.getText().length() > 0);

		mBrand.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTypeValue.setEnabled(mBrand.getText().length() > 0);

				mTypeValueView.setEnabled(mBrand.getText().length() > 0);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTypeValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Stores the reply level read later by setEveryDeviceValue.
	 */
	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}

	public void setDataTemp(int dataTemp) {
		this.dataTemp = dataTemp;
	}

	/**
	 * Sends a category query; the more arguments are set, the deeper the level the server is
	 * expected to answer with, e.g. class2 only yields a brand list, class2 plus brand yields
	 * models.
	 */
	private void getClassFromServer(String class1, String class2, String brand, String modle) {
		DevServiceManager.getInstance().getCategoryFromServer(mContext, class1, class2, brand, modle, "",
				new ResultHandler<UplusResult>() {

					@Override
					public void onSuccess(UplusResult result) {
						mProgressDialog.dismiss();
						mClass1View.setEnabled(true);
						// All three collections are cleared first so entries from an earlier level
						// never mix with this reply; a reply of another result type leaves them
						// empty.
						manaulInfo.clear();
						mTypeValueMap.clear();
						manaulVirtualData.clear();
						if (result instanceof UplusDevManualResult) {

							List<DevManaulTypeInfo> tempList = ((UplusDevManualResult) result).getInfoList();
							String level = ((UplusDevManualResult) result).getDeviceLevel();
							setCurrentLevel(level);
							// Models arrive here: the first raw item becomes the fallback entry,
							// and only entries with a real model go into the list and map, e.g.
							// [{model ""}, {model "A"}] gives fallback {model ""}, list [A], map
							// {A}.
							if (level.equals(infosConstant)) {
								if (tempList.size() > 0) {
									manaulVirtualData.add(tempList.get(0));
								}
								for (DevManaulTypeInfo typeInfo : tempList) {
									// 过滤机型为空的字段，或者机型为null的字段
									if (!TextUtils.isEmpty(typeInfo.getModel())
											&& !typeInfo.getModel().equals("null")) {
										manaulInfo.add(typeInfo);
										mTypeValueMap.put(typeInfo.getModel(), typeInfo);
									}

								}
								// Skipped after a brand pick so the model list is not pushed into
								// the model dialog before the user opens it.
								if (!isNeedShowTypeView) {
									myHandler.sendEmptyMessage(MANUALLY_DATA_TYPE);
								}
								mBrandView.setEnabled(true);
							} else {
								// Category and brand levels keep every entry, unfiltered, in reply
								// order.
								for (DevManaulTypeInfo typeInfo : tempList) {
									manaulInfo.add(typeInfo);
								}
							}

							// Showing goes through the handler so the dialog is built by a queued
							// message instead of inside the callback.
							if (level.equals(class1Constant)) {
								myHandler.sendEmptyMessage(MANUALLY_DATA_FIRST);
								mClass1View.setEnabled(true);
							} else if (level.equals(class2Constant)) {
								myHandler.sendEmptyMessage(MANUALLY_DATA_TWO);
								mClass2View.setEnabled(true);
							} else if (level.equals(brandConstant)) {
								myHandler.sendEmptyMessage(MANUALLY_DATA_THREE);
								mBrandView.setEnabled(true);
							}
						}
					}

					@Override
					public void onFailure(HDError error, UplusResult result) {
						mProgressDialog.dismiss();
						mClass1View.setEnabled(true);
						mClass2View.setEnabled(true);
						mBrandView.setEnabled(true);
						if (error != null) {
							AnalyticsV200.bindOnRequest(mContext, error.getCode(), getCurrentValue());
							// An HTTP error with code "0" has no useful server text, so a generic
							// failure message is shown; every other error shows the server's info.
							if ((error.getErrorType() == ErrorType.HTTP_ERROR) && "0".equals(error.getCode())) {
								new MToast(mContext, R.string.operation_failure);
							} else {
								new MToast(mContext, error.getInfo());
							}
						}

					}
				});

	}

	// 初始化信息提示框
	private void initTypeView() {
		// Builds and shows the model dialog; it must run before showTypeDialogInfo, which fills
		// manualListView found inside this dialog.
		mTypeDialog = new MAlertDialogSelect(mContext, 2);
		mTypeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		manualListView = (ListView) mTypeDialog.findViewById(R.id.manual_type_list);
		typeChooseValue = (TextErrEditText) mTypeDialog.findViewById(R.id.choose_manual_type);
		typeChooseValue.setOnTextErrlistener(this);
		// Set before the watcher is attached, so opening the dialog does not fire a model query.
		typeChooseValue.setText(mTypeValue.getText().toString());

		typeChooseValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 手动录入，把信息同步到显示的地方
				mTypeValue.setText(typeChooseValue.getText().toString());
				// Clearing the model also clears the barcode, which only applies to a chosen
				// model.
				if (TextUtils.isEmpty(mTypeValue.getText().toString())) {
					mCodeValue.setText(null);
				}
				// Each edit queries models matching the typed text; the reply refills the list
				// through MANUALLY_DATA_TYPE while isNeedShowTypeView is false.
				if (isNeedGetData) {
					getAllDeviceInfo();
				}
			}
		});

		// Tapping the dialog's model row just closes the dialog, keeping the text already copied
		// to mTypeValue.
		mTypeDialog.findViewById(R.id.manual_typeadd_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTypeDialog.dismiss();
			}
		});

		// Swaps the model dialog for the full-screen tip popup.
		mTypeDialog.findViewById(R.id.manual_tyeperror_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTypeDialog.dismiss();
				initPopWindow();
			}
		});

		mTypeDialog.setCanceledOnTouchOutside(true);
		mTypeDialog.show();

	}

	// 展示信息提示框
	private void showTypeDialogInfo(final List<String> data) {
		// Fills the model dialog's list with data; each position matches the model name used as
		// the key in mTypeValueMap.
		if (data != null) {

			adapterManualType = new DialogChooseInfoAdapter(mContext, data);
			adapterManualType.setViewLocation(1);
			manualListView.setAdapter(adapterManualType);
			manualListView.setSelector(new ColorDrawable(0));
			manualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					adapterManualType.setSelectItem(position);
					adapterManualType.notifyDataSetInvalidated();
					// Setting the dialog field also runs its watcher, so a pick may send another
					// model query while isNeedGetData is true.
					typeChooseValue.setText(data.get(position));
					mTypeValue.setText(data.get(position));// 选择机型
					// 判断型号是否已选
					if (mTypeValueMap != null && mTypeValueMap.size() > 0) {
						// A picked model carries its product number into the barcode field and
						// shows the barcode tip; with an empty map the barcode is cleared and the
						// tip hidden.
						mCodeValue.setText(mTypeValueMap.get(data.get(position)).getProdNo());
						mBarcodeTips.setVisibility(View.VISIBLE);
					} else {
						mCodeValue.setText(null);
						mBarcodeTips.setVisibility(View.GONE);
					}
					mTypeDialog.dismiss();

				}

			});
		}

	}

	/**
	 * 显示信息提示框
	 * 
	 * @param data
	 */
	private void showChooseDialogInfo(final List<String> data) {
		// Reset so confirming without a tap applies nothing instead of an earlier position.
		dataTemp = -1;
		final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 1);
		dialog.setDialogAttr(dialog, this);

		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		final TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
		final TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);

		final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				setDataTemp(position);// 设置选择的数据

			}
		});

		// Both buttons share one listener that switches on the view id.
		closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
		finishView.setOnClickListener(new ViewClickItem(finishView, dialog));

		dialog.show();

	}

	/**
	 * Shows a full-screen tip layout over the parent view; tapping its image closes it.
	 */
	private void initPopWindow() {
		View view = View.inflate(this, R.layout.device_imageifo_tip, null);

		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		view.findViewById(R.id.dialog_iamge_tips).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();

			}
		});

		// Params.setFocusable 决定PopupWindow是不是可聚焦的。
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Together with focusable and outside-touchable, a background drawable lets outside
		// touches and the back key close the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		mPopupWindow.showAtLocation(viewParent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Row clicks start the level chain: category rows query with class1Name only, the brand
		// row adds class2, and picking a brand later adds the brand.
		switch (v.getId()) {
		case R.id.manual5:
			// The map is rebuilt from manaulInfo so it matches the list about to be shown, and
			// clearing isNeedShowTypeView lets later INFOS replies refresh the open dialog.
			mTypeValueMap.clear();
			isNeedShowTypeView = false;
			List<String> data5 = new ArrayList<String>();
			initTypeView();
			if (manaulInfo != null && manaulInfo.size() > 0) {
				for (DevManaulTypeInfo in : manaulInfo) {
					data5.add(in.getModel());
					mTypeValueMap.put(in.getModel(), in);// 存放未选择之前的数据
				}
			}
			showTypeDialogInfo(data5);
			break;
		case R.id.dev_config_back:
			finish();
			AnalyticsV200.bindOnClickEvent(mContext, DeviceManualFirstActivity.class, R.id.dev_config_back,
					getCurrentValue());
			break;
		case R.id.manual2:
			// The view stays disabled until the response arrives. It is re-enabled on failure or
			// on any response.
			mClass1View.setEnabled(false);
			mProgressDialog.show(R.string.geting_data, false);
			// The same query as the class2 row, so the reply level, not the row clicked, decides
			// which list appears.
			getClassFromServer(class1Name, null, null, null);

			break;
		case R.id.manual4:
			// Brands need a chosen class2; without one the click does nothing.
			if (!TextUtils.isEmpty(mClass2.getText().toString())) {
				mProgressDialog.show(R.string.geting_data, false);
				getClassFromServer(class1Name, mClass2.getText().toString(), null, null);
				mBrandView.setEnabled(false);
			}
			break;
		case R.id.manual3:
			mProgressDialog.show(R.string.geting_data, false);
			getClassFromServer(class1Name, null, null, null);

			break;
		case R.id.manual_tyeperror_view:
			initPopWindow();
			break;
		// Logs the click, then hands over to checkDeviceLoc, which decides whether a server check
		// is needed before saving.
		case R.id.manual_save_btn:

			AnalyticsV200.onClick(mContext, DeviceManualFirstActivity.class, R.id.manual_save_btn);
			AnalyticsV200.bindOnClickEvent(mContext, DeviceManualFirstActivity.class, R.id.manual_save_btn,
					getCurrentValue());
			checkDeviceLoc();

			break;
		case R.id.manual_codedevice_view:

			initPopWindow();
			break;
		case R.id.manual_category1_view:
			// Offers three fixed category labels; the choice only changes the shown category text.
			List<String> data4 = new ArrayList<String>();
			data4.add(getString(R.string.dev_manual_smart));
			data4.add(getString(R.string.dev_manual_common));
			data4.add(getString(R.string.dev_manual_bt));
			showCategoryDialogInfo(data4);
			break;
		default:
			break;
		}
	}

	// 建立一个handler，来实现动态改变ui

	class MyHandler extends Handler {

		public MyHandler() {
			super();
		}

		/**
		 * Each case shows one field of manaulInfo as a list; with an empty manaulInfo the category
		 * and brand cases show nothing, while the model case still shows an empty list.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MANUALLY_DATA_FIRST:
				if (manaulInfo != null && manaulInfo.size() > 0) {
					List<String> data1 = new ArrayList<String>();
					for (DevManaulTypeInfo in : manaulInfo) {
						data1.add(in.getClass1());
					}
					showChooseDialogInfo(data1);
					// Drops queued copies of the same code so one reply opens only one dialog.
					myHandler.removeMessages(MANUALLY_DATA_FIRST);
				}
				break;
			case MANUALLY_DATA_TWO:
				if (manaulInfo != null && manaulInfo.size() > 0) {
					List<String> data2 = new ArrayList<String>();
					for (DevManaulTypeInfo in : manaulInfo) {
						data2.add(in.getClass2());
					}
					showChooseDialogInfo(data2);
					myHandler.removeMessages(MANUALLY_DATA_TWO);
				}
				break;

			case MANUALLY_DATA_THREE:
				if (manaulInfo != null && manaulInfo.size() > 0) {
					List<String> data3 = new ArrayList<String>();
					for (DevManaulTypeInfo in : manaulInfo) {
						data3.add(in.getBrand());
					}
					showChooseDialogInfo(data3);
					myHandler.removeMessages(MANUALLY_DATA_THREE);
				}

				break;
			case MANUALLY_DATA_TYPE:
				// Rebuilds the model map from manaulInfo before filling the open model dialog,
				// keeping list text and map keys aligned.
				mTypeValueMap.clear();

				List<String> data5 = new ArrayList<String>();
				if (manaulInfo != null && manaulInfo.size() > 0) {
					for (DevManaulTypeInfo in : manaulInfo) {
						data5.add(in.getModel());
						mTypeValueMap.put(in.getModel(), in);// 存放未选择之前的数据
					}
				} else {
					data5.clear();// 不用存放数据
				}
				showTypeDialogInfo(data5);
				myHandler.removeMessages(MANUALLY_DATA_TYPE);
				break;
			default:
				break;
			}

			// The base Handler implementation does nothing, so this call has no effect on the
			// handling above.
			super.handleMessage(msg);
		}

	}

	// 存储三个级别选择的数据，存储键盘输入的信息，通过一个holding数据获取到
	private void setEveryDeviceValue() {
		// Applies the confirmed position: at the INFOS level it sets the model; otherwise the
		// first non-empty of class1, class2 or brand in that entry decides which field is set, and
		// every field below it is cleared.
		if (dataTemp != -1) {
			if (manaulInfo != null && manaulInfo.size() > 0) {
				// dataTemp came from a list built from manaulInfo in the same order, so the
				// position maps to the same entry.
				DevManaulTypeInfo tempData = manaulInfo.get(dataTemp);
				// 获取所有的数据
				String level = currentLevel;
				String one = tempData.getClass1();
				String two = tempData.getClass2();
				String three = tempData.getBrand();
				String four = tempData.getModel();
				// Stops model-text edits from querying again, since this model came from the
				// server list.
				if (infosConstant.equals(level)) {
					if (!TextUtils.isEmpty(four)) {
						isNeedGetData = false;
						mTypeValue.setText(four);
						mCategoryValue.setText(null);
						mCodeValue.setText(null);
						mBarcodeTips.setVisibility(View.GONE);
					}
				} else {
					// A new class1 pick voids class2, brand, model, barcode and category, and
					// disables saving until class2 and brand are set again.
					if (!TextUtils.isEmpty(one)) {
						mClass1.setText(one);
						mClass1.setText(tempData.getClass1());
						mClass1.setTextColor(getResources().getColor(R.color.dark_black));
						mClass2.setText(null);
						mBrand.setText(null);
						mTypeValue.setText(null);
						mCodeValue.setText(null);
						mCategoryValue.setText(null);
						mMaunalBtn.setEnabled(false);
					} else if (!TextUtils.isEmpty(two)) {
						mClass2.setText(two);
						mBrand.setText(null);
						mTypeValue.setText(null);
						mCodeValue.setText(null);
						mCategoryValue.setText(null);
						mMaunalBtn.setEnabled(false);
						mBarcodeTips.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(three)) {
						mBrand.setText(three);
						mBrandView.setEnabled(false);
						mProgressDialog.show(R.string.geting_data, false);
						// A brand pick at once queries its models, so the model row has data when
						// opened.
						getClassFromServer(class1Name, mClass2.getText().toString(), three, null);
						isNeedShowTypeView = true;

						mTypeValue.setText(null);
						mCodeValue.setText(null);
						mCategoryValue.setText(null);
						mBarcodeTips.setVisibility(View.GONE);
					}
				}
				// Any entry with a category fills the category field, overriding the clearing done
				// above.
				if (!TextUtils.isEmpty(tempData.getCategory())) {
					mCategoryValue.setText(tempData.getCategory());
					mCategoryValue.setTextColor(getResources().getColor(R.color.dark_black));
				}
			}

		}

	}

	/**
	 * Button handler for the generic choice dialog; the right button applies the selection, the
	 * left one only closes.
	 */
	private class ViewClickItem implements View.OnClickListener {
		View parent;
		MAlertDialogSelect mDialog;

		private ViewClickItem(View v, MAlertDialogSelect dialog) {
			this.mDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				mDialog.dismiss();
				break;
			case R.id.right_btn:
				mDialog.dismiss();
				setEveryDeviceValue();
				// Saving is enabled only when both class2 and brand are filled, which after a
				// category pick is never the case until a brand is chosen.
				if (!TextUtils.isEmpty(mClass2.getText().toString())
						&& !TextUtils.isEmpty(mBrand.getText().toString())) {
					mMaunalBtn.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}

	}

	// 获取每一设备信息
	private void getAllDeviceInfo() {
		// Queries models for the chosen class2 and brand filtered by the typed model text; without
		// both nothing is sent.
		mClass1.getText().toString().trim();
		String two = mClass2.getText().toString().trim();
		String three = mBrand.getText().toString().trim();

		if (!TextUtils.isEmpty(two) && !TextUtils.isEmpty(three)) {
			getClassFromServer(class1Name, two, three, typeChooseValue.getText().toString());
			isGetAllDeviceInfo = true;
		}

	}

	/**
	 * Saves without a server check: a known model goes to category routing, while an unknown or
	 * missing model falls back to the first raw INFOS entry and a confirm dialog.
	 */
	private void saveDeviceInfo() {
		String one = mClass2.getText().toString();
		String two = mBrand.getText().toString();
		// Takes the first branch when a real model is typed or there is no fallback entry;
		// otherwise, e.g. model empty with a fallback present, it goes to the untitled-model
		// dialog.
		if ((!TextUtils.isEmpty(mTypeValue.getText().toString())
				&& !mTypeValue.getText().toString().equals(getString(R.string.dev_manual_choose)))
				|| manaulVirtualData == null || manaulVirtualData.size() <= 0) {
			if (!TextUtils.isEmpty(one) && !TextUtils.isEmpty(two)) {
				// A typed model found in the map is routed by category; one not found uses the
				// fallback with the unknown-device dialog, logged as event 4.
				if (mTypeValueMap != null && mTypeValueMap.size() > 0) {
					DevManaulTypeInfo uploadData = mTypeValueMap.get(mTypeValue.getText().toString());
					if (uploadData != null) {
						checkDeviceCategory(uploadData);
					} else if (manaulVirtualData != null && manaulVirtualData.size() > 0) {
						DeviceUtil.setSaveTempData(manaulVirtualData.get(0));
						checkInputTypeDialog(false, manaulVirtualData.get(0));// 提交未知信息
						AnalyticsV200.bindOnClickEvent(mContext, DeviceManualFirstActivity.class, 4,
								getCurrentValue());
					}
				} else if (manaulVirtualData != null && manaulVirtualData.size() > 0) {
					DeviceUtil.setSaveTempData(manaulVirtualData.get(0));
					checkInputTypeDialog(false, manaulVirtualData.get(0));// 提交未知信息
					AnalyticsV200.bindOnClickEvent(mContext, DeviceManualFirstActivity.class, 4,
							getCurrentValue());
				}
			}
		} else {
			// 传入当前设备尚未列出机型 网络接口类型id
			DeviceUtil.setSaveTempData(manaulVirtualData.get(0));
			// Event 5 marks saving with no model chosen.
			checkInputTypeDialog(true, manaulVirtualData.get(0));
			AnalyticsV200.bindOnClickEvent(mContext, DeviceManualFirstActivity.class, 5, getCurrentValue());
		}
	}

	// 跳转到绑定页
	private void uploadDataToServer(DevManaulTypeInfo uploadData) {
		UserManager.getInstance(mContext).getCurrentUser().getId();
		// Starts binding for the entry's typeId in mode 0; nothing is uploaded here.
		Intent intent = new Intent(mContext, BindingActivity.class);
		intent.putExtra("device_identifier", uploadData.getTypeId());
		intent.putExtra("intent_binding_mode", 0);
		Log.d(TAG, "===uploadData.getTypeId()===" + uploadData.getTypeId());
		startActivity(intent);

	}

	// 点击提交按钮，提交机型信息，弹出提示框
	private void checkInputTypeDialog(boolean showType, final DevManaulTypeInfo info) {
		// Confirms submitting as a non-smart device; the right button opens the non-smart page
		// with the entry's typeId and the current model text, then closes this screen.
		MAlertDialog dialog = new MAlertDialog(mContext, 2, new MAlertDialog.DialogClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.right_btn:
					Intent intent = new Intent(DeviceManualFirstActivity.this, DeviceNoSmartActivity.class);
					intent.putExtra("device_identifier", info.getTypeId());
					intent.putExtra("isNeedPageNum", 1);
					intent.putExtra("nonintelType", mTypeValue.getText().toString());
					startActivity(intent);
					finish();
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
		// showType picks the wording: true for no model chosen, false for a model not found in the
		// list.
		if (showType) { // 当前设备尚未列出机型
			dialog.getTitle().setText(getString(R.string.dev_manual_untitle));
			dialog.getMsg().setText(getString(R.string.dev_manual_typemessage));
		} else { // 该设备类型尚未列出设备告警添加未知设备错误类型是否为当前的机型
			dialog.getTitle().setText(getString(R.string.dev_manual_unkonw));
			dialog.getMsg().setText(getString(R.string.dev_manual_unmessage));
		}
		dialog.getLeftButton().setText(getString(R.string.dev_manual_again));
		dialog.getRightButton().setText(getString(R.string.dev_manual_unbtn));
	}

	/**
	 * Snapshot of the four visible selections, passed to analytics with each logged event.
	 */
	private DevManaulTypeInfo getCurrentValue() {
		DevManaulTypeInfo info = new DevManaulTypeInfo();
		info.setClass1(mClass1.getText().toString());
		info.setClass2(mClass2.getText().toString());
		info.setBrand(mBrand.getText().toString());
		info.setModel(mTypeValue.getText().toString());
		return info;
	}

	/**
	 * Generic choice dialog for the category labels; confirming copies the tapped label into the
	 * category field.
	 */
	private void showCategoryDialogInfo(final List<String> data) {
		final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 1);
		dialog.setDialogAttr(dialog, this);

		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
		TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);

		final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
				listItem = position;

			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		finishView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With listItem still -1 the confirm only closes the dialog.
				if (listItem != -1) {
					mCategoryValue.setText(data.get(listItem));
					mCategoryValue.setTextColor(getResources().getColor(R.color.dark_black));
				}
			}
		});
		dialog.show();
	}

	// 根据型号和条码检查设备合法性
	private void checkDeviceFromServer(final String barcode, String prodNo, final String typeId) {
		// Asks the server to check the barcode and product number; typeId is kept for the binding
		// step if the device needs network setup.
		mProgressDialog.show(R.string.please_wait, false);

		DevServiceManager.getInstance().checkDeviceInfo(mContext, barcode, prodNo,
				new UplusResultCallback<DeviceInfoListResult>() {

					@Override
					public void onResult(DeviceInfoListResult result) {
						ErrorType errorType = result.getErrorType();
						mProgressDialog.dismiss();
						// On success the local device list decides the next step; any other status
						// falls back to a plain save.
						if (errorType == ErrorType.OK) {
							Log.e(TAG, "checkDeviceFromServer  onSuccess ===" + result.toString());
							mProgressDialog.dismiss();

							// 9001：进入配网；9002：设备已绑定
							int deviceStatus = DeviceUtil.checkDeviceListExist(mContext, barcode);
							if (deviceStatus == 9001) {
								turnToDeviceConfig(typeId);
							} else if (deviceStatus == 9002) {
								new MToast(mContext, getString(R.string.scan_code_device_binded_title));
							} else {
								saveDeviceInfo();// 按照手动录入处理

							}

						} else {
							// As in the category query, HTTP error code "0" gets a generic
							// message.
							if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
								new MToast(mContext, R.string.operation_failure);
							} else {
								DevManaulTypeInfo info = null;
								// The first returned entry, if any, is what the tip dialog routes
								// with when the user accepts it.
								if (result.getDevManaulTypeInfo() != null && result.getDevManaulTypeInfo().size() > 0) {
									info = result.getDevManaulTypeInfo().get(0);
								}
								// These three codes ask the user through showTipsInfo with the
								// server's message, differing only in button text; other codes
								// save as manual entry.
								if ("15042".equals(result.getErrorCode())) {
									showTipsInfo(result.getErrorInfo(), getString(R.string.device_choose_ok), info);
								} else if ("15043".equals(result.getErrorCode())) {
									showTipsInfo(result.getErrorInfo(), getString(R.string.device_choose_ok), info);
								} else if ("15044".equals(result.getErrorCode())) {
									showTipsInfo(result.getErrorInfo(), getString(R.string.device_choose_yes), info);
								} else {
									saveDeviceInfo();// 按照手动录入处理
								}

							}
							Log.e(TAG, "checkDeviceFromServer  onFailure" + result.toString());
						}
					}
				});

	}

	/**
	 * Reads the barcode and the product number of the typed model; with neither there is nothing
	 * to check, so it saves directly.
	 */
	private void checkDeviceLoc() {
		String barCode = mCodeValue.getText().toString().trim();// 条码

		String tempID = null;
		String prodNo = null;
		// A model typed but not in the map leaves prodNo and tempID null, so only the barcode can
		// trigger a check.
		if (mTypeValueMap != null && mTypeValueMap.size() > 0) {
			DevManaulTypeInfo uploadData = mTypeValueMap.get(mTypeValue.getText().toString());
			if (uploadData != null) {
				prodNo = uploadData.getProdNo();
				tempID = uploadData.getTypeId();
			}
		}

		if (TextUtils.isEmpty(barCode) && TextUtils.isEmpty(prodNo)) {
			saveDeviceInfo();
		} else {
			checkDeviceFromServer(barCode, prodNo, tempID);
		}

	}

	// 显示信息跟用户沟通
	private void showTipsInfo(String msg, String btnMsg, final DevManaulTypeInfo dataInfo) {
		// Shows the server message; the right button routes with the server's entry after
		// attaching the current barcode, or saves manually if no entry came back.
		MAlertDialog dialog = new MAlertDialog(mContext, 2, new MAlertDialog.DialogClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.right_btn:
					if (dataInfo != null) {
						dataInfo.setBarcode(mCodeValue.getText().toString().trim());
						checkDeviceCategory(dataInfo);
					} else {
						saveDeviceInfo();
					}
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
		dialog.getTitle().setText(getString(R.string.alert_title));
		dialog.getMsg().setText(msg);
		dialog.getLeftButton().setText(getString(R.string.device_choose_again));
		dialog.getRightButton().setText(btnMsg);
	}

	// 进行设备配网页
	private void turnToDeviceConfig(String typeId) {

		// Goes to binding only when the typed model is in the map; otherwise nothing happens.
		if (mTypeValueMap != null && mTypeValueMap.size() > 0) {
			DevManaulTypeInfo uploadData = mTypeValueMap.get(mTypeValue.getText().toString());
			if (uploadData != null) {
				// Cleared and then set, as in checkDeviceCategory.
				DeviceUtil.setSaveTempData(null);
				DeviceUtil.setSaveTempData(uploadData);
				Intent intent = new Intent(mContext, BindingActivity.class);
				intent.putExtra("device_identifier", typeId);
				intent.putExtra("intent_binding_mode", 0);
				intent.putExtra("from_exist_devicelist", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onTextErr(int errorType) {
		// Codes 1 and 2 from the input field each show a toast; other codes are ignored.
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

	/**
	 * Stores the entry for later pages, then routes on category: Bluetooth search, Wi-Fi setup
	 * chosen by typeId, or the non-smart page.
	 */
	private void checkDeviceCategory(DevManaulTypeInfo uploadData) {
		String category = uploadData.getCategory();
		// 处理数据以及跳转页面
		DeviceUtil.setSaveTempData(null);
		// Cleared first, then set with the entry passed in.
		DeviceUtil.setSaveTempData(uploadData);
		Log.e("DeviceManualFirstActivity", "==current device typeId=====:" + uploadData.getTypeId());
		// Category strings are matched exactly; a null category throws here, and an unknown one
		// only leaves the temp data set.
		if (category.equals("bluetooth")) {
			// 蓝牙类型
			Intent intent = new Intent(this, BtDeviceSearchActivity.class);
			intent.putExtra("third_sdk_id", BtUtil.typeIdToThirdId(uploadData.getTypeId()));
			intent.putExtra("device_config_icon", uploadData.getImageAddr1());
			startActivity(intent);
		} else if (category.equals("wifi")) {
			// Some typeIds are compared after lowercasing and others as given, so letter case
			// matters only for the latter.
			if (uploadData.getTypeId().toLowerCase()
					.equals("110c124524100014150100000000000000000000000000000000000000000000")) {
				Intent intent = new Intent(this, DeviceDocConfigActivity.class);
				intent.putExtra("device_identifier", "110c124524100014150100000000000000000000000000000000000000000000");
				intent.putExtra("intent_binding_mode", 0);
				intent.putExtra("deviceName", uploadData.getClass2());
				intent.putExtra("imageIcon", uploadData.getImageAddr1());
				startActivity(intent);
				finish();
			} else if (Arrays.asList(DeviceConstants.TYPEIDS_WASHING_MACHINE)
					.contains(uploadData.getTypeId().toLowerCase())) {
				// Washing-machine typeIds leave this flow through UIUtil and close the screen.
				UIUtil.startAppFromBind(mContext, true);
				finish();

			} else if (uploadData.getTypeId()
					.equals("111c12002400081005010021800083410000fc00000000000000000000000000")) {
				// Each listed typeId opens the time-count page with the same extras in a bundle;
				// one of them also needs a case-insensitive model match.
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", uploadData.getTypeId());
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId()
					.equals("111c120024000810050100218000884100000000000000000000000000000000")) {
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", uploadData.getTypeId());
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId()
					.equals("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540")
					|| (uploadData.getTypeId().equals("111c120024000810090302318001030000000000000000000000000000000000")
							&& uploadData.getModel().equalsIgnoreCase("CXW-200-T206U3"))) {
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", uploadData.getTypeId());
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId().toLowerCase()
					.equals("111c12002400081005010021800088420000a400000000000000000000000000")) {
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", "111c12002400081005010021800088420000a400000000000000000000000000");
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId().toLowerCase()
					.equals("111c12002400081005010021800088420000e400000000000000000000000000")) {
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", "111c12002400081005010021800088420000e400000000000000000000000000");
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId().toLowerCase()
					.equals("111c120024000810050100218001130000000400000000000000000000000000")) {
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", "111c120024000810050100218001130000000400000000000000000000000000");
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (uploadData.getTypeId().toLowerCase()
					.equals("111c120024000810050100218001134100004400000000000000000000000000")) {
				// Any other Wi-Fi typeId falls through to plain binding through
				// uploadDataToServer.
				Intent intent = new Intent(this, DeviceTimeCountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("device_identifier", "111c120024000810050100218001134100004400000000000000000000000000");
				bundle.putInt("intent_binding_mode", 0);
				bundle.putBoolean("from_exist_list", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// 传入配置网络配网页
				uploadDataToServer(uploadData);
			}

		} else if (category.equals("nonintel")) {
			// 非智能设备
			Intent intent = new Intent(this, DeviceNoSmartActivity.class);
			// Non-smart devices get the typed model as their type and this screen closes.
			intent.putExtra("device_identifier", uploadData.getTypeId());
			intent.putExtra("isNeedPageNum", 1);
			intent.putExtra("nonintelType", mTypeValue.getText().toString());
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no list dialog is shown after the activity is gone.
		myHandler.removeCallbacksAndMessages(null);
	}

}
