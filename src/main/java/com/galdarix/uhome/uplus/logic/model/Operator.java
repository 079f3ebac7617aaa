package com.galdarix.uhome.uplus.logic.model;

/**
 * 运算符
 */
public enum Operator {

    // 与
    AND,

    // 或
    OR

}
