/*
 * Lets a model expose one alphabet letter string through getAlpha.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

/**
 * 获取拼音的首字母的接口抽象
 *
 */

public interface AlphaWrapper {
    String getAlpha();
}
