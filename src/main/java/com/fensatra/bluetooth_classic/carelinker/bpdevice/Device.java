/*
 * Models one Bluetooth classic measuring device as an AbstractDevice, keeping its state in three
 * string maps keyed by protocol codes: supported commands, current attribute values and error
 * timestamps. The constructor fills identity data, derives the device id and type from the
 * BluetoothDevice, and seeds the maps and the alarm list. Callers send commands through
 * execOperation(Attribute), which checks the code prefix and the command table, then runs a
 * handler that mostly stores a value in the attribute map and reports it through
 * onAttributeChanged to the DeviceService callback. The list and lookup getters rebuild their
 * results from the maps on each call, so they reflect the latest stored values.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Device extends AbstractDevice implements Serializable {

	/**
	 * While true, getAttributeList and getAlarmList clear their shared lists before refilling, so
	 * each call yields exactly one entry per map key instead of appending another full copy.
	 */
	private final boolean DBG_LIST = true;
	private final String TAG = "Device";

	/* Command HASH map */
	private HashMap<String, String> mAttrHashCmd = new HashMap<String, String>();

	/**
	 * Command codes accepted by execOperation; each begins with 200 or 215, which its prefix check
	 * allows. They are the keys of mAttrHashCmd, whose values are only labels, since dispatch
	 * tests keys alone.
	 */
	protected static final String c_getAllProperty = "2000ZZ";
	protected static final String c_getAllAlarm = "2000ZY";
	protected static final String c_stopCurrentAlarm = "2000ZX";
	protected static final String c_setStatus = "215001";
	protected static final String c_setName = "215002";
	protected static final String c_setSystemTime = "215003";
	protected static final String c_setCurrentUser = "215004";
	protected static final String c_setBPUnit = "215005";
	protected static final String c_setMeasureStatus = "215006";
	protected static final String c_getAverageValue = "215007";
	protected static final String c_getHistoricalData = "215008";
	protected static final String c_clearHistoricalData = "215009";
	protected static final String c_closeMusic = "21500a";

	/* Attribute HASH map */
	private HashMap<String, String> mAttrHashAtt = new HashMap<String, String>();
	/**
	 * Maps each error code to its latest value; the constructor seeds a timestamp per code, Err01
	 * to Err04 overwrite it, and getAlarmList reads it back as the alarm timestamp.
	 */
	private HashMap<String, String> mAttrHashErr = new HashMap<String, String>();

	/**
	 * Attribute codes keying mAttrHashAtt; each holds UNDEF until a handler stores a value.
	 */
	protected static final String a_status = "615001";
	protected static final String a_systemTime = "615002";
	protected static final String a_currentUser = "615003";
	protected static final String a_measureStatus = "615004";
	protected static final String a_currentHighBP = "615005";
	protected static final String a_currentLowBP = "615006";
	protected static final String a_currentHeartRate = "615007";
	protected static final String a_BPUnit = "615008";
	protected static final String a_heartRateAlarm = "615009";
	protected static final String a_lowBattery = "61500a";
	protected static final String a_musicStatus = "61500b";

	/**
	 * Error codes keying mAttrHashErr.
	 */
	protected static final String r_Err01 = "515001";
	protected static final String r_Err02 = "515002";
	protected static final String r_Err03 = "515003";
	protected static final String r_Err04 = "515004";

	private BeilisBPProtocol mBeilisBPProtocol;
	private DeviceService mDeviceService;
	private CarelinkerBluetooth mBluetoothService;

	/**
	 * The state values are shared: every On, true, PowerOn, MeasureOn and kPa constant is 315002
	 * and every Off, false, PowerOff, MeasureOff and mmHg constant is 315001, so comparing with
	 * either member of a pair gives the same result.
	 */
	protected static final String s_On = "315002";
	protected static final String s_Off = "315001";

	protected static final String s_true = "315002";
	protected static final String s_false = "315001";

	protected static final String s_PowerOn = "315002";
	protected static final String s_PowerOff = "315001";
	protected static final String s_MeasureOn = "315002";
	protected static final String s_MeasureOff = "315001";
	protected static final String s_kPa = "315002";
	protected static final String s_mmHg = "315001";

	/**
	 * Returned as is by getAttributeList, so a caller holding this list sees it cleared and
	 * refilled on the next call; the same holds for mAlarmList.
	 */
	public List<Attribute> mAttrList = new ArrayList<Attribute>();

	public List<Alarm> mAlarmList = new ArrayList<Alarm>();

	/* Common attribute */
	private Context mContext;

	private Manufacturer mManufacturer;
	private DeviceModel mDeviceModel;

	private String mFirmwareVersion = "0.0.01";
	private String mHardwareVersion = "0.0.01";
	private String mSoftwareVersion = "0.0.01";
	private String mDeviceId;

	private BluetoothDevice mBluetoothDevice;

	private Attribute mAttrTemp = null;

	public Device(BluetoothDevice btDevice, Context context,
			CarelinkerBluetooth bts, DeviceService ds) {
		this.mBluetoothDevice = btDevice;
		this.mContext = context;
		this.mDeviceService = ds;
		this.mBluetoothService = bts;
		mManufacturer = new Manufacturer();
		mManufacturer.setFullname("ExampleVendor Fullname BloodPressure BLS");
		mManufacturer.setLabel("ExampleVendor Label 001");
		mManufacturer.setName("ExampleVendor Name BloodPressure BLS");
		mManufacturer.setShortname("ExampleVendor Shortname BPBLS");
		mManufacturer.setDescription("ExampleVendor the first version of BP");
		this.setManufacturer(mManufacturer);
		mDeviceModel = new DeviceModel();
		mDeviceModel.setDescription("Model description");
		mDeviceModel.setLabel("Model label");
		mDeviceModel.setName("Model name");
		mDeviceModel.setNumber("Model number");
		this.setModel(mDeviceModel);

		this.setFirmwareVersion(mFirmwareVersion);
		this.setHardwareVersion(mHardwareVersion);
		this.setSoftwareVersion(mSoftwareVersion);

		// Set the deviceId as a user unique one
		mDeviceId = "01-110C20071422071C150100000000000000000000000000000000000000000000-";
		// Appends the MAC address with colons stripped to the fixed prefix, e.g. AA:BB:CC:DD:EE:FF
		// adds AABBCCDDEEFF, so the id differs per physical device.
		mDeviceId += mBluetoothDevice.getAddress().replace(":", "");

		this.setDeviceId(mDeviceId);
		this.setMac(mBluetoothDevice.getAddress());

		// Type defaults to 1; only the first name string, matched ignoring case, gives 3, while
		// the second name, any other name or a null name keeps 1.
		int mType = 1;

		String mTypeget = mBluetoothDevice.getName();
		if (mTypeget != null) {
			if ((mTypeget).equalsIgnoreCase("sinocare")) {
				mType = 3;
			} else if ((mTypeget).equalsIgnoreCase("BOLUTEK")) {
				mType = 1;
			}
		}
		this.setDeviceType(String.valueOf(mType));

		mAttrHashCmd.put(c_getAllProperty, "getAllProperty");
		mAttrHashCmd.put(c_getAllAlarm, "getAllAlarm");
		mAttrHashCmd.put(c_stopCurrentAlarm, "stopCurrentAlarm");
		mAttrHashCmd.put(c_setStatus, "setStatus");
		mAttrHashCmd.put(c_setName, "setDeviceName");
		mAttrHashCmd.put(c_setSystemTime, "setSystemTime");
		mAttrHashCmd.put(c_setCurrentUser, "setCurrentUser");
		mAttrHashCmd.put(c_setBPUnit, "setBPUnit");
		mAttrHashCmd.put(c_setMeasureStatus, "setMeasureStatus");
		mAttrHashCmd.put(c_getAverageValue, "getAverageValue");
		mAttrHashCmd.put(c_getHistoricalData, "getHistoricalData");
		mAttrHashCmd.put(c_clearHistoricalData, "clearHistoricalData");
		mAttrHashCmd.put(c_closeMusic, "closeMusic");
		// Every attribute and error starts as UNDEF so getAttribute and getAllProperty return a
		// value for each known code before the device reports anything.
		mAttrHashAtt.put(a_status, "UNDEF");
		mAttrHashAtt.put(a_systemTime, "UNDEF");
		mAttrHashAtt.put(a_currentUser, "UNDEF");
		mAttrHashAtt.put(a_measureStatus, "UNDEF");
		mAttrHashAtt.put(a_currentHighBP, "UNDEF");
		mAttrHashAtt.put(a_currentLowBP, "UNDEF");
		mAttrHashAtt.put(a_currentHeartRate, "UNDEF");
		mAttrHashAtt.put(a_BPUnit, "UNDEF");
		mAttrHashAtt.put(a_heartRateAlarm, "UNDEF");
		mAttrHashAtt.put(a_lowBattery, "UNDEF");
		mAttrHashAtt.put(a_musicStatus, "UNDEF");
		mAttrHashErr.put(r_Err01, "UNDEF");
		mAttrHashErr.put(r_Err02, "UNDEF");
		mAttrHashErr.put(r_Err03, "UNDEF");
		mAttrHashErr.put(r_Err04, "UNDEF");
		// Builds the initial attribute list in HashMap iteration order, which need not match the
		// order the codes are declared in.
		Iterator it = mAttrHashAtt.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashAtt.get(key);

			Attribute temp = new Attribute();
			temp.setName(key);
			temp.setValue(value);
			mAttrList.add(temp);
		}
		for (int i = 0; i < mAttrList.size(); i++) {
		}

		// Seeds one alarm per error code and copies its timestamp into mAttrHashErr, so a later
		// getAlarmList rebuilds the same four entries from the map.
		Alarm temp = new Alarm();
		temp.setName(r_Err01);
		temp.setTimestamp("2015/01/14-14:45:21");
		mAlarmList.add(temp);
		mAttrHashErr.put(r_Err01, temp.getTimestamp());

		temp = new Alarm();
		temp.setName(r_Err02);
		temp.setTimestamp("2015/01/14-14:46:21");
		mAlarmList.add(temp);
		mAttrHashErr.put(r_Err02, temp.getTimestamp());

		temp = new Alarm();
		temp.setName(r_Err03);
		temp.setTimestamp("2015/01/14-14:47:21");
		mAlarmList.add(temp);
		mAttrHashErr.put(r_Err03, temp.getTimestamp());

		temp = new Alarm();
		temp.setName(r_Err04);
		temp.setTimestamp("2015/01/14-14:48:21");
		mAlarmList.add(temp);
		mAttrHashErr.put(r_Err04, temp.getTimestamp());
	}

	public BluetoothDevice getBluetoothDevice() {
		return this.mBluetoothDevice;
	}

	/**
	 * Rebuilds mAttrList from mAttrHashAtt, giving a fresh Attribute per key with its current
	 * value; with ten and more keys the list always has eleven entries, in map order.
	 */
	@Override
	public List<Attribute> getAttributeList() {
		if (DBG_LIST)
			mAttrList.clear();
		Iterator it = mAttrHashAtt.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashAtt.get(key);

			Attribute temp = new Attribute();
			temp.setName(key);
			temp.setValue(value);
			mAttrList.add(temp);
		}
		return mAttrList;
	}

	@Override
	public List<Alarm> getAlarmList() {
		// Same rebuild as getAttributeList, but from mAttrHashErr, using each stored value as the
		// alarm timestamp; four entries, one per error code.
		if (DBG_LIST)
			mAlarmList.clear();
		Iterator it = mAttrHashErr.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashErr.get(key);
			Alarm temp = new Alarm();
			temp.setName(key);
			temp.setTimestamp(value);
			mAlarmList.add(temp);
		}
		return mAlarmList;
	}

	@Override
	public int getState() {
		// Translates the Bluetooth service state to the app's scale: 0 gives 3, 1 and 2 both give
		// 2, 3 gives 1, and any other value falls back to 3.
		int mDeviceStatus = mBluetoothService.getState();
		int userAppStatus = 3;
		if (mDeviceStatus == 0) {
			userAppStatus = 3;
		} else if (mDeviceStatus == 1) {
			userAppStatus = 2;
		} else if (mDeviceStatus == 2) {
			userAppStatus = 2;
		} else if (mDeviceStatus == 3) {
			userAppStatus = 1;
		}

		return userAppStatus;
	}

	/**
	 * Any call to this overload throws AbstractMethodError; commands go through
	 * execOperation(Attribute).
	 */
	protected int execOperation(List operations, String key, Object extra) {
		throw new AbstractMethodError();
	}

	@Override
	public Attribute getAttribute(String name) {
		// Linear scan over the attribute map; a match returns a new Attribute copy, so changing it
		// does not touch stored state. Unknown codes, error codes and a null name return null.
		Iterator it = mAttrHashAtt.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashAtt.get(key);

			if (key.equals(name)) {
				Attribute temp = new Attribute();
				temp.setName(key);
				temp.setValue(value);
				return temp;
			}

		}
		return null;
	}

	@Override
	public int execOperation(Attribute attr) {
		Log.d(TAG, "Called Write with attr: " + attr.getName() + ":"
				+ attr.getValue());
		// Prefix check first: e.g. 615001 starts with neither 200 nor 215 and returns 2; 215010
		// passes the prefix but is absent from the command table and returns 1.
		if ((attr.getName().startsWith("200"))
				|| (attr.getName().startsWith("215"))) {
			/* Check if it is in hash table */
			if (mAttrHashCmd.containsKey(attr.getName())) {
				String key = attr.getName();
				Log.d(TAG, "CMD=" + attr.getName() + ":" + attr.getValue());

				// The keys are distinct and each test is separate, so one matching handler runs
				// and control falls through to return 0.
				if (key.equals(c_getAllProperty))
					getAllProperty(attr);
				if (key.equals(c_getAllAlarm))
					getAllAlarm(attr);
				if (key.equals(c_stopCurrentAlarm))
					stopCurrentAlarm(attr);
				if (key.equals(c_setStatus))
					setStatus(attr);
				if (key.equals(c_setName))
					setDeviceName(attr);
				if (key.equals(c_setSystemTime))
					setSystemTime(attr);
				if (key.equals(c_setCurrentUser))
					setCurrentUser(attr);
				// The unit command is the one case that returns 3 instead of 0, right after
				// setBPUnit has stored its value.
				if (key.equals(c_setBPUnit)) {
					setBPUnit(attr);
					return 0x03;
				}
				if (key.equals(c_setMeasureStatus))
					setMeasureStatus(attr);
				if (key.equals(c_getAverageValue))
					getAverageValue(attr);
				if (key.equals(c_getHistoricalData))
					getHistoricalData(attr);
				if (key.equals(c_clearHistoricalData))
					clearHistoricalData(attr);
				if (key.equals(c_closeMusic))
					closeMusic(attr);
				if (key.equals(a_status))
					status(attr);
				if (key.equals(a_systemTime))
					systemTime(attr);
				if (key.equals(a_currentUser))
					currentUser(attr);
				if (key.equals(a_measureStatus))
					measureStatus(attr);
				if (key.equals(a_currentHighBP))
					currentHighBP(attr);
				if (key.equals(a_currentLowBP))
					currentLowBP(attr);
				if (key.equals(a_currentHeartRate))
					currentHeartRate(attr);
				if (key.equals(a_BPUnit))
					BPUnit(attr);
				if (key.equals(a_heartRateAlarm))
					heartRateAlarm(attr);
				if (key.equals(a_lowBattery))
					lowBattery(attr);
				if (key.equals(a_musicStatus))
					musicStatus(attr);
				if (key.equals(r_Err01))
					Err01(attr);
				if (key.equals(r_Err02))
					Err02(attr);
				if (key.equals(r_Err03))
					Err03(attr);
				if (key.equals(r_Err04))
					Err04(attr);

			} else {
				Log.e(TAG, "The attribute [ " + attr.getName() + ":"
						+ attr.getValue()
						+ " ] passes in is illegal... check it again and retry");
				return 0x01; // the command is not supported
			}
		} else {
			Log.e(TAG, "This command is rejected please check again: "
					+ attr.getName());
			return 0x02; // the command "head" is wrong
		}
		// Reached for every accepted command other than the unit command, including those whose
		// handlers only log.
		return 0x00;
	}

	/**
	 * Reports every stored attribute, one callback per key, as a new Attribute; the incoming attr
	 * is not read.
	 */
	private void getAllProperty(Attribute attr) {
		Iterator it = mAttrHashAtt.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashAtt.get(key);

			Attribute temp = new Attribute();
			temp.setName(key);
			temp.setValue(value);
			onAttributeChanged(temp);
		}
	}

	/**
	 * Emits each error code as an Attribute whose value is its stored timestamp or latest error
	 * value, one callback per code; the incoming attr is not read.
	 */
	private void getAllAlarm(Attribute attr) {
		Log.d(TAG, "getAllAlarm is not implemented right now");
		Iterator it = mAttrHashErr.keySet().iterator();
		String key = null;
		String value = null;

		while (it.hasNext()) {
			key = (String) it.next();
			value = mAttrHashErr.get(key);
			Attribute temp = new Attribute();
			temp.setName(key);
			temp.setValue(value);
			onAttributeChanged(temp);
		}
	}

	private void stopCurrentAlarm(Attribute attr) {
		Log.d(TAG, "stopCurrentAlarm right now");
	}

	/**
	 * The on or off values only choose a log line; any value, including one matching neither, is
	 * then stored as the status and reported.
	 */
	private void setStatus(Attribute attr) {
		if (attr.getValue().equals(s_PowerOff)) {
			Log.d(TAG, "Start to stop the device");
		} else if (attr.getValue().equals(s_PowerOn)) {
			Log.d(TAG, "Start to start the device");
		}

		Attribute temp = new Attribute();
		temp.setName(a_status);
		temp.setValue(attr.getValue());
		mAttrHashAtt.put(a_status, attr.getValue());
		onAttributeChanged(temp);
	}

	/**
	 * Updates the inherited device name only; no attribute is stored and no callback fires.
	 */
	private void setDeviceName(Attribute attr) {
		this.setName(attr.getValue());
		Log.d(TAG, "The device name is now set to: " + getName());
	}

	/**
	 * Copies the requested time into the systemTime attribute and reports it as a new Attribute
	 * under that code.
	 */
	private void setSystemTime(Attribute attr) {
		Log.d(TAG, "[NULL] Start to set system time to device: "
				+ attr.getValue());
		Attribute temp = new Attribute();
		temp.setName(a_systemTime);
		temp.setValue(attr.getValue());
		mAttrHashAtt.put(a_systemTime, attr.getValue());
		onAttributeChanged(temp);
	}

	/**
	 * Copies the requested user into the currentUser attribute and reports it.
	 */
	private void setCurrentUser(Attribute attr) {
		Log.d(TAG, "[NULL] Start to set current user to device: "
				+ attr.getValue());
		Attribute temp = new Attribute();
		temp.setName(a_currentUser);
		temp.setValue(attr.getValue());
		mAttrHashAtt.put(a_currentUser, attr.getValue());
		onAttributeChanged(temp);
	}

	/**
	 * Ignores the requested value and always stores and reports 315001, the mmHg value; e.g.
	 * asking for 315002 still leaves the unit at 315001.
	 */
	private void setBPUnit(Attribute attr) {
		Log.d(TAG,
				"[NULL] Start to set BloodPressure, now it is mmHg only: "
						+ attr.getValue());
		Attribute temp = new Attribute();
		temp.setName(a_BPUnit);
		temp.setValue(s_mmHg);
		mAttrHashAtt.put(a_BPUnit, s_mmHg);
		onAttributeChanged(temp);
	}

	/**
	 * Off sends the stop command and on sends the start command through the protocol object held
	 * by DataTools; any other value sends nothing but is still stored and reported as the measure
	 * status.
	 */
	private void setMeasureStatus(Attribute attr) {
		if (attr.getValue().equals(s_MeasureOff)) {
			Log.d(TAG, "Start to set measurestatus off");
			DataTools.get_mBeilisBPProtocol().sendStopCmd();
		} else if (attr.getValue().equals(s_MeasureOn)) {
			Log.d(TAG, "Start to set measurestatus on");
			DataTools.get_mBeilisBPProtocol().sendStartCmd();
		}

		Attribute temp = new Attribute();
		temp.setName(a_measureStatus);
		temp.setValue(attr.getValue());
		mAttrHashAtt.put(a_measureStatus, attr.getValue());
		onAttributeChanged(temp);
	}

	private void getAverageValue(Attribute attr) {
		Log.d(TAG, "[NULL] Start to get average value now");
	}

	private void getHistoricalData(Attribute attr) {
		Log.d(TAG, "[NULL] Start to get historical data of current user "
				+ "from device");
	}

	private void clearHistoricalData(Attribute attr) {
		Log.d(TAG, "[NULL] Start to clear historical data of current user "
				+ "from device");
	}

	/**
	 * The requested value is recorded under the musicStatus attribute, not a separate command
	 * state, and reported from there.
	 */
	private void closeMusic(Attribute attr) {
		Log.d(TAG, "[NULL] Start to off/on music to device: " + attr.getValue());
		Attribute temp = new Attribute();
		temp.setName(a_musicStatus);
		temp.setValue(attr.getValue());
		mAttrHashAtt.put(a_musicStatus, attr.getValue());
		onAttributeChanged(temp);
	}

	/**
	 * Handlers for values coming from the device: each stores the value under its fixed code and
	 * forwards the same attr object, not a copy, so the reported name is whatever the caller set.
	 */
	protected void status(Attribute attr) {
		mAttrHashAtt.put(a_status, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void systemTime(Attribute attr) {
		mAttrHashAtt.put(a_systemTime, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void currentUser(Attribute attr) {
		mAttrHashAtt.put(a_currentUser, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void measureStatus(Attribute attr) {
		mAttrHashAtt.put(a_measureStatus, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void currentHighBP(Attribute attr) {
		mAttrHashAtt.put(a_currentHighBP, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void currentLowBP(Attribute attr) {
		mAttrHashAtt.put(a_currentLowBP, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void currentHeartRate(Attribute attr) {
		mAttrHashAtt.put(a_currentHeartRate, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void BPUnit(Attribute attr) {
		mAttrHashAtt.put(a_BPUnit, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void heartRateAlarm(Attribute attr) {
		mAttrHashAtt.put(a_heartRateAlarm, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void lowBattery(Attribute attr) {
		mAttrHashAtt.put(a_lowBattery, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void musicStatus(Attribute attr) {
		mAttrHashAtt.put(a_musicStatus, attr.getValue());
		onAttributeChanged(attr);
	}

	/**
	 * Error handlers overwrite the stored timestamp of their code with the new value, which
	 * getAlarmList then returns as that alarm's timestamp.
	 */
	protected void Err01(Attribute attr) {
		mAttrHashErr.put(r_Err01, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void Err02(Attribute attr) {
		mAttrHashErr.put(r_Err02, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void Err03(Attribute attr) {
		mAttrHashErr.put(r_Err03, attr.getValue());
		onAttributeChanged(attr);
	}

	protected void Err04(Attribute attr) {
		mAttrHashErr.put(r_Err04, attr.getValue());
		onAttributeChanged(attr);
	}

	/**
	 * Silently drops the event when the service or its callback is null, e.g. while no listener is
	 * registered. The device passed to the callback comes from the service's getdevice(), not from
	 * this object.
	 */
	protected void onAttributeChanged(Attribute attr) {
		if (mDeviceService != null && mDeviceService.mCallback != null) {
			mDeviceService.mCallback.onAttributeChanged(
					mDeviceService.getdevice(), attr);
		}
	}

}
