/*
 * Keeps a result's family-group list and can build it from a response by merging the created
 * groups, each flagged with setManager(true), and the joined groups into one new list, with
 * created groups first.
 */
package com.galdarix.uhome.uplus.business.family;

import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyListResult extends UplusResult{

    /**
     * 家庭组列表，包括我创建的和我加入的.
     */
    private List<MyFamily> familyList;

    public MyFamilyListResult() {
    }

    public MyFamilyListResult(List<MyFamily> familyList) {
        setFamilyList(familyList);
    }

    /**
     * resData must not be null. The flag is set on the MyFamily objects inside resData itself, and
     * those same objects are then placed in the new list. A null sub-list adds nothing, and any
     * list set earlier is replaced.
     */
    public void setFamilyListResponseData(FamilyListResponseData resData) {
        //创建的家庭组标记为管理员，再拼接加入的家庭组
        if (resData.getCreateFamilyList() != null) {
            for (MyFamily myFamily : resData.getCreateFamilyList()) {
                myFamily.setManager(true);
            }
        }
        familyList = new ArrayList<>();
        if (resData.getCreateFamilyList() != null) {
            familyList.addAll(resData.getCreateFamilyList());
        }
        if (resData.getJoinFamilyList() != null) {
            familyList.addAll(resData.getJoinFamilyList());
        }
    }

    public List<MyFamily> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<MyFamily> familyList) {
        this.familyList = familyList;
    }
}
