/*
 * Person relationship kinds whose toString gives the lowercase stored form.
 */
package com.galdarix.uhome.im.entity;

public enum PersonType {
	
	FRIEND("friend"), ADMIRER("admirer"),STRANGER("stranger");
	
	private final String desc;
	
	private PersonType(String status){
		desc = status;
	}
	
	public String toString(){
		return desc;
	}
}
