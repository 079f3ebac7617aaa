/*
 * Person is a Contact for a single user, holding profile data, group-related flags and a
 * relationship type. getName picks a display name from the note, nickname and login name, while
 * equals and hashCode compare only the person id. toContentValues flattens the fields into Android
 * ContentValues keyed by field name and turns gender and person type into strings, so both must be
 * non-null when it is called. setPersonType accepts the lowercase strings that PersonType.toString
 * produces.
 */
package com.galdarix.uhome.im.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;

public class Person implements Contact {
	/**
	 * Object fields start non-null, with strings empty and gender MALE, except personType, which
	 * stays null until a setter runs.
	 */
	private String dbID = "";//数据库条目ID
	private String mPersonId = "";//用户uId
	private String mNickName = "";// 用户呢称
	private String mNote = "";// 备注 
	private String mBrithday = "";
	private Gender mGender = Gender.MALE;
	private float mHeight = 0.0f;
	private float mWeight = 0.0f;
	private String friendId="";
	private boolean activated=false;
	private String msg="";
	private String photoUrl="";//个人头像路径URL
	private String loginName = "";//登录名
	private String groupCard = "";//群名片 （群聊的时候显示）
	private String phoneNum="";
	private String password="";
	private boolean isOwner;//是否为群主
	private PersonType personType;//用户类型

	public void accptInvitation(
			OperationCallback<OperationResult> operationCallback) {
		
	}

	public void declineInvitation(
			OperationCallback<OperationResult> operationCallback) {
	
	}
	

	@Override
	public String getContactId() {
		return mPersonId;
	}

	@Override
	public ContactType getContactType() {
		return ContactType.PERSON;
	}

	/**
	 * 优先返回备注，其次昵称，最后登录名
	 */
	@Override
	public String getName() {
		String nickName;
		// TextUtils.isEmpty counts null as empty, so a null or empty note falls through. For
		// example, note "" and nickname "Ann" give "Ann", and if both are empty the login name is
		// returned even when it is empty too.
		if(!TextUtils.isEmpty(mNote)){
			nickName= mNote;
		}else {
			if(!TextUtils.isEmpty(mNickName)){
				nickName=mNickName;
			}else{
				nickName=loginName;
			}
		}
		return nickName;
	}
	
	@Override
	public String getAvatarUrl() {
		return getPhotoUrl();
	}

	public String getmPersonId() {
		return mPersonId;
	}

	public void setmPersonId(String mPersonId) {
		this.mPersonId = mPersonId;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmNote() {
		return mNote;
	}

	public void setmNote(String mNote) {
		this.mNote = mNote;
	}

	public Gender getmGender() {
		return mGender;
	}

	public void setmGender(Gender mGender) {
		this.mGender = mGender;
	}

	public String getmBrithday() {
		return mBrithday;
	}

	public void setmBrithday(String mBrithday) {
		this.mBrithday = mBrithday;
	}

	public float getmHeight() {
		return mHeight;
	}

	public void setmHeight(float mHeight) {
		this.mHeight = mHeight;
	}

	public float getmWeight() {
		return mWeight;
	}

	public void setmWeight(float mWeight) {
		this.mWeight = mWeight;
	}

	public String getDbID() {
		return dbID;
	}

	public void setDbID(String dbID) {
		this.dbID = dbID;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setIsOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public String getGroupCard() {
		return groupCard;
	}

	public void setGroupCard(String groupCard) {
		this.groupCard = groupCard;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public PersonType getPersonType() {
		return personType;
	}

    public void setPersonType(String personType) {
        // Switching on a null String throws NullPointerException, so the argument must be
        // non-null.
        switch (personType) {
            case "friend":
                this.personType = PersonType.FRIEND;
                break;
            case "admirer":
                this.personType = PersonType.ADMIRER;
                break;
            case "stranger":
                this.personType = PersonType.STRANGER;
                break;
            // Any other string, including other casings such as "Friend", falls back to FRIEND.
            default:
                this.personType = PersonType.FRIEND;
                break;
        }
    }

	public void setPersonType(PersonType personType) {
		this.personType = personType;
	}

	@Override
	public boolean equals(Object object) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(object instanceof Person)) {
			return false;
		}
		// Equality rests on the person id alone, so two objects with the same id but different
		// names are equal; the id must be non-null because equals is called on it.
		return getmPersonId().equals(((Person) object).getmPersonId());
	}
	
	@Override
    public int hashCode() {
        // Matches equals, so hash-based sets and maps keep one entry per person id.
        return getmPersonId().hashCode();
    }
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "Person{" +
				"dbID='" + dbID + '\'' +
				", mPersonId='" + mPersonId + '\'' +
				", mNickName='" + mNickName + '\'' +
				", mNote='" + mNote + '\'' +
				", mBrithday='" + mBrithday + '\'' +
				", mGender=" + mGender +
				", mHeight=" + mHeight +
				", mWeight=" + mWeight +
				", friendId='" + friendId + '\'' +
				", activated=" + activated +
				", msg='" + msg + '\'' +
				", photoUrl='" + photoUrl + '\'' +
				", loginName='" + loginName + '\'' +
				", isOwner=" + isOwner +
				", groupCard='" + groupCard + '\'' +
				", phoneNum='" + phoneNum + '\'' +
				", personType=" + personType +
				'}';
	}

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Column keys are the field names; password and dbID are not written.
        values.put("mPersonId", this.getmPersonId());
        values.put("mNickName", this.getmNickName());
        values.put("mNote", this.getmNote());
        values.put("mBrithday", this.getmBrithday());
        // Gender is stored as its toString text.
        values.put("mGender", this.getmGender().toString());
        values.put("mHeight", this.getmHeight());
        values.put("mWeight", this.getmWeight());
        values.put("friendId", this.getFriendId());
        // Booleans and floats go in through the matching ContentValues put overloads.
        values.put("activated", this.isActivated());
        values.put("msg", this.getMsg());
        String avatarUrl = "";
        // A null or empty photo URL is stored as an empty string; otherwise getAvatarUrl, which
        // returns getPhotoUrl, supplies the same URL.
        if (!TextUtils.isEmpty(this.getPhotoUrl())) {
            avatarUrl = this.getAvatarUrl();
        }

        values.put("photoUrl", avatarUrl);
        values.put("loginName", this.getLoginName());
        values.put("isOwner", this.isOwner());
        values.put("groupCard", this.getGroupCard());
        values.put("phoneNum", this.getPhoneNum());
        // Stored as the lowercase text from PersonType.toString, for example "admirer", which
        // setPersonType(String) maps back to ADMIRER.
        values.put("personType", this.getPersonType().toString());
        return values;
    }


}
