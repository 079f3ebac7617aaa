/*
 * Plain holder for an invite-code conversion result: the invite code, the code it came from, the
 * user id and an integral count, with no parsing of its own.
 */
package com.galdarix.uhome.uplus.data;

public class HDConvertResult extends HDBaseResult{
	private String inviteCode;
	private String fromCode;
	private String userId;
	private int integralCount;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIntegralCount() {
		return integralCount;
	}

	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}

	/**
	 * Puts quotes around string fields so that empty values show as '' in logs, unlike null ones,
	 * which show as 'null'.
	 */
	@Override
	public String toString() {
		return "HDConvertResult{" +
				"inviteCode='" + inviteCode + '\'' +
				", fromCode='" + fromCode + '\'' +
				", userId='" + userId + '\'' +
				", integralCount=" + integralCount +
				'}';
	}
}
