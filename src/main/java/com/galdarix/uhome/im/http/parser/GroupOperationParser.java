/*
 * Turns the JSON text of group-related HTTP responses into DataResult objects delivered to an
 * OperationCallback. getRetCode parses the envelope and reads retCode, retInfo and data. On
 * success it either hands back the raw data object text (id 0) or passes the data text to
 * convertJSON2Map, which picks a parser by numeric request id. The parsers build Group or Person
 * entities, or pass the text through, and the result is stored under the key "dataSet". JSON parse
 * failures are caught and logged, and the parser then returns an empty list, a partly filled
 * entity or null, depending on which parser ran.
 */
package com.galdarix.uhome.im.http.parser;

import android.annotation.SuppressLint;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.entity.Gender;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.http.IHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析创建群组类
 */
public class GroupOperationParser implements IHttpResponseHandler  {

    /**
     * getRetCode compares the response's retCode with this value to choose between the success and
     * failure branches.
     */
    private static final String SUCCESS_RET_CODE = "00000" ;
    private static GroupOperationParser instance = null ;

    /**
     * Creates the parser on the first call and returns that same object on every later call.
     */
    public static GroupOperationParser getInstance(){

        if ( null == instance ) {
            instance =  new GroupOperationParser() ;
        }
        return instance ;
    }

