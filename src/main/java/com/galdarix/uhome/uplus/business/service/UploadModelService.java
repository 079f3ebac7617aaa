package com.galdarix.uhome.uplus.business.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.data.DeviceModelUploadInfoData;

import rx.Subscriber;

public class UploadModelService extends IntentService {
	private static final String TAG = UploadModelService.class.getSimpleName();

	public UploadModelService() {
		super("UploadModelService");
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else. When all
	 * requests have been handled, the IntentService stops itself, so you should
	 * not call {@link #stopSelf}.
	 * 
	 * @param intent
	 *            The value passed to {@link android.content.Context#startService(Intent)}
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService may deliver a null intent after a restart; that case is skipped.
		if (intent != null) {
			uploadModelInfo(intent);
		}

	}

	private void uploadModelInfo(Intent intent) {
		DeviceModelUploadInfoData infoData = new DeviceModelUploadInfoData();

		// infoData was just created, so this branch always runs.
		if (infoData != null) {
			// Missing extras come back as null and are sent as null fields.
			String class2 = intent.getStringExtra("class2");
			String brand = intent.getStringExtra("brand");
			String model = intent.getStringExtra("model");
			infoData.setClass2(class2);
			infoData.setModel(model);
			infoData.setBrand(brand);
			com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "class2：" + infoData.getClass2());
			com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "brand：" + infoData.getBrand());
			com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "model：" + infoData.getModel());
		}

		// The outcome is only logged; nothing is retried or reported to the caller.
		DeviceBindManager.getInstance(this).uploadModelInfo(infoData).subscribe(new Subscriber<CommonResponse>() {
			@Override
			public void onCompleted() {
				com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "uploadModelInfo onCompleted");
			}

			@Override
			public void onError(Throwable e) {
				com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "uploadModelInfo onError");
			}

			@Override
			public void onNext(CommonResponse serverResponse) {
				com.galdarix.uhome.uplus.basic.log.Log.e(TAG, "uploadModelInfo onNext");

				// "00000" is the success code; other codes reach onNext too and are not logged.
				if (serverResponse.getRetCode().equals("00000")) {// 上传常用设备信息成功
					com.galdarix.uhome.uplus.basic.log.Log.e(TAG, serverResponse.getRetCode());
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
