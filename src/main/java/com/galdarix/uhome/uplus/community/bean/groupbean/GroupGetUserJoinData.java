package com.galdarix.uhome.uplus.community.bean.groupbean;

/**
 * The data of a "groups the user joined" response. The community pages only look at whether the
 * request succeeded, so no field of it is read.
 */
public class GroupGetUserJoinData {
}
