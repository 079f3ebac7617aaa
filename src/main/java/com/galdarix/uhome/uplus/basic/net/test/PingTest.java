/*
 * Runs the system ping command against domain names and turns its output into JSON records. It
 * stores those records in the database with device context and later reads them back in batches
 * for upload. getPingResult and postPingResult each run on a new thread and report to the caller's
 * Handler: what 1000 carries a JSONArray of records, and what 2000 carries a HandlerPingData
 * batch. ping builds each record from the exit status and the two regex parsers. savePingTest
 * wraps an array of records with version, user, network, operator and location data.
 */
package com.galdarix.uhome.uplus.basic.net.test;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于ICMP包测试
 *
 */
public class PingTest {

	private final static String TAG = "PingTest";

	private static PingTest pingTest;

	/**
	 * Group 1 is the ttl and group 2 is the time before " ms". For example, "icmp_seq=1 ttl=52
	 * time=23.4 ms" yields ttl "52" and time "23.4". Output lines are joined without separators,
	 * so find() walks the whole string one reply at a time.
	 */
	private final String dataRegexStr = ".*?ttl=(\\d+).*?time=(.*?)\\sms.*?"; // 延时时间的正则表达式

	/**
	 * Matches a dotted quad with each part from 0 to 255, inside parentheses and followed by
	 * whitespace; group 1 is the address without the parentheses.
	 */
	private final String ipRegexStr = "\\(((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))\\)\\s"; // ip的正则表达式

	public static PingTest getInstance() {

		if (pingTest == null)
			pingTest = new PingTest();

		return pingTest;
	}

