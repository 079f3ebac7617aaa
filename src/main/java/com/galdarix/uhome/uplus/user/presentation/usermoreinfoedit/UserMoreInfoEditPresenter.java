/*
 * Loads the current user, turns the one field named by infoType into labels, integer values and a
 * current selection, and hands them to the view. The view calls modify with the chosen integer,
 * which is written as text into the shared HaierStandardUserInfo and saved through the modify-user
 * use case. That use case's boolean result leads either to the success path, which closes the
 * page, or to a failure toast. Gender also goes through a separate sex-edit use case that drives
 * the loading indicator. userInfo is set only by the start callback, so modify relies on start
 * having delivered the user first.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit;

import android.content.Context;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.EditSexOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.presentation.R;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Listens to user actions from the UI ({@link UserMoreInfoEditActivity}), retrieves the data and updates
 * the UI as required.
 */
public class UserMoreInfoEditPresenter implements UserMoreInfoEditContract.Presenter {

    /**
     * Each offset turns a position in the matching code list below into the stored integer value:
     * for income, "20" sits at index 2, and 2 + 18 gives 20.
     */
    private static final int SEX_OFFSET = 1;
    private static final int EDUCATION_LEVEL_OFFSET = 10;
    private static final int FAMILY_SIZE_OFFSET = 1;
    private static final int FAMILY_INCOME_OFFSET = 18;

    private UserMoreInfoEditContract.View view;
    private Context mContext;

    private UserMoreInfoEditContract.InfoType infoType;
    private HaierStandardUserInfo userInfo;
    private int mValue = -1;
    private String[] mEntryList = null;
    private int[] mEntryValueList = null;

    /**
     * Codes as they appear in the user record; a code's index plus its offset is the value the
     * list selects.
     */
    private final List<String> sexList = Arrays.asList("male", "female");
    private final List<String> educationLevelList = Arrays.asList("10", "11", "12", "13", "14", "15", "16", "17");
    private final List<String> familySizeList = Arrays.asList("1", "2", "3", "4");
    private final List<String> familyIncomeList = Arrays.asList("18", "19", "20", "21", "22", "23");

    private EditSexOfCurrentUser editSexOfCurrentUser;

