/*
 * Serializable holder for one post, so it can travel in an Intent or a Bundle. Every field has a
 * getter and a setter except hotCreateTime, which has only a getter. getDetailUrl is the one
 * member that computes anything.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One community post as the community server lists it: who wrote it, when, in which group, its
 * kind (type 2 has photos, with the comma-separated urls in photoUrl; other types a link or a video),
 * its counts, and whether the current user likes it and whether it is pinned.
 */
public class CommunitiesBean implements Serializable {

    /**
     * Identifies the post; getDetailUrl puts it at the end of the detail page address.
     */
    private String communityId;
    /**
     * Stays 0 when not set, which is not the photo kind 2.
     */
    private int type;
    private String userId;
    private String nickName;
    private String avatar;
    private String sex;
    private String content;
    /**
     * Creation time as text, kept as it arrives; nothing in this class parses it.
     */
    private String createTime;
    /** When the post entered the hottest list: the cursor of that list's pages. */
    private String hotCreateTime;
    /**
     * photoUrl and photoUrls are separate fields: neither setter touches the other, so setting one
     * leaves the other as it was.
     */
    private String photoUrl;
    private List<String> photoUrls;
    private String linkUrl;
    private String linkTitle;
    private String linkPhotoUrl;
    private String videoName;
    private String videoImage;
    private String groupId;
    private String groupName;
    private String groupIcon;
    /**
     * Counts default to 0 and flags to false when not set. setLikeFlag does not change likeCount,
     * so a like toggle has to update both.
     */
    private int likeCount;
    private int commentCount;
    private boolean likeFlag;
    private boolean sticky;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * No setter, so this value can only come from deserialization or reflection.
     */
    public String getHotCreateTime() {
        return hotCreateTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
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

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /** The post's detail page, the one the community web pages open for a communityId. */
    public String getDetailUrl() {
        // communityId is appended as is, without URL encoding, after the query in the page's hash
        // part. An id of 123 gives an address ending in communityId=123, and a null id ends it
        // with the text null.
        return "https://resource.vendor.example/resource/uplusapp/uplusCM/pages/v2/detail/index.html#/?communityId="
                + communityId;
    }
}
