/*
 * Holds one chat group's profile, notice and per-user settings, and presents it as a Contact whose
 * id is groupId and whose type is always GROUP. The fields are plain bean properties, and every
 * string field except groupNo starts as an empty string rather than null. toContentValues turns
 * the group into a database row, renaming several fields to their column names and writing the
 * booleans as text. The class is Serializable, so instances can be passed between components in
 * serialized form.
 */
package com.galdarix.uhome.im.entity;

import android.content.ContentValues;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;

import java.io.Serializable;
import java.util.List;

public class Group implements Contact, Serializable {

    /**
     * Fixed so that serialized Group instances still deserialize after compatible changes to the
     * class. Changing it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2907097935927527828L;

    /**
     * Empty-string defaults keep the getters and toContentValues from yielding null for a newly
     * created Group.
     */
    private String groupId = "";
    private String groupName = "";
    private String ownerId = "";
    /**
     * Held as a single string. This class neither splits nor counts it, and memberCurrentSize is
     * set separately.
     */
    private String members = "";
    private String desc = "";
    /**
     * memberMaxSize and memberCurrentSize have independent setters, and nothing here checks that
     * the current size stays within the maximum.
     */
    private int memberMaxSize;
    private int memberCurrentSize;
    private String groupIcon = "";
    private String noticeContent = "";
    private long noticeValidTime;
    private String noticeCreateTime = "";
    /**
     * onTop and undisturb default to false, and toContentValues saves them as text.
     */
    private boolean onTop;
    private boolean undisturb;
    private int sort;
    /**
     * Unlike the other string fields, groupNo starts as null and is not written by
     * toContentValues.
     */
    private String groupNo;
    private int isAudit;// 是否需要验证
    private int isJoin;// 当前登录用户是否在该群组

    public void joinGroup(Person person, final OperationCallback<OperationResult> callback) {
    }

    public void quitGroup(Person person, final OperationCallback<DataResult<List<Person>>> callback) {
    }

    public void disbandGroup(OperationCallback<OperationResult> callback) {
    }

    public void acceptJoinRequest(Contact from, OperationCallback<OperationResult> callback) {
    }

    public void declineJoinRequest(Contact from, OperationCallback<OperationResult> callback) {
    }

    @Override
    public String getContactId() {
        return groupId;
    }

    @Override
    public ContactType getContactType() {
        return ContactType.GROUP;
    }

    @Override
    public String getName() {
        return groupName;
    }

    /**
     * The avatar is the group icon, so both getters read the same field.
     */
    @Override
    public String getAvatarUrl() {
        return getGroupIcon();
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

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMemberMaxSize() {
        return memberMaxSize;
    }

    public void setMemberMaxSize(int memberMaxSize) {
        this.memberMaxSize = memberMaxSize;
    }

    public int getMemberCurrentSize() {
        return memberCurrentSize;
    }

    public void setMemberCurrentSize(int memberCurrentSize) {
        this.memberCurrentSize = memberCurrentSize;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public long getNoticeValidTime() {
        return noticeValidTime;
    }

    public void setNoticeValidTime(long noticeValidTime) {
        this.noticeValidTime = noticeValidTime;
    }

    public String getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(String noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public boolean isUndisturb() {
        return undisturb;
    }

    public void setUndisturb(boolean undisturb) {
        this.undisturb = undisturb;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    
    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }
    
    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * Lists the fields up to undisturb, leaving out sort, groupNo, isAudit and isJoin.
     */
    @Override
    public String toString() {
        return "Group [groupId=" + groupId + ", groupName=" + groupName + ", ownerId=" + ownerId + ", members=" + members + ", desc=" + desc + ", memberMaxSize=" + memberMaxSize + ", memberCurrentSize=" + memberCurrentSize + ", groupIcon=" + groupIcon + ", noticeContent=" + noticeContent + ", noticeValidTime=" + noticeValidTime + ", noticeCreateTime=" + noticeCreateTime + ", onTop=" + onTop + ", undisturb=" + undisturb + "]";
    }

    /**
     * Builds a row whose keys differ from the field names: memberMaxSize goes to groupMaxSize,
     * memberCurrentSize goes to currentMemberSize, and id, name and owner get an m prefix. sort,
     * groupNo, isAudit and isJoin are not included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("mGroupId", this.getGroupId());
        values.put("mGroupName", this.getGroupName());
        values.put("mOwnerId", this.getOwnerId());
        values.put("mGroupName", this.getGroupName());
        values.put("members", this.getMembers());
        values.put("desc", this.getDesc());
        values.put("groupMaxSize", this.getMemberMaxSize());
        values.put("currentMemberSize", this.getMemberCurrentSize());
        values.put("groupIcon", this.getGroupIcon());
        values.put("noticeContent", this.getNoticeContent());
        values.put("noticeValidTime", this.getNoticeValidTime());
        values.put("noticeCreateTime", this.getNoticeCreateTime());
        // The booleans become the text "true" or "false", which Boolean.parseBoolean reads back.
        values.put("isOnTop", String.valueOf(this.isOnTop()));
        values.put("isUndisturb", String.valueOf(this.isUndisturb()));
        // Always writes "group", the label that ContactType.GROUP returns from toString.
        values.put("type", this.getContactType().toString());
        return values;
    }

}
