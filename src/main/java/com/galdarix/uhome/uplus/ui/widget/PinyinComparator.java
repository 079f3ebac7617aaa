package com.galdarix.uhome.uplus.ui.widget;

import com.galdarix.uhome.uplus.data.im.GroupMemberBean;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // Sorts entries by their sort letters. Returns -1 when either value is empty or null, when
        // o1 is "@" or when o2 is "#". These checks run before any compareTo, which keeps
        // compareTo from seeing a null.
        if ("".equals(o1.getSortLetters()) || o1.getSortLetters() == null || "".equals(o2.getSortLetters()) || o2.getSortLetters() == null
                || "@".equals(o1.getSortLetters()) || "#".equals(o2.getSortLetters())) {

            return -1;
        } else {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if ("#".equals(o1.getSortLetters()) || "@".equals(o2.getSortLetters())) {
                return 1;
            }
            return o1.getSortLetters().compareTo(o2.getSortLetters());

        }
    }

}
