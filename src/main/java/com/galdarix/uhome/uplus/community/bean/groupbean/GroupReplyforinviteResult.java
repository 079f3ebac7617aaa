/*
 * Pairs the inherited UplusResult fields with a reply-to-invite data object that the setter stores
 * as given.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

public class GroupReplyforinviteResult extends UplusResult {
    /**
     * Package-private, so classes in the same package can read it directly.
     */
    GroupReplyforinviteData groupReplyforinviteData;

    public GroupReplyforinviteData getGroupReplyforinviteData() {
        return groupReplyforinviteData;
    }

    public void setGroupReplyforinviteData(GroupReplyforinviteData groupReplyforinviteData) {
        this.groupReplyforinviteData = groupReplyforinviteData;
    }
}
