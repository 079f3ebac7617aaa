/*
 * Shows devices that were added but not yet synced, and lets the user either submit them to the
 * server or postpone the prompt. onCreate reads pending rows from DeviceAddInfoDao into a display
 * list and a barcode-keyed map, then empties the table, so the rows live only in memory until the
 * "remind later" checkbox writes them back. The adapter shares the map, and the confirm button
 * sends its values through DevServiceManager, closing the page on success. A server fetch path
 * appends results and rebuilds the view through MyHandler, which runs on the thread that ran
 * onCreate.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.database.DeviceAddInfoDao;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeviceSyncResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.adapter.DeviceSyncInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备同步资料信息页面.
 */
public class DeviceSyncInfoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "DeviceSyncInfoActivity";
	/**
	 * Message code sent after the unbound-device request returns; MyHandler rebuilds the list when
	 * it receives it.
	 */
	private static final int DEVICE_SYNC_SUCCESS = 0x00;
	private ListView mListView;
	private TextView mTitle;
	private ImageView mImageClose;
	private MyHandler myHandler;
	private DeviceSyncInfoAdapter syncAdapter;
	/**
	 * Rows in display order, handed to the adapter; if two rows share a barcode, each keeps its
	 * own entry here.
	 */
	private List<DevSyncDataInfo> syncOriginData = new ArrayList<DevSyncDataInfo>();
	/**
	 * Same rows keyed by barcode and shared with the adapter through setSaveData; its values at
	 * confirm time are what gets submitted. When a barcode repeats, only the last row read is
	 * kept.
	 */
	private HashMap<String, DevSyncDataInfo> saveOriginData = new HashMap<String, DevSyncDataInfo>();
	private Context mContext;
	private Button addBtnNo;
	private Button addBtnYes;
	private CheckBox mChooseWeekTips;
	private DeviceAddInfoDao deviceAddInfo;
	private MProgressDialog mProgressDialog;
	private boolean mIsBarcodeScanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myHandler = new MyHandler();
		deviceAddInfo = new DeviceAddInfoDao(this);
		setContentView(R.layout.device_syncinfo_list);
		mTitle = (TextView) findViewById(R.id.dev_notsync_title_value);
		mProgressDialog = new MProgressDialog(this, false);
		// Only an extra of exactly 1 swaps in the not-synced title; a missing extra reads as -1
		// and leaves the layout's title in place.
		if (getIntent().getIntExtra("isComeFrom", -1) == 1) {
			mTitle.setText(R.string.dev_notsync_title);
		}
		// Data must be loaded before initView, because the adapter is built from syncOriginData at
		// that point.
		getDataFromDb();
		initView();
	}

	/**
	 * 更新一周后未进行同步按钮选择后的数据
	 * @param syncData listview展示数据信息
	 */
	private void initData(List<DevSyncDataInfo> syncData) {

		// Appends to what is already held instead of replacing it, so a second call with the same
		// devices adds duplicate rows to the list while the map keeps one per barcode.
		for (int i = 0; i < syncData.size(); i++) {
			// Copies the six listed fields into a fresh object rather than keeping the source
			// entry.
			DevSyncDataInfo dt = new DevSyncDataInfo();
			dt.setClass1(syncData.get(i).getClass1());
			dt.setClass2(syncData.get(i).getClass2());
			dt.setBrand(syncData.get(i).getBrand());
			dt.setBarcode(syncData.get(i).getBarcode());
			dt.setProdNo(syncData.get(i).getProdNo());
			dt.setModel(syncData.get(i).getModel());
			syncOriginData.add(dt);
			saveOriginData.put(dt.getBarcode(), dt);
		}
	}

	/**
	 * 从db获取设备未进行同步的数据信息
	 */
	private void getDataFromDb() {
		// A fresh DAO replaces the one made in onCreate; the checkbox listener later uses this
		// instance.
		deviceAddInfo = new DeviceAddInfoDao(mContext);
		List<DevSyncDataInfo> syncData = deviceAddInfo.getAllDevice();
		for (int i = 0; i < syncData.size(); i++) {
			DevSyncDataInfo dt = new DevSyncDataInfo();
			dt.setClass1(syncData.get(i).getClass1());
			dt.setClass2(syncData.get(i).getClass2());
			dt.setBrand(syncData.get(i).getBrand());
			dt.setBarcode(syncData.get(i).getBarcode());
			dt.setProdNo(syncData.get(i).getProdNo());
			dt.setModel(syncData.get(i).getModel());
			syncOriginData.add(dt);
			saveOriginData.put(dt.getBarcode(), dt);
		}
		// The table is emptied right after reading, so each pending set is shown once; it comes
		// back only if the checkbox stores the list again.
		deviceAddInfo.deleteData();
	}

	private void initView() {
		addBtnNo = (Button) findViewById(R.id.dev_notsync_no);
		addBtnYes = (Button) findViewById(R.id.dev_notsync_yes);
		mChooseWeekTips = (CheckBox) findViewById(R.id.dev_oneweek_tip);
		mImageClose = (ImageView) findViewById(R.id.dev_syncinfo_close);
		// initView can run again from MyHandler, which makes a new adapter over the same list and
		// map.
		syncAdapter = new DeviceSyncInfoAdapter(this, syncOriginData, addBtnYes);
		mListView = (ListView) findViewById(R.id.dev_notsync_list);
		mListView.setAdapter(syncAdapter);
		// A color of 0 is fully transparent, so tapping a row draws no highlight.
		mListView.setSelector(new ColorDrawable(0));
		syncAdapter.setSaveData(saveOriginData);
		mImageClose.setOnClickListener(this);
		addBtnNo.setOnClickListener(this);
		addBtnYes.setOnClickListener(this);
		mChooseWeekTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean state) {
				// Checking stores the whole list, not only the selected rows, then writes the
				// formatted current date and sets the flag, and only after both are written calls
				// DeviceUtil.getDateDiff.
				if (state) {
					// 保存全部未同步设备，稍后再提示
					deviceAddInfo.insertDevAll(syncOriginData);

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String aims = formatter.format(curDate);
					PreferencesUtils.putString(mContext, "deviceTipDate", aims);
					PreferencesUtils.putBoolean(mContext, "deviceChooseTip", true);
					DeviceUtil.getDateDiff(mContext);
				} else {
					// Unchecking empties the table again and turns the flag off, undoing the saved
					// reminder.
					deviceAddInfo.deleteData();
					PreferencesUtils.putBoolean(mContext, "deviceChooseTip", false);
				}

			}
		});
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
		adapterView.getItemAtPosition(position);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The close icon and No both just finish the page; nothing pending is kept unless the
		// checkbox was checked.
		case R.id.dev_syncinfo_close:
		case R.id.dev_notsync_no:
			finish();
			break;
		case R.id.dev_notsync_yes: // 确认按钮，进行同步操作
			saveSyncDeviceData();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交选中的设备同步数据
	 */
	private void saveSyncDeviceData() {
		List<DevSyncDataInfo> saveCommitData = new ArrayList<DevSyncDataInfo>();
		// Reads back the barcode map given to the adapter in initView; if it is null or empty, no
		// request is made and the page stays open.
		HashMap<String, DevSyncDataInfo> mapValue = syncAdapter.getSaveData();
		if (mapValue != null && mapValue.size() > 0) {
			Set<Map.Entry<String, DevSyncDataInfo>> entrySet = mapValue.entrySet();
			for (Map.Entry<String, DevSyncDataInfo> entry : entrySet) {
				DevSyncDataInfo tmpDevData = new DevSyncDataInfo();
				saveCommitData.add(entry.getValue());
			}

			// getCurrentUser() is dereferenced directly, so a signed-in user is required here.
			String userId = UserManager.getInstance(mContext).getCurrentUser().getId();

			DevServiceManager.getInstance().bundleSyncDeviceInfo(mContext, userId,
					saveCommitData, new ResultHandler<UplusResult>() {
						@Override
						public void onSuccess(UplusResult returnCode) {
							Log.e(TAG, "====onSuccess====");
							// Only success closes the page; on failure it logs and stays, so the
							// user can press confirm again.
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult returnCode) {
							Log.e(TAG, "====onFailure====");
						}
					});
		}

	}

	/**
	 * 从服务器获取未绑定的设备列表.
	 */
	private void getDeviceListFromServer() {
		// The dialog is dismissed by MyHandler once the success message arrives.
		mProgressDialog.show(R.string.geting_data);
		String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		DevServiceManager.getInstance().getUnbindingDeviceList(mContext, userId,
				new ResultHandler<UplusResult>() {

					@Override
					public void onSuccess(UplusResult returnCode) {
						// A success result of another type skips the append, but the message is
						// still sent, so the view is rebuilt and the dialog closed either way.
						if (returnCode instanceof UplusDeviceSyncResult) {
							UplusDeviceSyncResult result = (UplusDeviceSyncResult) returnCode;
							List<DevSyncDataInfo> syncData = result.getSyncDataInfos();
							initData(syncData);

						}
						// View work is routed through myHandler, bound to the thread that ran
						// onCreate, instead of being done inside this callback.
						myHandler.sendEmptyMessage(DEVICE_SYNC_SUCCESS);
					}

					@Override
					public void onFailure(HDError error, UplusResult returnCode) {
						Log.e("TAG", "getUnbindDevicesData onFailure");

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending rebuild so initView cannot run after the page is gone.
		myHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A non-static inner class, so it reaches the activity's fields and methods directly.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEVICE_SYNC_SUCCESS:
				initView();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
