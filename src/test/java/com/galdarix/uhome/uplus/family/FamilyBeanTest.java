/*
 * Checks how FamilyBean.toFamily maps the cloud's family JSON, read with Gson, into a Family: the
 * owner, the master's contact details and the members. It also checks that sections missing from
 * the JSON stay null.
 */
package com.galdarix.uhome.uplus.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyBean;
import com.galdarix.uhome.uplus.family.data.server.bean.FamilyListBean;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import org.junit.Test;

/** The family list of the app cloud, read into the family domain model. */
public class FamilyBeanTest {

    @Test
    public void aFamilyTakesItsOwnerAndTheMembersNamesInIt() {
        // The key "createfamilies" fills getCreateFamilyList. Each member's name comes from
        // memberName ("Dad"), not memberInfo.name ("Bob"), while its userId comes from memberInfo.
        FamilyListBean list = new Gson().fromJson("{\"createfamilies\":[{\"familyId\":\"f1\",\"familyName\":\"Home\","
                + "\"familyOwner\":\"u1\",\"familyOwnerInfo\":{\"userId\":\"u1\",\"name\":\"Ann\",\"mobile\":\"138\"},"
                + "\"familyMembers\":[{\"memberName\":\"Dad\",\"memberInfo\":{\"userId\":\"u2\",\"name\":\"Bob\"}}]}]}",
                FamilyListBean.class);
        FamilyBean bean = list.getCreateFamilyList().get(0);
        Family family = bean.toFamily();
        assertEquals("f1", family.getFamilyId());
        assertEquals("u1", family.getOwnerId());
        assertEquals("138", family.getMaster().getMobile());
        assertEquals("Dad", family.getMemberList().get(0).getName());
        assertEquals("u2", family.getMemberList().get(0).getUserId());
        // A list that is absent from the JSON is null, not empty.
        assertNull(list.getJoinFamilyList());
    }

    @Test
    public void aFamilyWithoutOwnerOrMembersLeavesThemUnset() {
        // With no owner info and no members, both master and member list are null rather than
        // empty.
        Family family = new Gson().fromJson("{\"familyId\":\"f2\"}", FamilyBean.class).toFamily();
        assertNull(family.getMaster());
        assertNull(family.getMemberList());
    }
}
