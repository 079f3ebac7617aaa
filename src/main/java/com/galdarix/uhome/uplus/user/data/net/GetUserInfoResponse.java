/*
 * Reads profile data from the user-info JSON and copies it onto a domain User. Gson fills the
 * string fields and the nested Address, and updateUser then writes account fields and profile
 * fields onto the User it is given. Gender goes through sexMap, and the education, family size and
 * income codes are kept only when they are keys of the lookup maps. Four helpers parse birthday,
 * marriage, height and weight. Each helper sets null for a missing or empty value, and a value
 * that fails to parse leaves the user's old value in place.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GetUserInfoResponse extends UserCenterResponse {

    /**
     * Birthday strings must be year, month and day joined by dashes; any other shape fails in
     * updateBirthday.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Only these two marriage codes are copied; updateIsMarried ignores any other non-empty code.
     */
    private static final String IS_MARRIED_TRUE = "1";
    private static final String IS_MARRIED_FALSE = "0";

    /**
     * Maps the JSON gender string to Sex; any other string, null included, gives null in
     * updateUser.
     */
    private final Map<String, Sex> sexMap = new HashMap<String, Sex>() {{
        put("male", Sex.MALE);
        put("female", Sex.FEMALE);
    }};

    /**
     * Known education codes. updateUser keeps the raw code string when it is a key here, so "11"
     * passes through as "11" and "9" becomes null.
     */
    private final Map<String, EducationLevel> educationLevelMap = new HashMap<String, EducationLevel>() {{
        put("10", EducationLevel.研究生);
        put("11", EducationLevel.大学本科);
        put("12", EducationLevel.大学专科);
        put("13", EducationLevel.中等职业教育);
        put("14", EducationLevel.普通高中);
        put("15", EducationLevel.初中);
        put("16", EducationLevel.小学);
        put("17", EducationLevel.其他);
    }};

    /**
     * updateUser tests membership here the same way, so "4" passes and "5" becomes null.
     */
    private final Map<String, FamilySize> familySizeMap = new HashMap<String, FamilySize>() {{
        put("1", FamilySize.ONE);
        put("2", FamilySize.TWO);
        put("3", FamilySize.THREE);
        put("4", FamilySize.MORE_THEN_THREE);
    }};

    /**
     * Income codes 18 to 23, checked the same way in updateUser.
     */
    private final Map<String, FamilyIncome> familyIncomeMap = new HashMap<String, FamilyIncome>() {{
        put("18", FamilyIncome.LESS_THEN_3K);
        put("19", FamilyIncome.BETWEEN_3K_AND_5K);
        put("20", FamilyIncome.BETWEEN_5K_AND_8K);
        put("21", FamilyIncome.BETWEEN_8K_AND_12K);
        put("22", FamilyIncome.BETWEEN_12K_AND_20K);
        put("23", FamilyIncome.MORE_THEN_20K);
    }};

    private String userId;
    @SerializedName("mobile")
    private String phone;
    private String email;

    @SerializedName("username")
    private String loginName;

    @SerializedName("givenName")
    private String realName;

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("gender")
    private String sex;

    private String avatarUrl;
    private String birthday;
    private String marriage;

    @SerializedName("education")
    private String educationLevel;

    private String extraPhone; // secondary phone
    @SerializedName("familyNum")
    private String familyPeopleCount; // 家庭人口
    @SerializedName("income")
    private String familyIncome; // 家庭年收入
    /**
     * Nested JSON object; null when the response has no address key.
     */
    private Address address; // home address

    /**
     * Kept as strings; updateHeight and updateWeight turn them into normalized integer strings.
     */
    private String height;
    private String weight;

    /**
     * Home address as the server sends it. The ids are ints, so a missing id reads as 0, and the
     * street line comes from the key line1.
     */
    public static class Address {
        @SerializedName("province_id")
        private int provinceId;
        private String province;

        @SerializedName("city_id")
        private int cityId;
        private String city;

        @SerializedName("district_id")
        private int districtId;
        private String district;

        @SerializedName("line1")
        private String  detail;
        private String postcode;

        public int getProvinceId() {
            return provinceId;
        }

        public String getProvince() {
            return province;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCity() {
            return city;
        }

        public int getDistrictId() {
            return districtId;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }

        public String getPostcode() {
            return postcode;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getRealName() {
        return realName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getExtraPhone() {
        return extraPhone;
    }

    public String getFamilyPeopleCount() {
        return familyPeopleCount;
    }

    public String getFamilyIncome() {
        return familyIncome;
    }

    public Address getAddress() {
        return address;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Copies this response onto user and returns the same instance. user.getAccount() must be
     * non-null, because its setters run first. Each field handled here is overwritten, so a field
     * absent from the JSON passes null to its setter, except where a helper's parse fails.
     */
    public User updateUser(User user) {
        Account account = user.getAccount();
        account.setMainSiteId(this.userId);
        account.setPhone(this.phone);
        account.setEmail(this.email);
        account.setName(this.loginName);
        user.setRealName(this.realName);
        user.setNickName(this.nickName);
        // An unknown or missing gender gives null from the map lookup.
        user.setSex(sexMap.get(this.sex));
        user.setAvatarUrl(this.avatarUrl);
        updateBirthday(user);
        updateIsMarried(user);
        // containsKey(null) is false for these maps, so a missing code also becomes null.
        user.setEducationLevel(educationLevelMap.containsKey(this.educationLevel) ? this.educationLevel : null);
        user.setSecondContact(this.extraPhone);
        user.setFamilySize(familySizeMap.containsKey(this.familyPeopleCount) ? this.familyPeopleCount : null);
        user.setFamilyIncome(familyIncomeMap.containsKey(this.familyIncome) ? this.familyIncome : null);
        updateHeight(user);
        updateWeight(user);
        return user;
    }

    /**
     * Round-trips through Integer.parseInt, so "070" is stored as "70". A non-integer such as
     * "70.5" throws, the catch prints the trace, and the user's earlier weight stays.
     */
    private void updateWeight(User user) {
        try {
            if (this.weight != null && !this.weight.isEmpty()) {
                user.setWeight(String.valueOf(Integer.parseInt(this.weight)));
                return;
            }
            user.setWeight(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as updateWeight: "0175" is stored as "175", while " 175" with a leading space
     * fails to parse and leaves the old height.
     */
    private void updateHeight(User user) {
        try {
            if (this.height != null && !this.height.isEmpty()) {
                user.setHeight(String.valueOf(Integer.parseInt(this.height)));
                return;
            }
            user.setHeight(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty clears the flag, and "1" and "0" are copied. Any other value, such as "2",
     * returns without touching the user's current flag.
     */
    private void updateIsMarried(User user) {
        if (this.marriage != null && !this.marriage.isEmpty()) {
            if (IS_MARRIED_TRUE.equals(this.marriage)) {
                user.setIsMarried(IS_MARRIED_TRUE);
            } else if (IS_MARRIED_FALSE.equals(this.marriage)) {
                user.setIsMarried(IS_MARRIED_FALSE);
            }
            return;
        }
        user.setIsMarried(null);
    }

    /**
     * Parses with a new SimpleDateFormat on each call, in Locale.US, so digits parse the same
     * under any device locale. Null or empty clears the birthday. Text that does not match the
     * pattern throws ParseException, which is caught and leaves the old birthday.
     */
    private void updateBirthday(User user) {
        try {
            if (this.birthday != null && !this.birthday.isEmpty()) {
                user.setBirthday(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(this.birthday));
                return;
            }
            user.setBirthday(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
