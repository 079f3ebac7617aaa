package com.galdarix.uhome.uplus.business.community.bean;

/**
 * A community post of the older community screens: the same post as the newer screens'
 * {@link com.galdarix.uhome.uplus.community.bean.CommunitiesBean}.
 */
public class CommunitiesBean extends com.galdarix.uhome.uplus.community.bean.CommunitiesBean {
}
