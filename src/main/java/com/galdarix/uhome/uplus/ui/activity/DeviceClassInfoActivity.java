/*
 * Shows second-level device categories from the server in a four-column grid and opens
 * DeviceBrandInfoActivity for a tapped category. onCreate shows a progress dialog, sets up the
 * RecyclerView with an adapter over mData, then subscribes to getDeviceClass2Info. onNext appends
 * the returned categories to mData and notifies the adapter, or shows a toast and uploads a SERVER
 * log when data is missing. onDestroy unsubscribes from the request.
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
import com.galdarix.uhome.uplus.data.DeviceClassResultData;
import com.galdarix.uhome.uplus.ui.adapter.DeviceBindInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.binding.presentation.RecycleViewAttrs;
import com.galdarix.uhome.uplus.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 设备第二层分类信息展示页
 */
public class DeviceClassInfoActivity extends Activity implements View.OnClickListener {

	private final static String TAG = DeviceClassInfoActivity.class
			.getSimpleName();
	private ImageView mImageViewBack;

	private Context mContext;
	private MProgressDialog mProgressDialog;

	private RecyclerView mRecyclerView;
	private GridLayoutManager mGridLayoutManager;
	private DeviceBindInfoAdapter mDeviceClassAdapter;
	/**
	 * Shared with DeviceBindInfoAdapter by reference, so onNext adds to this list in place and
	 * then notifies the adapter instead of passing a new list.
	 */
	private List<Object> mData = new ArrayList<>();
	private Subscription mSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.device_classinfo_activity);
		mProgressDialog = new MProgressDialog(mContext, false);
		mProgressDialog.show(R.string.geting_data, false);
		initView();

		getClass2FromServer();

	}

	private void initView() {
		mImageViewBack = (ImageView) findViewById(R.id.group_square_back);
		mRecyclerView = (RecyclerView) findViewById(R.id.device_class2_view);
		mGridLayoutManager = new GridLayoutManager(this, 4);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		RecycleViewAttrs attrs = new RecycleViewAttrs(10);
		// 给RecyclerView添加ItemDecoration
		mRecyclerView.addItemDecoration(attrs);
		// 设置adapter
		mDeviceClassAdapter = new DeviceBindInfoAdapter(this, mData);
		mRecyclerView.setAdapter(mDeviceClassAdapter);

		mImageViewBack.setOnClickListener(this);
		
		mProgressDialog.show(R.string.geting_data, false);

		// The tapped item's name is passed to DeviceBrandInfoActivity under the extra key
		// "class1".
		mDeviceClassAdapter.setOnDeviceItemClick(new DeviceBindInfoAdapter
                .OnDeviceInfoItemClick() {

					@Override
					public void onViewClick(View view, int position, String name) {
						Intent intent = new Intent(mContext, DeviceBrandInfoActivity.class);
						intent.putExtra("class1", name);
						startActivity(intent);
					}
				});
	}

	/**
	 * 从服务器获取设备第二层分类信息
	 */
	private void getClass2FromServer() {
		DeviceBindManager mDeviceClassManager = DeviceBindManager
				.getInstance(this);
		// The Subscription is kept so onDestroy can cancel it.
		mSubscription = mDeviceClassManager.getDeviceClass2Info("").subscribe(new Subscriber<AppServerResponse<DeviceClassResultData>>() {
			@Override
			public void onCompleted() {
				Log.d(TAG, "getBrandFromServer onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				// On failure the dialog is dismissed and an error code parsed from the throwable
				// is uploaded, tagged APP with the product/v3.0/getProdType path.
				mProgressDialog.dismiss();
				Log.d(TAG, "getBrandFromServer onError");
				LoggerUtil.upLoadLogger(DeviceClassInfoActivity.this,
						"", ErrorUtil.parseErrorToCode(e),
						"product/v3.0/getProdType", "APP");
			}

			@Override
			public void onNext(AppServerResponse<DeviceClassResultData> serverResponse) {
				Log.d(TAG, "getBrandFromServer onNext");
				mProgressDialog.dismiss();
				// A response without data counts as a server failure: a toast is shown and the
				// response's retCode is uploaded tagged SERVER.
				if (serverResponse.getData() != null) {
					mData.addAll(serverResponse.getData().getProdClass2());
					mDeviceClassAdapter.notifyDataSetChanged();
				} else {
					new MToast(mContext, R.string.operation_failure);
					LoggerUtil.upLoadLogger(
							DeviceClassInfoActivity.this, "",
							serverResponse.getRetCode(),
							"product/v3.0/getProdType",
							"SERVER");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unsubscribing before super.onDestroy stops callbacks that would dismiss the dialog or
		// touch the adapter after the activity is gone.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_square_back:
			finish();
			break;

		}
	}

}
