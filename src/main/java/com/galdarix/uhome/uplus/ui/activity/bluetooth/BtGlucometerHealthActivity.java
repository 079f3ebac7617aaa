/*
 * Shows a list of health services for the device named by the "device_identifier" intent extra,
 * fetched for the current user, and opens a detail screen when a row is tapped. onCreate shows a
 * cancellable progress dialog and starts the fetch with this activity as its result handler.
 * onSuccess or onFailure then dismisses the dialog, and onSuccess stores a copy of the result in
 * dataDtoList and binds it to the list through a new adapter. The item click listener reads that
 * same dataDtoList by row position. Cancelling the dialog passes this activity to
 * HttpRequestManager.cancelRequest.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.business.device.ThirdPartyUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusServiceDataDtoListResult;
import com.galdarix.uhome.uplus.ui.adapter.BtGlucometerHealthServiceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;

public class BtGlucometerHealthActivity extends Activity implements
		View.OnClickListener,
		ResultHandler<UplusServiceDataDtoListResult>,
		DialogInterface.OnCancelListener {

	private static final String TAG = "BtGlucometerHealthActivity";

	private ImageView imgback;
	private TextView tvtitle;

	private UplusApplication app;

	private Context mContext;
	private MProgressDialog mProgressDialog;

	/**
	 * Starts empty and is replaced in onSuccess by a copy of the result list, or by null when the
	 * result has no list.
	 */
	private ArrayList<HDDataServiceDto> dataDtoList = new ArrayList<HDDataServiceDto>();
	/**
	 * Holds the most recently tapped row's service.
	 */
	HDDataServiceDto mdataDtoList;

	TextView tvnodata2;

	ListView mlistview = null;
	BtGlucometerHealthServiceListAdapter madapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// The application object comes from casting the application context to
		// QuinoxlessApplication and taking its getApplicationLike; app registers this activity
		// here and unregisters it in onDestroy.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.glucometer_health_activity);

		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the dialog calls onCancel, which passes this activity to
		// HttpRequestManager.cancelRequest.
		mProgressDialog.setOnCancelListener(this);

		imgback = (ImageView) findViewById(R.id.iv_title_back);
		tvtitle = (TextView) findViewById(R.id.tv_title_content);

		imgback.setOnClickListener(this);

		tvtitle.setText(getResources().getString(R.string.healthlife));

		tvnodata2 = (TextView) findViewById(R.id.tv_nodata2);

		String mIdentifer = getIntent().getStringExtra("device_identifier");

		mProgressDialog.show(R.string.geting_data, true);
		// The request uses the current user's id and the provider id mapped from the identifier,
		// and reports back through onSuccess or onFailure on this activity.
		ThirdPartyManager.getInstance(this).getTonometerServiceDataByUserId(
				mContext,
				UserManager.getInstance(this).getCurrentUser().getId(),
				ThirdPartyUtil.getProviderIdByIdentifier(mIdentifer), 20, 1,
				BtGlucometerHealthActivity.this);

		mlistview = (ListView) findViewById(R.id.healthadvise_listview);

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mdataDtoList = dataDtoList.get(position);

				// Open the screen matching the selected service's name
				Intent intent = new Intent();
				// Names are compared exactly. For example, "LanXinKang_XueYaJi_Sports" opens
				// BtTonometerHealthSportsOrTipsActivity with the extra "type" set to that same
				// name. Any other name leaves the intent without a component.
				if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Alarm")) {
					intent.setClass(getApplicationContext(),
							BtTonometerHealthAlarmActivity.class);

				} else if (mdataDtoList.getName().equals(
						"LanXinKang_XueYaJi_Health")) {
					intent.setClass(getApplicationContext(),
							BtTonometerHealthSportsOrTipsActivity.class);
					intent.putExtra("type", "LanXinKang_XueYaJi_Health");

				} else if (mdataDtoList.getName().equals(
						"LanXinKang_XueYaJi_Sports")) {
					intent.setClass(getApplicationContext(),
							BtTonometerHealthSportsOrTipsActivity.class);
					intent.putExtra("type", "LanXinKang_XueYaJi_Sports");

				}

				// A name that matched no branch leaves the component null, so the tap starts
				// nothing.
				if (intent.getComponent() != null) {
					startActivity(intent);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(UplusServiceDataDtoListResult e) {

		Log.d(TAG, "dbg onSuccess begin");
		mProgressDialog.dismiss();
		// Copying decouples the list from the result object; a null list in the result becomes
		// null here rather than an empty list.
		dataDtoList = e.getDataServiceDtoList() == null ? null : new ArrayList<>(e.getDataServiceDtoList());

		// Null and empty are handled alike: a toast plus the no-data text. Any adapter set by an
		// earlier success stays on the list.
		if (dataDtoList == null || dataDtoList.isEmpty()) {

			new MToast(mContext, R.string.nodata_back);

			tvnodata2.setVisibility(View.VISIBLE);

			return;
		}

		tvnodata2.setVisibility(View.GONE);

		// Each success builds a fresh adapter over the new list.
		madapter = new BtGlucometerHealthServiceListAdapter(mContext,
				dataDtoList);
		mlistview.setAdapter(madapter);
		madapter.notifyDataSetChanged();

	}

	@Override
	public void onFailure(HDError error, UplusServiceDataDtoListResult e) {
		Log.d(TAG, "dbg onFailure begin");

		mProgressDialog.dismiss();
		// Failure only dismisses the dialog and shows a toast; the list and no-data text keep
		// their current state.
		new MToast(BtGlucometerHealthActivity.this, R.string.get_data_fail);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(BtGlucometerHealthActivity.this);

	}

}
