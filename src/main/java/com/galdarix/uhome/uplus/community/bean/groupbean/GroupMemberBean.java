package com.galdarix.uhome.uplus.community.bean.groupbean;

/**
 * A member of a group as the member list sorts it: the name shown and the letter its pinyin starts
 * with ("@" for the entries kept on top, "#" for names that start with no letter).
 */
public class GroupMemberBean {

    private final String name;
    private final String sortLetters;

    public GroupMemberBean(String name, String sortLetters) {
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
