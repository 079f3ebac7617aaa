/*
 * Holds the server reply to a phone-number user search and turns it into domain objects. toAccount
 * reads the nested userBase block, and toUser starts from that Account and adds profile fields
 * when userProfile is present. The private nested classes mirror the JSON shape, and
 * SerializedName maps keys such as loginName and mobile.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FindUserByPhoneResponse extends CommonResponse {
    /**
     * SimpleDateFormat is not thread-safe, so every parse locks this shared instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Data                          data;

    /**
     * Returns null whenever toAccount does. toAccount only succeeds when data and data.user exist,
     * so the userProfile lookup below never reads a null parent.
     */
    public User toUser() {
        Account account     = toAccount();
        User    userResult = null;
        if (account == null) {
            userResult = null;
        } else {
            userResult = new User();
            userResult.setAccount(account);
            if (data.user.userProfile != null) {
                UserProfile userProfile = data.user.userProfile;
                userResult.setAvatarUrl(userProfile.avatarUrl);
                // A birthday of "1990-05-12" parses to midnight of that day in the default time
                // zone. A null or malformed value throws, is printed, and leaves the birthday
                // unset, while the remaining fields are still filled.
                try {
                    synchronized (DATE_FORMAT) {
                        userResult.setBirthday(DATE_FORMAT.parse(userProfile.birthday));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Height and weight are passed as strings. An exception from either setter is
                // printed and skipped, so one bad value does not stop the conversion.
                try {
                    userResult.setHeight(userProfile.height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userResult.setRealName(userProfile.realName);

                try {
                    userResult.setWeight(userProfile.weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return userResult;
    }

    /**
     * Returns null unless data, user and userBase are all present. The constructor takes id,
     * email, loginName and mobile, in that order.
     */
    public Account toAccount() {
        Account result = null;
        if (data != null && data.user != null && data.user.userBase != null) {
            UserBase userBase = data.user.userBase;
            result = new Account( userBase.id, userBase.email, userBase.name, userBase.phone);
        }
        return result;
    }

    private class Data {
        UserData user;
    }

    private class UserData {
        UserBase    userBase;
        UserProfile userProfile;
    }

    private class UserBase {
        String id;
        String email;
        @SerializedName("loginName")
        String name;
        String status;
        @SerializedName("mobile")
        String phone;
        @SerializedName("accType")
        String accountType;
    }

    private class UserProfile {
        @SerializedName("realname")
        String realName;
        String address;
        String height;
        String weight;
        String birthday;
        String avatarUrl;
    }
}
