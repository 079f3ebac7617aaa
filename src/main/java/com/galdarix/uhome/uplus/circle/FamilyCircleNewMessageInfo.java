package com.galdarix.uhome.uplus.circle;

import com.galdarix.uhome.uplus.message.jpush.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

/**
 * One family-circle notice (a comment, reply or like on a post), as kept in the
 * FamilyCirclePushMessage table. id is the push message id; pushUserId the member who caused the
 * notice; userId the account that received it. unread: 0 unread, 1 read.
 */
public class FamilyCircleNewMessageInfo {

    private String id;
    private String pushUserId;
    private String apiType;
    private String userId;
    private String nickname;
    private String avatar;
    private String time;
    private String homeId;
    private String commentId;
    private String commentedId;
    private String content;
    private String repliedUserId;
    private String repliedUserName;
    private String type;
    private String urls;
    private String desc;
    private int unread;

    public FamilyCircleNewMessageInfo() {
    }

    /**
     * From a received push: the kind is the message's api type, the other texts are the api params
     * of the same names (as the table's columns); id falls back to the message id and time to its
     * timestamp.
     */
    /**
     * From a message of the push center's entity package (the same fields as the push one), read
     * the same way.
     */
    public FamilyCircleNewMessageInfo(com.galdarix.uhome.uplus.message.entity.Message message) {
        this(new Gson().fromJson(new Gson().toJson(message), Message.class));
    }

    public FamilyCircleNewMessageInfo(Message message) {
        ExtDataApi api = message.getBody() == null || message.getBody().getExtData() == null
                ? null : message.getBody().getExtData().getApi();
        Map<String, String> params = api == null || api.getParams() == null
                ? Collections.<String, String>emptyMap() : api.getParams();
        apiType = api == null ? null : api.getApiType();
        id = params.get("id");
        pushUserId = params.get("pushUserId");
        userId = params.get("userId");
        nickname = params.get("nickname");
        avatar = params.get("avatar");
        time = params.get("time");
        homeId = params.get("homeId");
        commentId = params.get("commentId");
        commentedId = params.get("commentedId");
        content = params.get("content");
        repliedUserId = params.get("repliedUserId");
        repliedUserName = params.get("repliedUserName");
        type = params.get("type");
        urls = params.get("urls");
        desc = params.get("desc");
        if (id == null) {
            id = message.getMsgId();
        }
        if (time == null) {
            time = message.getTimestamp();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentedId() {
        return commentedId;
    }

    public void setCommentedId(String commentedId) {
        this.commentedId = commentedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRepliedUserId() {
        return repliedUserId;
    }

    public void setRepliedUserId(String repliedUserId) {
        this.repliedUserId = repliedUserId;
    }

    public String getRepliedUserName() {
        return repliedUserName;
    }

    public void setRepliedUserName(String repliedUserName) {
        this.repliedUserName = repliedUserName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
