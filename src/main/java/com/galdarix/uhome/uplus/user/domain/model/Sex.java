/*
 * The two sex values a user profile can hold: male or female.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 性别.
 */
public enum Sex {
    MALE,
    FEMALE
}
