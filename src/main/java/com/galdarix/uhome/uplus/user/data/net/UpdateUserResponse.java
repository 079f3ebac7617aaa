/*
 * Holds the result of the profile update call. It carries a success flag read from the "success"
 * key, plus the error code strings the service may report. Other response fields come from
 * UserCenterResponse.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

public class UpdateUserResponse extends UserCenterResponse {

    public static final String ERROR_INVALID_CLIENT = "invalid_client";

    //userId校验错误
    public static final String ERROR_USER_ID_CANNOT_NULL = "userId_cannot_null";
    public static final String ERROR_INVALID_USER_ID_VALUE = "invalid_userId_value";

    //参数校验错误
    public static final String ERROR_INVALID_GENDER_VALUE = "invalid_gender_value";
    /**
     * Together with the gender code above, these name the request keys birthday, marriage,
     * education, familyNum and income that UpdateUserRequest fills.
     */
    public static final String ERROR_INVALID_BIRTHDAY_VALUE = "invalid_birthday_value";
    public static final String ERROR_INVALID_MARRIAGE_VALUE = "invalid_marriage_value";
    public static final String ERROR_INVALID_EDUCATION_VALUE = "invalid_education_value";
    public static final String ERROR_INVALID_FAMILY_NUM_VALUE = "invalid_familynum_value";
    public static final String ERROR_INVALID_INCOME_VALUE = "invalid_income_value";

    public static final String ERROR_SERVER_ERROR = "server_error";

    /**
     * A primitive boolean, so it reads false when the body lacks the "success" key.
     */
    @SerializedName("success")
    private boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }
}
