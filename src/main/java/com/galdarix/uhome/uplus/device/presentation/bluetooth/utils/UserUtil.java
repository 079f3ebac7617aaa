/*
 * Builds a UserInfo from the current user by turning the birthday into an age, the sex into a
 * label, and the string height and ids into ints. Fields stay 0 or unset when a parse fails.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.utils;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.util.StandardUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.Date;

public class UserUtil {

    public static UserInfo getUserInfo() {
        UserInfo mUserInfo = new UserInfo();
        // blockingFirst blocks the calling thread until the use case emits its first user.
        User mUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();

        Date mUserBirthDay = mUser.getBirthday();
        int age = 0;
        if (mUserBirthDay != null) {
            age = StandardUtil.getAgeThroughBirthday(mUserBirthDay);
        }

        Sex mSex = mUser.getSex();
        // Any value other than MALE, null included, gets the female label.
        if (mSex == Sex.MALE) {
            mUserInfo.setSex("男");
        } else {
            mUserInfo.setSex("女");
        }
        try {
            int height = Integer.parseInt(mUser.getHeight());
            mUserInfo.setHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUserInfo.setAge(age);
        String sAccountId = mUser.getAccount().getId();
        String sId = mUser.getId();
        int accountId = 0;
        int id = 0;
        // Both parses share one try block. If the account id fails, the user id is never parsed
        // and both stay 0. If only the user id fails, the account id is kept.
        try {
            accountId = Integer.parseInt(sAccountId);
            id = Integer.parseInt(sId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUserInfo.setAccountId(accountId);
        mUserInfo.setId(id);


        return mUserInfo;
    }
}
