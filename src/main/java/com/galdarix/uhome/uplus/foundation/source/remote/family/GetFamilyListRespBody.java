/*
 * Models the cloud's family list answer and exposes each part through the user domain's family
 * interfaces, so RemoteFamilyDataSource can hand the parsed objects on without copying fields. The
 * answer's data holds families. Each family carries its location, owner, member beans (each
 * wrapping a Member) and floors, and each floor carries room beans. No class here sets its own
 * fields, so values are whatever parsing of the answer fills in, and absent ones stay null, false
 * or 0. Getters that return lists build a fresh ArrayList typed to the interface and pass null
 * through as null.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭列表的答复. 其中的家庭, 成员, 楼层, 房间直接实现用户领域的家庭接口, 交给 UpUserDomainStore.
 */
public class GetFamilyListRespBody extends CommonDataResponse<GetFamilyListRespBody.Data> {

    /**
     * Payload of the answer. familyList is null when the answer carries none, and
     * RemoteFamilyDataSource checks for that before iterating.
     */
    public static class Data {
        private List<Family> familyList;

        public List<Family> getFamilyList() {
            return familyList;
        }
    }

    /**
     * A family's location. The coordinates stay as the strings received, with no parsing or range
     * check.
     */
    public static class Location implements FamilyLocation {
        private String latitude;
        private String longitude;
        private String cityCode;

        @Override
        public String getLatitude() {
            return latitude;
        }

        @Override
        public String getLongitude() {
            return longitude;
        }

        @Override
        public String getCityCode() {
            return cityCode;
        }
    }

    /**
     * One user's details, used both as a family's owner and as the info inside a FamilyMemberBean.
     */
    public static class Member implements MemberInfo {
        private String name;
        private String ucUserId;
        private String userId;
        private String hostUserId;
        private String avatar;
        private String mobile;
        /**
         * A primitive, so an absent flag reads as false rather than null.
         */
        private boolean virtualUserFlag;
        private String birthday;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUcUserId() {
            return ucUserId;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getHostUserId() {
            return hostUserId;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getMobile() {
            return mobile;
        }

        @Override
        public boolean getVirtualUserFlag() {
            return virtualUserFlag;
        }

        @Override
        public String getBirthday() {
            return birthday;
        }
    }

    /**
     * One user's membership in one family: the role, join time and shared device count belong to
     * the membership, and the personal details belong to memberInfo.
     */
    public static class FamilyMemberBean implements FamilyMember {
        private String memberName;
        private Member memberInfo;
        private String familyId;
        private String memberRole;
        /**
         * Served by getSharedDeviceCount despite the different field name; when absent it reads as
         * 0.
         */
        private int shareDeviceCount;
        private String joinTime;

        @Override
        public String getMemberName() {
            return memberName;
        }

        @Override
        public Member getMemberInfo() {
            return memberInfo;
        }

        @Override
        public String getFamilyId() {
            return familyId;
        }

        @Override
        public String getMemberRole() {
            return memberRole;
        }

        @Override
        public int getSharedDeviceCount() {
            return shareDeviceCount;
        }

        @Override
        public String getJoinTime() {
            return joinTime;
        }
    }

    /**
     * A room on a floor; each getter maps a room-prefixed field to the interface's shorter name,
     * such as roomId to getId.
     */
    public static class RoomBean implements Room {
        private String roomId;
        private String roomName;
        private String roomImage;
        private String roomLogo;
        private String roomLabel;
        private String roomType;
        private String roomCreateTime;

        @Override
        public String getId() {
            return roomId;
        }

        @Override
        public String getName() {
            return roomName;
        }

        @Override
        public String getImage() {
            return roomImage;
        }

        @Override
        public String getLogo() {
            return roomLogo;
        }

        @Override
        public String getLabel() {
            return roomLabel;
        }

        @Override
        public String getType() {
            return roomType;
        }

        @Override
        public String getCreateTime() {
            return roomCreateTime;
        }
    }

    public static class Floor implements FloorInfo {
        private String floorId;
        private String floorName;
        private String floorOrderId;
        private String floorLogo;
        private String floorLabel;
        private String floorCreateTime;
        private String floorClass;
        private String floorPicture;
        /**
         * Kept as concrete RoomBean objects; getRooms widens them to Room only in the copy it
         * returns.
         */
        private List<RoomBean> rooms;

        @Override
        public String getFloorId() {
            return floorId;
        }

        @Override
        public String getFloorName() {
            return floorName;
        }

        @Override
        public String getFloorOrderId() {
            return floorOrderId;
        }

        @Override
        public String getFloorLogo() {
            return floorLogo;
        }

        @Override
        public String getFloorLabel() {
            return floorLabel;
        }

        @Override
        public String getFloorCreateTime() {
            return floorCreateTime;
        }

        @Override
        public String getFloorClass() {
            return floorClass;
        }

        @Override
        public String getFloorPicture() {
            return floorPicture;
        }

        @Override
        public List<Room> getRooms() {
            // A new list on each call, so callers may change it without touching this floor's
            // list, though the room objects themselves are shared; null stays null rather than
            // becoming empty.
            return rooms == null ? null : new ArrayList<Room>(rooms);
        }
    }

    public static class Family implements FamilyInfo {
        private String appId;
        private String familyId;
        private String familyName;
        private String familyPosition;
        /**
         * A primitive, so a missing flag reads as false.
         */
        private boolean locationChangeFlag;
        private Location familyLocation;
        /**
         * Boxed, so a missing value reads as null, which is distinct from false; unboxing it
         * without a null check would throw.
         */
        private Boolean defaultFamily;
        private Member owner;
        private String ownerId;
        private String createTime;
        private List<FamilyMemberBean> familyMembers;
        private List<Floor> floorInfos;
        /**
         * The device count arrives as a string and is passed on unparsed.
         */
        private String familyDeviceCount;

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getFamilyId() {
            return familyId;
        }

        @Override
        public String getFamilyName() {
            return familyName;
        }

        @Override
        public String getFamilyPosition() {
            return familyPosition;
        }

        @Override
        public boolean isLocationChangeFlag() {
            return locationChangeFlag;
        }

        @Override
        public Location getFamilyLocation() {
            return familyLocation;
        }

        @Override
        public Boolean getDefaultFamily() {
            return defaultFamily;
        }

        @Override
        public Member getOwner() {
            return owner;
        }

        @Override
        public String getOwnerId() {
            return ownerId;
        }

        @Override
        public String getCreateTime() {
            return createTime;
        }

        @Override
        public List<FamilyMember> getMemberList() {
            // Copied like getRooms: a fresh list of the same member beans, or null when the answer
            // has none.
            return familyMembers == null ? null : new ArrayList<FamilyMember>(familyMembers);
        }

        /**
         * The first member the server lists (the family's creator comes first), null when none.
         */
        @Override
        public FamilyMember getFirstMember() {
            return familyMembers == null || familyMembers.isEmpty() ? null : familyMembers.get(0);
        }

        @Override
        public List<FloorInfo> getFloorList() {
            // Same copy rule as the member list: a fresh list of the same floors, or null.
            return floorInfos == null ? null : new ArrayList<FloorInfo>(floorInfos);
        }

        @Override
        public String getFamilyDeviceCount() {
            return familyDeviceCount;
        }
    }
}
