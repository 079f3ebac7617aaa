package com.galdarix.uhome.uplus.business.devicectl.bean;

/**
 * One device button of the position panel: its icon, the two lines of text, its alpha (offline
 * devices are drawn faded), the device it stands for (mac, type id, tag) and its place in the
 * panel. The panel sorts the buttons by sortId, smallest first.
 */
public class DeviceListButtonData implements Comparable<DeviceListButtonData> {

	private int imageId;
	private String itemUp;
	private String itemDown;
	private float alpha = 1f;
	private String deviceMac;
	private int typeId;
	private int sortId;
	private String tag;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getItemUp() {
		return itemUp;
	}

	public void setItemUp(String itemUp) {
		this.itemUp = itemUp;
	}

	public String getItemDown() {
		return itemDown;
	}

	public void setItemDown(String itemDown) {
		this.itemDown = itemDown;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int compareTo(DeviceListButtonData other) {
		return sortId < other.sortId ? -1 : (sortId == other.sortId ? 0 : 1);
	}
}
