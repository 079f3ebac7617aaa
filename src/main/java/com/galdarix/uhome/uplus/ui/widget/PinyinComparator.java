package com.galdarix.uhome.uplus.ui.widget;

import com.galdarix.uhome.uplus.data.im.GroupMemberBean;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // Sorts entries by their sort letters. Empty, null and "@" values sort first and "#" last;
        // two values of the same such group compare as 0. These checks run before any compareTo,
        // which keeps compareTo from seeing a null.
        boolean top1 = isTop(o1.getSortLetters());
        boolean top2 = isTop(o2.getSortLetters());
        if ((top1 && top2) || ("#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters()))) {
            return 0;
        }
        if (top1 || "#".equals(o2.getSortLetters())) {

            return -1;
        } else {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if ("#".equals(o1.getSortLetters()) || top2) {
                return 1;
            }
            return o1.getSortLetters().compareTo(o2.getSortLetters());

        }
    }

    private static boolean isTop(String s) {
        return s == null || "".equals(s) || "@".equals(s);
    }

}
