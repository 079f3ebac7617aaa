/*
 * Defines the SQLite schema vocabulary for the app's local database. It holds SQL keyword and type
 * fragments for building CREATE TABLE and DROP TABLE statements, and one nested class per table
 * that names the table and its columns as string constants. The fragments carry their own leading
 * or trailing spaces, so they can be concatenated directly with these names. Every nested table
 * class implements BaseColumns and so also exposes _ID ("_id") and _COUNT ("_count"). All members
 * are static final String constants with literal values, so Java inlines them into any class that
 * reads them, and the class keeps no state.
 */
package com.galdarix.uhome.uplus.community.old.business.database;

import android.provider.BaseColumns;

/**
 * Holder for constants only; it is final, so it cannot be subclassed, and its members are reached
 * statically, e.g. DataContract.Note.TITLE.
 */
public final class DataContract {

    /**
     * Ends with a space so a table name can follow directly. IF NOT EXISTS turns creating an
     * existing table into a no-op, so a table already on disk keeps its old columns even after
     * this contract gains new ones. A column added here therefore reaches existing installs only
     * through a separate upgrade step.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * IF EXISTS makes dropping an absent table succeed silently instead of raising an SQL error;
     * the trailing space lets the table name be appended directly.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    /**
     * Starts with a space so it follows a column name, e.g. Note._ID + PRIMARY_KEY gives "_id
     * INTEGER PRIMARY KEY AUTOINCREMENT". SQLite only accepts AUTOINCREMENT on an INTEGER PRIMARY
     * KEY, and with it ids of deleted rows are not handed out again.
     */
    public static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";
    /**
     * Starts with a space so it can be appended straight after a column name; it carries no
     * separator, so COMMA must follow unless it is the last column.
     */
    public static final String TYPE_INT = " INTEGER";
    /**
     * INT8 is not a native SQLite type name, but because it contains "INT" SQLite gives the column
     * INTEGER affinity, which stores up to 8-byte signed integers, so any Java long fits.
     */
    public static final String TYPE_LONG = " INT8";
    /**
     * Carries no trailing comma, unlike TEXT below, so it suits the last column of a definition or
     * a column followed by COMMA.
     */
    public static final String TYPE_TEXT = " TEXT";
    /**
     * Already includes the column separator, so appending COMMA after it would produce ",," and an
     * SQL syntax error. For example, UserName.NAME + TEXT + UserName.TIME + TYPE_TEXT gives "name
     * TEXT,time TEXT".
     */
    public static final String TEXT = " TEXT,";
    /**
     * Separator between column definitions, needed after every type fragment here except TEXT,
     * which has its own.
     */
    public static final String COMMA = ",";
    /**
     * 支持同一个表单升级时进行列变化，提供在不同版本中插入、删除列时控制数据库表进行更新
     */
    public enum ColumnUpdateType {
        /**
         * 插入、新增列时更新表
         */
        INSERT,
        /**
         * 删除列时更新表
         */
        DELETE,
        /**
         * 更新列时更新表
         */
        UPDATE
    }


    /**
     * ResourceVersion table: a version code and version name, plus the inherited _id.
     */
    public static final class ResourceVersion implements BaseColumns {
        public static final String TABLE_NAME = "ResourceVersion";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_NAME = "version_name";

    }
    /**
     * UserName table with time, name and type columns alongside _id.
     */
    public static final class UserName implements BaseColumns {
        public static final String TABLE_NAME = "UserName";
        public static final String TIME = "time";
        public static final String NAME = "name";
        public static final String TYPE = "type";
    }

    /**
     * Message table. Its column names are camelCase, and TYPE, EVENT_TYPE and MEDIA_TYPE are three
     * separate columns, so a filter on one does not narrow the others.
     */
    public static final class Message implements BaseColumns {
        public static final String TABLE_NAME = "Message";
        public static final String TIMESTAMP = "timestamp";
        public static final String STATE = "state";
        public static final String USER_ID = "userId";
        public static final String USER_NAME = "userName";
        public static final String HOME_ID = "homeId";
        public static final String USER_HEAD_URL = "userHeadUrl";
        public static final String TYPE = "type";
        public static final String EVENT_TYPE = "eventType";
        public static final String TEXT_CONTENT = "textContent";
        public static final String OPTION_CONTENT = "optionContent";
        public static final String URL_CONTENT = "urlContent";
        public static final String EVENT_CONTENT = "eventContent";
        public static final String MEDIA_CONTENT = "mediaContent";
        public static final String MEDIA_TYPE = "mediaType";
        public static final String MEDIA_STATE = "mediaState";
        public static final String EVENT_EXTDATA = "eventExtData";
        /**
         * A column separate from USER_ID ("userId"); both live in the same row, so a query on one
         * does not match values stored in the other.
         */
        public static final String CURRENT_USER_ID = "currentUserId";
        public static final String UNREAD = "unread";
        public static final String OPTION_ACTION = "optionAction";
        public static final String VERSION = "version";
        public static final String TASK_ID = "taskId";
    }


