/*
 * One condition of a device trigger: a property name, a lop string and a target value, filled by
 * DeviceTrigger.fromJson or by the setters.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class DeviceTriggerProperty {
	// 设备属性名称
	String property;
	// 比较运算符
	String lop;
	// 设备状态目标值
	Object value;

	public DeviceTriggerProperty() {

	}

	/**
	 * value is typed Object because it holds whatever JSON type was read, such as a number or a
	 * string.
	 */
	public DeviceTriggerProperty(String property, String lop, Object value) {
		super();
		this.property = property;
		this.lop = lop;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getLop() {
		return lop;
	}

	public void setLop(String lop) {
		this.lop = lop;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
