package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * One recommended post of the community home ("recommendPosts"); the list is only handed on.
 */
public class CommunityRecomendBean implements Serializable {
}
