/*
 * Orders group members by their sort-letter string, so a sorted list begins with the empty, null
 * or "@" keys, ends with the "#" keys, and puts every other key between them in plain string
 * order.
 */
package com.galdarix.uhome.uplus.community.utils;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupMemberBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GroupMemberBean> {
    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
            // Empty, null and "@" keys come first and "#" last; two keys of the same such group
            // compare as 0.
            boolean top1 = isTop(o1.getSortLetters());
            boolean top2 = isTop(o2.getSortLetters());
            if ((top1 && top2) || ("#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters()))) {
                return 0;
            } else if (top1 || "#".equals(o2.getSortLetters())) {
                return -1;
            } else if ("#".equals(o1.getSortLetters()) || top2) {
                return 1;
            } else {
                // Neither key can be null here, so String.compareTo is used directly; it compares
                // UTF-16 codes, so "B" against "A" gives 1, and a lowercase "a" sorts after "Z".
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
    }

    private static boolean isTop(String s) {
        return s == null || "".equals(s) || "@".equals(s);
    }
}