    /**
     * User table. Its names are camelCase, while Note uses snake_case. SQLite matches column names
     * without regard to case, but not across underscores, so "homeId" and "home_id" are different
     * columns; use these constants rather than literals.
     */
    public static final class User implements BaseColumns {
        public static final String TABLE_NAME = "User";
        public static final String USER_ID = "userId";
        public static final String NAME = "name";
        public static final String NOTE_NAME = "noteName";
        public static final String GENDER = "gender";
        public static final String BIRTHDAY = "birthday";
        public static final String AVATAR = "avatar";
        public static final String MOBILE = "mobile";
        public static final String IS_MANAGER = "isManager";
        public static final String HOME_ID = "homeId";
        public static final String STATUS = "status";
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
    }
    /**
     * Note table, named in snake_case (user_id, home_id). A join with Message or User must take
     * each side's column from its own class, since the spellings differ.
     */
    public static final class Note implements BaseColumns {
        public static final String TABLE_NAME = "Note";
        public static final String USER_ID = "user_id";
        public static final String HOME_ID = "home_id";
        public static final String DEVICE_TYPE = "device_type";
        public static final String STATE = "state";
        public static final String VERSION = "version";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String IS_TOP = "is_top";
        public static final String CREATE_TIME = "create_time";
        public static final String UPDATE_TIME = "update_time";
        public static final String DELAY_TIME = "delay_time";
        public static final String STATUS = "status";
        public static final String REMINDER_TIME = "reminder_time";
        public static final String WATCHED = "watched";
    }


    /**
     * City table. Its stored name is lowercase "city"; SQLite table names are case-insensitive, so
     * statements that write it as "City" reach the same table.
     */
    public static final class City implements BaseColumns {
        /** 列表名. */
        public static final String TABLE_NAME = "city";
        /** 区域ID */
        public static final String AREA_ID = "area_id";
        /** 内部使用语言 */
        public static final String NAME_EN = "nameEn";
        /** 中文名称 */
        public static final String NAME_CN = "nameCn";
        /** 内部使用语言经度 */
        public static final String LONGITUDE = "longitude";
        /** 内部使用语言纬度 */
        public static final String LATITUDE = "latitude";
        /** 上一级所在的国家英文名称 */
        public static final String COUNTRY_EN = "countryEn";
        /** 上一级所在的国家中文名称 */
        public static final String COUNTRY_CN = "countryCn";
        /** 一级行政区划英文名称 */
        public static final String PROVINCE_EN = "provinceEn";
        /** 一级行政区划中文名称  */
        public static final String PROVINCE_CN = "provinceCn";
        /** 二级行政区划英文名称  */
        public static final String DISTRICT_EN = "districtEn";
        /** 二级行政区划中文名称  */
        public static final String DISTRICT_CN = "districtCn";

    }


    /**
     * Address table, holding three levels of region in parallel: an id column and a name column
     * for each of province, city and sub-city.
     */
    public static final class Address implements BaseColumns {
        /** 地址管理表名. */
        public static final String TABLE_NAME = "Address";
        /** 省份ID */
        public static final String PRV_ID = "prv_id";
        /** 市级区域ID */
        public static final String CITY_ID = "city_id";
        /** 二级级区域ID */
        public static final String SUBCITY_ID = "subcity_id";
        /** 省份名称 */
        public static final String PRV_NAME = "prv_name";
        /** 市级区域名称 */
        public static final String CITY_NAME = "city_name";
        /** 二级区域名称 */
        public static final String SUBCITY_NAME = "subcity_name";

    }

    /**
     * NoteDevice table, which has both DEV_CODE ("dev_code") and DEV_NUM ("dev_num") as separate
     * columns, plus its own version column.
     */
    public static final class NoteDevice implements BaseColumns {
        /** 标签设备表名. */
        public static final String TABLE_NAME = "NoteDevice";
        /** 设备号 */
        public static final String DEV_CODE = "dev_code";
        /** 设备名字 */
        public static final String DEV_NAME = "dev_name";
        /** 设备图标 */
        public static final String ICONS = "icons";
        /** 设备地址 */
        public static final String URL = "url";
        /** 刷新版本 */
        public static final String VERSION = "version";
        /** 设备编号 */
        public static final String DEV_NUM = "dev_num";

    }
    /**
     * NetTest table with two columns besides the inherited ones, netID and pingResult.
     */
    public static final class NetTest implements BaseColumns {
        /** 网络监测表名. */
        public static final String TABLE_NAME = "NetTest";
        /** 网络ID */
        public static final String NET_ID = "netID";
        /** 网络状态 */
        public static final String PING_RESULT = "pingResult";

    }

