package com.galdarix.uhome.uplus.business.familycircle.bean;

/**
 * 功能:家庭圈接口无数据的应答 (the data of a reply that carries none: delete, comment, like).
 */
public class Empty {
}
