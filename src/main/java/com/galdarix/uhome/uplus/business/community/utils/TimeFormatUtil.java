package com.galdarix.uhome.uplus.business.community.utils;

/**
 * Times as the older community screens show them: the same forms as the newer screens'
 * {@link com.galdarix.uhome.uplus.community.utils.TimeFormatUtil}.
 */
public class TimeFormatUtil extends com.galdarix.uhome.uplus.community.utils.TimeFormatUtil {
}
