/*
 * Extends UplusResult with a list of AdvertDto, which stays null until setList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class UplusAdvertResult extends UplusResult{
	private ArrayList<AdvertDto>  list;

	public ArrayList<AdvertDto> getList() {
		return list;
	}

	public void setList(ArrayList<AdvertDto> list) {
		this.list = list;
	}

}