    /**
     * The class name and the table string are spelled differently: the database only ever sees
     * "Commondity", the value of TABLE_NAME.
     */
    public static final class Commondtiy implements BaseColumns {
        /** 商品表. */
        public static final String TABLE_NAME = "Commondity";
        /** 用户ID */
        public static final String USER_ID = "user_id";
        /** 商品类型 */
        public static final String TYPE = "type";
        /** 商品id */
        public static final String COMM_ID = "comm_id";
        /** 订单OrderCode */
        public static final String ORDER_CODE = "order_code";
        /** 商品名称 */
        public static final String COMM_NAME = "comm_name";
        /** 商品描述 */
        public static final String DESC = "desc";
        /** 商品原价 */
        public static final String PRICE = "price";
        /** 商品兑换价格 */
        public static final String OWN_INTEGRAL = "own_integral";
        /** 商品图片 路径*/
        public static final String IMG_URL = "img_url";
        /** 更多购买方式链接 */
        public static final String MORE_LINK = "more_link";
        /**跳转链接*/
        public static final String LINK_ADD = "link_add";
        /** 价格信息 */
        public static final String PRICE_TYPE = "price_type";
        /** 商品来源 */
        public static final String SOURCE = "source";
    }


    /**
     * The class is named Custom but the table is "customization"; SQL must go through TABLE_NAME.
     */
    public static final class Custom implements BaseColumns {
        /** 底部自定义表 */
        public static final String TABLE_NAME = "customization";
        /** 用户ID */
        public static final String USER_ID = "user_id";
        /** 图片路径 */
        public static final String IMAGE_URL = "image_url";
        /** 标题 */
        public static final String TITLE = "title";

        /** 跳转地址以及协议 */
        public static final String LINK_ADDR = "link_addr";
        /** 是否登录 */
        public static final String ISLOGIN = "is_login";
        /** 副标题 */
        public static final String SUB_TITLE = "sub_title";

    }

    /**
     * ServiceContent shares column strings such as url1, url2, islogin, ordercode, version and
     * publishStatus with ServiceRecommend. Its LINKADDR is "linkaddr" where ServiceRecommend uses
     * "linkadd", so moving rows between the two tables needs a per-column mapping.
     */
    public static final class ServiceContent implements BaseColumns{
        /** 服务平台整版内容 */
        public static final String TABLE_NAME = "ServiceContent";
        /** 服务ID */
        public static final String SERVER_ID = "server_id";
        /** 服务名称 */
        public static final String NAME  = "name";
        /** 顺序码 */
        public static final String ORDERCODE  = "ordercode";
        /** H5页面无需登录 */
        public static final String URL1  = "url1";
        /** H5页面需登录 */
        public static final String URL2  = "url2";
        /** 跳转链接 */
        public static final String LINKADDR  = "linkaddr";
        /** 是否登录 */
        public static final String ISLOGIN  = "islogin";
        /** 数据结构版本 */
        public static final String VERSION  = "version";
        /**
         * Same string as ServiceRecommend.PUBLISHSTATUS, so both tables carry a column of that
         * name.
         */
        public static final String PUBLISHSTATUS = "publishStatus";

    }
    /**
     * ServiceRecommend table. It declares VERSION before TABLE_NAME, which has no effect on the
     * schema. Its isReaded, redPointSwitch and updateTime columns use the same strings as
     * ItemInfo.
     */
    public static final class ServiceRecommend implements BaseColumns{
        public static final String VERSION = "version";
        public static final String TABLE_NAME = "ServiceRecommend";
        public static final String USER_ID = "userId";
        public static final String RECOMM_ID = "recommId";
        public static final String TYPE = "type";
        public static final String ISLOGIN = "islogin";
        public static final String ORDERCODE = "ordercode";
        public static final String LINKADD = "linkadd";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subTitle";
        public static final String URL1 = "url1";
        public static final String URL2 = "url2";
        public static final String PUBLISHSTATUS = "publishStatus";
        public static final String IS_READED = "isReaded";
        public static final String RED_POINT_SWITCH = "redPointSwitch";
        public static final String UPDATE_TIME = "updateTime";

    }
    /**
     * PushMessage table. USERID is the all-lowercase "userid"; since SQLite ignores case in
     * identifiers, statements that write "userId" still reach this column.
     */
    public static final class PushMessage implements BaseColumns{

