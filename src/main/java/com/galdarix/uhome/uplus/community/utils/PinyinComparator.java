package com.galdarix.uhome.uplus.community.utils;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupMemberBean;

import java.util.Comparator;

/**
 * Orders members by sort letters: "@" comes first, "#" comes last, and the rest follow plain
 * String order, e.g. "A" before "B".
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {
    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
            // An empty or null key on either side returns -1, so o1 is placed first.
            if ("".equals(o1.getSortLetters()) || o1.getSortLetters() == null ||
                    "".equals(o2.getSortLetters()) || o2.getSortLetters() == null) {
                return -1;
            } else if ("@".equals(o1.getSortLetters()) || "#".equals(o2.getSortLetters())) {
                return -1;
            } else if ("#".equals(o1.getSortLetters()) || "@".equals(o2.getSortLetters())) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
    }
}
