/*
 * Four household-size choices: one, two, three, or more than three.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 家庭规模枚举类
 */
public enum FamilySize {
	ONE,
	TWO,
	THREE,
	MORE_THEN_THREE;
}
