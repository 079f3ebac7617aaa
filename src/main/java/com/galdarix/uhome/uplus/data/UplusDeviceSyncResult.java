/*
 * Carries the DevSyncDataInfo entries of a device sync. The list starts empty rather than null, so
 * it can be iterated before anything is set.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备同步数据返回类
 *
 */
public class UplusDeviceSyncResult extends UplusResult {
	/**
	 * 查询结果
	 */
	private List<DevSyncDataInfo> syncDataInfos = new ArrayList<DevSyncDataInfo>();

	public List<DevSyncDataInfo> getSyncDataInfos() {
		return syncDataInfos;
	}

	public void setSyncDataInfos(List<DevSyncDataInfo> syncDataInfos) {
		this.syncDataInfos = syncDataInfos;
	}
	

}
