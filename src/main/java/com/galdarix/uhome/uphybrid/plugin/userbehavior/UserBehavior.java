/*
 * Holds one behavior event as string fields, plus a JumpType that gives the kind of event. It also
 * defines the key names used in the upload message. Every field except type is a String with a
 * default, mostly empty, so an unset field is uploaded as an empty value rather than left out.
 * Uploader reads the fields through the getters and pairs each one with its PARAM_ key. toString
 * prints every field on its own line for logging.
 */
package com.galdarix.uhome.uphybrid.plugin.userbehavior;

/**
 * 用户行为数据信息类
 */
public class UserBehavior {

    /**
     * Kinds of event. code is the value sent as "type", and desc is a human-readable label.
     */
    public enum JumpType {

        ENTER_PAGE("1", "进入页面"),
        EXIT_PAGE("2", "离开页面"),
        /**
         * The codes are "1", "2" and "4", so they cannot be taken from ordinal positions.
         */
        CLICK_HYPERLINK("4", "点击超链接"),;

        /**
         * Package-private, so Uploader in the same package reads it directly.
         */
        String code;
        String desc;

        private JumpType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    /**
     * These strings are the keys of the key=value pairs the server receives, so renaming one
     * changes the wire format.
     */
    public final static String PARAM_TYPE = "type";
    public final static String PARAM_GUID = "guid";
    public final static String PARAM_UNIQUEID = "uniqueid";
    public final static String PARAM_BROWSER = "browser";
    public final static String PARAM_VNAME = "vname";
    public final static String PARAM_OS = "os";
    public final static String PARAM_SESSIONID = "sessionid";
    public final static String PARAM_DOMAIN = "domain";
    public final static String PARAM_TITLE = "title";
    public final static String PARAM_URL = "url";
    public final static String PARAM_REFERRER = "referrer";
    /**
     * targeturl and staytime are sent only for EXIT_PAGE records.
     */
    public final static String PARAM_TARGETURL = "targeturl";
    public final static String PARAM_STAYTIME = "staytime";
    /**
     * x and y are sent only for CLICK_HYPERLINK records.
     */
    public final static String PARAM_X = "x";
    public final static String PARAM_Y = "y";
    public final static String PARAM_TIME = "time";
    /**
     * The key is "phonenumber", not "phone".
     */
    public final static String PARAM_PHONE = "phonenumber";

    /* 行为类型 类型见 JumpType */
    private JumpType type = JumpType.ENTER_PAGE;
    /* 	GUID，每条消息唯一ID */
    private String guid = "";
    /* 	SDK端唯一ID生成 */
    private String uniqueid = "";
    /* 	环境：当前运行环境 */
    private String browser = "UpHybrid-Android-V1.0.0";
    /* 	用户id */
    private String vname = "";
    /* 	操作系统 */
    private String os = "Android";
    /* 	sessionId，按照会话标识 */
    private String sessionid = "";
    /* 	域名 */
    private String domain = "";
    /* 	网页标题 */
    private String title = "";
    /* 	当前网页地址 */
    private String url = "";
    /* 	来源页面 */
    private String referrer = "";
    /* 	跳转的地址 */
    private String targeturl = "";
    /* 	停留的时间：单位：秒 */
    private String staytime = "";
    /* 	超链接X轴坐标 */
    private String x = "";
    /* 	超链接Y轴坐标 */
    private String y = "";
    /* 	当前时间 */
    private String time = "";
    /* 	手机号 */
    private String phonenumber = "";

    /**
     * All fields keep their declared defaults, so the type starts as ENTER_PAGE.
     */
    public UserBehavior() {

    }

    public JumpType getType() {
        return type;
    }

    /**
     * Must be non-null by the time the record is uploaded, because buildRawMessage reads type.code
     * directly.
     */
    public void setType(JumpType type) {
        this.type = type;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must be non-null at upload whenever title is non-null, because buildRawMessage calls
     * url.equals(title) and url.endsWith(title).
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public String getStaytime() {
        return staytime;
    }

    /**
     * Whole seconds as text. The builder computes it from the entry time and the exit time.
     */
    public void setStaytime(String staytime) {
        this.staytime = staytime;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    @Override
    public String toString() {
        // Shows type by its enum name, such as "type=EXIT_PAGE", where the upload message sends
        // the code "2".
        return "type=" + this.type
                + "\nguid=" + this.guid
                + "\nuniqueid=" + this.uniqueid
                + "\nbrowser=" + this.browser
                + "\nvname=" + this.vname
                + "\nos=" + this.os
                + "\nsessionid=" + this.sessionid
                + "\ndomain=" + this.domain
                + "\ntitle=" + this.title
                + "\nurl=" + this.url
                + "\nreferrer=" + this.referrer
                + "\ntargeturl=" + this.targeturl
                + "\nstaytime=" + this.staytime
                + "\nx=" + this.x
                + "\ny=" + this.y
                + "\ntime=" + this.time
                + "\nphonenumber=" + this.phonenumber;
    }
}
