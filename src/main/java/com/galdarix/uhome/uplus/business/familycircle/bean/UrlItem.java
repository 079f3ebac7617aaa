package com.galdarix.uhome.uplus.business.familycircle.bean;

import com.galdarix.uhome.uplus.circle.domain.model.Link;

/**
 * 功能:家庭圈动态里的一个链接 (image or page) and its type.
 */
public class UrlItem extends Link {
}
