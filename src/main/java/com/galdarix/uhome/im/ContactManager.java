package com.galdarix.uhome.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.db.GroupDAO;
import com.galdarix.uhome.im.db.PersonDAO;
import com.galdarix.uhome.im.db.PreferencesHelper;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.PersonType;
import com.galdarix.uhome.im.http.IHttpCallBack;
import com.galdarix.uhome.im.http.model.GroupOperationModel;
import com.galdarix.uhome.im.http.model.UserOperationModel;
import com.galdarix.uhome.im.http.parser.GroupOperationParser;
import com.galdarix.uhome.im.http.parser.UserOperationParser;
import com.galdarix.uhome.im.utils.AvatarBuilder;
import com.galdarix.uhome.im.utils.Util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells Android lint not to warn about newer-API calls anywhere in this class; it has no effect at
 * run time.
 */
@SuppressLint("NewApi")
public class ContactManager {

    /**
     * Person table access for the user passed to setParameter. It stays null until setParameter
     * runs, and each network callback reads this field when the callback runs, not when the
     * request was made.
     */
    private PersonDAO pdao;
    /**
     * Group table access for the same user, also used to read a group's stored member list; null
     * until setParameter runs.
     */
    private GroupDAO gdao;
    /**
     * Single shared instance, so every caller works with the DAOs from the most recent
     * setParameter call.
     */
    private static ContactManager mInstance;

