/*
 * Extends UplusResult with a single AddrInfo and a separate list of them. Both start null and are
 * set independently, so callers must check whichever one the response filled.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class UplusAddrInfoResult extends UplusResult{
	
	private AddrInfo mAddrInfo;
	private ArrayList<AddrInfo> mAddrInfos;
	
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
	
	
	
}
