/*
 * The two Message constructors pull the api type and the parameter map out of the message's body,
 * ext data and api and pass them to fill. fill copies each parameter into the field of the same
 * name and then applies the fallbacks. A null body, ext data or api throws nothing: the kind
 * becomes null and every field falls back as for an empty map. The no-argument constructor leaves
 * everything at its default for the setters to fill.
 */
package com.galdarix.uhome.uplus.community.bean;

import com.galdarix.uhome.uplus.message.jpush.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import java.util.Collections;
import java.util.Map;

/**
 * One community push (a like, comment, reply or group notice) as the message list shows it and the
 * community push table stores it. apiType names the kind (e.g. COMMUNITY_USER_LIKE); unread is 1 until
 * the list has been opened.
 */
public class CommunityPushMsgBean {
    /**
     * From the "id" parameter, or the message id when that parameter is missing.
     */
    private String id;
    private String apiType;
    private String userId;
    private String pushUserId;
    private String nickname;
    private String avatar;
    private String content;
    private String photoUrl;
    private String linkUrl;
    private String linkTitle;
    private String linkPhotoUrl;
    private String communityId;
    private String commentId;
    private String commentedId;
    private String commentContent;
    private String repliedUserId;
    private String repliedUserName;
    private String repliedCommentContent;
    private String groupId;
    private String groupName;
    private String groupIcon;
    /**
     * Only time falls back to the message timestamp; createTime stays null when its parameter is
     * missing.
     */
    private String time;
    private String createTime;
    /**
     * 0 unless the "type" parameter is integer text.
     */
    private int type;
    /**
     * fill never sets unread, so a bean made from a push starts at 0 until setUnread is called.
     */
    private int unread;

    public CommunityPushMsgBean() {
    }

    /**
     * From a received push: the kind is the message's api type, the other texts are the api params of
     * the same names; id falls back to the message id and time to its timestamp.
     */
    public CommunityPushMsgBean(Message message) {
        // The checks run body, then ext data, then api, stopping at the first null, so a message
        // without a body gives a null api.
        ExtDataApi api = message.getBody() == null || message.getBody().getExtData() == null
                ? null : message.getBody().getExtData().getApi();
        // The message id and timestamp go in only as fallbacks for the id and time parameters.
        fill(api == null ? null : api.getApiType(), api == null ? null : api.getParams(), message.getMsgId(), message.getTimestamp());
    }

    /** The same from a push of the message center's form (same body, ext data and api). */
    public CommunityPushMsgBean(com.galdarix.uhome.uplus.message.entity.Message message) {
        // The two Message classes are different types, so each gets its own constructor, though
        // both read the same path to the api.
        com.galdarix.uhome.uplus.message.entity.ExtDataApi api = message.getBody() == null
                || message.getBody().getExtData() == null ? null : message.getBody().getExtData().getApi();
        fill(api == null ? null : api.getApiType(), api == null ? null : api.getParams(), message.getMsgId(), message.getTimestamp());
    }

    private void fill(String apiType, Map<String, String> apiParams, String msgId, String timestamp) {
        // An empty map is used for missing parameters so the gets below return null instead of
        // throwing. With no parameters, the bean gets the message id as id, the timestamp as time,
        // type 0 and null everywhere else.
        Map<String, String> params = apiParams == null ? Collections.<String, String>emptyMap() : apiParams;
        // apiType is copied even when null; nothing checks it against the known kinds.
        this.apiType = apiType;
        id = params.get("id");
        userId = params.get("userId");
        pushUserId = params.get("pushUserId");
        nickname = params.get("nickname");
        avatar = params.get("avatar");
        content = params.get("content");
        photoUrl = params.get("photoUrl");
        linkUrl = params.get("linkUrl");
        linkTitle = params.get("linkTitle");
        linkPhotoUrl = params.get("linkPhotoUrl");
        communityId = params.get("communityId");
        commentId = params.get("commentId");
        commentedId = params.get("commentedId");
        commentContent = params.get("commentContent");
        repliedUserId = params.get("repliedUserId");
        repliedUserName = params.get("repliedUserName");
        repliedCommentContent = params.get("repliedCommentContent");
        groupId = params.get("groupId");
        groupName = params.get("groupName");
        groupIcon = params.get("groupIcon");
        time = params.get("time");
        createTime = params.get("createTime");
        // The fallback applies only to null: an id parameter of empty text is kept as an empty id.
        if (id == null) {
            id = msgId;
        }
        // Same rule for time: a push without a time parameter shows the message's timestamp text.
        if (time == null) {
            time = timestamp;
        }
        String typeText = params.get("type");
        // The pattern accepts an optional minus sign followed by ASCII digits only. "12" and "-3"
        // are parsed, while "+5", " 7" or "a1" leave type as it was, 0 on a new bean. A digit run
        // outside int range, such as eleven nines, passes the pattern and makes parseInt throw
        // NumberFormatException.
        if (typeText != null && typeText.matches("-?\\d+")) {
            type = Integer.parseInt(typeText);
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Setters overwrite whatever fill put in, fallbacks included.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkPhotoUrl() {
        return linkPhotoUrl;
    }

    public void setLinkPhotoUrl(String linkPhotoUrl) {
        this.linkPhotoUrl = linkPhotoUrl;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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

    public String getRepliedCommentContent() {
        return repliedCommentContent;
    }

    public void setRepliedCommentContent(String repliedCommentContent) {
        this.repliedCommentContent = repliedCommentContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
