/*
 * Edits a bound device's name and location and uploads the change. Device identifiers, name and
 * location arrive as intent extras. The name field is capped at 15 bytes, and the location is
 * picked from a list dialog or typed into a second dialog capped at 6 bytes. Tapping finish sends
 * a DeviceUpdateRequestData through DeviceBindManager; on a response, the edited name and location
 * go back as RESULT_OK extras before the activity finishes. Both dialogs share the ViewClickItem
 * handler, which routes by the clicked view's id.
 */
package com.galdarix.uhome.uplus.ui.activity;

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

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.data.DeviceUpdateRequestData;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DeviceBindEditActivity extends Activity implements View.OnClickListener, TextErrEditText.OnTextErrlistener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "DeviceBindEditActivity";
	
	private Context mContext;
	
	private String mDeviceMac;
	private String mDeviceProNo;
	private String mDeviceName;
	private String mDeviceLoc;
	private String mBizId;
	private String mBarcode;
	
	private ImageView imageViewBack;
	private TextErrEditText txtDeviceName;
	private TextView txtLocation;
	private View deviceLocationView;
	private Button btnFinish;
	//选择设备位置dialog
	private List<String> dataOrigin = new ArrayList<String>();
	//dialog listview选中项行号
	private int dataTemp;
	//输入设备位置
	private TextErrEditText mInputLocationText;
	
	private MProgressDialog mProgressDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_edit_info_activity);
        
        mContext = this;
        
        //接收页面数据
        Intent intent = getIntent();
        mDeviceMac = intent.getStringExtra("device_mac");
		mDeviceName = intent.getStringExtra("name");
		mDeviceLoc = intent.getStringExtra("location");
		mDeviceProNo = intent.getStringExtra("proNo");
		
		mBizId = intent.getStringExtra("bizId");
		mBarcode = intent.getStringExtra("barcode");
		
		initView();
    }

	private void initView() {
		
		mProgressDialog = new MProgressDialog(mContext, false);
		
		imageViewBack = (ImageView) findViewById(R.id.nav_icon_back);
		txtDeviceName = (TextErrEditText) findViewById(R.id.txt_device_name);
		txtLocation = (TextView) findViewById(R.id.txt_location_name);
		deviceLocationView = findViewById(R.id.device_location_view);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		
		txtDeviceName.setOnTextErrlistener(this);
		
		txtDeviceName.setMaxByteLength(15);
		
		deviceLocationView.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		
		txtDeviceName.setText(mDeviceName);
		txtLocation.setText(mDeviceLoc);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.nav_icon_back:
			finish();
			break;
		case R.id.device_location_view:
			showLocationWindow();
			break;
		case R.id.btn_finish:
			updateDeviceInfo();
			break;
		}
	}
	
	/**
	 * 上传用户设备修改结果信息
	 */
	private void updateDeviceInfo() {
		// The progress dialog is dismissed in onNext or onError; onCompleted leaves it alone.
		mProgressDialog.show(R.string.please_wait, false);
		DeviceUpdateRequestData mDeviceUpdateRequestData = new DeviceUpdateRequestData();
		
		mDeviceUpdateRequestData.setBizId(mBizId);
		// Name and location are read from the views at send time, so they reflect any edits or
		// dialog choices made since onCreate.
		mDeviceUpdateRequestData.setDeviceName(txtDeviceName.getText().toString());
		mDeviceUpdateRequestData.setLocal(txtLocation.getText().toString());
		mDeviceUpdateRequestData.setProdNo(mDeviceProNo);
		mDeviceUpdateRequestData.setBarcode(mBarcode);
		mDeviceUpdateRequestData.setDeviceId(mDeviceMac);
		
		DeviceBindManager.getInstance(DeviceBindEditActivity.this).updateDeviceDetail(mDeviceUpdateRequestData)
		.subscribe(new Subscriber<AppServerResponse<AppServerResponse>>() {

			@Override
			public void onCompleted() {
				Log.d(TAG, "updateDeviceInfo onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				Log.d(TAG, "updateDeviceInfo onError");
				mProgressDialog.dismiss();
			}

			@Override
			public void onNext(AppServerResponse<AppServerResponse> mAppServerRespons) {
				Log.d(TAG, "updateDeviceInfo onSuccess onNext");
				mProgressDialog.dismiss();
				
				Intent intent = new Intent();
				intent.putExtra("name", txtDeviceName.getText().toString());
				intent.putExtra("location", txtLocation.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public void onTextErr(int errorType) {
		switch (errorType) {
		case 1:
			new MToast(DeviceBindEditActivity.this, R.string.input_too_long);
			break;
		case 2:
			new MToast(DeviceBindEditActivity.this, R.string.input_undue);
			break;
		}
	}
	
	/**
	 * 获取设备位置信息
	 * @param data
	 */
	private void showChooseDialogInfo(List<String> data) {
		// The footer row from device_location_footview holds the add-location entry. It is added
		// as non-selectable, so list item clicks skip it, and its own click listener opens the
		// typing dialog.
		View viewTemp = LayoutInflater.from(this).inflate(R.layout.device_location_footview, null);
		LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);
		
		final MAlertDialogSelect dialog = new MAlertDialogSelect(this, 1);
		dialog.setDialogAttr(dialog, this);
		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		TextView cancelView = (TextView) dialog.findViewById(R.id.left_btn);
		TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);
		// Appends the stored positions to the caller's list, which is dataOrigin, so the adapter
		// and the right_btn lookup in ViewClickItem index the same rows.
		data.addAll(UIUtil.getDevicePosition(this));
		final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(this, data);
		listView.setOnItemClickListener(this);
		listView.addFooterView(viewTemp, null, false);
        listView.setAdapter(adapter);
        
        cancelView.setOnClickListener(new ViewClickItem(cancelView, dialog));
        finishView.setOnClickListener(new ViewClickItem(finishView, dialog));
        addView.setOnClickListener(new ViewClickItem(addView, dialog));
        // Replaces the activity listener set just above; each tap highlights the row, redraws the
        // list and records its index for the confirm button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);  
                adapter.notifyDataSetInvalidated();  
				setDataTemp(position);
			}
		});
        dialog.show();
    }
	
	public void setDataTemp(int dataTemp) {
		this.dataTemp = dataTemp;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * 输入设备位置信息
	 */
	private void showInputLocation() {
	    final MAlertDialogSelect mDialog = new MAlertDialogSelect(this, 0);
	    TextView cancelTextView = (TextView) mDialog.findViewById(R.id.dialog_center_cancel);
	    final TextView okTextView = (TextView) mDialog.findViewById(R.id.dialog_center_ok);
	    mInputLocationText = (TextErrEditText) mDialog.findViewById(R.id.dialog_add_location);
	    
	    mInputLocationText.setMaxByteLength(6);
	    mInputLocationText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The OK button is blue and enabled only while the trimmed text is non-empty;
				// input of only spaces leaves it grey and disabled.
				String contents = mInputLocationText.getText().toString().trim();
				if (!TextUtils.isEmpty(contents)) {
					okTextView.setTextColor(getResources().getColor(R.color.light_blue));
					okTextView.setEnabled(true);
				} else {
					okTextView.setTextColor(getResources().getColor(R.color.light_gray));
					okTextView.setEnabled(false);
				}
			}
		});
	    
	    mInputLocationText.setOnTextErrlistener(this);
	    
	    cancelTextView.setOnClickListener(new ViewClickItem(cancelTextView, mDialog));
	    okTextView.setOnClickListener(new ViewClickItem(okTextView, mDialog));
	    mDialog.show();
	}
	
	/**
	 * 获取设备位置信息
	 */
	private void showLocationWindow() {
		// Cleared first because showChooseDialogInfo appends to this list; without it rows would
		// repeat each time the window opens.
		dataOrigin.clear();
		String[] devLoc = getResources().getStringArray(R.array.device_location_name);
		// Each built-in location name from the device_location_name array is passed to
		// UIUtil.setDevicePosition before the list is read back through UIUtil.getDevicePosition.
		for (int i = 0; i < devLoc.length; i++) {
			UIUtil.setDevicePosition(mContext, devLoc[i]);
		}
		showChooseDialogInfo(dataOrigin);
	}

	/**
	 * One handler class serves both dialogs by switching on the clicked view's id: list confirm
	 * and cancel, the add-location footer, and the input dialog's OK and cancel.
	 */
	private class ViewClickItem implements View.OnClickListener {
		
		MAlertDialogSelect mDialog;
		View parent;
		
		private ViewClickItem(View parent, MAlertDialogSelect mDialog) {
			this.mDialog = mDialog;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_center_ok:
				mDialog.dismiss();
				// A typed location is shown in the field and also passed to
				// UIUtil.setDevicePosition, the same call used to register the built-in names.
				if (!TextUtils.isEmpty(mInputLocationText.getText().toString())) {
					txtLocation.setText(mInputLocationText.getText().toString());
					UIUtil.setDevicePosition(mContext, txtLocation.getText().toString());
				}
				break;
			case R.id.dialog_center_cancel:
				mDialog.dismiss();
				break;
			case R.id.dialog_addview_bottom:
				// The list dialog is closed before the input dialog opens, so only one dialog is
				// on screen at a time.
				mDialog.dismiss();
				showInputLocation();
				break;
			case R.id.right_btn:
				txtLocation.setText(dataOrigin.get(dataTemp));
				mDialog.dismiss();
				break;
			case R.id.left_btn:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	
}
