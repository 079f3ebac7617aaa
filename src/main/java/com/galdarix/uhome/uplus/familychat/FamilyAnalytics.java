/*
 * Holds the family chat analytics event codes as public string constants. Each constant's value is
 * the digits in its own name, and the trailing comments label the screen or action each one marks.
 */
package com.galdarix.uhome.uplus.familychat;

public class FamilyAnalytics {

    public static final String CODE_1002000001 = "1002000001"; // 亲情聊天主界面
    public static final String CODE_1002003000 = "1002003000"; // 亲情聊天编辑群名
    public static final String CODE_1002003004 = "1002003004"; // 亲情聊天退出群聊
    public static final String CODE_1002003008 = "1002003008"; // 亲情聊天从群组中删除
    public static final String CODE_1002003005 = "1002003005"; // 亲情聊天-新建群聊/邀请亲友
    public static final String CODE_1002003007 = "1002003007"; // 亲情聊天-分享二维码
    public static final String CODE_1002003009 = "1002003009"; // 亲情聊天-进入群聊
    public static final String CODE_1002999999 = "1002999999"; // 返回
    public static final String CODE_1002001000 = "1002001000"; // 完成


}
