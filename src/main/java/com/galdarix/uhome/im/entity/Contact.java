package com.galdarix.uhome.im.entity;

/**
 * Person and Group, Chatroom has the common attributes, we define them in this interface.
 */
public interface Contact {

    /**
     * The id is read together with getContactType(). A Group returns its groupId here.
     */
    String getContactId();

    ContactType getContactType();

    String getName();

    String getAvatarUrl();

}
