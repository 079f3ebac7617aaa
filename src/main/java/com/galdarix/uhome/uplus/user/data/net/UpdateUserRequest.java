/*
 * Builds the JSON body for a profile update, which Gson serializes. Each profile attribute that
 * has a domain type keeps two fields: a transient typed field that Gson skips, and a string field
 * that is actually sent. The typed setters store the value and at once derive the wire string.
 * Enums go through a lookup map, numbers through toString, marriage becomes "1" or "0", and the
 * birthday uses a yyyy-MM-dd pattern. The string setters write the wire field directly without
 * touching the typed field, so mixing both kinds for one attribute can leave the typed getters out
 * of step with what is sent.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.user.domain.model.EducationLevel;
import com.galdarix.uhome.uplus.user.domain.model.FamilyIncome;
import com.galdarix.uhome.uplus.user.domain.model.FamilySize;
import com.galdarix.uhome.uplus.user.domain.model.Sex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpdateUserRequest {


    @SerializedName("nickname")
    private String nickName;

    private String avatarUrl;

    private Address address;

    /**
     * Transient, so Gson never writes it; only sexValue reaches the JSON, under the key "gender".
     */
    private transient Sex sex;
    @SerializedName("gender")
    private String sexValue;

    @SerializedName("height")
    private String heightValue;

    @SerializedName("weight")
    private String weightValue;

    @SerializedName("birthday")
    private String birthdayValue;

    private String extraPhone;

    @SerializedName("marriage")
    private String isMarriedValue;

    @SerializedName("education")
    private String educationLevelValue;

    @SerializedName("familyNum")
    private String familyPeopleCountValue;

    @SerializedName("income")
    private String familyIncomeValue;

    @SerializedName("givenName")
    private String realName;

    private String userId;

    /**
     * Weight, height, birthday, marriage, education, family size and income below are transient
     * mirrors of the string fields above; their getters return these, not what is serialized.
     */
    private transient Integer weight;

    private transient Integer height;

    private transient Date birthday;

    private transient Boolean isMarried;

    private transient EducationLevel educationLevel;

    private transient FamilySize familyPeopleSize;

    private transient FamilyIncome familyIncome;

    /**
     * Alias pair for extraPhone: reading or writing the second contact goes straight to the
     * serialized extraPhone field.
     */
    public String getSecondContact() {
        return getExtraPhone();
    }

    public void setSecondContact(String secondContact) {
        setExtraPhone(secondContact);
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
        // HashMap.get accepts a null key, so setSex(null) clears sexValue, and a constant missing
        // from sexMap also gives null. Example: Sex.FEMALE becomes "female".
        this.sexValue = sexMap.get(this.sex);
    }

    public EducationLevel getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
        // Example: 大学本科 maps to "11"; a null level or one outside the eight map entries leaves
        // educationLevelValue null.
        this.educationLevelValue = educationLevelMap.get(this.educationLevel);
    }

    public Boolean isMarried() {
        return isMarried;
    }

    public void setIsMarried(Boolean is_Married) {
        isMarried = is_Married;
        // Null is tested first because the ternary below unboxes the Boolean and would throw
        // NullPointerException on null.
        if (is_Married == null) {
            this.isMarriedValue = null;
        } else {
            // true is sent as "1", false as "0".
            this.isMarriedValue = isMarried ? IS_MARRIED_TRUE : IS_MARRIED_FALSE;
        }
    }

    public FamilySize getFamilySize() {
        return familyPeopleSize;
    }

    public void setFamilySize(FamilySize familySize) {
        this.familyPeopleSize = familySize;
        // Example: THREE is sent as "3", while MORE_THEN_THREE is sent as "4"; null gives null.
        this.familyPeopleCountValue = this.familyMap.get(this.familyPeopleSize);
    }

    public FamilyIncome getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(FamilyIncome familyIncome) {
        this.familyIncome = familyIncome;
        // Example: BETWEEN_5K_AND_8K is sent as "20"; the six brackets in the map use codes "18"
        // to "23".
        this.familyIncomeValue = familyIncomeMap.get(familyIncome);
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
        // Example: 175 is sent as "175"; no unit conversion happens here.
        this.heightValue = height == null ? null : height.toString();
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
        this.weightValue = weight == null ? null : weight.toString();
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
        // A fresh SimpleDateFormat per call means no formatter instance is shared. Locale.US fixes
        // the output regardless of the device locale, and the day is taken in the default time
        // zone. Example: 5 March 1990 becomes "1990-03-05".
        this.birthdayValue = birthday == null ? null :new SimpleDateFormat(DATE_FORMAT, Locale.US).format(birthday);
    }

    public UpdateUserRequest() {
    }

    /**
     * Only userId is preset; every other attribute stays null until its setter runs.
     */
    public UpdateUserRequest(String userId) {
        this.userId = userId;
    }

    /**
     * The lookup maps are instance field initializers, so they are built before any constructor
     * body runs and are ready when a typed setter is called. Each is an anonymous HashMap subclass
     * filled in an instance initializer, and transient keeps Gson from serializing it.
     */
    private transient Map<Sex, String> sexMap = new HashMap<Sex, String>(2) {
        {
            put(Sex.MALE, "male");
            put(Sex.FEMALE, "female");
        }
    };

    /**
     * Eight levels map to the codes "10" to "17".
     */
    private transient Map<EducationLevel, String> educationLevelMap = new HashMap<EducationLevel, String>(8) {
        {
            put(EducationLevel.研究生, "10");
            put(EducationLevel.大学本科, "11");
            put(EducationLevel.大学专科, "12");
            put(EducationLevel.中等职业教育, "13");
            put(EducationLevel.普通高中, "14");
            put(EducationLevel.初中, "15");
            put(EducationLevel.小学, "16");
            put(EducationLevel.其他, "17");
        }
    };

    private transient Map<FamilySize, String> familyMap = new HashMap<FamilySize, String>(8) {
        {
            put(FamilySize.ONE, "1");
            put(FamilySize.TWO, "2");
            put(FamilySize.THREE, "3");
            put(FamilySize.MORE_THEN_THREE, "4");
        }
    };
    //家庭收入
    private transient Map<FamilyIncome, String> familyIncomeMap = new HashMap<FamilyIncome, String>(6) {
        {
            put(FamilyIncome.LESS_THEN_3K, "18");
            put(FamilyIncome.BETWEEN_3K_AND_5K, "19");
            put(FamilyIncome.BETWEEN_5K_AND_8K, "20");
            put(FamilyIncome.BETWEEN_8K_AND_12K, "21");
            put(FamilyIncome.BETWEEN_12K_AND_20K, "22");
            put(FamilyIncome.MORE_THEN_20K, "23");
        }
    };

    /**
     * Wire codes that setIsMarried writes into the "marriage" field.
     */
    private transient static final String IS_MARRIED_TRUE = "1";

    private transient static final String IS_MARRIED_FALSE = "0";

    private transient static final String DATE_FORMAT = "yyyy-MM-dd";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns whatever setSex or setSexValue last stored.
     */
    public String getSexValue() {
        return sexValue;
    }

    /**
     * Writes the wire value directly; the typed sex field keeps its previous value, so getSex can
     * disagree with this.
     */
    public void setSexValue(String sexValue) {
        this.sexValue = sexValue;
    }

    public String getBirthdayValue() {
        return birthdayValue;
    }

    /**
     * Stored as given, without checking the yyyy-MM-dd pattern that setBirthday produces.
     */
    public void setBirthdayValue(String birthdayValue) {
        this.birthdayValue = birthdayValue;
    }

    public String getIsMarriedValue() {
        return isMarriedValue;
    }

    public void setIsMarriedValue(String isMarriedValue) {
        this.isMarriedValue = isMarriedValue;
    }

    public String getEducationLevelValue() {
        return educationLevelValue;
    }

    public void setEducationLevelValue(String educationLevelValue) {
        this.educationLevelValue = educationLevelValue;
    }

    public String getExtraPhone() {
        return extraPhone;
    }

    public void setExtraPhone(String extraPhone) {
        this.extraPhone = extraPhone;
    }

    public String getFamilyPeopleCountValue() {
        return familyPeopleCountValue;
    }

    public void setFamilyPeopleCountValue(String familyPeopleCountValue) {
        this.familyPeopleCountValue = familyPeopleCountValue;
    }

    public String getFamilyIncomeValue() {
        return familyIncomeValue;
    }

    public void setFamilyIncomeValue(String familyIncomeValue) {
        this.familyIncomeValue = familyIncomeValue;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getHeightValue() {
        return heightValue;
    }

    public void setHeightValue(String heightValue) {
        this.heightValue = heightValue;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    /**
     * Serialized as a nested object with ids under snake_case keys and detail under "line1". The
     * class has getters only, and its int ids read 0 when never filled.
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
        private String detail;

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
}
