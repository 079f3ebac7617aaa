/*
 * Six household-income bands, lowest first, each with its range noted beside it.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 家庭收入枚举类
 */
public enum FamilyIncome {
	LESS_THEN_3K,//3000以下
	BETWEEN_3K_AND_5K,//3000-5000
	BETWEEN_5K_AND_8K,//5000-8000
	BETWEEN_8K_AND_12K,//8000-12000
	BETWEEN_12K_AND_20K,//12000-20000
	MORE_THEN_20K;//20000以上
}