        public static final String TABLE_NAME = "PushMessage";
        public static final String USERID = "userid";
        public static final String PUSH_TYPE = "pushType";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String URL = "url";
        public static final String TIME = "time";
        public static final String PUSH_ID = "pushId";
        public static final String UNREAD = "unread";
        public static final String ACTION = "action";
        public static final String ACTION_TYPE = "actionType";
        public static final String ACCESS = "access";
        public static final String MESSAGE_TYPE = "messageType";

    }
    /**
     * 商城/轻设备
     */
    public static final class DevDetailRecommend  implements BaseColumns{
        /**
         * Rows are grouped by the devNo column, which the other DevDetail tables and DevInfo also
         * declare as DEV_NO.
         */
        public static final String TABLE_NAME = "DevDetailRecommend";
        public static final String DEV_NO = "devNo";
        public static final String RECOMM_ID = "recommId";
        public static final String RECOMM_NAME = "recommName";
        public static final String IMAGE_URL = "imageUrl";
        public static final String LINK_ADDR = "linkAddr";
        public static final String IS_LOGIN = "isLogin";
        public static final String SORT = "sort";
        public static final String DESC = "desc";
    }

    /**
     * 商城/轻设备更多链接
     */
    public static final class DevDetailRecommendMoreUrl implements BaseColumns{
        /**
         * Holds only a devNo and a linkAddr per row, besides _id.
         */
        public static final String TABLE_NAME = "DevDetailRecommendMoreUrl";
        public static final String DEV_NO = "devNo";
        public static final String LINK_ADDR = "linkAddr";
    }

    /**
     * 知识库
     */
    public static final class DevDetailKnowledge implements  BaseColumns{
        /**
         * ID is the column "id", which is distinct from the inherited _ID "_id", so each row has
         * both.
         */
        public static final String TABLE_NAME = "DevDetailKnowledge";
        public static final String DEV_NO = "devNo";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String PICTURE_URL = "pictureUrl";
        public static final String LINK_ADDR = "linkAddr";
    }

    /**
     * 售后
     */
    public static final class DevDetailAfterSale implements BaseColumns{
        /**
         * Declares exactly the same column strings as DevDetailKnowledge and differs from it only
         * in TABLE_NAME.
         */
        public static final String TABLE_NAME = "DevDetailAfterSale";
        public static final String DEV_NO = "devNo";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String PICTURE_URL = "pictureUrl";
        public static final String LINK_ADDR = "linkAddr";
    }

    /**
     * 设备基本信息
     */
    public static final class DevInfo implements BaseColumns{
        /**
         * The class is DevInfo but the table is "DevDetailInfo", so the table must be referenced
         * through TABLE_NAME.
         */
        public static final String TABLE_NAME = "DevDetailInfo";
        public static final String DEV_NO = "devNo";
        public static final String DEV_NAME = "devName";
        public static final String MODEL = "model";
        public static final String BRAND = "brand";
        public static final String CATEGORY = "category";
        public static final String CLASS = "class";
        public static final String DEV_LOCAL = "devLocal";
        public static final String BIZ_ID = "bizId";
        public static final String LAUNCH_DATE = "launchDate";
        public static final String WARRANTY_DAYS = "warrantyDays";
        public static final String EXPIRE_DATE = "expireDate";
        public static final String PRO_AREA = "prodArea";
    }

    /**
     * deviceAddInfo table. PROD_NO maps to the column "proNo", and it has two classification
     * columns, class1 and class2, alongside category.
     */
    public static final class DeviceAddInfo implements BaseColumns{
        public static final String TABLE_NAME = "deviceAddInfo";
        public static final String OFF_UID = "offUid";
        public static final String TYPE_ID = "typeId";
        public static final String MODEL = "model";
        public static final String BRAND = "brand";
        public static final String PROD_NO = "proNo";
        public static final String BARCODE = "barcode";
        public static final String LAUNCHDATE = "launchdate";
        public static final String CLASS1 = "class1";
        public static final String CLASS2 = "class2";
        public static final String BUY_DATE = "buyDate";
        public static final String CATEGORY = "category";
    }

