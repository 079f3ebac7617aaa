/*
 * Decides on each start whether to run a network ping test, and uploads stored results when the
 * network state is Wi-Fi. The test runs only if enough time has passed since the saved
 * pingtestTime: one hour for logged-in users, twelve hours for others. It then asks the app server
 * for test settings and, when told to test, starts PingTest and saves the new time. mHandler
 * receives the worker threads' messages, saving new results and uploading batches. Local rows are
 * deleted only when the server confirms.
 */
package com.galdarix.uhome.uplus.basic.net.test;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDNetTestResult;
import com.galdarix.uhome.uplus.data.HDPostPingResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import org.json.JSONArray;

/**
 * 网络诊断测试服务
 */
public class PingTestService extends Service {
	private Context mContext;

	private static String TAG = "PingTestService";
	/**
	 * Both intervals are in milliseconds, 43,200,000 and 3,600,000, and fit within int range.
	 */
	private final int visitorTestInterval = 12 * 60 * 60 * 1000; // 未登录状态，每隔12小时进行一次网络测试
	private final int userTestInterval = 1 * 60 * 60* 1000; //登录状态，每隔1小时进行一次网络测试

	private long testInterval = 0;

	private NetManager nm;

	@Override
	public void onCreate() {
		mContext = this;

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		nm = NetManager.getInstance(mContext);
		Log.i(TAG, "onStartCommand");

		// With no saved time, the default 0 makes this the full epoch time in ms, so the first
		// start always qualifies for a test.
		testInterval = System.currentTimeMillis()
				- PreferencesUtils.getLong(mContext, "pingtestTime", 0);

		// A logged-in user under one hour skips both branches, since less than one hour is also
		// less than twelve.
		if (UserManager.getInstance(mContext).isLogin(mContext)
				&& testInterval > userTestInterval) {

			// 获取测试网络的网址、检测方式
			ASProtocol
					.getInstance(mContext)
					.getNetTestCtr(mContext, "testCtr/NET",
							new HCCallback<HDNetTestResult>() {

								@Override
								public void onResult(HDNetTestResult t, HDError error) {

									Log.d(TAG,
											"getNetTestCtr error="
													+ error.getCode() + ","
													+ error.getInfo());
									if (t != null) {

										if ("Y".equals(t.getDoTest()) ) {
											PingTest.getInstance().getPingResult(
													t.getPingUrls(),
													t.getPingCounts(), mHandler);
											// The timestamp is updated only when the server
											// answers "Y", so any other answer leaves the next
											// start free to ask again.
											PreferencesUtils.putLong(
													mContext,
													"pingtestTime",
													System.currentTimeMillis());
										}

									}
								}
							});
		} else if (testInterval > visitorTestInterval) { 
			ASProtocol
			.getInstance(mContext)
			.getNetTestCtr(mContext, "testCtr/NET",
					new HCCallback<HDNetTestResult>() {

						@Override
						public void onResult(HDNetTestResult t, HDError error) {

							Log.d(TAG, "getNetTestCtr error=" + error.getCode()
									+ "," + error.getInfo());
							if (t != null) {

								if ("Y".equals(t.getDoTest()) ) {
									PingTest.getInstance().getPingResult(
											t.getPingUrls(), t.getPingCounts(),
											mHandler);
									PreferencesUtils.putLong(mContext,
											"pingtestTime",
											System.currentTimeMillis());
								}

							}
						}
					});
		}

		// wifi情况下上传上一周期的网络测试结果数据
		if (1 == nm.getNetworkState())
			PingTest.getInstance().postPingResult(mContext, mHandler);

		// The Wi-Fi upload check above runs on every start, whichever test branch was taken.
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 保存测试结果，或上传测试结果并在服务器确认后删除本地数据
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created without a Looper, so it uses the looper of the thread
			// constructing the service, and the ping threads' messages are handled there.
			switch (msg.what) {
			// what 1000 carries the JSONArray from getPingResult, which is saved as one record.
			case 1000: {

				// 储存测试信息
				PingTest.getInstance().savePingTest(mContext,
						(JSONArray) msg.obj);

				break;
			}
			case 2000: {
				// Copied into a final local so the asynchronous callback keeps this batch's ids.
				final HandlerPingData pingData = new HandlerPingData();
				pingData.setData(((HandlerPingData) msg.obj).getData());
				pingData.setIdsList(((HandlerPingData) msg.obj).getIdsList());

				// 上传测试数据
				ASProtocol.getInstance(mContext).postPingResult(mContext,
						"testRpt/NET", pingData.getData(), new HCCallback<HDPostPingResult>() {
							@Override
							public void onResult(final HDPostPingResult t, final HDError error) {
								// Rows are deleted only on a confirmed result; otherwise they stay
								// and are uploaded again on a later Wi-Fi start.
								if (t != null && t.isDeleteResult()) {
									//服务器返回确认删除结果
										UplusProvider mProvider = UplusProvider
												.getInstance(mContext);

										//删除数据库中已上传的网络测试信息
										mProvider.deletePingResult(pingData.getIdsList());
										Log.i(TAG, "ready to delete pingResult");
								}
							}
						});

				break;
			}


			}

			super.handleMessage(msg);
		}
	};
}
