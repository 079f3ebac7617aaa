package com.galdarix.uhome.uplus.community.bean;

/**
 * The community guide icon as the community IM server returns it (getCommunityGuideIcon). The use
 * case hands it on whole; nothing in the app reads a field of it yet.
 */
public class CommunityGuideIconData {
}
