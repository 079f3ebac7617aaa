/*
 * A user's profile (avatar, birthday, personal details and delivery addresses) paired with an
 * Account that holds identity and token data. The delegate methods forward id, email, login name,
 * phone and the main-site values to that Account, so callers rarely touch it directly. Education
 * level, income, family size, height, weight and marital status are kept as free strings. The
 * default delivery address has no setter; it is worked out only when the address list is set, so
 * the list must be set before the default can be read.
 */
package com.galdarix.uhome.uplus.user.domain.model;

import java.util.Date;
import java.util.List;

/**
 * 用户
 */
public class User {

    /** 用户账号 */
    private Account account = new Account();
    /** 收货地址列表 */
    private List<AddressInfo> deliveryAddressList;
    /** 默认收货地址 */
    private AddressInfo defaultDeliveryAddress;
    /** 用户头像URL */
    private String avatarUrl;
    /** 生日 */
    private Date birthday;
    /** 教育程度 */
    private String educationLevel;
    /** 家庭收入 */
    private String familyIncome;
    /** 家庭规模 */
    private String familySize;
    /** 身高 */
    private String height;
    /** 婚姻状态 */
    private String married;
    /** 用户昵称 */
    private String nickName;
    /** 真实姓名 */
    private String realName;
    /** 第二联系电话 */
    private String secondContact;
    /** 性别 */
    private Sex sex;
    /** 体重 */
    private String weight;

    /**
     * Keeps the field initializer's fresh Account, so the delegate methods work right away on a
     * new user.
     */
    public User() {
    }
    
    /**
     * Replaces the initial Account; passing null makes every delegate getter return null and every
     * delegate setter do nothing.
     */
    public User(Account account) {
    	this.account = account;
    }

    public Account getAccount() {
		return account;
	}

	/**
	 * Swapping the account changes what every delegate method reads and writes; null disables them
	 * all.
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	public List<AddressInfo> getDeliveryAddressList() {
        return deliveryAddressList;
    }

    public void setDeliveryAddressList(List<AddressInfo> deliveryAddressList) {
        // Cleared first so that a list with no flagged entry leaves no default from an earlier
        // call.
        defaultDeliveryAddress = null;
        // Scans the whole list and keeps the last flagged entry: for flags [false, true, true] the
        // third address becomes the default. A null list throws here, before the field is
        // assigned.
        for(AddressInfo addressInfo : deliveryAddressList) {
            if(addressInfo.getIsDefault()) {
                defaultDeliveryAddress = addressInfo;
            }
        }
        // The list is stored by reference and the default is computed only above, so later changes
        // to the list do not update the default.
        this.deliveryAddressList = deliveryAddressList;
    }

    /**
     * Null until setDeliveryAddressList runs, and also when no entry in that list is flagged
     * default.
     */
    public AddressInfo getDefaultDeliveryAddress() {
        return defaultDeliveryAddress;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(String familyIncome) {
        this.familyIncome = familyIncome;
    }

    public String getFamilySize() {
        return familySize;
    }

    public void setFamilySize(String familySize) {
        this.familySize = familySize;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Returns the stored marital-status text, not a boolean; the matching setter is setIsMarried.
     */
    public String isMarried() {
        return married;
    }

    public void setIsMarried(String isMarried) {
        this.married = isMarried;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSecondContact() {
        return secondContact;
    }

    public void setSecondContact(String secondContact) {
        this.secondContact = secondContact;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
    
    /**************************************************************************/
    /********************** Delegate Methods for Account **********************/
    /**************************************************************************/
    
	public String getId() {
		// Each delegate getter returns null rather than throwing when there is no account.
		return account == null ? null : account.getId();
	}

	public void setId(String id) {
		// Each delegate setter drops the value without notice when there is no account.
		if (account != null) {
			account.setId(id);
		}
	}

	public String getEmail() {
		return account == null ? null : account.getEmail();
	}

	public void setEmail(String email) {
		if (account != null) {
			account.setEmail(email);
		}
	}

	public String getLoginName() {
		// The login name is stored as the account's name.
		return account == null ? null : account.getName();
	}

	public void setLoginName(String name) {
		if (account != null) {
			account.setName(name);
		}
	}

	public String getPhone() {
		return account == null ? null : account.getPhone();
	}

	public void setPhone(String phone) {
		if (account != null) {
			account.setPhone(phone);
		}
	}

	public String getToken() {
		return account == null ? null : account.getToken();
	}

	public void setToken(String token) {
		if (account != null) {
			account.setToken(token);
		}
	}

	public String getMainSiteToken() {
		return account == null ? null : account.getMainSiteToken();
	}

	public void setMainSiteToken(String mainSiteToken) {
		if (account != null) {
			account.setMainSiteToken(mainSiteToken);
		}
	}

	public String getMainSiteId() {
		return account == null ? null : account.getMainSiteId();
	}

	public void setMainSiteId(String mainSiteId) {
		if (account != null) {
			account.setMainSiteId(mainSiteId);
		}
	}

	public String getMainSiteSessionId() {
		return account == null ? null : account.getMainSiteSessionId();
	}

	public void setMainSiteSessionId(String mainSiteSessionId) {
		if (account != null) {
			account.setMainSiteSessionId(mainSiteSessionId);
	}

	}

	/**************************************************************************/
	/************************ End of Delegate Methods *************************/
	/**************************************************************************/

	@Override
	public String toString() {
		// Leaves out the delivery address list and default address; the account is printed through
		// its own toString.
		return "User{" +
				"account=" + account +
				", avatarUrl='" + avatarUrl + '\'' +
				", birthday=" + birthday +
				", educationLevel=" + educationLevel +
				", familyIncome=" + familyIncome +
				", familySize=" + familySize +
				", height=" + height +
				", married=" + married +
				", nickName='" + nickName + '\'' +
				", realName='" + realName + '\'' +
				", secondContact='" + secondContact + '\'' +
				", sex=" + sex +
				", weight=" + weight +
				'}';
	}
}
