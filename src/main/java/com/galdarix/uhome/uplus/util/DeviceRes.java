/*
 * Plain holder for the resource ids that describe one device type: its name string, bound and
 * control background images, bound and unbound list icons, rows of control-button icons and a
 * variable number of binding-instruction strings. Every value is set and read through a matching
 * setter and getter with no checks, so unset int ids stay 0.
 */
package com.galdarix.uhome.uplus.util;

public class DeviceRes {

	private String deviceType;

	// 设备类型名称资源id
	private int nameStrId;

	// 绑定设备时,已经绑定背景图资源id
	private int bindIconId;

	// 控制设备时,背景图资源id
	private int ctrlIconId;

	// 设备列表已绑定图标id
	private int bindListIconId;

	// 设备列表未绑定图标id
	private int unBindListIconId;

	// 控制按钮图标资源
	private int[][] ctrlBtnsId;

	// 设备绑定说明文字资源Id,长度不固定
	private int[] bindStrId;

	// 设备绑定注意事项说明文字资源Id
	private int bindNoteStrId;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getNameStrId() {
		return nameStrId;
	}

	public void setNameStrId(int name) {
		this.nameStrId = name;
	}

	public int getBindIconId() {
		return bindIconId;
	}

	public void setBindIconId(int bgResId) {
		this.bindIconId = bgResId;
	}

	public int getCtrlIconId() {
		return ctrlIconId;
	}

	public void setCtrlIconId(int imgResId) {
		this.ctrlIconId = imgResId;
	}

	public int getBindListIconId() {
		return bindListIconId;
	}

	public void setBindListIconId(int icBindResId) {
		this.bindListIconId = icBindResId;
	}

	public int getUnBindListIconId() {
		return unBindListIconId;
	}

	public void setUnBindListIconId(int icUnBindResId) {
		this.unBindListIconId = icUnBindResId;
	}

	/**
	 * Never returns null: when no rows were set, a fresh empty array comes back; otherwise the
	 * stored array itself is returned, so changes to it show up here.
	 */
	public int[][] getCtrlBtnsId() {
		return ctrlBtnsId != null ? ctrlBtnsId : new int[0][];
	}

	public void setCtrlBtnsId(int[][] btnsResIds) {
		this.ctrlBtnsId = btnsResIds;
	}

	/**
	 * Same null rule as getCtrlBtnsId: an empty array when nothing was set.
	 */
	public int[] getBindStrId() {
		return bindStrId != null ? bindStrId : new int[0];
	}

	public void setBindStrId(int[] devBingText) {
		this.bindStrId = devBingText;
	}

	public int getBindNoteStrId() {
		return bindNoteStrId;
	}

	public void setBindNoteStrId(int bindNote) {
		this.bindNoteStrId = bindNote;
	}

}