    public UserMoreInfoEditPresenter(UserMoreInfoEditContract.View view, Context context, UserMoreInfoEditContract.InfoType infoType, EditSexOfCurrentUser editSexOfCurrentUser) {
        this.view = view;
        mContext = context;
        this.infoType = infoType;
        this.editSexOfCurrentUser = editSexOfCurrentUser;
        // Registers with the view so that it can call back into this presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The callback converts the domain user into the editable user record, keeps it for later
        // saves, and then fills the view.
        GetUUserInfo.OnGetUserResult result = (User user) -> {
            HaierStandardUserInfo haierStandardUserInfo = UserUtils.resetHaierUser(user);
            userInfo = haierStandardUserInfo;
            refreshUser();
        };
        UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(result));
    }

    /** 刷新UI */
    private void refreshUser() {
        switch (infoType) {
            case GENDER:
                refreshSex();
                break;
            case EDUCATION_LEVEL:
                refreshEducationLevel();
                break;
            case MARITAL:
                refreshIsMarried();
                break;
            case FAMILY_SIZE:
                refreshFamilySize();
                break;
            case HOUSEHOLD_INCOME:
                refreshFamilyIncome();
                break;
        }
        // Each of the five cases above sets all three fields before this call; an mValue of -1
        // leaves no row checked.
        view.showContent(mEntryList, mEntryValueList, mValue);
    }

    private void refreshSex() {
        String sex = userInfo.getGender();
        // "female" is index 1, so it becomes 2. A null gender gives -1, and a string not in the
        // list makes indexOf return -1, which gives 0.
        mValue = sex == null ? -1 : sexList.indexOf(sex) + SEX_OFFSET;
        // Both resource arrays are cut or padded to the size of sexList, so the labels and values
        // stay the same length.
        mEntryList = Arrays.copyOf(mContext.getResources().getStringArray(R.array.gender_text), sexList.size());
        mEntryValueList = Arrays.copyOf(mContext.getResources().getIntArray(R.array.gender_value), sexList.size());
    }

    private void refreshEducationLevel() {
        String level = userInfo.getEducation();
        // The codes run 10 to 17 in order, so index plus 10 gives back the code as a number; for
        // example, "13" at index 3 becomes 13.
        mValue = level == null ? -1 : educationLevelList.indexOf(level) + EDUCATION_LEVEL_OFFSET;
        mEntryList = mContext.getResources().getStringArray(R.array.edu_level_text);
        mEntryValueList = mContext.getResources().getIntArray(R.array.edu_level_value);
    }

    private void refreshIsMarried() {
        Boolean isMarriage = false;
        // Only "1" counts as married; null or any other text gives 0.
        if (userInfo.getMarriage() != null) {
            if (userInfo.getMarriage().equals("0")) {
                isMarriage = false;
            } else if (userInfo.getMarriage().equals("1")) {
                isMarriage = true;
            }
        }
        mValue = isMarriage == null ? -1 : isMarriage ? 1 : 0;
        mEntryList = mContext.getResources().getStringArray(R.array.marital_status_text);
        mEntryValueList = mContext.getResources().getIntArray(R.array.marital_status_value);
    }

    private void refreshFamilySize() {
        String size = userInfo.getFamilyNum();
        // "3" is index 2, so it maps to 3.
        mValue = size == null ? -1 : familySizeList.indexOf(size) + FAMILY_SIZE_OFFSET;
        mEntryList = mContext.getResources().getStringArray(R.array.family_peoples_text);
        mEntryValueList = mContext.getResources().getIntArray(R.array.family_peoples_value);
    }

    private void refreshFamilyIncome() {
        String income = userInfo.getIncome();
        mValue = income == null ? -1 : familyIncomeList.indexOf(income) + FAMILY_INCOME_OFFSET;
        mEntryList = mContext.getResources().getStringArray(R.array.family_income_text);
        mEntryValueList = mContext.getResources().getIntArray(R.array.family_income_value);
    }

    @Override
    public boolean checkInputChanged(int value) {
        return value != mValue;
    }

    @Override
    public void modify(int value) {
        switch (infoType) {
            case GENDER:
                modifyGender(value);
                break;
            case EDUCATION_LEVEL:
                modifyEducationLevel(value);
                break;
            case MARITAL:
                modifyMarital(value);
                break;
            case FAMILY_SIZE:
                modifyFamilySize(value);
                break;
            case HOUSEHOLD_INCOME:
                modifyHouseholdIncome(value);
                break;
        }
    }

    /**
     * Values 1 and 2 follow the same mapping as refreshSex. The updated record is saved like the
     * other fields, and the sex-edit use case also runs with its own callbacks.
     */
    private void modifyGender(int gender) {
        if (gender == 1)
            userInfo.setGender("male");
        else if (gender == 2)
            userInfo.setGender("female");

        UserInjection.provideModifyUUserInfo()
                .executeUseCase(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSaveResult);

        // Only the sex-edit callbacks hide the indicator shown here; the record save for the other
        // fields never shows or hides it.
        view.showLoadingIndicator(true);
        Sex sex = gender == 1 ? Sex.MALE : Sex.FEMALE;
        EditSexOfCurrentUser.OnEditSexResult result = new EditSexOfCurrentUser.OnEditSexResult() {
            @Override
            public void onSuccess() {
                view.showLoadingIndicator(false);
                view.showModifySucceedTip();
                view.finishPage();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showLoadingIndicator(false);
                showEditSexError(errorCode);
            }
        };
        editSexOfCurrentUser.executeUseCase(new EditSexOfCurrentUser.RequestValues(sex, result));
    }

    private void showEditSexError(int errorCode) {
        // Error code 2 maps to the empty-input message, 3 to the network message, and every other
        // code to the general failure message.
        if (errorCode == 2) {
            view.showEmptyInputError();
        } else if (errorCode == 3) {
            view.showNetworkStateError();
        } else {
            view.showModifyFailError();
        }
    }

    private void modifyEducationLevel(int educationLevel) {
        // The value is stored as its decimal text, the same form refreshEducationLevel reads back.
        userInfo.setEducation("" + educationLevel);

        UserInjection.provideModifyUUserInfo()
                .executeUseCase(userInfo).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSaveResult);
    }

    private void modifyMarital(int marital) {
        // Stores the chosen value as text; refreshIsMarried reads only "1" back as married.
        userInfo.setMarriage("" + marital);

        UserInjection.provideModifyUUserInfo()
                .executeUseCase(userInfo).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSaveResult);
    }

    private void modifyFamilySize(int familySize) {
        userInfo.setFamilyNum("" + familySize);

        UserInjection.provideModifyUUserInfo()
                .executeUseCase(userInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSaveResult);
    }

    private void modifyHouseholdIncome(int householdIncome) {
        userInfo.setIncome("" + householdIncome);

        UserInjection.provideModifyUUserInfo()
                .executeUseCase(userInfo).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleSaveResult);
    }

    /**
     * Runs on the Android main thread because each save subscribes after observeOn, so it can call
     * the view directly.
     */
    private void handleSaveResult(Boolean aBoolean) {
        if (aBoolean) {
            view.showModifySucceedTip();
            view.finishPage();
        } else {
            view.showModifyFailError();
        }
    }

    @Override
    public void cancelRequest() {

    }
}
