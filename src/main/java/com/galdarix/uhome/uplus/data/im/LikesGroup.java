/*
 * Plain holder for a list of Group entries plus an int hasMore, with the same shape as
 * DiscoveryInfo. The no-arg constructor leaves the list null and hasMore 0. The list reference
 * passed in is stored directly.
 */
package com.galdarix.uhome.uplus.data.im;

import com.galdarix.uhome.im.entity.Group;

import java.util.List;

public class LikesGroup {
    private List<Group> group;
    private int hasMore;

    public LikesGroup() {

    }

    public LikesGroup(List<Group> group, int hasMore) {
        this.group = group;
        this.hasMore = hasMore;
    }

    public List<Group> getGroup() {
        return group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }
}
