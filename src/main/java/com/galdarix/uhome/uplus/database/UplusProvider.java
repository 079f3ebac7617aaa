/*
 * Gives the rest of the app one process-wide object for local storage. Callers get it through
 * getInstance and call typed methods for users, devices, messages, cities and ping results. Each
 * of those methods forwards straight to the single Persistence object built in the constructor.
 * The ContentProvider Uri methods here return null, 0 or false, so all real reads and writes go
 * through the typed methods. Message reads switch between a full query and a paged query depending
 * on the row count passed in.
 */
package com.galdarix.uhome.uplus.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomUserInfo;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.manager.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UplusProvider extends ContentProvider {

	private Context mContext;
	private Persistence mPersistence;
	
	/**
	 * Created by the first getInstance call and kept in this static field; no code shown here
	 * clears it.
	 */
	private static UplusProvider mProvider;
	
	/**
	 * Keeps the application context for itself, while Persistence is built from the context
	 * argument exactly as passed.
	 */
	private UplusProvider(Context context) {
		mContext = context.getApplicationContext();
		mPersistence = new Persistence(context);
	}

	@Override
	public boolean onCreate() {
		return false;
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static UplusProvider getInstance(Context context) {
		if(mProvider == null) {
			mProvider = new UplusProvider(context);
		}
		return mProvider; 
	}
	
	public User getUserByUserId(String userId) {
		return mPersistence.getUserByUserId(userId);
	}
	
	public List<User> getUserList(long homeId) {
		return mPersistence.getUserList(homeId);
	}
	
	
	public void saveUserAndDeviceList(List<HomUserInfo> UserList, List<HomDevInfo> deviceList) {
		mPersistence.saveUserAndDeviceList(UserList, deviceList);
	}
	
	public List<Device> getDeviceList(String userId, long homeId) {
		return mPersistence.getDeviceList(userId, homeId);
	}
	
	/**
	 * Shortcut for getMsgList(userId, 0, 0), which takes the unpaged query path.
	 */
	public List<MsgInfo> getMsgList(String userId) {
		return getMsgList(userId, 0, 0);
	}
	
	
	/**
	 * A rowCount of 0 selects the unpaged query and ignores rowIndex. Any other count goes to the
	 * paged query; for example (id, 20, 10) passes start 20 and count 10 to queryMessageByLimit.
	 */
	public List<MsgInfo> getMsgList(String userId, int rowIndex, int rowCount) {
		if(rowCount == 0) {
			return mPersistence.queryMessage(userId);
		} else {
			return mPersistence.queryMessageByLimit(userId, rowIndex, rowCount);
		}
	}
	
	/**
	 * Conditions arrive as key/value pairs and are handed to Persistence unchanged; the method
	 * returns its count.
	 */
	public int getMsgCounts(List<KeyValuePair> where) {
		return mPersistence.queryMessageCounts(where);
	}
	
	public boolean updateMsgById(String msgId, ContentValues values) {
		return mPersistence.updateMessageById(msgId, values);
	}
	
	public boolean updateMsgByHomeId(String homeId, ContentValues values) {
		return mPersistence.updateMessageByHomeId(homeId, values);
	}

	public boolean updateMsgByTaskId(String taskId, ContentValues values) {
		return mPersistence.updateMessageByTaskId(taskId, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}
	
	public boolean updateMsg(List<KeyValuePair> where, ContentValues values) {
		return mPersistence.updateMessage(where, values);
	}
	
	public boolean updateMsgByUserId(String userid, ContentValues values) {
		return mPersistence.updateMessageByUserId(userid, values);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	
	public boolean saveMsg(MsgInfo msgInfo) {
		return mPersistence.insertMessage(msgInfo);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	
	/**
	 * The flag is forwarded unchanged, so Persistence alone decides how event messages are
	 * treated.
	 */
	public boolean deleteMessageByHomeId(String homeId, boolean needDeleteEventMsg) {
		return mPersistence.deleteMessageByHomeId(homeId, needDeleteEventMsg);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	public void deleteDevice(Device device) {
		mPersistence.deleteDevice(device);
	}

	public long saveDevice(Device device) {
		return mPersistence.saveDevice(device);
	}

	public boolean savePingResult(String netID) {
		return mPersistence.savePingResult(netID);
	}
		
	public JSONArray getPingResult() {
		return mPersistence.getPingResult();
	}

	public void deletePingResult(ArrayList<String> netIDList) {
		mPersistence.deletePingResult(netIDList);
	}

	public long saveUser(User user) {
		return mPersistence.saveUser(user);
	}

	public int updateUser(User user) {
		return mPersistence.updateUser(user);
	}
	
	public List<User> getUserListWithoutMe(long homeId) {
		return mPersistence.getUserListWithoutMe(homeId);
	}

	public void deleteUserList(List<User> userList) {
		mPersistence.deleteUserList(userList);
	}
	
	public List<CityInfo> getCityInfoList() {
		return mPersistence.getCityInfoList();
	}
	
	public CityInfo getCityInfoByCityCode(String cityCode) {
		return mPersistence.getCityInfoByCityCode(cityCode);
	}

	public void saveDeviceList(List<Device> deviceList) {
		mPersistence.saveDeviceList(deviceList);
	}

	public void updateUserNote(String userid, String noteName) {
		mPersistence.updateUserNote(userid, noteName);
	}
	
}
