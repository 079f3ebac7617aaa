package com.galdarix.uhome.uplus.foundation.operator;

/**
 * 算子参数的标记接口, 由 Operator.setArgs 传入, 各算子转为自己的参数类型.
 */
public interface OperatorArgs {
}