    @Override
    @SuppressLint("NewApi")
    public String getRetCode(int id, String response,  OperationCallback<DataResult> resultOperationCallback) {

        // The return value tells the caller how far parsing got: null when the text is not JSON,
        // "" when retCode is missing or empty, otherwise the code itself.
        String retCode = null ;
        // A single result object is filled by whichever branch runs, so the callback is invoked at
        // most once per call.
        final DataResult<Map>  dataResult = new DataResult<>() ;

        JSONObject ret = null ;
        try {
             ret = new JSONObject(response) ;
        } catch (JSONException e) {
            dataResult.setError(OperationError.FAILURE);
            dataResult.setDesc("response data not a json...");
            dataResult.setData(null);
            if ( null != resultOperationCallback ){
                resultOperationCallback.onResult(dataResult);
            }
            return retCode ;
        }

        try {
             // Setting "" first means that if getString throws because retCode is absent, the
             // method returns "" instead of null.
             retCode = "" ;
             retCode = ret.getString("retCode") ;
             final Map<String,String>  dataSet =  new HashMap<>(3) ;
             // An empty retCode falls through without invoking the callback, so the caller learns
             // of it only through the returned "".
             if ( !retCode.isEmpty()) {
                    if ( retCode.equals(SUCCESS_RET_CODE) ) {
                        dataResult.setError(OperationError.SUCCESS);
                       // Id 0 stores the data object's JSON text as a String. If data is not an
                       // object, getJSONObject throws, the catch below only logs, and the callback
                       // is never invoked even though the error is already set to SUCCESS.
                       if (id == 0 ){
                           dataSet.put("dataSet",ret.getJSONObject("data").toString()) ;
                           dataResult.setData(dataSet);
                       }else {
                           // get("data").toString() gives JSON text for objects and arrays and the
                           // plain value for strings, so pass-through ids (16, 20, 24) receive an
                           // unquoted string.
                           dataResult.setData(convertJSON2Map(id,ret.get("data").toString()));
                       }
                        // retInfo is read after the data is parsed. If it is missing, the
                        // exception skips the callback.
                        dataResult.setDesc(ret.getString("retInfo"));
                        if ( null != resultOperationCallback ){
                            resultOperationCallback.onResult(dataResult);
                        }
                    } else {
                        dataResult.setError(OperationError.FAILURE);
                        // On failure the data is an empty map, not null, so consumers can look up
                        // "dataSet" and simply get nothing.
                        dataResult.setData(dataSet);
                        dataResult.setDesc(ret.getString("retInfo"));
                        if ( null != resultOperationCallback ){
                            resultOperationCallback.onResult(dataResult);
                        }
                    }
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retCode;
    }

    @Override
    public Map<String, Object> convertJSON2Map(int id, String jsonString) {
        Map<String, Object> data = new HashMap<String, Object>();
        Group group ;
        List<Group> groupList ;
        List<Person> personList ;
        String notice;

        // Any id not listed, such as 15 or 17, returns an empty map with no "dataSet" entry.
        switch (id) {
            case 10:
                group = createGroupOkOrNot(jsonString);
                data.put("dataSet",group) ;
                break;
            case 11:
                group = getGroupModifyResultFromJson(jsonString);
                data.put("dataSet",group) ;
                break ;
             case 12:
                 group = getGroupDeleteResultFromJson(jsonString);
                 data.put("dataSet",group) ;
                 break ;
            case 13:
                group = getGroupInfoFromJson(jsonString);
                data.put("dataSet",group) ;
                break ;
            case 14:
                groupList = getGroupListOfUSerFromJson(jsonString) ;
                data.put("dataSet",groupList) ;
                break ;
            case 16:
                notice = getGroupNoticeResult(jsonString);
                data.put("dataSet",notice) ;
                break ;
            case 20:
                notice = getGroupNotice(jsonString);
                data.put("dataSet",notice) ;
                break ;
            case 21:
                personList = getGroupMemberListFromJson(jsonString) ;
                data.put("dataSet",personList) ;
                break ;
            case 22:
                personList = getGroupMemberAddList(jsonString) ;
                data.put("dataSet",personList) ;
                break ;
            case 23:
                personList = getGroupMemberRemoveResult(jsonString) ;
                data.put("dataSet",personList) ;
                break ;
            case 24:
                data.put("dataSet",jsonString) ;
                break ;
        }
        return data ;
    }

    private String getGroupNotice(String jsonString) {
        return jsonString ;
    }

    private String getGroupNoticeResult(String jsonString) {
        return jsonString ;
    }

    /**
     * Reads an array of per-user outcomes (userId, result, msg) into Person objects, using the
     * activated flag to carry the result. Invalid array text yields an empty list. A bad entry
     * stops the loop and keeps only the entries before it: with three entries where the second
     * lacks "msg", the list holds one Person.
     */
    private List<Person> getGroupMemberRemoveResult(String jsonString){
        JSONArray array = null ;
        List<Person> personList = new ArrayList<Person>();
        try {
            array = new JSONArray(jsonString) ;
        } catch (JSONException e){
            e.printStackTrace();
            return personList ;
        }
        try {
            for ( int i = 0 ;i < array.length() ; i++){
                Person person = new Person() ;
                JSONObject jsonObject = array.getJSONObject(i) ;
                person.setmPersonId(jsonObject.getString("userId"));
                person.setActivated(jsonObject.getBoolean("result"));
                person.setMsg(jsonObject.getString("msg"));

                personList.add(person) ;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  personList ;

    }

    /**
     * Reads the returned group id and stores the timestamp text in desc. Because every Exception
     * is caught after the Group is created, the result is never null, but its fields may be unset.
     */
    private Group getGroupDeleteResultFromJson(String jsonString){
        Group group = new Group();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            group.setGroupId(jsonObject.getString("groupid"));
            group.setDesc(jsonObject.getString("timestamp"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Same mapping as the delete result, except that only JSONException is caught. A failure still
     * returns a Group whose later fields are unset.
     */
    private Group getGroupModifyResultFromJson(String jsonString) {
        Group group = new Group();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            group.setGroupId(jsonObject.getString("groupid"));
            group.setDesc(jsonObject.getString("timestamp"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Every field is required here. One missing or mistyped key makes the whole result null,
     * unlike the list parsers, which tolerate JSON nulls.
     */
    private Group getGroupInfoFromJson(String jsonString) {
        Group group = new Group() ;

        try {
            JSONObject outter = new JSONObject(jsonString);
            group.setGroupId(outter.getString("groupId"));
            group.setGroupName(outter.getString("groupName"));
            group.setMemberMaxSize(outter.getInt("maxusers"));
            group.setOwnerId(outter.getString("owner"));
            group.setMemberCurrentSize(outter.getInt("affiliations_count"));
            group.setGroupIcon(outter.getString("groupIcon")) ;
            group.setNoticeContent(outter.getString("noticeContent"));
            group.setNoticeValidTime(outter.getLong("noticeValidTime"));
            boolean isTop ;
            // Only 1 means pinned. Both 0 and any other integer map to false.
            switch (outter.getInt("onTop")){
                case 0:
                    isTop = false ;
                    break;
                case 1:
                    isTop = true ;
                    break;
                default:
                    isTop = false ;
                    break;
            }
            group.setOnTop(isTop);
            boolean unDisturb ;
            // Same mapping as onTop: only 1 turns on do-not-disturb.
            switch (outter.getInt("unDisturb")){
                case 0:
                    unDisturb = false ;
                    break;
                case 1:
                    unDisturb = true ;
                    break;
                default:
                    unDisturb = false ;
                    break;
            }
            group.setUndisturb(unDisturb);

        } catch (JSONException e) {
            e.printStackTrace();
            group = null ;
        }

        return group ;
    }

    @SuppressLint("NewApi")
    private Group createGroupOkOrNot(String jsonString){
        // Stays null when the text is not JSON or groupid is absent, because the exception is
        // thrown before a Group is created.
        Group group = null ;
        try {
            JSONObject jsonObject = new JSONObject(jsonString) ;
            // An empty groupid is treated as a failed creation and yields null.
            if (jsonObject.getString("groupid").isEmpty() || jsonObject.getString("groupid") == null ){
                group = null ;
            }else {
                // Once the Group exists, a missing timestamp still returns it, with the id set and
                // desc left unset.
                group = new Group() ;
                group.setGroupId(jsonObject.getString("groupid"));
                group.setDesc(jsonObject.getString("timestamp"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return group ;
    }

    private List<Person> getGroupMemberListFromJson(String jsonString) {

        List<Person> personList = new ArrayList<Person>();

        JSONArray array = null ;
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return personList ;
        }

        try {
            for ( int i = 0 ;i < array.length() ; i++ ){
                Person person = new Person() ;
                JSONObject jsonObject = array.getJSONObject(i);
                person.setmPersonId(jsonObject.getString("userId"));
                // A JSON null's string form is "null", so null photo, nickname and group-card
                // values become "" rather than that text. A literal string "null" is treated the
                // same way.
                person.setPhotoUrl("null".equals(jsonObject.get("photoUrl").toString())?"":jsonObject.getString("photoUrl"));
                person.setmNickName("null".equals(jsonObject.get("nickname").toString()) ? "":jsonObject.getString("nickname")) ;
                person.setGroupCard("null".equals(jsonObject.get("groupCard").toString()) ? "":jsonObject.getString("groupCard"));
                // The admin flag is stored as the owner flag.
                person.setIsOwner(jsonObject.getBoolean("admin"));
                // Gender maps a JSON null to UNKNOWN, "1" to MALE and "2" to FEMALE. Any other
                // value leaves the Person's gender as constructed.
                if ("null".equals(jsonObject.get("sex").toString())){
                    person.setmGender(Gender.UNKNOWN);
                }else {
                    if ( "1".equals(jsonObject.getString("sex"))){
                        person.setmGender(Gender.MALE);
                    }else if ( "2".equals(jsonObject.getString("sex"))){
                        person.setmGender(Gender.FEMALE);
                    }
                }
                personList.add(person) ;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return personList ;

    }

    /**
     * Same shape and failure behaviour as the removal parser: an empty list for invalid text, and
     * a list cut short at the first bad entry.
     */
    private List<Person> getGroupMemberAddList(String jsonString) {
        List<Person> personList = new ArrayList<Person>();

        JSONArray jsonArray = null ;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return personList ;
        }

        try {
            for ( int i = 0 ; i < jsonArray.length() ; i++ ){
                Person person = new Person() ;
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                person.setmPersonId(jsonObject.getString("userId"));
                person.setActivated(jsonObject.getBoolean("result"));
                person.setMsg(jsonObject.getString("msg"));
                personList.add(person) ;
            }
        }catch (JSONException e){
            e.printStackTrace();

        }
        return personList;
    }

    /**
     * Unlike the member parsers, this returns null both for invalid array text and when any single
     * entry fails, so callers get either all groups or none.
     */
    private List<Group>  getGroupListOfUSerFromJson(String jsonString) {

        List<Group> groupList = new ArrayList<Group>() ;

        JSONArray array ;
        try {
             array = new JSONArray(jsonString) ;
        } catch (JSONException e) {
            e.printStackTrace();
            return null ;
        }

        try {

            for ( int i = 0 ; i < array.length() ; i++ ) {
                JSONObject object = array.getJSONObject(i);
                Group group = new Group();
                group.setGroupId(object.getString("groupId"));
                group.setGroupName(object.getString("groupName"));
                // A JSON null member count becomes 0, while a missing key throws and discards the
                // whole list.
                group.setMemberCurrentSize("null".equals(object.get("affiliations_count").toString())? 0 : object.getInt("affiliations_count"));
                group.setOwnerId(object.getString("owner"));
                group.setGroupIcon("null".equals(object.get("groupIcon").toString())? "" : object.getString("groupIcon")) ;
                group.setNoticeContent("null".equals(object.get("noticeContent").toString()) ? "" : object.getString("noticeContent"));
                // A null valid time becomes -1. The value is read as a long, as in the
                // group-info parser.
                group.setNoticeValidTime("null".equals(object.get("noticeValidTime").toString()) ? -1 : object.getLong("noticeValidTime"));
                // The creation time is kept as the text of whatever value was sent, with JSON null
                // turned into "".
                group.setNoticeCreateTime("null".equals(object.get("noticeCreateTime").toString()) ? "" : (object.get("noticeCreateTime").toString()));
                boolean unDisturb ;
                boolean onTop ;
                // Only 1 turns on do-not-disturb here and pinning below. Both 0 and unexpected
                // integers map to false.
                switch (object.getInt("unDisturb")){
                    case 0:
                        unDisturb = false ;
                        break;
                    case 1:
                        unDisturb = true ;
                        break;
                    default:
                        unDisturb = false ;
                        break;
                }
                group.setUndisturb(unDisturb);

                switch (object.getInt("onTop")){
                    case 0:
                        onTop = false ;
                        break;
                    case 1:
                        onTop = true ;
                        break;
                    default:
                        onTop = false ;
                        break;
                }
                group.setOnTop(onTop);
                groupList.add(group) ;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            groupList = null ;
        }


        return groupList;
    }
}
