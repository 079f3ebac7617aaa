/*
 * Lists the brands for the device class passed as the "class1" extra in a four-column grid, and
 * opens DeviceModelInfoActivity for the tapped brand with both class and brand as extras. onCreate
 * shows a progress dialog, builds the grid and adapter over mData, then requests brands from
 * DeviceBindManager; the response fills mData and refreshes the adapter. The subscription is kept
 * so onDestroy can cancel it.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.logger.net.ErrorUtil;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.data.DeviceBrandResultData;
import com.galdarix.uhome.uplus.ui.adapter.DeviceBindInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.binding.presentation.RecycleViewAttrs;
import com.galdarix.uhome.uplus.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DeviceBrandInfoActivity extends Activity {
	
	private static final String TAG = DeviceClassInfoActivity.class.getSimpleName();

	private Context mContext;
	
	private ImageView mImageViewBack;
	
	private RecyclerView mRecyclerView;
	private List<Object> mData = new ArrayList<Object>();
	private DeviceBindInfoAdapter mDeviceClassAdapter;
	
	private GridLayoutManager mGridLayoutManager;
	
	private MProgressDialog mProgressDialog;
	
	private String mClass1Name;
	
	/**
	 * Held so onDestroy can unsubscribe; otherwise a late response would still dismiss the dialog
	 * and update the grid of a destroyed activity.
	 */
	private Subscription mBrandSubscription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.device_classinfo_activity);
		
		mProgressDialog = new MProgressDialog(mContext, false);
		mProgressDialog.show(R.string.geting_data, false);
		
		mClass1Name = getIntent().getStringExtra("class1");
		
		initView();
		
		getBrandFromServer();
	}

	@Override
	protected void onDestroy() {
		if (mBrandSubscription != null) {
			mBrandSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	private void initView() {
		mImageViewBack = (ImageView) findViewById(R.id.group_square_back);
		mRecyclerView = (RecyclerView) findViewById(R.id.device_class2_view);
		
		mGridLayoutManager = new GridLayoutManager(this, 4);
		
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.addItemDecoration(new RecycleViewAttrs(10));
		
		// mData is filled in place by getBrandFromServer, followed by notifyDataSetChanged on this
		// adapter.
		mDeviceClassAdapter = new DeviceBindInfoAdapter(this, mData);
		mRecyclerView.setAdapter(mDeviceClassAdapter);
		
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mProgressDialog.show(R.string.geting_data, false);	//获取二级设备列表数据
		
		mDeviceClassAdapter.setOnDeviceItemClick(new DeviceBindInfoAdapter.OnDeviceInfoItemClick() {
			@Override
			public void onViewClick(View view, int position, String name) {
				// The tapped brand name comes from the adapter callback, and the class name is
				// forwarded along with it as extras.
				Intent intent = new Intent(mContext, DeviceModelInfoActivity.class);
				intent.putExtra("class1", mClass1Name);
				intent.putExtra("brand", name);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 根据设备大类获取品牌信息
	 */
	private void getBrandFromServer() {
		mBrandSubscription = DeviceBindManager.getInstance(DeviceBrandInfoActivity.this).getDeviceBrandInfo(mClass1Name)
		.subscribe(new Subscriber<AppServerResponse<DeviceBrandResultData>>() {
			
			@Override
			public void onCompleted() {
				Log.d(TAG, "getClass2FromServer onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				mProgressDialog.dismiss();
				Log.d(TAG, "getClass2FromServer onError");
				// Network or parse failures are logged with a code from ErrorUtil, the class name,
				// the getProdBrand endpoint path and an "APP" tag; no toast is shown in this
				// branch.
				LoggerUtil.upLoadLogger(DeviceBrandInfoActivity.this,
						mClass1Name, ErrorUtil.parseErrorToCode(e), "product/v3.0/getProdBrand", "APP");
			}

			@Override
			public void onNext(AppServerResponse<DeviceBrandResultData> t) {
				Log.d(TAG, "getClass2FromServer onNext");
				mProgressDialog.dismiss();
				// A response without data counts as failure: a toast is shown, and the server's
				// return code is logged with a "SERVER" tag instead.
				if (t.getData() != null) {
					// Appends rather than replaces; this runs once per activity, since the request
					// is made only from onCreate.
					mData.addAll(t.getData().getProdBrands());
					mDeviceClassAdapter.notifyDataSetChanged();
				} else {
					new MToast(mContext, R.string.operation_failure);
					//日志上传
					LoggerUtil.upLoadLogger(DeviceBrandInfoActivity.this,
							mClass1Name, t.getRetCode(), "product/v3.0/getProdBrand", "SERVER");
				}
			}
		});
	}
}
