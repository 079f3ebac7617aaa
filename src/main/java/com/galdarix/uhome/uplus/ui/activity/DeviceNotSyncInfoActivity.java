/*
 * Lists the devices the server reports as not yet synced, lets the user choose among them, and
 * sends the chosen ones back to bind them. onCreate only starts the fetch. The server callback
 * fills the list and a barcode-keyed map, then posts a message. The handler wires the views and
 * closes the progress dialog. The adapter holds that same map as its selection, so taps in the
 * rows change the data that the save button later turns into the request. Every fetched device
 * starts out chosen, because the map is filled with all of them.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeviceSyncResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceNotSyncInfoActivity extends Activity implements View.OnClickListener {

	private ImageView mImageBack;
	private Button mBtnSave;

	/**
	 * Created only in initView, so it stays null until the fetch message has been handled.
	 */
	private MyNotSyncDeviceAdapter syncAdapter;
	private ListView mListView;

	/**
	 * Sent after both a successful and a failed fetch, so the screen always leaves the loading
	 * state.
	 */
	private static final int DEVICE_NOSYNC_SUCCESS = 1;

	private MyHandler myHandler;

	/**
	 * Set in onDestroy and checked by the handler, so a message that arrives after destruction
	 * does not touch the views.
	 */
	private boolean mDestroyed;

	private Context mContext;

	/**
	 * The same list instance is handed to the adapter, so refilling it in initData changes what
	 * the adapter shows.
	 */
	private List<DevSyncDataInfo> notSyncData = new ArrayList<DevSyncDataInfo>();

	private MProgressDialog mProgressDialog;

	private HashMap<String, DevSyncDataInfo> saveData = new HashMap<String, DevSyncDataInfo>();
	/**
	 * Keyed by barcode. This map is also the adapter's selection map, so toggling a row adds or
	 * removes entries here directly.
	 */
	private HashMap<String, DevSyncDataInfo> saveOriginData = new HashMap<String, DevSyncDataInfo>();//save device server data

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myHandler = new MyHandler();
		setContentView(R.layout.device_notsync_list);
		mProgressDialog = new MProgressDialog(this, false);
		// initView is not called here. It runs only when the handler gets DEVICE_NOSYNC_SUCCESS,
		// so the views are wired up only after the fetch completes.
		getDeviceListFromServer();
	}

	private void initView (){
		mBtnSave = (Button)findViewById(R.id.dev_notsync_save);
		mImageBack = (ImageView)findViewById(R.id.dev_notsync_back);
		syncAdapter = new MyNotSyncDeviceAdapter(DeviceNotSyncInfoActivity.this, notSyncData);
		mListView = (ListView)findViewById(R.id.dev_notsync_list);
		// A transparent selector, so tapped rows get no press highlight.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setAdapter(syncAdapter);
		// getView reads this map for each row's chosen state, so it must be set before the list
		// draws its rows.
		syncAdapter.setSaveNotSyncData(saveOriginData);
		mBtnSave.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.dev_notsync_back:
				finish();
				break;

			case R.id.dev_notsync_save:
				saveSyncDeviceData();
				break;
			default:
				break;
		}
	}

	/**
	 * get not sync device list
	 * */
	public void getDeviceListFromServer(){
		// Stays visible until the handler dismisses it after the fetch finishes.
		mProgressDialog.show(R.string.geting_data);
		String userId = UserManager.getInstance(mContext).getCurrentUser()
				.getId();
		DevServiceManager.getInstance().getUnbindingDeviceList(mContext, userId,
				new ResultHandler<UplusResult>() {
					@Override
					public void onSuccess(UplusResult t) {
						// A result of another type, or a null or empty list, leaves the data
						// empty, but the message below is still sent so an empty list appears.
						if (t instanceof UplusDeviceSyncResult) {
							List<DevSyncDataInfo> syncData = ((UplusDeviceSyncResult) t)
									.getSyncDataInfos();
							if (syncData != null && syncData.size() > 0) {
								initData(syncData);
							}
						}
						myHandler.sendEmptyMessage(DEVICE_NOSYNC_SUCCESS);
					}

					@Override
					public void onFailure(HDError error, UplusResult uplusResult) {
						// A failure also wires the views and closes the dialog, showing whatever
						// data is currently held, which is empty on first load.
						myHandler.sendEmptyMessage(DEVICE_NOSYNC_SUCCESS);
					}
				});
	}

	/**
	 * update not sync data
	 * */
	private void saveSyncDeviceData(){
		// The request carries only prodNo and class2 for each chosen device, copied into fresh
		// objects rather than the fetched ones.
		List<DevSyncDataInfo> saveCommitData = new ArrayList<>();
		HashMap<String, DevSyncDataInfo> mapValue = syncAdapter.getSaveNotSyncData();
		// With nothing chosen, no request is made and the button press has no effect.
		if (mapValue != null && mapValue.size() > 0) {
			Set<Map.Entry<String, DevSyncDataInfo>> entrySet = mapValue.entrySet();
			for (Map.Entry<String, DevSyncDataInfo> entry : entrySet) {
				DevSyncDataInfo temp = new DevSyncDataInfo();
				temp.setProdNo(entry.getValue().getProdNo());
				temp.setClass2(entry.getValue().getClass2());
				saveCommitData.add(temp);
			}
			String userId = UserManager.getInstance(mContext).getCurrentUser()
					.getId();
			// The screen closes only on success. A failure leaves it open with the selection
			// unchanged.
			DevServiceManager.getInstance().bundleSyncDeviceInfo(mContext, userId, saveCommitData, new ResultHandler<UplusResult>() {
				@Override
				public void onSuccess(UplusResult uplusResult) {
					finish();
				}

				@Override
				public void onFailure(HDError hdError, UplusResult uplusResult) {

				}
			});
		}

	}

	private void initData (List<DevSyncDataInfo> syncData){
		// Clearing first means a repeated fetch replaces the data instead of adding to it. Two
		// devices with the same barcode both appear in the list but share one map entry.
		notSyncData.clear();
		saveOriginData.clear();
		for (int i = 0; i < syncData.size(); i++) {
			notSyncData.add(syncData.get(i));
			saveOriginData.put(syncData.get(i).getBarcode(), syncData.get(i));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Drops pending messages so initView cannot run on a destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
	}

	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DEVICE_NOSYNC_SUCCESS:
					if (mDestroyed) {
						break;
					}
					// One message is sent per fetch, so the views are normally wired once.
					initView();
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	private class MyNotSyncDeviceAdapter extends BaseAdapter{

		private Context mContext;
		private List<DevSyncDataInfo> dataInfos;
		private List<DevSyncDataInfo> mChooseDevList;
		private LayoutInflater layoutItem;
		/**
		 * Shared with the activity, not copied. A barcode is present exactly when its row is
		 * chosen.
		 */
		private HashMap<String, DevSyncDataInfo> saveNotSyncData;

		//get save not sync data stauts
		public HashMap<String, DevSyncDataInfo> getSaveNotSyncData() {
			return saveNotSyncData;
		}

		public void setSaveNotSyncData(
				HashMap<String, DevSyncDataInfo> saveNotSyncData) {
			this.saveNotSyncData = saveNotSyncData;
		}

		public MyNotSyncDeviceAdapter (Context context, List<DevSyncDataInfo> itemList){
			this.mContext = context;
			this.dataInfos = itemList;
			this.mChooseDevList = itemList;
		}

		/**
		 * The num of Item
		 */
		@Override
		public int getCount() {
			return dataInfos.size();
		}

		/**
		 * get Item
		 */
		@Override
		public Object getItem(int i) {
			return dataInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * get view
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holderView;
			if (convertView == null) {
				layoutItem = LayoutInflater.from(mContext);
				convertView = layoutItem.inflate(R.layout.device_notsync_listitem, null);
				holderView = new ViewHolder();
				holderView.devTitle = (TextView) convertView.findViewById(R.id.dev_notsync_titleValue);
				holderView.devChooseIcon = (ImageView) convertView.findViewById(R.id.dev_notsync_choose);
				holderView.devModel = (TextView) convertView.findViewById(R.id.dev_notsync_typeValue);
				holderView.devProNo = (TextView) convertView.findViewById(R.id.dev_notsync_numValue);
				convertView.setTag(holderView);
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}

			String temp1 = dataInfos.get(position).getClass2();
			String temp2 = dataInfos.get(position).getBrand();
			String value = temp1 + " " + temp2;
			holderView.devTitle.setText(value);
			holderView.devModel.setText(dataInfos.get(position).getModel());
			holderView.devProNo.setText(dataInfos.get(position).getBarcode());
			// The chosen state comes from the map on every bind, so recycled row views show the
			// right state for their new position.
			boolean chosen = saveNotSyncData.containsKey(dataInfos.get(position).getBarcode());
			holderView.devTitle.setTextColor(mContext.getResources().getColor(chosen ? R.color.dark_black : R.color.server_rec_subtitle));
			holderView.devChooseIcon.setImageResource(chosen ? R.drawable.sync_device_blue : R.drawable.sync_device_whilte);
			// A fresh listener per bind captures the current position, so a recycled view never
			// toggles its old row.
			holderView.devChooseIcon.setOnClickListener(new ViewClickItem(position, holderView.devChooseIcon, holderView));

			return convertView;
		}

		private class ViewHolder {
			TextView devTitle;
			TextView devModel;
			TextView devProNo;
			ImageView devChooseIcon;
		}

		private class ViewClickItem implements View.OnClickListener{
			private int mPosition;
			private View contentView;
			private ViewHolder mHolder;

			private ViewClickItem (int position, View currentView, ViewHolder holderView){
				this.mPosition = position;
				this.contentView = currentView;
				this.mHolder = holderView;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dev_notsync_choose:
						// The title colour stands in for the current state. It matches the map
						// because getView sets it from map membership.
						if (mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.dark_black)) {
							mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);;
							mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
							saveNotSyncData.remove(dataInfos.get(mPosition).getBarcode());//remove choose list
							// The save button is enabled only while at least one device remains
							// chosen.
							if (saveNotSyncData.size() > 0) {
								mBtnSave.setEnabled(true);
							} else {
								mBtnSave.setEnabled(false);
							}
						} else {
							mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.dark_black));
							mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
							saveNotSyncData.put(dataInfos.get(mPosition).getBarcode(), dataInfos.get(mPosition));//add choose list
							if (saveNotSyncData.size() > 0) {
								mBtnSave.setEnabled(true);
							} else {
								mBtnSave.setEnabled(false);
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
