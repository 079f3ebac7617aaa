/*
 * Mutable holder for the string parameters of a token request: client credentials, grant type,
 * authorization code, redirect URI, refresh token, username and password with captcha fields,
 * social-login fields, and the uhome fields. Every field starts null, and the setters store values
 * as given, with no checks or trimming. Only getType_uhome computes its result: it falls back to a
 * fixed type when no type is set but an app id is. The rest are plain accessors, so what gets sent
 * depends wholly on which setters the caller has used.
 */
package com.galdarix.user.center.model;

import com.google.common.base.Strings;

public class ClientOauthDO {
	/**
	 * Accessor names keep the snake_case field names (getClient_id), so each field maps to its
	 * accessor by name.
	 */
	private String client_id;
	private String grant_type;
	private String client_secret;
	private String code;
	private String redirect_uri;
	
	/**为空时，若有uhome_app_id则为type_uhome_common_token*/
	private String type_uhome;
	/**uhome client_id*/
	private String uhome_client_id;
	
	/**uhome app_id*/
	private String uhome_app_id;
	/**uhome签名*/
	private String uhome_sign;
	/**
	 * Stored as given, with no check of its form.
	 */
	private String refresh_token;
	
	private String uhome_token;
	
	/**
	 * This and the login, captcha and social fields below are plain strings that stay null unless
	 * set.
	 */
	private String connection;
	private String username;
	private String password;
	private String captcha_token;
	private String captcha_answer;
	private String social_type;
	private String social_open_id;
	private String social_access_token;
	private String social_extra;
	private String uhome_app_version;

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getGrant_type() {
		return grant_type;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public String getClient_secret() {
		return client_secret;
	}

	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	/**
	 * An explicit non-empty type_uhome always wins. Otherwise the condition holds only when
	 * uhome_app_id is non-null and non-empty. Example: type_uhome "" with uhome_app_id "42" gives
	 * "type_uhome_common_token", while both null give null.
	 */
	public String getType_uhome() {
		if(!Strings.isNullOrEmpty(type_uhome)) {
			return type_uhome;
		}
		if(!(getUhome_app_id()==null || "".equals(getUhome_app_id())) && !(getUhome_app_id()==null || "".equals(getUhome_app_id()))
				&& !(getUhome_app_id()==null || "".equals(getUhome_app_id()))) {
			return "type_uhome_common_token";
		}
		return null;
	}

	/**
	 * Setting "" or null does not stop the fallback in getType_uhome, because both count as unset
	 * there.
	 */
	public void setType_uhome(String type_uhome) {
		this.type_uhome = type_uhome;
	}

	public String getUhome_client_id() {
		return uhome_client_id;
	}

	public void setUhome_client_id(String uhome_client_id) {
		this.uhome_client_id = uhome_client_id;
	}

	/**
	 * getType_uhome reads this, so setting it can change the type reported even when setType_uhome
	 * was never called.
	 */
	public String getUhome_app_id() {
		return uhome_app_id;
	}

	public void setUhome_app_id(String uhome_app_id) {
		this.uhome_app_id = uhome_app_id;
	}

	public String getUhome_sign() {
		return uhome_sign;
	}

	public void setUhome_sign(String uhome_sign) {
		this.uhome_sign = uhome_sign;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getUhome_token() {
		return uhome_token;
	}

	public void setUhome_token(String uhome_token) {
		this.uhome_token = uhome_token;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCaptcha_token() {
		return captcha_token;
	}

	public void setCaptcha_token(String captcha_token) {
		this.captcha_token = captcha_token;
	}

	public String getCaptcha_answer() {
		return captcha_answer;
	}

	public void setCaptcha_answer(String captcha_answer) {
		this.captcha_answer = captcha_answer;
	}

	public String getSocial_type() {
		return social_type;
	}

	public void setSocial_type(String social_type) {
		this.social_type = social_type;
	}

	public String getSocial_open_id() {
		return social_open_id;
	}

	public void setSocial_open_id(String social_open_id) {
		this.social_open_id = social_open_id;
	}

	public String getSocial_access_token() {
		return social_access_token;
	}

	public void setSocial_access_token(String social_access_token) {
		this.social_access_token = social_access_token;
	}

	public String getSocial_extra() {
		return social_extra;
	}

	public void setSocial_extra(String social_extra) {
		this.social_extra = social_extra;
	}

	public String getUhome_app_version() {
		return uhome_app_version;
	}

	public void setUhome_app_version(String uhome_app_version) {
		this.uhome_app_version = uhome_app_version;
	}
}
