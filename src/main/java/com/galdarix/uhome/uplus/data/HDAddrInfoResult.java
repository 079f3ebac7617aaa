/*
 * Result holder for address data: one AddrInfo, a list of AddrInfo and an IntegralInfo, all set
 * and read through plain accessors with no parsing. Any field not set stays null.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class HDAddrInfoResult extends HDBaseResult {
	private AddrInfo mAddrInfo;
	private ArrayList<AddrInfo> mAddrInfos;
	private IntegralInfo mIntegral;

	public AddrInfo getmAddrInfo() {
		return mAddrInfo;
	}

	public void setmAddrInfo(AddrInfo mAddrInfo) {
		this.mAddrInfo = mAddrInfo;
	}

	public ArrayList<AddrInfo> getmAddrInfos() {
		return mAddrInfos;
	}

	public void setmAddrInfos(ArrayList<AddrInfo> mAddrInfos) {
		this.mAddrInfos = mAddrInfos;
	}

	public IntegralInfo getIntegral() {
		return mIntegral;
	}

	public void setIntegral(IntegralInfo integral) {
		this.mIntegral = integral;
	}
}
