/*
 * Carries one upload batch of stored ping results together with the database ids of those rows;
 * PingTest.postPingResult builds it and the service's handler reads it.
 */
package com.galdarix.uhome.uplus.basic.net.test;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 网络测试结果类
 *
 */
public class HandlerPingData {

	private JSONArray data; // 网络测试结果数据

	private ArrayList<String> idsList; // 该数据对应数据库中的id值

	public ArrayList<String> getIdsList() {
		return idsList;
	}

	public void setIdsList(ArrayList<String> idsList) {
		this.idsList = idsList;
	}

	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

}
