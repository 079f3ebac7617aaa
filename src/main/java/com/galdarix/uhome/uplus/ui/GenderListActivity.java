/*
 * Lets the user pick a gender from a two-row list and save it to the server. The caller passes the
 * current value as DefaultGender. MyAdapter holds the selected value, and tapping a row only moves
 * the check indicator. Pressing done sends that value as "sex" through updateUserInfo. On success
 * it also updates the in-memory user, returns the value as GetGender with result code 2001, and
 * finishes. On failure it shows a toast and stays open.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class GenderListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {

	private int selValue;
	private UplusApplication app;
	private Context mContext;
	private MProgressDialog mProgressDialog;
	private NetManager nm;
	private TextView editDone;
	private ListView mList;
	private MyAdapter mAdapter;
	private ImageView backIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		nm = NetManager.getInstance(this);
		setContentView(R.layout.gender_list_activity);
		editDone = (TextView) findViewById(R.id.done);
		editDone.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
		Intent intent = getIntent();
		// The default of 99 matches neither entry value (0 or 1). Without the extra, no row shows
		// the indicator, and done would send "99" unless a row is tapped first.
		selValue = intent.getIntExtra("DefaultGender", 99);
		initList();
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	private void initList() {
		mList = (ListView) findViewById(R.id.gender_list);
		String[] entries = getResources().getStringArray(R.array.gender_array);
		
		// These values pair by index with the gender_array strings. The array must have no more
		// than two entries, since row positions index into this array.
		int[] entryValues = new int[] {0, 1};
		mAdapter = new MyAdapter(this, entries, entryValues, selValue);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			// Without a network (state 0), nothing is sent and no dialog is shown.
			if (nm.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
				return;
			}
			mProgressDialog.show(R.string.please_wait);
			Map<String, String> genderMap = new HashMap<String, String>(); 
			// The value sent is the adapter's current selection, which is still the intent default
			// if no row was tapped.
			genderMap.put("sex", String.valueOf(mAdapter.getSelValue()));
			UserManager.getInstance(this).getCurrentUser()
					.updateUserInfo(GenderListActivity.this,genderMap,
							new ResultHandler<UplusResult>() {

								@Override
								public void onSuccess(UplusResult e) {
									// The local user changes only after the server accepts, so a
									// failed update leaves the in-memory gender as it was.
									UserManager.getInstance(GenderListActivity.this).getCurrentUser()
											.setGender(mAdapter.getSelValue());
									Intent intent = new Intent();
									intent.putExtra("GetGender",
											mAdapter.getSelValue());
									setResult(2001, intent);
									mProgressDialog.dismiss();
									finish();
								}

								@Override
								public void onFailure(HDError error,
										UplusResult e) {
									mProgressDialog.dismiss();
									// An HTTP error with code "0" is shown as a timeout; every
									// other failure gets the generic message. Either way the
									// screen stays open for another try.
									if (error.getErrorType() == ErrorType.HTTP_ERROR
											&& error.getCode().equals("0")) {
										new MToast(GenderListActivity.this,
												R.string.net_time_out);
									} else {
										new MToast(GenderListActivity.this,
												R.string.operation_failure);
									}
								}
							});
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header view, so position maps directly to an entry index.
		mAdapter.togglePosition(position);
	}

	/**
	 * ViewHolder is kept in each row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView gender;
		ImageView indicator;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		String[] mEntries;
		int[] mEntryValues;
		/**
		 * Holds an entry value, not a list position.
		 */
		int selected;

		public MyAdapter(Context c, String[] entries, int[] entryValues,
				int value) {
			mContext = c;
			mEntries = entries;
			mEntryValues = entryValues;
			selected = value;
		}

		@Override
		public int getCount() {
			return mEntries.length;
		}

		@Override
		public Integer getItem(int position) {
			return mEntryValues[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view to reuse. Otherwise the
			// cached holder is read back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.gender_list_item, null);
				holder.gender = (TextView) convertView
						.findViewById(R.id.gender_sel);
				holder.indicator = (ImageView) convertView
						.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gender.setText(mEntries[position]);
			
			// The indicator is set on every bind because a recycled row may still show the
			// previous row's state.
			updateSelected(holder, position);
			

			return convertView;

		}

		private void updateSelected(ViewHolder holder, int position) {
			if (selected == mEntryValues[position]) {
				holder.indicator.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
				// checked.
				holder.indicator.setVisibility(View.INVISIBLE);
			}
			
		}

		public void togglePosition(int position) {
			// Out-of-range positions leave the selection unchanged. For example, tapping row 1
			// sets selected to 1, and the redraw below hides row 0's indicator.
			if (position > -1 && position < mEntries.length) {				
				selected = mEntryValues[position];
			}
			notifyDataSetChanged();
		}

		public int getSelValue() {
			return selected;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels the pending update, so neither result callback
		// finishes the activity.
		HttpRequestManager.cancelRequest(this);
	}

}
