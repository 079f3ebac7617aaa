/*
 * Asks the user whether the device just added is the new one or one already bound, showing the two
 * names as a single-choice list. A row tap records the index, highlights that row and enables the
 * finish button. Finishing with the old name chosen opens that device's detail page, either a
 * hybrid web page or a native screen. Any other choice returns the binding parameters to the
 * caller with RESULT_OK. Either way this screen closes, and the back key cannot close it.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceSameInfoActivity extends Activity implements View.OnClickListener {

	private static final String TAG = DeviceSameInfoActivity.class.getSimpleName();
	private Context mContext;
	private ListView mListView;

	private Button mFinishBtn;

	/**
	 * Matches the index the old name is given in nameList.
	 */
	private static final int CURRENT_DEVICE_OLD = 1;// the old device and the
													// add device is same

	private String oldDeviceName;
	private String ssid;
	private String newDeviceName;
	private int mode;
	private String mDeviceMac;
	private String typeId;
	private int bindingMode;

	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * -1 means nothing is chosen yet, so no row is highlighted.
	 */
	private int mSelectedItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.device_same_view);
		oldDeviceName = getIntent().getStringExtra("device_old_name");
		newDeviceName = getIntent().getStringExtra("device_new_name");

		mDeviceMac = getIntent().getStringExtra("device_mac");
		ssid = getIntent().getStringExtra("ssid");
		// Both modes default to 0 when the caller omits them.
		bindingMode = getIntent().getIntExtra("intent_binding_mode", 0);
		mode = getIntent().getIntExtra("intent_device_info_mode", 0);
		typeId = getIntent().getStringExtra("device_identifier");
		initView();

	}

	private void initView() {

		mFinishBtn = (Button) findViewById(R.id.device_checked_finish);
		mFinishBtn.setOnClickListener(this);

		// The order is fixed, with the new name at index 0 and the old name at index 1, and
		// finishLogic relies on it.
		nameList.add(0, newDeviceName);
		nameList.add(1, oldDeviceName);

		mListView = (ListView) findViewById(R.id.device_checked_list);
		final DeviceSameInfoAdapter mListAdapter = new DeviceSameInfoAdapter(
				mContext, nameList);
		mListView.setAdapter(mListAdapter);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// position --> 1: old device , 0 : new device
				mFinishBtn.setEnabled(true);
				// No header views are added here, so the offset is 0 and position 1 selects the
				// old name.
				mSelectedItem = position - mListView.getHeaderViewsCount();
				// Redraws the rows so that only the new selection is highlighted.
				mListAdapter.notifyDataSetChanged();

			}
		});

	}

	@SuppressWarnings("deprecation")
	class DeviceSameInfoAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> dataInfo;
		private LayoutInflater layoutItem;

		public DeviceSameInfoAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.dataInfo = list;

		}

		@Override
		public int getCount() {
			return dataInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			ViewHolder holderView;
			if (convertView == null) {
				layoutItem = LayoutInflater.from(mContext);
				convertView = layoutItem.inflate(R.layout.device_same_list,
						null);
				holderView = new ViewHolder();
				holderView.devTitle = (TextView) convertView
						.findViewById(R.id.device_checked_name);

				holderView.mLayout = convertView
						.findViewById(R.id.device_checked_view);
				holderView.devShowIcon = (ImageView) convertView
						.findViewById(R.id.device_checked_icon);

				convertView.setTag(holderView);
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}

			holderView.devTitle.setText(dataInfo.get(position));

			// The highlight is taken from mSelectedItem on each bind, so it survives view
			// recycling.
			if (mSelectedItem == position) {
				holderView.devShowIcon
						.setImageResource(R.drawable.sync_device_blue);
				holderView.devTitle.setTextColor(mContext.getResources()
						.getColor(R.color.light_blue));
			} else {
				holderView.devShowIcon
						.setImageResource(R.drawable.sync_device_whilte);
				holderView.devTitle.setTextColor(mContext.getResources()
						.getColor(R.color.server_rec_subtitle));
			}

			return convertView;
		}

		private class ViewHolder {
			TextView devTitle;
			View mLayout;
			ImageView devShowIcon;
		}

		private class ViewClickItem implements View.OnClickListener {
			private int mPosition;
			private View contentView;
			private ViewHolder mHolder;

			private ViewClickItem(int position, View currentView,
					ViewHolder holderView) {
				this.mPosition = position;
				this.contentView = currentView;
				this.mHolder = holderView;
			}

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.device_checked_icon:
					// current check
					if (mHolder.devTitle.getCurrentTextColor() == mContext
							.getResources().getColor(R.color.light_blue)) {
						mHolder.devTitle.setTextColor(mContext.getResources()
								.getColor(R.color.light_gray));
						mHolder.devShowIcon
								.setImageResource(R.drawable.sync_device_whilte);
					} else {
						mHolder.devTitle.setTextColor(mContext.getResources()
								.getColor(R.color.light_blue));
						mHolder.devShowIcon
								.setImageResource(R.drawable.sync_device_blue);
					}

					break;
				default:
					break;
				}
			}
		}

	}

	/*
	 * Disable the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super stops the default back handling, so this screen closes
		// only through the finish button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.device_checked_finish:

			finishLogic();

			break;

		default:
			break;
		}
	}

	private void finishLogic() {
		Log.e(TAG, "current device mac : " + mDeviceMac + "====mode :" + mode
				+ "====bindingMode:" + bindingMode+"=====typeId:"+typeId);
		// Only index 1, the old name, opens details. Choosing the new name (0) goes to the else
		// branch.
		if (mSelectedItem == CURRENT_DEVICE_OLD) {
			// the added device is the old one, open its detail page directly
			@SuppressWarnings("deprecation")
			UpLegacyDevice device = DeviceManager.getInstance()
					.getBindDeviceByMac(mDeviceMac);
			// The cast throws ClassCastException if the cloud device is of any other type.
			CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();
			// Gives 1 to the detail URL when the current user's id equals the device owner's id,
			// and 0 otherwise.
			boolean isowner = UserManager.getInstance(this).getCurrentUser().getId().equals(extendDevice.getOwnerId());
			boolean isShowClean = false;
			String url;
			// isShowClean is always false here, so 0 is always passed for it.
			url = UpHybridManager.getWebDetail(DeviceSameInfoActivity.this, mDeviceMac,isowner?1:0,isShowClean?1:0);
			
			Intent intent = new Intent();
			intent.putExtra("mac", mDeviceMac);
			// An empty or null URL falls back to the native control screen. Otherwise the hybrid
			// screen receives the URL as an extra.
			if (TextUtils.isEmpty(url)){
				
				intent.setClass(DeviceSameInfoActivity.this, DeviceControlDetailActivity.class);
			}else{
				
				intent.setClass(DeviceSameInfoActivity.this, DeviceDetailUphybridActivity.class);
				intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
			}
			startActivity(intent);
			// Runs after the detail screen has been started, so it is not lost when the binding
			// screens close.
			UpActivityManager.getInstance().finishWifiBindActivitys();
			
		} else {
			Intent intent = new Intent();
			intent.putExtra("device_mac", mDeviceMac);
			intent.putExtra("intent_device_info_mode", mode);
			intent.putExtra("ssid", ssid);
			intent.putExtra("intent_binding_mode", bindingMode);
			// The caller receives the same binding parameters, plus device_exist_same set to 1 to
			// mark that the same-device choice was made.
			intent.putExtra("device_exist_same", 1);
			intent.putExtra("device_identifier", typeId);
			setResult(RESULT_OK, intent);
		}
		// Both branches close this screen. In the else branch the result set above is delivered to
		// the caller.
		finish();
	}

}
