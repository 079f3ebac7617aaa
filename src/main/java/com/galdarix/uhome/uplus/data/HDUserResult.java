/*
 * Holds a user's account, profile and points-notice fields as the servers return them. The JSON
 * constructor fills only id through weight. Address fields, eduLevel, maritalStatus, peoplesId,
 * incomeId and the integral fields are filled only through setters. id, loginName and mobile have
 * getters but no setters, so only the JSON constructor can fill them.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * The user as the app server and the open API describe it: account fields, the body and address
 * profile, and the points (integral) notice. Gender and marital status use 99 for "not set", as
 * the user model does.
 */
public class HDUserResult extends HDBaseResult {
	private String id;
	private String loginName;
	private String mobile;
	private String name;
	private String avatarUrl;
	private String status;
	private String birthday;
	/**
	 * Starts at 99 (not set), so a user built by the empty constructor, or from JSON without a
	 * gender key, does not read as gender 0.
	 */
	private int gender = 99;
	/**
	 * height and weight come from optInt with no fallback, so a missing key gives 0.
	 */
	private int height;
	private int weight;
	private String fullName;
	private String province;
	private String city;
	private int proivceId;
	private int cityId;
	private int addressAreaId;
	private String detailAddress;
	private String secondContact;
	private int eduLevel;
	/**
	 * Starts at 99 (not set); the JSON constructor never reads it, so it stays 99 until
	 * setMaritalStatus is called.
	 */
	private int maritalStatus = 99;
	private int peoplesId;
	private int incomeId;
	/**
	 * The four integral fields are never read from JSON; only setters fill them, and this class
	 * does not interpret their int values.
	 */
	private String integralMessage;
	private int integralSwitch;
	private int integralRequired;
	private int integralOther;

	public HDUserResult() {
	}

	/**
	 * Reads the "user" object of a login answer; absent keys leave their defaults.
	 */
	public HDUserResult(JSONObject user) {
		// Unlike the other JSON constructors in this package, this one has no null check, so user
		// must not be null or this first optString call throws NullPointerException.
		id = user.optString("id");
		loginName = user.optString("loginName");
		mobile = user.optString("mobile");
		name = user.optString("name");
		avatarUrl = user.optString("avatarUrl");
		status = user.optString("status");
		birthday = user.optString("birthday");
		// The explicit 99 fallback keeps the not-set default when the key is missing; a plain
		// optInt would give 0.
		gender = user.optInt("gender", 99);
		height = user.optInt("height");
		weight = user.optInt("weight");
	}

	/**
	 * id, loginName and mobile have no setters, so they hold JSON values or stay null after the
	 * empty constructor.
	 */
	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getProivceId() {
		return proivceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getAddressAreaId() {
		return addressAreaId;
	}

	public void setAddressAreaId(int addressAreaId) {
		this.addressAreaId = addressAreaId;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getSecondContact() {
		return secondContact;
	}

	public void setSecondContact(String secondContact) {
		this.secondContact = secondContact;
	}

	public int getEduLevel() {
		return eduLevel;
	}

	public void setEduLevel(int eduLevel) {
		this.eduLevel = eduLevel;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public int getPeoplesId() {
		return peoplesId;
	}

	public void setPeoplesId(int peoplesId) {
		this.peoplesId = peoplesId;
	}

	public int getIncomeId() {
		return incomeId;
	}

	public void setIncomeId(int incomeId) {
		this.incomeId = incomeId;
	}

	public String getIntegralMessage() {
		return integralMessage;
	}

	public void setIntegralMessage(String integralMessage) {
		this.integralMessage = integralMessage;
	}

	public int getIntegralSwitch() {
		return integralSwitch;
	}

	public void setIntegralSwitch(int integralSwitch) {
		this.integralSwitch = integralSwitch;
	}

	public int getIntegralRequired() {
		return integralRequired;
	}

	public void setIntegralRequired(int integralRequired) {
		this.integralRequired = integralRequired;
	}

	public int getIntegralOther() {
		return integralOther;
	}

	public void setIntegralOther(int integralOther) {
		this.integralOther = integralOther;
	}
}
