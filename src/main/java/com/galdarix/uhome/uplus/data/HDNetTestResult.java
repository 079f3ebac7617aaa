/*
 * Plain holder for network test settings: a doTest string, how many pings to run and the URLs to
 * ping, all set and read through accessors with no parsing or checks.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

// model 网络测试结果
public class HDNetTestResult extends HDBaseResult {
	private String doTest;
	// ping的次数
	private int pingCounts;
	// ping的URL列表
	private ArrayList<String> pingUrls;
	public String getDoTest() {
		return doTest;
	}
	public void setDoTest(String doTest) {
		this.doTest = doTest;
	}
	public int getPingCounts() {
		return pingCounts;
	}
	public void setPingCounts(int pingCounts) {
		this.pingCounts = pingCounts;
	}
	public ArrayList<String> getPingUrls() {
		return pingUrls;
	}
	public void setPingUrls(ArrayList<String> pingUrls) {
		this.pingUrls = pingUrls;
	}

}
