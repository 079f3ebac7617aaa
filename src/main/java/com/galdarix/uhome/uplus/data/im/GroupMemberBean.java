package com.galdarix.uhome.uplus.data.im;

/**
 * A member of a group in the member list, sorted by the first letter of its name's pinyin
 * ("#" for names that start with no letter, "@" for entries kept on top).
 */
public class GroupMemberBean {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
