/*
 * Eight education-level constants; their declaration order fixes each ordinal value.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 教育程度枚举类
 */
public enum EducationLevel {
	研究生,
	大学本科,
	大学专科,
	中等职业教育,
	普通高中,
	初中,
	小学,
	其他;
}
