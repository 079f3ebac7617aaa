/*
 * Holds the shared names for the IM local database: the content-provider authority and MIME types,
 * the URI patterns and their match codes, and one nested column class per table. DbHelper builds
 * its four tables from the nested TABLE_NAME and column constants, GroupDAO reads rows back
 * through the same names, and DbClient addresses tables through CONTENT_URI values whose paths
 * match the patterns registered in URI_MATCHER. Renaming a column constant only renames the column
 * in newly created databases; existing files keep the old name until DbHelper's upgrade recreates
 * them.
 */
package com.galdarix.uhome.im.db;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class ConstProvider {

    /**
     * Authority part of every CONTENT_URI below and of each pattern in URI_MATCHER; the two must
     * stay equal for a URI to match.
     */
    public static final String AUTHORITY = "com.galdarix.uhome.im";
    /**
     * MIME type strings for a set of rows (dir) and a single row (item), following the Android
     * cursor type convention.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.haier.uhome.im";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.haier.uhome.im";

    /**
     * Match codes returned by URI_MATCHER: each odd value means a whole table, and the next even
     * value means one row of that same table.
     */
    public static final int PERSON_ALL_ROWS = 1;
    public static final int PERSON_SINGLE_ROW = 2;
    public static final int CONVERSATION_ALL_ROWS = 3;
    public static final int CONVERSATION_SINGLE_ROW = 4;
    public static final int GROUP_ALL_ROWS = 5;
    public static final int GROUP_SINGLE_ROW = 6;
    public static final int NOTIFICATION_ALL_ROWS = 7;
    public static final int NOTIFICATION_SINGLE_ROW = 8;

    public static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "persons", PERSON_ALL_ROWS);
        URI_MATCHER.addURI(AUTHORITY, "persons/#", PERSON_SINGLE_ROW);
        URI_MATCHER.addURI(AUTHORITY, "conversations", CONVERSATION_ALL_ROWS);
        URI_MATCHER.addURI(AUTHORITY, "conversations/#", CONVERSATION_SINGLE_ROW);

        URI_MATCHER.addURI(AUTHORITY, "groups", GROUP_ALL_ROWS);
        URI_MATCHER.addURI(AUTHORITY, "groups/#", GROUP_SINGLE_ROW);

        URI_MATCHER.addURI(AUTHORITY, "notifications", NOTIFICATION_ALL_ROWS);
        URI_MATCHER.addURI(AUTHORITY, "notifications/#", NOTIFICATION_SINGLE_ROW);
    }

    /**
     * Column names for the person table. The _ID inherited from BaseColumns is the integer primary
     * key DbHelper creates, separate from the text PERSON_ID.
     */
    public static final class PersonColumns implements BaseColumns {
        /**
         * Table name
         */
        public static final String TABLE_NAME = "im_person";

        /**
         * Content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/persons");

        //数据库字段名

        public static final String PERSON_ID = "mPersonId";
        public final static String NICKNAME = "mNickName";

        public final static String GENDER = "mGender";

        public final static String BIRTHDAY = "mBrithday";

        public final static String NOTE = "mNote";
        public final static String HEIGHT = "mHeight";
        public final static String WEIGHT = "mWeight";

        public final static String FRIEND_ID = "friendId";

        public final static String ACTIVATED = "activated";

        public static final String MSG = "msg";
        public static final String PHOTO_URL = "photoUrl";
        public static final String LOGIN_NAME = "loginName";
        public static final String IS_OWNER = "isOwner";
        public static final String GROUP_CARD = "groupCard";
        public static final String PHONE_NUM = "phoneNum";

        /**
         * The only person column DbHelper declares as INTEGER; the others are TEXT.
         */
        public static final String PERSON_TYPE = "personType";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = PERSON_ID + " desc";

    }

    /**
     * Notification table columns. Its key is its own ID column ("id", INTEGER PRIMARY KEY
     * AUTOINCREMENT in DbHelper), not the inherited _ID.
     */
    public static final class NotificationColumns implements BaseColumns {
        /**
         * Table name
         */
        public static final String TABLE_NAME = "im_notification";
        /**
         * Content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/notifications");

        public static final String ID = "id";
        public static final String RECEIVEID = "receiveId";
        public static final String SENDERID = "senderId";
        public static final String TIME = "time";
        /**
         * Stored as TEXT, like every notification column except ID.
         */
        public static final String UNREAD = "unread";
        public static final String DESCRIPTION = "description";
        public static final String TYPE = "type";
        public static final String STATUS = "status";
        public static final String GROUPID = "groupId";
        public static final String GROUPNO = "groupNo";
        public static final String GROUPNAME = "groupName";
        public static final String GROUPICON = "groupIcon";
    }

    /**
     * Conversation table columns. DbHelper makes CONTACT_ID unique and not null, so there is at
     * most one conversation row per contact, and an insert that repeats a contact fails.
     */
    public static final class ConversationColumns implements BaseColumns {

        /**
         * Table name
         */
        public static final String TABLE_NAME = "im_conversation";

        /**
         * Content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/conversations");

        //数据库字段名
        public static final String CONTACT_ID = "contact_id";
        /**
         * Both flags are stored as INTEGER with default 0, so a row inserted without them holds 0
         * in each.
         */
        public static final String IS_TOP = "is_top";
        public static final String IS_NOT_DISTURB = "is_not_disturb";
    }

    /**
     * Group table columns. MEMBERS holds member person ids joined by commas, which
     * GroupDAO.queryMemberList splits to look up person rows.
     */
    public static final class GroupColumns implements BaseColumns {
        /**
         * Table name
         */
        public static final String TABLE_NAME = "im_group";

        /**
         * Content URI for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/groups");

        /**
         * 群成员信息所在的table名
         */
        public static final String MEMBER_LIST_TABLE_NAME = "memberListTableName";

        /**
         * 群id
         */
        public static final String GROUP_ID = "mGroupId";

        /**
         * 群名
         */
        public static final String GROUP_NAME = "mGroupName";

        /**
         * 群主id
         */
        public static final String OWNER_ID = "mOwnerId";

        /**
         * 存的群成员id
         */
        public static final String MEMBERS = "members";

        /**
         * 公告创建时间
         */
        public static final String NOTICE_CREATE_TIME = "noticeCreateTime";

        /**
         * 群描述
         */
        public static final String DESC = "desc";

        /**
         * 群规模
         */
        public static final String GROUP_MAX_SIZE = "groupMaxSize";

        /**
         * 当前群成员数
         */
        public static final String CURRENT_MEMBER_SIZE = "currentMemberSize";

        /**
         * 公告有效时间
         */
        public static final String NOTICE_VALID_TIME = "noticeValidTime";

        /**
         * 公告内容
         */
        public static final String NOTICE_CONTENT = "noticeContent";

        /**
         * 群头像
         */
        public static final String GROUP_ICON = "groupIcon";

        /**
         * 群类型（用户自定义组或陌生人圈子）
         */
        public static final String TYPE = "type";

        /**
         * 免打扰
         */
        public static final String IS_UNDISTURB = "isUndisturb";
        /**
         * Declared TEXT like IS_UNDISTURB. GroupDAO writes a Boolean here and reads back "1" or
         * "true" as true.
         */
        public static final String IS_ON_TOP = "isOnTop";
    }
}
