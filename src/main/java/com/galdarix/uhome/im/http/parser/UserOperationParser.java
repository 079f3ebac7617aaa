/*
 * Turns JSON replies from user and friend requests into DataResult objects handed to an
 * OperationCallback. getRetCode parses the envelope and sorts it by its retCode field into
 * success, no-data or failure. For a success with a nonzero id, it passes the data field to
 * convertJSON2Map, which picks one private parser by that numeric id. Each parser builds Person,
 * Group or Boolean values, catches JSON errors and returns whatever it had built. Callers reach
 * the parser through a lazily created shared instance, which keeps no per-call state.
 */
package com.galdarix.uhome.im.http.parser;

import android.annotation.SuppressLint;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.Gender;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.http.IHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOperationParser implements IHttpResponseHandler {
	/**
	 * Created on the first getInstance call and reused afterwards; with no other fields, the one
	 * instance serves every caller.
	 */
	private static UserOperationParser instance = null;

	public static UserOperationParser getInstance() {
		if (instance == null) {
			instance = new UserOperationParser();
		}
		return instance;
	}

	/**
	 * retCode values are matched as exact strings in getRetCode; any other non-empty code is
	 * reported as a failure.
	 */
	public static final String SUCCESS_RET_CODE = "00000";
	public static final String NODATA_RET_CODE = "10003";

	/**
	 * Parses the reply once, reports it to the callback when one is given, and returns the
	 * retCode. It returns null when the body is not JSON, when retCode is missing or unreadable,
	 * or when retCode is empty; in the empty case the callback is not invoked.
	 */
	@Override
	@SuppressLint("NewApi")
	public String getRetCode(int id, String response,
			OperationCallback<DataResult> resultOperationCallback) {
		DataResult<Map> dataResult = new DataResult<Map>();
		JSONObject ret = null;
		try {
			ret = new JSONObject(response);
		} catch (JSONException e) {
			// A body that is not a JSON object stops here: the callback gets FAILURE with no data.
			dataResult.setError(OperationError.FAILURE);
			dataResult.setDesc("response data not a json...");
			dataResult.setData(null);
			if (resultOperationCallback != null) {
				resultOperationCallback.onResult(dataResult);

			}
			return null;
		}
		Map<String, String> dataSet = new HashMap<String, String>(3);
		String retCode = null;
		try {
			// getString throws when retCode is absent, which sends control to the catch below
			// rather than to the switch.
			retCode = ret.getString("retCode");
			if (!retCode.isEmpty()) {
				switch (retCode) {
				case SUCCESS_RET_CODE:
					dataResult.setError(OperationError.SUCCESS);
					// Id 0 passes the data object through as its JSON text under the dataSet key,
					// and a missing or non-object data gives a null value. Other ids are parsed
					// into typed values; for example, id 10 yields a List of Person.
					if (id == 0)
					{
						dataSet.put("dataSet",
								ret.optJSONObject("data") == null ? null : ret.optJSONObject("data").toString());
						dataResult.setData(dataSet);
					} else {
						// optString yields an empty string when data is absent; the parsers then
						// fail to build JSON and return their empty defaults.
						dataResult.setData(this.convertJSON2Map(id,
								ret.optString("data")));
					}
					dataResult.setDesc(ret.optString("retInfo"));
					if (resultOperationCallback != null) {
						resultOperationCallback.onResult(dataResult);
					}
					return retCode;
				case NODATA_RET_CODE:
					// No-data is reported as SUCCESS, with the dataSet key present but mapped to
					// null.
					dataSet.put("dataSet", null);
					dataResult.setError(OperationError.SUCCESS);
					dataResult.setData(dataSet);
					dataResult.setDesc(ret.optString("retInfo"));
					if (resultOperationCallback != null) {
						resultOperationCallback.onResult(dataResult);
					}
					return retCode;
				
				default:
					// Other codes are failures, but the raw data text is still passed on under
					// dataSet along with retInfo.
					dataSet.put("dataSet", ret.optString("data"));
					dataResult.setError(OperationError.FAILURE);
					dataResult.setData(dataSet);
					dataResult.setDesc(ret.optString("retInfo"));
					if (resultOperationCallback != null) {
						resultOperationCallback.onResult(dataResult);
					}
					return retCode;
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析JSON失败当做失败处理
			dataResult.setError(OperationError.FAILURE);
			// The description carries the whole parsed reply as JSON text, and data is left unset.
			dataResult.setDesc(ret.toString());
	        if (resultOperationCallback != null) {
				resultOperationCallback.onResult(dataResult);
			}
		}
		return null;
	}

	/**
	 * Picks a parser by request id and stores its result under the single key dataSet; an id with
	 * no case returns an empty map without that key. Ids 3, 2 and 12 give a Person; 11, 10, 8 and
	 * 9 give a List of Person; 5 and 6 give a Boolean; 13 gives a map of contact lists.
	 */
	@Override
	public Map<String, Object> convertJSON2Map(int id, String jsonString) {
		Map<String, Object> data = new HashMap<String, Object>();
		Object dataSet ;
		switch (id) {
		case 3:
			Person person = getUserActiveResultFromJson(jsonString);
			data.put("dataSet", person);
			break;
		case 2:
			person = getPersonInfoFromJson(jsonString);
			data.put("dataSet", person);
			break;
		case 12:
			person = getFriendInfoFromJson(jsonString);
			data.put("dataSet", person);
			break;
		case 11:
			List<Person> friends = getUnknownFriendListFromJson(jsonString);
			data.put("dataSet", friends);
			break;
		case 10:
			friends = getFriendsListFromJson(jsonString);
			data.put("dataSet", friends);
			break;
		case 8:
			friends = getAddedFriendsListFromJson(jsonString);
			data.put("dataSet", friends);
			break;
		case 9:
			friends = getFriendDeleteResultListFromJson(jsonString);
			data.put("dataSet", friends);
			break;
		case 5:
			// 修改备注返回
			Boolean markResult = getModifyMarkResultFromJson(jsonString);
			data.put("dataSet", markResult);
			break;
		case 6:
			// 删除好友返回
			Boolean deleteFriendResult = getDeleteFriendResultFromJson(jsonString);
			data.put("dataSet", deleteFriendResult);
			break;
		case 13:
			dataSet = getSeachResultMapFromJson(jsonString);
			data.put("dataSet", dataSet);
			break;
		default:
			break;
		}
		return data;
	}

	/**
	 * 解析删除好友结果参数
	 * @param jsonString
	 * @return
	 */
	private Boolean getDeleteFriendResultFromJson(String jsonString) {
		return null;
	}

	/**
	 * 解析修改备注返回结果
	 * @param jsonString
	 * @return
	 */
	private Boolean getModifyMarkResultFromJson(String jsonString) {
		// Only the exact text true gives true; other letter cases, a quoted value or a null string
		// all give false.
		return "true".equals(jsonString) ? true : false;
	}

	/**
	 * 解析搜索结果
	 * @param jsonString
	 * @return
	 */
	private Map<String, List<Contact>> getSeachResultMapFromJson(String jsonString) {
		// 搜索结果
		Map<String, List<Contact>> ret = new HashMap<String, List<Contact>>();
		// Groups and users are gathered separately and returned under the keys groups and persons.
		// Both keys are set only when the text parses as a JSON object; otherwise the map is
		// empty.
		List<Contact> groupList = new ArrayList<Contact>();
		List<Contact> personList = new ArrayList<Contact>();
		try {
			JSONObject data = new JSONObject(jsonString);
			JSONArray groups = data.optJSONArray("group");
			if (groups != null) {
				for (int i = 0; i < groups.length(); i++) {
					JSONObject gp = groups.optJSONObject(i);
					Group group = new Group();
					group.setGroupId(gp.optString("groupId"));
					group.setGroupName(gp.optString("groupName"));
					group.setNoticeContent(gp.optString("noticeContent"));
					// optLong and optInt give 0 when a field is absent or not numeric, so a group
					// with no maxusers reports a maximum of 0.
					group.setNoticeValidTime(gp.optLong("noticeValidTime"));
					group.setNoticeCreateTime(gp.optString("noticeCreateTime"));
					group.setMemberMaxSize(gp.optInt("maxusers"));
					group.setMemberCurrentSize(gp.optInt("affiliations_count"));
					group.setOwnerId(gp.optString("owner"));
					group.setGroupIcon(gp.optString("groupIcon"));
					groupList.add(group);
				}
			}
			// A missing user array leaves personList empty, but the empty list is still stored.
			JSONArray persons = data.optJSONArray("user");
			if (persons != null) {
				for (int i = 0; i < persons.length(); i++) {
					JSONObject p = persons.optJSONObject(i);
					Person person = new Person();
					person.setmPersonId(p.optString("userId"));
					person.setmNickName(p.optString("nickName"));
					person.setLoginName(p.optString("loginName"));
					person.setPhotoUrl(p.optString("photoUrl"));
					personList.add(person);
				}
			}
			ret.put("persons", personList);
			ret.put("groups", groupList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads a JSON array of users keyed by userId, unlike the friend list, which reads friendId. A
	 * body that is not an array yields an empty list.
	 */
	private List<Person> getUnknownFriendListFromJson(String jsonString) {
		List<Person> list = new ArrayList<Person>();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Person friend = new Person();
				friend.setmPersonId(object.optString("userId"));
				friend.setmNickName(object.optString("nickName"));
				friend.setmNote(object.optString("remark"));
				// Sex codes map 1 to MALE and 2 to FEMALE; any other value, including a missing
				// field read as an empty string, gives UNKNOWN.
				if ("1".equals(object.optString("sex"))) {
					friend.setmGender(Gender.MALE);
				} else if ("2".equals(object.optString("sex"))) {
					friend.setmGender(Gender.FEMALE);
				} else {
					friend.setmGender(Gender.UNKNOWN);
				}
				friend.setPhotoUrl(object.optString("photoUrl"));
				friend.setLoginName(object.optString("loginName"));
				list.add(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析激活
	 * 
	 * @param jsonString
	 * @return
	 */
	private Person getUserActiveResultFromJson(String jsonString) {
		// Fields missing from the JSON fall back to an empty string or false, and a body that is
		// not an object returns a Person with nothing set.
		Person person = new Person();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			person.setmPersonId(jsonObject.optString("userId"));
			person.setActivated(jsonObject.optBoolean("activated"));
			person.setPassword(jsonObject.optString("password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * 解析个人信息
	 * 
	 * @param jsonString
	 * @return
	 */
	private Person getPersonInfoFromJson(String jsonString) {
		// Reads the user's own profile, taking the id from userId and the phone number from
		// mobile.
		Person person = new Person();
		try {
			JSONObject json = new JSONObject(jsonString);
			person.setmNickName(json.optString("nickName"));
			person.setmPersonId(json.optString("userId"));
			person.setPhotoUrl(json.optString("photoUrl"));
			if ("1".equals(json.optString("sex")))
				person.setmGender(Gender.MALE);
			else if ("2".equals(json.optString("sex")))
				person.setmGender(Gender.FEMALE);
			else
				person.setmGender(Gender.UNKNOWN);
			person.setLoginName(json.optString("loginName"));
			person.setPhoneNum(json.optString("mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * 解析好友详情
	 * 
	 * @param jsonString
	 * @return
	 */
	private Person getFriendInfoFromJson(String jsonString) {
		// Uses the same mapping as getPersonInfoFromJson, except that the id comes from friendId.
		Person person = new Person();
		try {
			JSONObject json = new JSONObject(jsonString);
			person.setmNickName(json.optString("nickName"));
			person.setmPersonId(json.optString("friendId"));
			person.setPhotoUrl(json.optString("photoUrl"));
			if ("1".equals(json.optString("sex")))
				person.setmGender(Gender.MALE);
			else if ("2".equals(json.optString("sex")))
				person.setmGender(Gender.FEMALE);
			else
				person.setmGender(Gender.UNKNOWN);
			person.setLoginName(json.optString("loginName"));
			person.setPhoneNum(json.optString("mobile"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	/**
	 * 解析好友列表
	 * 
	 * @param jsonString
	 * @return
	 */
	private List<Person> getFriendsListFromJson(String jsonString) {
		List<Person> list = new ArrayList<Person>();
		JSONArray array;
		try {
			array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than added as blank
				// friends.
				if (object != null) {
					Person friend = new Person();
					friend.setmPersonId(object.optString("friendId"));
					friend.setmNickName(object.optString("nickName"));
					friend.setmNote(object.optString("remark"));
					if ("1".equals(object.optString("sex"))) {
						friend.setmGender(Gender.MALE);
					} else if ("2".equals(object.optString("sex"))) {
						friend.setmGender(Gender.FEMALE);
					} else {
						friend.setmGender(Gender.UNKNOWN);
					}
					friend.setPhotoUrl(object.optString("photoUrl"));
					friend.setLoginName(object.optString("loginName"));
					list.add(friend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析添加好友结果列表
	 * 
	 * @param jsonString
	 * @return
	 */
	private List<Person> getAddedFriendsListFromJson(String jsonString) {
		// Works like the friend list, but ids come from userId and the phone number is also filled
		// from mobile.
		List<Person> list = new ArrayList<Person>();
		JSONArray array;
		try {
			array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					Person friend = new Person();
					friend.setmPersonId(object.optString("userId"));
					friend.setmNote(object.optString("remark"));
					String sex = object.optString("sex");
					if ("1".equals(sex))
						friend.setmGender(Gender.MALE);
					else if ("2".equals(sex))
						friend.setmGender(Gender.FEMALE);
					else
						friend.setmGender(Gender.UNKNOWN);
					friend.setmNickName(object.optString("nickName"));
					friend.setPhotoUrl(object.optString("photoUrl"));
					friend.setPhoneNum(object.optString("mobile"));
					friend.setLoginName(object.optString("loginName"));
					list.add(friend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析删除好友结果列表
	 * 
	 * @param jsonString
	 * @return
	 */
	private List<Person> getFriendDeleteResultListFromJson(String jsonString) {
		List<Person> list = new ArrayList<Person>();
		JSONArray array;
		try {
			array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					Person friend = new Person();
					// Each element is read as id-to-boolean pairs applied in turn to one Person,
					// so the pair the iterator returns last sets the final id and activated flag.
					for (Iterator k = object.keys(); k.hasNext();) {
						String s = (String) k.next();
						friend.setmPersonId(s);
						// getBoolean throws for a value that is not a boolean, which ends the
						// whole loop; the list then holds only the entries read before it.
						friend.setActivated(object.getBoolean(s));
					}
					list.add(friend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
