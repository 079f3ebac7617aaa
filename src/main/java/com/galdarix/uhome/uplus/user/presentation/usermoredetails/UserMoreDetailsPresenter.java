/*
 * Loads the current user through the GetUUserInfo use case, copies seven profile fields into a
 * fresh User, and pushes each field that is set to the view. Education, family size and income are
 * stored as string codes; each is looked up in a map to an enum constant, and that constant's
 * position in an ordered list plus a fixed offset gives the numeric code sent to the view. Fields
 * that are empty or carry an unknown code are skipped, so the view keeps whatever it showed
 * before. Edit requests do no work here and only ask the view to navigate.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoredetails;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMoreDetailsPresenter implements UserMoreDetailsContract.Presenter {
    /**
     * Replaced on every load by updateUserInfo; holds only the fields that method copies.
     */
    private User userInfo;

    private UserMoreDetailsContract.View view;

    /**
     * Added to a list index to rebuild the code; each equals the smallest key of the matching map,
     * so with list and map in the same order the code comes back unchanged, e.g. income key "21"
     * gives BETWEEN_8K_AND_12K at index 3, and 3 + 18 = 21.
     */
    private static final int EDUCATION_LEVEL_OFFSET = 10;
    private static final int FAMILY_SIZE_OFFSET = 1;
    private static final int FAMILY_INCOME_OFFSET = 18;

    private static final String IS_MARRIED_TRUE = "1";
    private static final String IS_MARRIED_FALSE = "0";

    /**
     * Order matters: the index in each list, not the enum itself, produces the code sent to the
     * view.
     */
    private final List<EducationLevel> educationLevelList =
            Arrays.asList(EducationLevel.研究生,
                    EducationLevel.大学本科,
                    EducationLevel.大学专科,
                    EducationLevel.中等职业教育,
                    EducationLevel.普通高中,
                    EducationLevel.初中,
                    EducationLevel.小学,
                    EducationLevel.其他);

    private final List<FamilySize> familySizeList =
            Arrays.asList(FamilySize.ONE,
                    FamilySize.TWO,
                    FamilySize.THREE,
                    FamilySize.MORE_THEN_THREE);

    private final List<FamilyIncome> familyIncomeList =
            Arrays.asList(FamilyIncome.LESS_THEN_3K,
                    FamilyIncome.BETWEEN_3K_AND_5K,
                    FamilyIncome.BETWEEN_5K_AND_8K,
                    FamilyIncome.BETWEEN_8K_AND_12K,
                    FamilyIncome.BETWEEN_12K_AND_20K,
                    FamilyIncome.MORE_THEN_20K);

    /**
     * Decodes the stored string code; a code not in the map yields null and the field is not
     * shown.
     */
    private final Map<String, EducationLevel> educationLevelMap = new HashMap<String, EducationLevel>(){
        {
            put("10", EducationLevel.研究生);
            put("11", EducationLevel.大学本科);
            put("12", EducationLevel.大学专科);
            put("13", EducationLevel.中等职业教育);
            put("14", EducationLevel.普通高中);
            put("15", EducationLevel.初中);
            put("16", EducationLevel.小学);
            put("17", EducationLevel.其他);
        }
    };

    private final Map<String, FamilySize> familySizeMap = new HashMap<String, FamilySize>(){
        {
            put("1", FamilySize.ONE);
            put("2", FamilySize.TWO);
            put("3", FamilySize.THREE);
            put("4", FamilySize.MORE_THEN_THREE);
        }
    };

    private final Map<String, FamilyIncome> familyIncomeMap = new HashMap<String, FamilyIncome>(){
        {
            put("18", FamilyIncome.LESS_THEN_3K);
            put("19", FamilyIncome.BETWEEN_3K_AND_5K);
            put("20", FamilyIncome.BETWEEN_5K_AND_8K);
            put("21", FamilyIncome.BETWEEN_8K_AND_12K);
            put("22", FamilyIncome.BETWEEN_12K_AND_20K);
            put("23", FamilyIncome.MORE_THEN_20K);
        }
    };

    public UserMoreDetailsPresenter(UserMoreDetailsContract.View view) {
        this.view = view;
        // Registers with the view here, so constructing the presenter is enough to wire the two
        // together.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The callback rebuilds userInfo and then refreshes the view from it; this order must hold
        // because refreshUser reads the new object.
        GetUUserInfo.OnGetUserResult result = user -> {
            updateUserInfo(user);
            refreshUser(this.userInfo);
        };
        UserInjection.provideGetUUserInfo()
                .executeUseCase(new GetUUserInfo.RequestValues(result));

    }


    private void updateUserInfo(User user) {

        // The user is first passed through UserUtils.resetHaierUser and the values are read from
        // that result; any User fields other than the seven set below stay at their defaults.
        HaierStandardUserInfo haierStandardUserInfo = UserUtils.resetHaierUser(user);

        this.userInfo = new User();

        userInfo.setEducationLevel(haierStandardUserInfo.getEducation());
        userInfo.setSecondContact(haierStandardUserInfo.getExtraPhone());

        userInfo.setFamilySize(haierStandardUserInfo.getFamilyNum());
        userInfo.setFamilyIncome(haierStandardUserInfo.getIncome());

        userInfo.setIsMarried(haierStandardUserInfo.getMarriage());

        userInfo.setHeight(haierStandardUserInfo.getHeight());
        userInfo.setWeight(haierStandardUserInfo.getWeight());

    }

    private void refreshUser(User user) {
        String secondContact;
        Boolean isMarried;

        secondContact = user.getSecondContact();
        // An empty contact is not sent, so the view keeps its previous text.
        if (!TextUtils.isEmpty(secondContact)) {
            view.showSecondContact(secondContact);
        }

        EducationLevel educationLevel = educationLevelMap.get(user.getEducationLevel());
        if (educationLevel != null) {
            // For example, stored "12" maps to 大学专科 at index 2, and 2 + 10 gives 12.
            view.showEducationLevel(educationLevelList.indexOf(educationLevel) + EDUCATION_LEVEL_OFFSET);
        }

        // an unset marital status stays null and is not shown
        isMarried = user.isMarried() == null ? null : user.isMarried().equals("1");
        // Only "1" means married; any other non-null string, such as "0", is shown as 0.
        if (isMarried != null) {
            view.showMarital(isMarried ? 1 : 0);
        }

        FamilySize familySize = familySizeMap.get(user.getFamilySize());
        if(familySize != null){
            // For example, "4" maps to MORE_THEN_THREE at index 3, and 3 + 1 gives 4.
            view.showFamilySize(familySizeList.indexOf(familySize) + FAMILY_SIZE_OFFSET);
        }


        FamilyIncome familyIncome = familyIncomeMap.get(user.getFamilyIncome());
        if (familyIncome != null) {
            view.showHouseholdIncome(familyIncomeList.indexOf(familyIncome) + FAMILY_INCOME_OFFSET);
        }

        // The value goes to the view, which blanks the field for anything not positive.
        Integer height = Integer.valueOf(user.getHeight());
        if (height != null) {
            view.showHeight(height.intValue());
        }

        Integer weight = Integer.valueOf(user.getWeight());
        if (weight != null) {
            view.showWeight(weight.intValue());
        }

        // The Haibei label is hidden on every refresh; this class never calls
        // showEditInfoToGetHaibei.
        view.setEditInfoToGetHaibeiVisibility(false);
    }

    @Override
    public void editSecondContact() {
        view.jumpToSecondContact();
    }

    @Override
    public void editEducationLevel() {
        view.jumpToEducationLevel();
    }

    @Override
    public void editMarital() {
        view.jumpToMarital();
    }

    @Override
    public void editFamilySize() {
        view.jumpToFamilySize();
    }

    @Override
    public void editHouseholdIncome() {
        view.jumpToHouseholdIncome();
    }

    @Override
    public void editHeight() {
        view.jumpToHeight();
    }

    @Override
    public void editWeight() {
        view.jumpToWeight();
    }
}
