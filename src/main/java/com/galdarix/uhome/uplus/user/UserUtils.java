/*
 * Converts user data between the user center SDK's standard user info and the app's User model, in
 * both directions. resetUser writes the SDK fields into the repository's current User in place and
 * returns that same object. resetHaierUser builds a new SDK object from a User. Gender goes
 * through sexMap one way and getGender the other, and birthdays use the yyyy-MM-dd pattern.
 */
package com.galdarix.uhome.uplus.user;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.user.data.UserRepository;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserUtils {

    /**
     * Locale.US keeps the formatted digits independent of the device locale. resetHaierUser uses
     * it to turn the birthday Date into text.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Only the exact lowercase strings "male" and "female" map to a Sex. Any other value, a
     * different case or null gives a null Sex.
     */
    private static final Map<String, Sex> sexMap;

    static {
        sexMap = new HashMap<String, Sex>() {
            {
                put("male", Sex.MALE);
                put("female", Sex.FEMALE);
            }
        };
    }

    /**
     * Modifies the repository's current user object, so every holder of that reference sees the
     * change. The SDK username fills the account name and the login name alike.
     */
    public static User resetUser(HaierStandardUserInfo haierStandardUserInfo) {
        User user = UserRepository.getInstance().getUser();
        user.getAccount().setPhone(haierStandardUserInfo.getMobile());
        user.getAccount().setEmail(haierStandardUserInfo.getEmail());
        user.getAccount().setName(haierStandardUserInfo.getUsername());
        // The numeric user id is stored as text, for example 123 becomes "123". resetHaierUser
        // parses it back.
        user.getAccount().setMainSiteId(String.valueOf(haierStandardUserInfo.getUserId()));
        user.setAvatarUrl(haierStandardUserInfo.getAvatarUrl());
        user.setRealName(haierStandardUserInfo.getGivenName());
        user.setLoginName(haierStandardUserInfo.getUsername());
        user.setNickName(haierStandardUserInfo.getNickname());
        user.setSex(sexMap.get(haierStandardUserInfo.getGender()));
        user.setSecondContact(haierStandardUserInfo.getExtraPhone());
        user.setEducationLevel(haierStandardUserInfo.getEducation());
        user.setIsMarried(haierStandardUserInfo.getMarriage());
        user.setFamilySize(haierStandardUserInfo.getFamilyNum());
        user.setFamilyIncome(haierStandardUserInfo.getIncome());
        user.setHeight(haierStandardUserInfo.getHeight());
        user.setWeight(haierStandardUserInfo.getWeight());
        String birthday = haierStandardUserInfo.getBirthday();
        updateBirthday(user, birthday);
        return user;
    }

    /**
     * A null sex or birthday becomes an empty string in the result rather than null.
     */
    public static HaierStandardUserInfo resetHaierUser(User user) {
        HaierStandardUserInfo haierStandardUserInfo = new HaierStandardUserInfo();

        haierStandardUserInfo.setMobile(user.getAccount().getPhone());
        haierStandardUserInfo.setEmail(user.getAccount().getEmail());
        haierStandardUserInfo.setUsername(user.getAccount().getName());
        // Long.valueOf throws NumberFormatException if the main-site id is empty or not numeric.
        // An id stored by resetUser, such as "123", parses back to 123.
        haierStandardUserInfo.setUserId(Long.valueOf(user.getAccount().getMainSiteId()));
        haierStandardUserInfo.setAvatarUrl(user.getAvatarUrl());
        haierStandardUserInfo.setGivenName(user.getRealName());
        haierStandardUserInfo.setNickname(user.getNickName());
        String gender = "";
        if (user.getSex() != null) {
            gender = getGender(user.getSex());
        }
        haierStandardUserInfo.setGender(gender);
        String birthday = "";
        if (user.getBirthday() != null) {
            birthday = DATE_FORMAT.format(user.getBirthday());
        }
        haierStandardUserInfo.setExtraPhone(user.getSecondContact());
        haierStandardUserInfo.setEducation(user.getEducationLevel());
        haierStandardUserInfo.setMarriage(user.isMarried());
        haierStandardUserInfo.setFamilyNum(user.getFamilySize());
        haierStandardUserInfo.setIncome(user.getFamilyIncome());
        haierStandardUserInfo.setHeight(user.getHeight());
        haierStandardUserInfo.setWeight(user.getWeight());
        haierStandardUserInfo.setBirthday(birthday);
        return haierStandardUserInfo;
    }

    /**
     * An empty or unparsable birthday clears the stored date instead of keeping the old one. Each
     * call creates its own formatter rather than using DATE_FORMAT.
     */
    private static void updateBirthday(User user, String birthday) {
        try {
            if (!TextUtils.isEmpty(birthday)) {
                user.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            } else {
                user.setBirthday(null);
            }
        } catch (ParseException e) {
            user.setBirthday(null);
        }
    }

    /**
     * The reverse of sexMap. Any Sex constant other than MALE and FEMALE leaves the result as an
     * empty string.
     */
    private static String getGender(Sex sex) {
        String gender = "";
        switch (sex) {
            case MALE:
                gender = "male";
                break;
            case FEMALE:
                gender = "female";
                break;
        }
        return gender;
    }
}
