/*
 * Lists the services offered for one device and opens a detail screen for the service picked. init
 * reads the device from the intent and requests page 1 of 20 services for the current user and for
 * the provider derived from the device type. It then installs the item-click routing. onSuccess
 * fills dataDtoList and the adapter from the result, and the click listener indexes that same list
 * by position.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BtTonometerHealthServiceListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusServiceDataDtoListResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.business.device.ThirdPartyManager;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.ThirdPartyUtil;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康生活首页面
 */
public class BtTonometerHealthActivity extends Activity implements View.OnClickListener,ResultHandler<UplusServiceDataDtoListResult>,DialogInterface.OnCancelListener {
	private static final String TAG = "BtTonometerHealthActivity";
	private Context mContext;
	private UplusApplication app;
	private ImageView imgback;
	private TextView tvtitle;
	TextView tvnodata2;
	ListView mlistview = null;
	BtTonometerHealthServiceListAdapter madapter = null;
	ArrayList<HashMap<String, String>> marray = null;
	private ArrayList<HDDataServiceDto> dataDtoList = new ArrayList<HDDataServiceDto>();
	Device mDevice = null;
	String mIdentifer = null;
	private MProgressDialog mProgressDialog;
	/**
	 * Holds the service last tapped in the list.
	 */
	HDDataServiceDto mdataDtoList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.tonometer_health_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		init();
	}

	private void init() {

		imgback = (ImageView) findViewById(R.id.iv_title_back);
		tvtitle = (TextView) findViewById(R.id.tv_title_content);
		imgback.setOnClickListener(this);
		tvtitle.setText(mContext.getResources().getString(R.string.healthlife));
		tvnodata2 = (TextView) findViewById(R.id.tv_nodata2);
		// Without a "device" extra the screen closes at once and sends no request.
		mDevice = getIntent().getParcelableExtra("device");
		if (mDevice == null) {
			finish();
			return;
		}

		// The request is sent only when the network check returns false; the handler given to the
		// dialog shows a failure toast when the dialog sends it a message.
		if (!NetManager.getInstance(getApplicationContext()).toastNetworkUnavailable()) {
			mProgressDialog.show(R.string.geting_data, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					new MToast(mContext, R.string.get_data_fail);
				}
			});
			// 获取数据
			String mIdentifer = mDevice.getType().getTypeIdentifier();
			ThirdPartyManager.getInstance(this).getTonometerServiceDataByUserId(this, UserManager.getInstance(this).getCurrentUser()
					.getId(), ThirdPartyUtil.getProviderIdByIdentifier(mIdentifer), 20, 1, this);
		}

		mlistview = (ListView) findViewById(R.id.healthadvise_listview);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mdataDtoList = dataDtoList.get(position);
				Intent i = new Intent();
				// Routing is by exact service name. The alarm service opens the alarm screen. The
				// health and sports services open one shared screen, with the name passed as the
				// "type" extra. Any other name does nothing.
				if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Alarm")) {
					i.setClass(getApplicationContext(), BtTonometerHealthAlarmActivity.class);
				} else if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Health")) {
					i.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
					i.putExtra("type", "LanXinKang_XueYaJi_Health");
				} else if (mdataDtoList.getName().equals("LanXinKang_XueYaJi_Sports")) {
					i.setClass(getApplicationContext(), BtTonometerHealthSportsOrTipsActivity.class);
					i.putExtra("type", "LanXinKang_XueYaJi_Sports");
				} else {
					return;
				}
				startActivity(i);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back: {
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSuccess(UplusServiceDataDtoListResult e) {
		Log.d(TAG, "czf onSuccess begin");
		mProgressDialog.dismiss();
		// The result is copied into a new ArrayList, so later changes to the result's own list do
		// not reach the one the adapter and click listener read.
		dataDtoList = e.getDataServiceDtoList() == null ? null : new ArrayList<HDDataServiceDto>(e.getDataServiceDtoList());
		// An empty or missing result shows the no-data view along with a toast, and no adapter is
		// set.
		if ((dataDtoList == null) || dataDtoList.isEmpty()) {
			new MToast(this, R.string.nodata_back);
			tvnodata2.setVisibility(View.VISIBLE);
			return;
		} else {
			tvnodata2.setVisibility(View.GONE);
		}

		madapter = new BtTonometerHealthServiceListAdapter(this, dataDtoList);
		mlistview.setAdapter(madapter);
		madapter.notifyDataSetChanged();

	}

	@Override
	public void onFailure(HDError error, UplusServiceDataDtoListResult e) {
		Log.d(TAG, "czf onFailure begin");
		mProgressDialog.dismiss();
		// A failure only closes the dialog and shows a toast.
		new MToast(this, R.string.get_data_fail);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels requests registered under this activity.
		HttpRequestManager.cancelRequest(this);
	}

}
