/*
 * Hand-wired dependency provider for the family feature. Every provide method builds a new
 * use-case object around the data source that provideFamilyDataSource returns, which is whatever
 * FamilyRepository.getInstance() yields. The use-case objects are created anew on each call and
 * never cached here, while the data source they wrap is fetched fresh each time through that one
 * accessor. Callers get a ready-made use case without knowing which data source backs it.
 */
package com.galdarix.uhome.uplus.family;

import com.galdarix.uhome.uplus.family.data.FamilyRepository;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.usecase.AddMemberDirectly;
import com.galdarix.uhome.uplus.family.domain.usecase.CreateFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.CreateFamilyShareDevice;
import com.galdarix.uhome.uplus.family.domain.usecase.DeleteMember;
import com.galdarix.uhome.uplus.family.domain.usecase.EditFamilyName;
import com.galdarix.uhome.uplus.family.domain.usecase.EditRemark;
import com.galdarix.uhome.uplus.family.domain.usecase.ExitFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.GetAllDeviceShareToFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.GetDefaultFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyList;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyMemberList;
import com.galdarix.uhome.uplus.family.domain.usecase.GetShareDeviceInFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.InviteUser;
import com.galdarix.uhome.uplus.family.domain.usecase.JoinFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.SetDefaultFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.SetIsRefresh;
import com.galdarix.uhome.uplus.family.domain.usecase.ShareDeviceToFamily;

public class FamilyInjection {

    /**
     * Every provider calls this on each invocation rather than keeping a field, so changing the
     * returned source here changes it for all use cases at once. The return type is the
     * FamilyDataSource interface, which keeps callers off the concrete repository.
     */
    public static FamilyDataSource provideFamilyDataSource() {
        return FamilyRepository.getInstance();
    }


    /**
     * Two calls give two distinct SetIsRefresh objects, so a flag kept inside one use-case object
     * is not seen by another; state meant to be shared has to live in the data source.
     */
    public static SetIsRefresh provideSetIsRefresh() {
        return new SetIsRefresh(provideFamilyDataSource());
    }

    /**
     * Like every provider below, this takes no arguments; any query input is passed to the use
     * case later, not here.
     */
    public static GetFamilyList provideGetFamilyList() {
        return new GetFamilyList(provideFamilyDataSource());
    }

    public static GetFamilyMemberList provideGetFamilyMemberList() {
        return new GetFamilyMemberList(provideFamilyDataSource());
    }

    public static GetFamily provideGetFamily() {
        return new GetFamily(provideFamilyDataSource());
    }

    public static EditRemark provideEditRemark() {
        return new EditRemark(provideFamilyDataSource());
    }

    public static InviteUser provideInviteUser() {
        return new InviteUser(provideFamilyDataSource());
    }

    public static AddMemberDirectly provideAddMemberDirectly() {
        return new AddMemberDirectly(provideFamilyDataSource());
    }

    public static EditFamilyName provideEditFamilyName() {
        return new EditFamilyName(provideFamilyDataSource());
    }

    public static GetShareDeviceInFamily provideGetShareDeviceInFamily() {
        return new GetShareDeviceInFamily(provideFamilyDataSource());
    }

    public static GetAllDeviceShareToFamily provideGetAllDeviceShareToFamily() {
        return new GetAllDeviceShareToFamily(provideFamilyDataSource());
    }

    public static ShareDeviceToFamily provideShareDeviceToFamily() {
        return new ShareDeviceToFamily(provideFamilyDataSource());
    }

    /**
     * Exit and delete use cases are built the same way as the read-only ones, with no extra
     * wiring, so any checks before removing a member have to happen in the use case or the data
     * source.
     */
    public static ExitFamily provideExitFamily() {
        return new ExitFamily(provideFamilyDataSource());
    }

    public static DeleteMember provideDeleteMember() {
        return new DeleteMember(provideFamilyDataSource());
    }

    public static CreateFamily provideCreateFamily() {
        return new CreateFamily(provideFamilyDataSource());
    }

    public static CreateFamilyShareDevice provideCreateFamilyShareDevice() {
        return new CreateFamilyShareDevice(provideFamilyDataSource());
    }

    public static JoinFamily provideJoinFamily() {
        return new JoinFamily(provideFamilyDataSource());
    }

    public static GetDefaultFamily provideGetDefaultFamily() {
        return new GetDefaultFamily(provideFamilyDataSource());
    }

    /**
     * SetDefaultFamily and GetDefaultFamily are paired only through the data source they both
     * wrap; a default set through one is read back by the other only if both see the same data
     * source.
     */
    public static SetDefaultFamily provideSetDefaultFamily() {
        return new SetDefaultFamily(provideFamilyDataSource());
    }
}
