/*
 * Carries a list of NoteDeviceInfo. The field has package access, so same-package code can assign
 * it without the setter.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 设备列表数据返回对象
 */
public class UplusDevTypeListResult extends UplusResult{
	List<NoteDeviceInfo> list;

	public List<NoteDeviceInfo> getList() {
		return list;
	}

	public void setList(List<NoteDeviceInfo> list) {
		this.list = list;
	}
	
}