    /**
     * itemInfo table, keyed by userId and type, with sort and the same read-state columns as
     * ServiceRecommend.
     */
    public static final class ItemInfo implements BaseColumns{
        public static final String TABLE_NAME = "itemInfo";
        public static final String USER_ID = "userId";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String IMG_URL = "imgUrl";
        public static final String LINK_URL = "linkUrl";
        public static final String IS_LOGIN = "isLogin";
        public static final String SOURCE = "source";
        public static final String IS_READED = "isReaded";
        public static final String RED_POINT_SWITCH = "redPointSwitch";
        public static final String UPDATE_TIME = "updateTime";
        public static final String DESC = "desc";
        public static final String SORT = "sort";
    }


    /**
     * UnreadDevice table, one row per userId, type and business-id column value.
     */
    public static final class UnreadDevice implements BaseColumns {
        public static final String TABLE_NAME = "UnreadDevice";
        public static final String USER_ID = "userId";
        /**
         * The stored column is named "dizId", not "bizId" as the constant name reads, so raw SQL
         * must use this string value.
         */
        public static final String BIZID = "dizId";
        public static final String TYPE = "type";
        public static final String IS_READ = "isRead";// 红点状态
    }

    /**
     * uplus 启动页
     */
    public static final class StartPage implements BaseColumns{
        /**
         * StartPage table, where each row carries a startTime and an endTime column next to its
         * image and jump URLs.
         */
        public static final String TABLE_NAME = "StartPage";
        public static final String TYPE = "type";
        public static final String CHANNEL = "channel";
        public static final String TITLE = "title";
        public static final String IMG_URL = "imageUrl";
        public static final String JUMP_URL = "jumpUrl";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
    }

    /**
     * 社区推送消息表
     */
    public static final class CommunityPushMessage implements BaseColumns {

        /**
         * CommunityPushMessage table, the one here with the most declared columns; comment, reply,
         * link and group details all sit in one flat row.
         */
        public static final String TABLE_NAME = "CommunityPushMessage";
        public static final String USER_ID = "userId";
        /**
         * PUSH_ID names the column "id", which is separate from the inherited _ID "_id", so a row
         * has two id columns.
         */
        public static final String PUSH_ID = "id";
        public static final String CREATETIME = "createTime";
        public static final String API_TYPE = "apiType";
        public static final String TYPE = "type";
        public static final String PUSH_USER_ID = "pushUserId";
        public static final String NICK_NAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String TIME = "time";
        public static final String COMMUNITYID = "communityId";
        public static final String LINKTITLE = "linkTitle";
        public static final String LINKURL = "linkUrl";
        public static final String LINKPHOTOURL = "linkPhotoUrl";
        public static final String COMMENTID = "commentId";
        public static final String COMMENTCONTENT = "commentContent";
        public static final String COMMMENTEDID = "commentedId";
        public static final String REPLIEDUSERID = "repliedUserId";
        public static final String REPLIEDUSERNAME = "repliedUserName";
        public static final String REPLIEDCOMMENTCONTENT = "repliedCommentContent";
        public static final String CONTENT = "content";
        public static final String PHOTOURL = "photoUrl";

        /**
         * The group name, icon and id columns are in the same row as the comment fields above
         * rather than in a table of their own.
         */
        public static final String GROUP_NAME = "groupName";
        public static final String GROUP_ICON = "groupIcon";
        public static final String GROUP_ID = "groupId";

        public static final String UNREAD = "unread";
    }

    /**
     * 家庭圈推送消息表
     */
    public static final class FamilyCirclePushMessage implements BaseColumns{

        /**
         * FamilyCirclePushMessage table. Unlike CommunityPushMessage, its push id column is
         * "pushId" rather than "id", and it adds homeId, so the two tables cannot share one column
         * list.
         */
        public static final String TABLE_NAME = "FamilyCirclePushMessage";
        public static final String USER_ID = "userId";
        public static final String HOME_ID = "homeId";
        public static final String PUSH_ID = "pushId";
        public static final String TIME = "time";
        public static final String PUSH_USER_ID = "pushUserId";
        public static final String NICK_NAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String API_TYPE = "apiType";
        public static final String TYPE = "type";
        public static final String CONTENT = "content";
        public static final String COMMENT_ID = "commentId";
        public static final String COMMENTED_ID = "commentedId";
        public static final String REPLIED_USER_ID = "repliedUserId";
        public static final String REPLIED_USER_NAME = "repliedUserName";
        public static final String URLS = "urls";
        public static final String DESC = "desc";
        /**
         * Same "unread" string as in Message, PushMessage and CommunityPushMessage; each is a
         * separate column in its own table.
         */
        public static final String UNREAD = "unread";

    }



}
