/*
 * Plain holder of three int resource IDs, one each for the selected background, the selected text
 * colour and the other text colour, with getters and setters and no checks.
 */
package com.galdarix.uhome.uplus.util;

public class ButtonRes {
	int BtnBgId; // 选中bg
	int BtnTextId; // 选中字体颜色
	int BtnOtherTextId; // 其它字体颜色

	public int getBtnBgId() {
		return BtnBgId;
	}

	public void setBtnBgId(int btnBgId) {
		BtnBgId = btnBgId;
	}

	public int getBtnTextId() {
		return BtnTextId;
	}

	public void setBtnTextId(int btnTextId) {
		BtnTextId = btnTextId;
	}

	public int getBtnOtherTextId() {
		return BtnOtherTextId;
	}

	public void setBtnOtherTextId(int btnOtherTextId) {
		BtnOtherTextId = btnOtherTextId;
	}

}
