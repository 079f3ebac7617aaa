/*
 * Assembles one family from other models: the family info, owner, member list and floor list are
 * nested objects stored as given, next to plain strings and a flag. ownerId is a separate string
 * beside the owner object, and this class does not keep the two in step. Since each setter only
 * stores its value, the order of the set calls does not matter.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;
import java.util.List;

/**
 * The family handed to Flutter callers (serialized with gson). Unlike the H5 model it carries ownerId and no shared devices. Setters only, like the other models here.
 */
public class FlutterFamilyModel {

    private String familyId;
    private String createTime;
    private FamilyDetail info;
    private FlutterFamilyOwner owner;
    private String ownerId;
    /**
     * firstMember is kept apart from the members list; nothing here checks that it is one of the
     * list's entries.
     */
    private FlutterMemberInfo firstMember;
    private List<FlutterMemberInfo> members;
    private List<FloorInfoModel> floorInfos;
    /**
     * A primitive boolean, so it stays false until it is set.
     */
    private boolean locationChangeFlag;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setInfo(FamilyDetail info) {
        this.info = info;
    }

    public void setOwner(FlutterFamilyOwner owner) {
        this.owner = owner;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setFirstMember(FlutterMemberInfo firstMember) {
        this.firstMember = firstMember;
    }

    public void setMembers(List<FlutterMemberInfo> members) {
        this.members = members;
    }

    public void setFloorInfos(List<FloorInfoModel> floorInfos) {
        this.floorInfos = floorInfos;
    }

    public void setLocationChangeFlag(boolean locationChangeFlag) {
        this.locationChangeFlag = locationChangeFlag;
    }
}