	/**
	 * ICMP包测试接口
	 * 
	 * @param urls 域名列表
	 * @param count ICMP包测试次数
	 * @param mHandler
	 */
	public void getPingResult(final List<String> urls, final int count,
			final Handler mHandler) {

		// Domains are pinged one after another, so the array keeps the order of urls, and the
		// message is sent only after all of them finish.
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONArray testData = new JSONArray();
				for (int i = 0; i < urls.size(); i++) {
					JSONObject pingData = ping(urls.get(i), count);
					testData.put(pingData);
				}

				Message msg = new Message();
				msg.what = 1000;
				msg.obj = testData;
				mHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * 将数据库中的测试结果分批发送到服务器，每批最多10条
	 * @param mContext
	 * @param mHandler
	 */
	public void postPingResult(final Context mContext, final Handler mHandler) {

		// For example, 23 stored rows give batches of 10, 10 and 3, each sent as its own message.
		// Each row must hold a "data" object and an "id". Any exception ends the loop silently,
		// and the remaining rows are not sent.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					UplusProvider mProvider = UplusProvider
							.getInstance(mContext);
					JSONArray testDataAll = mProvider.getPingResult();

					Log.i(TAG, "delete net test data from database is "
							+ testDataAll.length() + " items");
					int PostCount = 10; // 上传测试结果数目
					int allCount = testDataAll.length();
					int currentIndex = 0;

					while (currentIndex < allCount) {

						ArrayList<String> idList = new ArrayList<String>();
						JSONArray testData = new JSONArray();
						for (int i = 0; i < PostCount; i++) {
							JSONObject obj = testDataAll
									.optJSONObject(currentIndex);
							testData.put(obj.optJSONObject("data"));
							idList.add(obj.optString("id"));
							currentIndex++;
							// Ends a short final batch at the last row. With zero rows the while
							// loop never runs and nothing is sent.
							if (currentIndex == allCount) {
								break;
							}
						}

						HandlerPingData pingData = new HandlerPingData();
						pingData.setData(testData);
						pingData.setIdsList(idList);

						Message msg = new Message();
						msg.what = 2000;
						msg.obj = pingData;
						mHandler.sendMessage(msg);
						
					}
				} catch (Exception e) {
				}

			}
		}).start();

	}

	/**
	 * 解析延迟时间数据，转换为JSONArray
	 * @param str
	 * @return
	 */
	private JSONArray parsePingData(String str) {

		// Returns an empty array when the output has no ttl/time pairs, including when ping never
		// ran.
		JSONArray pingData = new JSONArray();
		try {
			Pattern regex = Pattern.compile(dataRegexStr);
			Matcher regexMatcher = regex.matcher(str);
			while (regexMatcher.find()) {
				JSONObject ping = new JSONObject();
				try {
					ping.put("ttl", regexMatcher.group(1));
					ping.put("time", regexMatcher.group(2));
					pingData.put(ping);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pingData;
	}

	/**
	 * 解析ping输出中的ip地址
	 * @param str
	 * @return
	 */
	private String parsePingIp(String str) {

		// Keeps the last match, or an empty string when there is none.
		String ip = "";
		try {

			Pattern regex = Pattern.compile(ipRegexStr);
			Matcher regexMatcher = regex.matcher(str);
			while (regexMatcher.find()) {
				ip = regexMatcher.group(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ip;
	}

	/**
	 * ICMP包测试
	 * @param str 域名
	 * @param count 通信次数
	 * @return
	 */
	public JSONObject ping(String str, int count) {

		String pingStr = "";
		JSONObject pingData = new JSONObject();
		// Stays 2 if starting or waiting for the process throws; pingStr then stays empty.
		int resultStatus = 2; // 1 成功，3 失败，2 未能执行ping

		// -c sets the packet count and -w 3 limits the whole run to three seconds.
		try {
			// 域名作为单独参数传入，避免被拆分成额外的命令参数
			Process p = Runtime.getRuntime().exec(new String[] {
					"ping", "-c", String.valueOf(count), "-w", "3", str });
			// The exit code decides the status: 0 maps to 1 and any other code to 3. Output is
			// read only after the process ends.
			int status = p.waitFor();

			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			pingStr = buffer.toString();
			if (status == 0) {

				resultStatus = 1;
			} else {
				resultStatus = 3;
			}

			p.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Keys: dn is the domain, ip the parsed address, ts the current time in ms, r the status,
		// n the requested count and pt the per-reply ttl/time array.
		try {
			pingData.put("dn", str);
			pingData.put("ip", parsePingIp(pingStr));
			pingData.put("ts", System.currentTimeMillis());
			pingData.put("r", resultStatus);
			pingData.put("n", count);
			pingData.put("pt", parsePingData(pingStr));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pingData;
	}

	/**
	 * 保存ICMP包测试结果，添加了app版本号，经纬度等，并将结果保存到数据库中
	 * @param mContext
	 * @param pingData
	 */
	public void savePingTest(Context mContext, JSONArray pingData) {

		JSONObject testData = new JSONObject();

		// 获得版本号
		int appVer = 0;
		// appVer stays 0 if the package lookup fails.
		try {
			appVer = mContext
					.getPackageManager()
					.getPackageInfo(
							mContext.getPackageName(),
							PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A failure partway leaves the later keys out, but the object is still saved as a string.
		try {
			testData.put("ver", android.os.Build.VERSION.RELEASE);
			testData.put("appVer", appVer);
			testData.put("uid", PreferencesUtils.getString(mContext, "userId"));
			testData.put("nt", getNetType(mContext));
			testData.put("op", getOperatorString(mContext));
			// Index 0 is stored as the latitude and index 1 as the longitude.
			double[] latlng = CommonUtils.getLocation(mContext, "gps");
			testData.put("lat", latlng[0]);
			testData.put("lng", latlng[1]);
			testData.put("pd", pingData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UplusProvider mProvider = UplusProvider.getInstance(mContext);
		mProvider.savePingResult(testData.toString());
	}

	/**
	 * Maps NetManager states 1, 2 and 0 to "WIFI", the mobile-network string and the no-network
	 * string; any other state gives null.
	 */
	private String getNetType(Context mContext) {
		NetManager nm = NetManager.getInstance(mContext);
		String netType = mContext.getString(R.string.none_net);
		String mobileNetWork = mContext.getString(R.string.mobile_network);
		switch (nm.getNetworkState()) {
		case 1:
			netType = "WIFI";
			break;
		case 2:
			netType = mobileNetWork;
			break;
		case 0:
			netType = mContext.getString(R.string.none_net);
			break;
		default:
			netType = null;
			break;
		}
		return netType;
	}
	
	/**
	 * 获取手机运营商
	 * @param mContext
	 * 
	 * @return
	 */
	private String getOperatorString(Context mContext) {
		// Chooses the operator from the IMSI prefix: 46000 or 46002 give the cmcc string, 46001
		// the unicom string and 46003 the telecom string. A missing IMSI, including one lost to a
		// SecurityException, returns null, and so does any other prefix.
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String sub = null;
		try {
			sub = telManager.getSubscriberId();// IMSI，用于判断运营商
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String operator = mContext.getString(R.string.cmcc);
		String China_Unicom = mContext.getString(R.string.china_unicom);
		String China_Telecom = mContext.getString(R.string.china_telecom);

		if (sub != null) {
			if (sub.startsWith("46000") || sub.startsWith("46002")) {
				operator = mContext.getString(R.string.cmcc);
			} else if (sub.startsWith("46001")) {
				operator = China_Unicom;
			} else if (sub.startsWith("46003")) {
				operator = China_Telecom;
			} else {
				return null;
			}
		} else {
			return null;
		}

		return operator;

	}

}
