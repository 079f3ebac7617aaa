package com.galdarix.uhome.uplus.data;

/**
 * Login answer of the app server: the user, the home the server names with it, the login type
 * and an optional server message. Plain holder; ASProtocol fills it.
 */
public class HDLoginResult extends HDBaseResult {
	private HDUserResult userResult;
	private HomInfo homInfo;
	private int type;
	private String message;

	public HDUserResult getUserResult() {
		return userResult;
	}

	public void setUserResult(HDUserResult userResult) {
		this.userResult = userResult;
	}

	public HomInfo getHomInfo() {
		return homInfo;
	}

	public void setHomInfo(HomInfo homInfo) {
		this.homInfo = homInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
