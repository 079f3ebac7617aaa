/*
 * Checks PinyinComparator on GroupMemberBeans built from a name and a sort letter. Two members
 * with "@", or two with "#", must compare as 0 in either order. Sorting a mixed list must put "@"
 * first, the letters next in alphabetical order and "#" last. Ties keep their input order because
 * Collections.sort is stable.
 */
package com.galdarix.uhome.uplus.community.utils;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupMemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

    @Test
    public void membersWithTheSameTopOrLastKeyCompareEqualAndSortInOrder() {
        PinyinComparator comparator = new PinyinComparator();
        GroupMemberBean top1 = new GroupMemberBean("Owner", "@");
        GroupMemberBean top2 = new GroupMemberBean("Admin", "@");
        GroupMemberBean last1 = new GroupMemberBean("123", "#");
        GroupMemberBean last2 = new GroupMemberBean("456", "#");
        // Both orders are checked for the "@" pair, since equal keys must give 0 whichever side
        // each member is on.
        assertEquals(0, comparator.compare(top1, top2));
        assertEquals(0, comparator.compare(top2, top1));
        assertEquals(0, comparator.compare(last1, last2));

        GroupMemberBean b = new GroupMemberBean("Bo", "B");
        GroupMemberBean a = new GroupMemberBean("Al", "A");
        // The list starts mixed, with a "#" member first and the "@" members spread through it, so
        // the sort has to move every group.
        List<GroupMemberBean> members = new ArrayList<>(Arrays.asList(last1, b, top1, a, last2, top2));
        Collections.sort(members, comparator);
        List<String> letters = new ArrayList<>();
        for (GroupMemberBean member : members) {
            letters.add(member.getSortLetters());
        }
        // Expected: the two "@" members, then A and B, then the two "#" members, whatever their
        // names.
        assertEquals(Arrays.asList("@", "@", "A", "B", "#", "#"), letters);
    }
}
