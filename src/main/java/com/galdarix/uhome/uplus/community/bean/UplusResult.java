package com.galdarix.uhome.uplus.community.bean;

/**
 * UplusResult解析相关的基类
 */
public class UplusResult extends com.galdarix.uhome.uplus.community.old.business.UplusResult {

}
