/*
 * Plain holder for one filter-life grid cell: title string resource, life value and enabled flag,
 * read by the adapter.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.detail;

public class LifeItem {

	public int title;
	public int value;
	public int background;
	public int textColor;
	public boolean isEnable;

	public LifeItem() {

	}

	public LifeItem(int title, int value, boolean isEnable) {
		this.title = title;
		this.value = value;
		this.isEnable = isEnable;
	}

}