    /**
     * Returns the shared instance and creates it on first use; the second null check inside the
     * class lock stops two threads that both saw null from each building an instance.
     */
    public static ContactManager getInstance() {
        if (mInstance == null) {
            synchronized (ContactManager.class) {
                if (mInstance == null) {
                    mInstance = new ContactManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Points the manager at one user's local storage by building fresh DAOs from the given context
     * and user id. Any DAOs from an earlier call are replaced, so all later reads and writes go to
     * the new user's tables.
     */
    public void setParameter(Context c, String userId) {
        pdao = new PersonDAO(c, userId);
        gdao = new GroupDAO(c, userId);
    }

    /**
     * 获取联系人详情
     *
     * @param contactId 联系人ID
     * @return 基本信息对象
     */
    public Contact getContactById(String contactId) {
        Contact contact = null;
        // A null or empty id skips both queries, and the method returns null.
        if (!TextUtils.isEmpty(contactId)) {
            String selection = "mPersonId=?";
            String[] selectionArgs = {contactId};
            // The person table is searched first, so an id stored both as a person and as a group
            // resolves to the Person. Only the first matching row is used.
            List<Person> persons = pdao.query(null, selection, selectionArgs, null, null, null, null);
            if (!persons.isEmpty()) {
                contact = persons.get(0);
            }
            // Falls back to the group table only when no person row matched; for example, a group
            // id "g1" finds no person row and comes back as a Group.
            if (contact == null) {
                selection = "mGroupId=?";
                String[] selectionArgs2 = {contactId};
                List<Group> groups = gdao.query(null, selection, selectionArgs2, null, null, null, null);
                if (!groups.isEmpty()) {
                    contact = groups.get(0);
                }
            }
        }
        // Null means neither table holds the id; callers cast the result to Person or Group as
        // they expect.
        return contact;
    }

    /**
     * Person-only form of getContactById: returns the first person row with this id, or null when
     * the id is empty or nothing matches.
     */
    public Person getFriendById(Context c, String contactId) {
        Person person = null;
        if (!TextUtils.isEmpty(contactId)) {
            String selection = "mPersonId=?";
            String[] selectionArgs = {contactId};
            List<Person> persons = pdao.query(null, selection, selectionArgs, null, null, null, null);
            if (!persons.isEmpty()) {
                person = persons.get(0);
            }
        }
        return person;
    }

    /**
     * 获取群组成员列表
     *
     * @param groupId 群组ID
     * @return 群组成员集合
     */
    public List<Person> getMembersList(Context c, String groupId) {
        List<Person> list;
        // An empty id gives a new empty list instead of null, so callers can iterate without a
        // null check; otherwise the members come from GroupDAO.queryMemberList.
        if (!TextUtils.isEmpty(groupId)) {
            list = gdao.queryMemberList(groupId);
        } else {
            list = new ArrayList<Person>();
        }
        return list;
    }

    /**
     * 获取群组列表
     *
     * @return 群组集合
     */
    public List<Group> getGroupList(Context c) {
        // Every query argument is null, so there is no selection and all locally stored groups are
        // returned.
        return gdao.query(null, null, null, null, null, null, null);
    }

    /**
     * 获取联系人列表
     *
     * @return 联系人集合
     */
    public List<Person> getPersonList(Context c, PersonType type) {
        String selection = null;
        String[] selectionArgs = null;
        // A null type means no filter. Otherwise rows are matched on the personType column against
        // type.toString(), so the stored column and the toString() form have to agree for any row
        // to match.
        if (type != null) {
            selection = "personType=?";
            selectionArgs = new String[]{type.toString()};
        }
        return pdao.query(null, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Lists all stored persons of every type first, then all stored groups, in one list.
     */
    public List<Contact> getContactList(Context c) {
        List<Contact> ret = new ArrayList<Contact>();
        ret.addAll(getPersonList(c, null));
        ret.addAll(getGroupList(c));
        return ret;
    }

    /**
     * 刷新联系人列表
     */
    public void refreshContactList(Context ctx) {
        // Clears the person table with a null where clause before the asynchronous fetch. Until
        // the friend list response is stored, local person queries return nothing.
        pdao.delete(null, null);
        fetchPersonList(ctx, null);
        //刷新群组信息
        gdao.delete(null, null);
        // Groups are cleared and fetched again the same way. None of these requests is awaited, so
        // their responses can arrive in any order.
        fetchGroupList(ctx, null);

        // Admirers are fetched without another clear, because the person table was emptied above.
        // If the friend and admirer responses both contain an id, the response stored last sets
        // its type, since both replace the row by id.
        fetchUnknownFriendList(ctx, null);
    }

    /**
     * 搜索联系人
     *
     * @param keyword
     */
    public void searchContact(Context ctx, String keyword, final OperationCallback<DataResult<Map<String, List<Contact>>>> callback) {
        // One result object per call. Whichever branch fires fills it in and hands it to the
        // callback.
        final DataResult<Map<String, List<Contact>>> dataResult = new DataResult<Map<String, List<Contact>>>();
        UserOperationModel userOperationModel = new UserOperationModel();
        userOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If decoding throws, response stays null and null is passed on to the parser.
                String response = null;
                try {
                    response = new String(responseBody, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The parser gets the same code 13 that fetch is given below, so it knows which
                // response shape to parse; the payload sits under "dataSet".
                UserOperationParser.getInstance().getRetCode(13, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // The search payload is a map from string keys to lists of
                                // contacts, in whatever grouping the parser built.
                                Map<String, List<Contact>> data = (Map<String, List<Contact>>) ((Map<String, Object>) result.getData()).get("dataSet");
                                if (callback != null) {
                                    dataResult.setData(data);
                                    dataResult.setError(OperationError.SUCCESS);
                                    dataResult.setDesc("搜索联系人成功");
                                    callback.onResult(dataResult);
                                }
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("搜索联系人失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                            // Any other error value is reported as a failure with the same text as
                            // FAILURE.
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("搜索联系人失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setError(OperationError.FAILURE);
                    dataResult.setDesc("搜索联系人失败");
                    callback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // The keyword is sent under the userId parameter, and it is the only parameter of this
        // request.
        data.put("userId", keyword);
        userOperationModel.fetch(13, ctx, data);
    }

    /**
     * 添加好友/关注用户
     *
     * @param p        联系人实体类
     * @param callback 添加好友/关注用户返回数据集合与状态
     */
    public void makeFriend(Context ctx, final Person p, final OperationCallback<DataResult<List<Contact>>> callback) {
        // Wraps the single person in a list so that the JSON body below is built by a loop over
        // persons.
        final List<Person> persons = new ArrayList<Person>();
        persons.add(p);
        final DataResult<List<Contact>> dataResult = new DataResult<List<Contact>>();
        UserOperationModel userOperationModel = new UserOperationModel();
        userOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(8, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // dataSet is read as the list of contacts the server reports as
                                // added.
                                List<Contact> addedFriends = (List<Contact>) ((Map<String, Object>) result.getData()).get("dataSet");
                                if (callback != null) {
                                    dataResult.setData(addedFriends);
                                    dataResult.setError(OperationError.SUCCESS);
                                    dataResult.setDesc("添加好友成功");
                                    callback.onResult(dataResult);
                                }
                                // After the caller has been told, p is marked FRIEND and its
                                // stored row is replaced. Delete-then-insert keeps one row per
                                // person id whether or not p was stored before, and a caller
                                // reading storage inside the callback still sees the old row.
                                p.setPersonType(PersonType.FRIEND);
                                String whereClause = "mPersonId=?";
                                String[] whereArgs = {p.getmPersonId()};
                                pdao.delete(whereClause, whereArgs);
                                pdao.insert(p.toContentValues());
                                // Binds NotificationManager again to the stored userId, or to an
                                // empty string when none is saved, using the same context.
                                NotificationManager nm = NotificationManager.getInstance();
                                String userId = new PreferencesHelper().getString(ctx, "userId", "");
                                nm.setParameter(ctx, userId);
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("添加好友失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("添加好友失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setError(OperationError.FAILURE);
                    dataResult.setDesc("添加好友失败");
                    callback.onResult(dataResult);
                }
            }
        });
        // The body is a JSON array of {userId, remark} objects, for example
        // [{"userId":"u1","remark":"note"}], sent as the postDataString parameter.
        JSONArray jsonArray = new JSONArray();
        try {
            for (Person person : persons) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", person.getmPersonId());
                jsonObject.put("remark", person.getmNote());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON throws, the method returns before fetch and the callback is
            // never called.
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("postDataString", jsonArray.toString());
        userOperationModel.fetch(8, ctx, data);
    }

    /**
     * 删除好友/用户<p>
     * 删除成功返回被删除的的用户列表
     *
     * @param p        联系人实体类
     * @param callback 删除好友/用户返回的删除对象与执行状态
     */
    public void breakFriend(Context ctx, final Person p, final OperationCallback<DataResult<List<Person>>> callback) {
        final List<Person> persons = new ArrayList<Person>();
        persons.add(p);
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        UserOperationModel userOperationModel = new UserOperationModel();
        userOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(9, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // dataSet holds the persons the server reports as removed.
                                List<Person> deletedFriends = (List<Person>) ((Map<String, Object>) result.getData()).get("dataSet");
                                if (callback != null) {
                                    dataResult.setData(deletedFriends);
                                    dataResult.setError(OperationError.SUCCESS);
                                    dataResult.setDesc("删除好友成功");
                                    callback.onResult(dataResult);
                                }
                                // Only p's local row is deleted, and only after the callback has
                                // run.
                                String whereClause = "mPersonId=?";
                                String[] whereArgs = {p.getmPersonId()};
                                pdao.delete(whereClause, whereArgs);
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("删除好友失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("删除好友失败");
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setError(OperationError.FAILURE);
                    dataResult.setDesc("删除好友失败");
                    callback.onResult(dataResult);
                }
            }
        });
        // Ids are joined with a trailing comma and the last character is then cut, so one person
        // u1 gives "u1," and then "u1". persons always holds exactly one element here, so the
        // string is never empty when it is cut.
        StringBuffer sb = new StringBuffer("");
        for (Person person : persons) {
            sb.append(person.getmPersonId()).append(",");
        }
        int length = sb.toString().length();
        Map<String, String> data = new HashMap<String, String>();
        data.put("userIds", sb.toString().substring(0, length - 1));
        userOperationModel.fetch(9, ctx, data);
    }


    /**
     * Asks the server for one person's details (user-model operation 12) and reports the parsed
     * Person. Unlike getPersonInfo, it writes nothing to local storage.
     */
    public void getFriendInfo(Context ctx, Person person, final OperationCallback<DataResult<Person>> operationCallback) {
        final DataResult<Person> dataResult = new DataResult<Person>();
        // The callback goes to the constructor here instead of setCallBack; both forms are used in
        // this class.
        UserOperationModel userOperationModel = new UserOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(12, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                dataResult.setData((Person) ((Map<String, Object>) result.getData()).get("dataSet"));
                                // On success the parser's own description is passed through
                                // unchanged.
                                dataResult.setDesc(result.getDesc());
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        // SUCCESS and FAILURE both reach this single callback call; FAILURE leaves
                        // data and description unset.
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("好友信息拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    if (operationCallback != null) {
                        operationCallback.onResult(dataResult);
                    }
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // Only the person's id is sent, so person must be non-null.
        data.put("userId", person.getmPersonId());
        userOperationModel.fetch(12, ctx, data);
    }

    /**
     * Same request shape as getFriendInfo but with user-model operation 2, and on success the
     * fetched person is cached locally.
     */
    public void getPersonInfo(Context ctx, Person person, final OperationCallback<DataResult<Person>> operationCallback) {
        final DataResult<Person> dataResult = new DataResult<Person>();
        UserOperationModel userOperationModel = new UserOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(2, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                // This local person shadows the method parameter; the request was
                                // made with the parameter's id, but the stored row uses the id in
                                // the response.
                                Person person = (Person) ((Map<String, Object>) result.getData()).get("dataSet");
                                dataResult.setData(person);
                                dataResult.setDesc(result.getDesc());

                                // The fetched person is stored as STRANGER and replaces any row
                                // with the same id, including one that was marked FRIEND or
                                // ADMIRER.
                                person.setPersonType(PersonType.STRANGER);
                                String whereClause = "mPersonId=?";
                                String[] whereArgs = {person.getmPersonId()};
                                pdao.delete(whereClause, whereArgs);
                                pdao.insert(person.toContentValues());
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("用户信息拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    if (operationCallback != null) {
                        operationCallback.onResult(dataResult);
                    }
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("userId", person.getmPersonId());
        userOperationModel.fetch(2, ctx, data);
    }

    /**
     * 修改联系人备注
     *
     * @param p                联系人实体类
     * @param operationCallback 修改备注名返回结果与返回状态<br>
     *                          true为修改成功<br>
     *                          false为修改失败<br>
     */
    public void setPersonMarkName(Context ctx, final Person p, final OperationCallback<DataResult<Boolean>> operationCallback) {
        // Holds the Boolean outcome. Every branch, the network failure included, puts a value in
        // it before the caller is told.
        final DataResult<Boolean> dataResult = new DataResult<Boolean>();
        UserOperationModel userOperationModel = new UserOperationModel();
        userOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(5, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // The payload is cast through HashMap, so the parser has to
                                // deliver a HashMap here and not just any Map. The Boolean under
                                // dataSet becomes the result data.
                                Boolean ret = (Boolean) ((HashMap<String, Object>) result.getData()).get("dataSet");
                                if (operationCallback != null) {
                                    dataResult.setData(ret);
                                    dataResult.setError(OperationError.SUCCESS);
                                    dataResult.setDesc("修改备注成功");
                                }
                                //更新联系人信息
                                String whereClause = "mPersonId=?";
                                String[] whereArgs = {p.getmPersonId()};
                                // The whole stored row for p is overwritten with p's current
                                // values, so p must already carry the new note and current values
                                // for every other field.
                                pdao.update(p.toContentValues(), whereClause, whereArgs);
                                break;
                            case FAILURE:
                                if (operationCallback != null) {
                                    dataResult.setData(false);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("修改备注失败");
                                }
                                break;
                            default:
                                if (operationCallback != null) {
                                    dataResult.setData(false);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("修改备注失败");
                                }
                                break;
                        }
                        // All three branches fill dataResult first and share this single callback
                        // call, so the caller hears back exactly once.
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(false);
                    dataResult.setError(OperationError.FAILURE);
                    dataResult.setDesc("修改备注失败");
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // The note is read from p.getmNote() and sent as remark beside friend_id.
        data.put("friend_id", p.getmPersonId());
        data.put("remark", p.getmNote());
        userOperationModel.fetch(5, ctx, data);
    }

    /**
     * 创建群组
     *
     * @param group            群组实体类
     * @param members          群组成员集合
     * @param operationCallback 创建群组返回的数据集合<br>
     *                         若创建失败，集合默认为null<br>
     */
    public void createGroup(Context ctx, final Group group, final List<Person> members, final int defaultGroupImageId, final OperationCallback<DataResult<Group>> operationCallback) {
        // The callback gets the caller's own group object on success, carrying the server id and
        // member string set below.
        final DataResult<Group> dataResult = new DataResult<Group>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(10, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                // The server's Group is used only for its new id. The caller's
                                // group is what gets stored and passed to the callback, after
                                // setGroupId and setMembers have changed it.
                                Group createGroup = (Group) ((Map<String, Object>) result.getData()).get("dataSet");
                                dataResult.setData(group);
                                dataResult.setDesc(result.getDesc());

                                //保存群成员（包括当前用户自身）
                                String userId = new PreferencesHelper().getString(ctx, "userId", "");
                                // The current user is looked up in local storage. If found, it is
                                // appended to the caller's members list itself, so that list has
                                // one more element after a successful call.
                                Person person = (Person) getContactById(userId);
                                if (person != null) {
                                    members.add(person);
                                }
                                // The member string is each contact id followed by a comma; for
                                // example, members u1 and u2 plus the current user u0 give
                                // "u1,u2,u0,".
                                String mText = "";
                                for (int i = 0; i < members.size(); i++) {
                                    Person p = members.get(i);
                                    mText += p.getContactId() + ",";
                                }
                                group.setMembers(mText);
                                // The id has to be set before the insert so that the stored row
                                // and the later icon update both use the server's id.
                                group.setGroupId(createGroup.getGroupId());
                                gdao.insert(group.toContentValues());
                                // Runs after the insert because createGroupHead reads the members
                                // back from the group table.
                                createGroupHead(ctx, group, defaultGroupImageId);
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                // Failure passes the parser's description through.
                                dataResult.setDesc(result.getDesc());
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("群组创建失败");
                    dataResult.setError(OperationError.FAILURE);
                    operationCallback.onResult(dataResult);
                }
            }
        });
        // Body fields are groupName, desc, maxusers and a members array of person ids, for example
        // {"groupName":"g","members":["u1","u2"]}. It is built before the response arrives, so the
        // current user added above is not in it.
        Map<String, String> data = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonMembers = new JSONArray();
        try {
            jsonObject.put("groupName", group.getGroupName());
            jsonObject.put("desc", group.getDesc());
            jsonObject.put("maxusers", group.getMemberMaxSize());
            if (members.size() > 0 && members != null) {
                for (Person person : members)
                    jsonMembers.put(person.getmPersonId());
            }
            jsonObject.put("members", jsonMembers);
        } catch (JSONException e) {
            // On a JSON error the partly built object is still sent.
            e.printStackTrace();
        }
        data.put("postDataString", jsonObject.toString());
        groupOperationModel.fetch(10, ctx, data);
    }

    /**
     * 删除群组<br>
     * 删除成功后，同时删除本地对应数据
     *
     * @param group            群组实体类
     * @param operationCallback 删除群组执行状态
     */
    public void deleteGroup(Context ctx, final Group group, final OperationCallback<DataResult<Group>> operationCallback) {
        final DataResult<Group> dataResult = new DataResult<Group>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Group-model operation 12; group-model and user-model codes are separate, and
                // getFriendInfo uses 12 on the user model.
                GroupOperationParser.getInstance().getRetCode(12, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                dataResult.setData((Group) ((Map<String, Object>) result.getData()).get("dataSet"));
                                // The description is the string form of the whole parsed data map,
                                // not a fixed message.
                                dataResult.setDesc(result.getData().toString());
                                String whereClause = "mGroupId=?";
                                String[] whereArgs = {group.getGroupId()};
                                // The local row is removed by the id of the group passed in, not
                                // by an id from the response.
                                gdao.delete(whereClause, whereArgs);
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure, data and description stay unset and only the error is
                // filled in.
                dataResult.setError(OperationError.FAILURE);
                if (operationCallback != null) {
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", group.getGroupId());
        groupOperationModel.fetch(12, ctx, data);
    }

    /**
     * 修改群组信息<br>
     * 提交成功后，同时更新本地数据
     *
     * @param group            群组实体类
     * @param operationCallback 修改群组信息执行结果与结果内容
     */
    public void setGroupInfo(Context ctx, final Group group, final OperationCallback<DataResult<Group>> operationCallback) {
        final DataResult<Group> dataResult = new DataResult<Group>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(11, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                dataResult.setData((Group) ((Map<String, Object>) result.getData()).get("dataSet"));
                                dataResult.setDesc(result.getData().toString());
                                String whereClause = "mGroupId=?";
                                String[] whereArgs = {group.getGroupId()};
                                // The stored row is overwritten with the caller's group values,
                                // which are taken as the group's new state once the server accepts
                                // them.
                                gdao.update(group.toContentValues(), whereClause, whereArgs);
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dataResult.setError(OperationError.FAILURE);
                if (operationCallback != null) {
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // The body carries name, size limit, notice, icon and the two flags as 1 or 0; undisturb
        // true and onTop false give unDisturb 1 and onTop 0. groupId travels as a separate
        // parameter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupName", group.getGroupName());
            jsonObject.put("maxusers", group.getMemberMaxSize());
            jsonObject.put("noticeContent", group.getNoticeContent());
            jsonObject.put("groupIcon", group.getGroupIcon());
            jsonObject.put("unDisturb", group.isUndisturb() ? 1 : 0);
            jsonObject.put("onTop", group.isOnTop() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.put("groupId", group.getGroupId());
        data.put("postDataString", jsonObject.toString());
        groupOperationModel.fetch(11, ctx, data);
    }

    /**
     * 添加群组成员<br>
     * 提交成功后，同时更新本地群组数据与群头像
     *
     * @param group            群组实体类
     * @param members          被添加成员集合
     * @param operationCallback 群成员请求返回结果与执行状态
     */
    public void addGroupMembers(Context ctx, final Group group, final List<Person> members, final int defaultGroupImageId, final OperationCallback<DataResult<List<Person>>> operationCallback) {
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(22, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                dataResult.setData((List<Person>) ((Map<String, Object>) result.getData()).get("dataSet"));
                                dataResult.setDesc(result.getData().toString());
                                String selection = "mGroupId=?";
                                String[] selectionArgs = {group.getGroupId()};
                                List<Group> list = gdao.query(null, selection, selectionArgs, null, null, null, null);
                                // With no stored row, the group is inserted as given and the new
                                // members are not appended.
                                if (list.isEmpty()) {
                                    gdao.insert(group.toContentValues());
                                } else {
                                    // With a stored row, each new id is appended with a leading
                                    // comma, so "u1,u2" plus [u3] becomes "u1,u2,u3". The base
                                    // string is the caller's group.getMembers(), not the stored
                                    // row.
                                    String preMembers = group.getMembers();
                                    for (Person p : members) {
                                        preMembers += ("," + p.getmPersonId());
                                    }
                                    group.setMembers(preMembers);
                                    String whereClause = "mGroupId=?";
                                    String[] whereArgs = {group.getGroupId()};
                                    gdao.update(group.toContentValues(), whereClause, whereArgs);
                                }
                                // The avatar is rebuilt after the local write because
                                // createGroupHead reads the members back from storage.
                                createGroupHead(ctx, group, defaultGroupImageId);
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dataResult.setError(OperationError.FAILURE);
                if (operationCallback != null) {
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // With null or empty members no userIds key is added and the body sent is "{}".
        if (members != null && group != null) {
            try {
                if (members.size() > 0) {
                    for (Person person : members) {
                        jsonArray.put(person.getmPersonId());
                    }
                    jsonObject.put("userIds", jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        data.put("groupId", group.getGroupId());
        data.put("postDataString", jsonObject.toString());
        groupOperationModel.fetch(22, ctx, data);
    }

    /**
     * 获取群组成员列表<br>
     * 从服务端拉取并保存到本地<br>
     *
     * @param group
     * @param operationCallback
     */
    public void getGroupMemberList(Context ctx, final Group group, final OperationCallback<DataResult<List<Person>>> operationCallback) {
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Unlike the other calls, this one keeps the value getRetCode returns; a null
                // value is turned into a failure below.
                String retCode = GroupOperationParser.getInstance().getRetCode(21, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                List<Person> memberList = (List<Person>) ((Map<String, Object>) result.getData()).get("dataSet");
                                dataResult.setData(memberList);
                                dataResult.setDesc(result.getData().toString());

                                String currentMembers = "";
                                for (Person member : memberList) {
                                    Person person = (Person) getContactById(member.getmPersonId());
                                    //按本地联系人类型标记成员，本地没有的视为陌生人
                                    if (person == null || person.getPersonType() == PersonType.STRANGER) {
                                        // A member that is not stored locally, or is stored as
                                        // STRANGER, is kept as a stranger.
                                        member.setPersonType(PersonType.STRANGER);
                                    } else if (person.getPersonType() == PersonType.ADMIRER) {
                                        member.setPersonType(PersonType.ADMIRER);
                                    } else {
                                        // Any other stored type besides STRANGER and ADMIRER maps
                                        // to FRIEND.
                                        member.setPersonType(PersonType.FRIEND);
                                    }
                                    // Each member replaces its person row, so listing a group also
                                    // refreshes the stored profile data of friends and admirers
                                    // while keeping the type chosen above.
                                    String whereClause = "mPersonId=?";
                                    String[] whereArgs = {member.getmPersonId()};
                                    pdao.delete(whereClause, whereArgs);
                                    pdao.insert(member.toContentValues());
                                    // Ids are collected with a leading comma, for example
                                    // ",u1,u2".
                                    currentMembers += ("," + member.getmPersonId());
                                }
                                // Dropping the first character turns ",u1,u2" into "u1,u2"; this
                                // needs at least one member in the response.
                                currentMembers = currentMembers.substring(1, currentMembers.length());
                                String whereClause = "mGroupId=?";
                                String[] whereArgs = {group.getGroupId()};
                                group.setMembers(currentMembers);
                                // The caller's group gets the fresh member string and is written
                                // over its stored row.
                                gdao.update(group.toContentValues(), whereClause, whereArgs);
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
                // A null return from the parser is reported through onFailure with a null error.
                if (retCode == null) {
                    onFailure(statusCode, headers, responseBody, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dataResult.setError(OperationError.FAILURE);
                if (operationCallback != null) {
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", group.getGroupId());
        groupOperationModel.fetch(21, ctx, data);
    }

    /**
     * 删除群组成员<br>
     * 删除的是当前用户自身时，删除本地群组；否则更新本地群成员与群头像
     *
     * @param group            群组实体类
     * @param person           被删除的群组成员
     * @param operationCallback 删除群成员执行结果与状态
     */
    public void removeGroupMembers(Context ctx, final Group group, final Person person, final int defaultGroupImageId, final OperationCallback<DataResult<List<Person>>> operationCallback) {
        // A one-element list feeding the request loop below.
        final List<Person> members = new ArrayList<Person>();
        members.add(person);
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(23, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                dataResult.setError(OperationError.SUCCESS);
                                dataResult.setData((List<Person>) ((Map<String, Object>) result.getData()).get("dataSet"));
                                dataResult.setDesc(result.getData().toString());
                                // If the removed person is the current user, the whole local group
                                // is deleted instead of edited.
                                String userId = new PreferencesHelper().getString(ctx, "userId", "");
                                if (userId.equals(person.getmPersonId())) {
                                    String whereClause = "mGroupId=?";
                                    String[] whereArgs = {group.getGroupId()};
                                    gdao.delete(whereClause, whereArgs);
                                } else {
                                    // Otherwise the member string is rebuilt from the stored
                                    // member list without the removed id, in the trailing-comma
                                    // form; stored u1, u2, u3 minus u2 gives "u1,u3,".
                                    List<Person> persons = gdao.queryMemberList(group.getGroupId());
                                    int position = 0;
                                    String members = "";
                                    for (int i = 0; i < persons.size(); i++) {
                                        Person p = persons.get(i);
                                        if (p.getmPersonId().equals(person.getmPersonId())) {
                                            position = i;
                                        } else {
                                            members += (p.getContactId() + ",");
                                        }
                                    }
                                    group.setMembers(members);
                                    String whereClause = "mGroupId=?";
                                    String[] whereArgs = {group.getGroupId()};
                                    gdao.update(group.toContentValues(), whereClause, whereArgs);
                                    persons.remove(position);
                                    // The avatar is rebuilt from the updated stored members.
                                    createGroupHead(ctx, group, defaultGroupImageId);
                                }
                                break;
                            case FAILURE:
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dataResult.setError(OperationError.FAILURE);
                if (operationCallback != null) {
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // postDataString here is a plain comma list, not JSON; removing u2 sends "u2," with the
        // trailing comma kept.
        StringBuffer sb = new StringBuffer();
        for (Person p : members) {
            sb.append(p.getmPersonId() + ",");
        }
        data.put("postDataString", sb.toString());
        data.put("groupId", group.getGroupId());
        groupOperationModel.fetch(23, ctx, data);
    }

    /**
     * Sends a Base64 image as fileContext for the group (group-model operation 24) and reports the
     * URL string the server returns. Within this class only createGroupHead calls it.
     */
    private void uploadGroupImage(Context ctx, final Group group, final String fileContext, final OperationCallback<DataResult<String>> operationCallback) {
        final DataResult<String> dataResult = new DataResult<String>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(24, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // The payload is cast through HashMap and read as a String, the
                                // URL of the uploaded image.
                                String ret = (String) ((HashMap<String, Object>) result.getData()).get("dataSet");
                                if (operationCallback != null) {
                                    dataResult.setData(ret);
                                    dataResult.setError(OperationError.SUCCESS);
                                    dataResult.setDesc("上传头像成功");
                                }
                                break;
                            case FAILURE:
                                if (operationCallback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("上传头像失败");
                                }
                                break;
                            default:
                                if (operationCallback != null) {
                                    dataResult.setData(null);
                                    dataResult.setError(OperationError.FAILURE);
                                    dataResult.setDesc("上传头像失败");
                                }
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(null);
                    dataResult.setError(OperationError.FAILURE);
                    dataResult.setDesc("上传头像失败");
                    operationCallback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", group.getGroupId());
        data.put("fileContext", fileContext);
        groupOperationModel.fetch(24, ctx, data);
    }

    /**
     * Reads members from local storage, so it has to run after the stored group row holds the
     * current member string.
     */
    private void createGroupHead(Context ctx, final Group group, final int defaultGroupImageId) {
        List<Person> members = getMembersList(ctx, group.getGroupId());
        List<String> avatarUrlList = new ArrayList<String>();
        if (members != null) {
            for (Person person : members) {
                avatarUrlList.add(person.getAvatarUrl());
            }
        }
        // With no members, no image is built and nothing is uploaded.
        if (!avatarUrlList.isEmpty()) {
            // AvatarBuilder receives every member's avatar URL in stored order, plus the default
            // image id.
            Bitmap bitmap = new AvatarBuilder(ctx).setPathList(avatarUrlList).
                    setDefaultAvatar(defaultGroupImageId).build();
            // A null bitmap skips the upload.
            if (bitmap != null) {
                // getInstance() returns this same shared instance, so the upload uses the same
                // DAOs.
                getInstance().uploadGroupImage(ctx, group, Util.bitmapToBase64(bitmap), new OperationCallback<DataResult<String>>() {
                    @Override
                    public void onResult(DataResult<String> result) {
                        if (result.getError() == OperationError.SUCCESS) {
                            String url = result.getData();
                            // An empty or null URL leaves the stored icon as it was.
                            if (!TextUtils.isEmpty(url)) {
                                // The group is read again from storage so that only the icon
                                // changes on the row as it is now, not on the group object
                                // captured when the avatar was built.
                                Group g = (Group) getContactById(group.getGroupId());
                                g.setGroupIcon(url);
                                String whereClause = "mGroupId=?";
                                String[] whereArgs = {g.getGroupId()};
                                gdao.update(g.toContentValues(), whereClause, whereArgs);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 储存联系人列表
     *
     * @param ctx
     * @param c
     */
    public void fetchPersonList(Context ctx, final OperationCallback<DataResult<List<Person>>> c) {
        // Filled by the parser branch and passed to c only when c is non-null.
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        // The model is built and fetched in one expression; operation 10 takes no parameters, so
        // the map is null.
        new UserOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(10, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // Each returned person is stored as FRIEND and replaces any
                                // earlier row with the same id, including an ADMIRER or STRANGER
                                // row.
                                List<Person> pl = (List<Person>) ((Map<String, Object>) result.getData()).get("dataSet");
                                // A null list stores nothing but is still reported as success with
                                // null data.
                                if (pl != null) {
                                    for (Person person : pl) {
                                        person.setPersonType(PersonType.FRIEND);
                                        String whereClause = "mPersonId=?";
                                        String[] whereArgs = {person.getmPersonId()};
                                        pdao.delete(whereClause, whereArgs);
                                        pdao.insert(person.toContentValues());
                                    }
                                }
                                dataResult.setData(pl);
                                dataResult.setDesc("好友列表拉取成功");
                                dataResult.setError(OperationError.SUCCESS);
                                break;
                            case FAILURE:
                                dataResult.setData(null);
                                dataResult.setDesc("好友列表拉取失败");
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setData(null);
                                dataResult.setDesc("好友列表拉取失败");
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (c != null) {
                            c.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (c != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("好友列表拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    c.onResult(dataResult);
                }
            }
        }).fetch(10, ctx, null);
    }

    /**
     * Same flow as fetchPersonList but with user-model operation 11, storing each returned person
     * as ADMIRER; the result descriptions reuse the friend list texts.
     */
    public void fetchUnknownFriendList(Context ctx, final OperationCallback<DataResult<List<Person>>> operationCallback) {
        final DataResult<List<Person>> dataResult = new DataResult<List<Person>>();
        new UserOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UserOperationParser.getInstance().getRetCode(11, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                List<Person> pl = (List<Person>) ((Map<String, Object>) result.getData()).get("dataSet");
                                if (pl != null) {
                                    for (Person person : pl) {
                                        // The ADMIRER mark replaces any stored type for the same
                                        // id, so a friend returned here becomes an admirer
                                        // locally.
                                        person.setPersonType(PersonType.ADMIRER);
                                        String whereClause = "mPersonId=?";
                                        String[] whereArgs = {person.getmPersonId()};
                                        pdao.delete(whereClause, whereArgs);
                                        pdao.insert(person.toContentValues());
                                    }
                                }
                                dataResult.setData(pl);
                                dataResult.setDesc("好友列表拉取成功");
                                dataResult.setError(OperationError.SUCCESS);
                                break;
                            case FAILURE:
                                dataResult.setData(null);
                                dataResult.setDesc("好友列表拉取失败");
                                dataResult.setError(OperationError.FAILURE);
                                break;
                            default:
                                dataResult.setData(null);
                                dataResult.setDesc("好友列表拉取失败");
                                dataResult.setError(OperationError.FAILURE);
                                return;
                        }
                        if (operationCallback != null) {
                            operationCallback.onResult(dataResult);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (operationCallback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("好友列表拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    operationCallback.onResult(dataResult);
                }
            }
        }).fetch(11, ctx, null);
    }

    /**
     * 储存群组列表
     *
     * @param ctx
     * @param callback
     */
    public void fetchGroupList(Context ctx, final OperationCallback<DataResult<List<Group>>> callback) {
        // Filled by the parser branch; every branch passes it to the callback only when the
        // callback is non-null.
        final DataResult<List<Group>> dataResult = new DataResult<List<Group>>();
        new GroupOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(14, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // Each returned group replaces its stored row by id. Groups stored
                                // locally but missing from the response stay stored unless the
                                // table was cleared first, as refreshContactList does.
                                List<Group> pl = (List<Group>) ((Map<String, Object>) result.getData()).get("dataSet");
                                if (pl != null) {
                                    for (int i = 0; i < pl.size(); i++) {
                                        Group group = pl.get(i);
                                        String whereClause = "mGroupId=?";
                                        String[] whereArgs = {group.getGroupId()};
                                        gdao.delete(whereClause, whereArgs);
                                        gdao.insert(group.toContentValues());
                                    }
                                }
                                if (callback != null) {
                                    dataResult.setData(pl);
                                    dataResult.setDesc("群组列表拉取成功");
                                    dataResult.setError(OperationError.SUCCESS);
                                    callback.onResult(dataResult);
                                }
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组列表拉取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组列表拉取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("群组列表拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    callback.onResult(dataResult);
                }
            }
        }).fetch(14, ctx, null);
    }

    /**
     * 储存群组信息
     *
     * @param ctx
     * @param callback
     */
    public void updateGroupInfo(Context ctx, final Group group, final OperationCallback<DataResult<Group>> callback) {
        // On success only the icon of the stored group changes; the rest of the stored row is left
        // as it was.
        final DataResult<Group> dataResult = new DataResult<Group>();
        GroupOperationModel groupOperationModel = new GroupOperationModel(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = null;
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(13, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                // This local group shadows the method parameter; the response's
                                // id, not the caller's, decides which stored row is touched.
                                Group group = (Group) ((Map<String, Object>) result.getData()).get("dataSet");
                                //只用返回的群头像更新本地群组
                                Group destGroup = group == null ? null : (Group) getContactById(group.getGroupId());
                                // If the response has no group or no stored row has its id,
                                // nothing is written, yet the callback still gets SUCCESS with the
                                // response group.
                                if (destGroup != null) {
                                    destGroup.setGroupIcon(group.getGroupIcon());
                                    String whereClause = "mGroupId=?";
                                    String[] whereArgs = {destGroup.getGroupId()};
                                    gdao.update(destGroup.toContentValues(), whereClause, whereArgs);
                                }
                                if (callback != null) {
                                    dataResult.setData(group);
                                    dataResult.setDesc("群组信息拉取成功");
                                    dataResult.setError(OperationError.SUCCESS);
                                    callback.onResult(dataResult);
                                }
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组信息拉取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组信息拉取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("群组列表拉取失败");
                    dataResult.setError(OperationError.FAILURE);
                    callback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        // Only the id of the passed group is sent.
        data.put("groupId", group.getGroupId());
        groupOperationModel.fetch(13, ctx, data);
    }

    /**
     * 新增或者修改群组公告<br>
     * 提交成功后，同时更新本地群组数据<br>
     *
     * @param group
     * @param callback
     */
    public void addOrUpdateGroupNotice(Context ctx, final Group group, final String noticeContent, final OperationCallback<DataResult<String>> callback) {
        final DataResult<String> dataResult = new DataResult<String>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Starts as an empty string, unlike the null used elsewhere, so a decoding failure
                // hands the parser empty text.
                String response = "";
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(16, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                if (callback != null) {
                                    // The notice result is dataSet converted with toString().
                                    dataResult.setData(((Map<String, Object>) result.getData()).get("dataSet").toString());
                                    dataResult.setDesc("群组公告更新成功");
                                    dataResult.setError(OperationError.SUCCESS);
                                    callback.onResult(dataResult);
                                }
                                // The stored row gets the new notice and a timestamp taken from
                                // the device clock in the pattern yyyy-MM-dd HH:mm:ss, a
                                // 19-character text with a space between date and time.
                                group.setNoticeContent(noticeContent);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = new Date();
                                String noticeCreateTime = sdf.format(date);
                                group.setNoticeCreateTime(noticeCreateTime);
                                String whereClause = "mGroupId=?";
                                String[] whereArgs = {group.getGroupId()};
                                // Runs after the callback, so a caller reading storage inside the
                                // callback still sees the old notice.
                                gdao.update(group.toContentValues(), whereClause, whereArgs);
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组公告更新失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组公告更新失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("群组公告跟新失败");
                    dataResult.setError(OperationError.FAILURE);
                    callback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", group.getGroupId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("noticeContent", noticeContent);
            jsonObject.put("groupName", group.getGroupName());
            jsonObject.put("maxusers", group.getMemberMaxSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key comes from GroupOperationModel.getParmasPostData() instead of a literal, and the
        // body repeats groupName and maxusers beside noticeContent.
        data.put(GroupOperationModel.getParmasPostData(), jsonObject.toString());
        groupOperationModel.fetch(16, ctx, data);
    }

    /**
     * 获取群组公告<br>
     *
     * @param group
     * @param callback
     */
    public void getGroupNoticeContent(Context ctx, final Group group, final OperationCallback<DataResult<String>> callback) {
        // Read-only: reports the server's notice text and writes nothing to local storage.
        final DataResult<String> dataResult = new DataResult<String>();
        GroupOperationModel groupOperationModel = new GroupOperationModel();
        groupOperationModel.setCallBack(new IHttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = "";
                try {
                    response = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                GroupOperationParser.getInstance().getRetCode(20, response, new OperationCallback<DataResult>() {
                    @Override
                    public void onResult(DataResult result) {
                        switch (result.getError()) {
                            case SUCCESS:
                                if (callback != null) {
                                    // dataSet is converted with toString() to give the notice
                                    // text.
                                    dataResult.setData(((Map<String, Object>) result.getData()).get("dataSet").toString());
                                    dataResult.setDesc("群组公告获取成功");
                                    dataResult.setError(OperationError.SUCCESS);
                                    callback.onResult(dataResult);
                                }
                                break;
                            case FAILURE:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组公告获取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                            default:
                                if (callback != null) {
                                    dataResult.setData(null);
                                    dataResult.setDesc("群组公告获取失败");
                                    dataResult.setError(OperationError.FAILURE);
                                    callback.onResult(dataResult);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    dataResult.setData(null);
                    dataResult.setDesc("群组公告跟新失败");
                    dataResult.setError(OperationError.FAILURE);
                    callback.onResult(dataResult);
                }
            }
        });
        Map<String, String> data = new HashMap<String, String>();
        data.put("groupId", group.getGroupId());
        groupOperationModel.fetch(20, ctx, data);
    }

    /**
     * Inserts p only when no row with its id is stored yet. An existing row is left untouched, so
     * its stored type and fields win over p's.
     */
    public void initCustomServiceStaff(Context c, Person p) {
        // A null p or an empty id does nothing.
        if (p != null && !TextUtils.isEmpty(p.getmPersonId())) {
            String selection = "mPersonId=?";
            String[] selectionArgs = {p.getmPersonId()};
            List<Person> persons = pdao.query(null, selection, selectionArgs, null, null, null, null);
            // A null or empty query result counts as absent and leads to the insert.
            if (persons == null || persons.isEmpty()) {
                pdao.insert(p.toContentValues());

            }
        }
    }

}
