package com.galdarix.uhome.uplus.business.family;

public class UserRes
{

    private UserInfos user;

    /**
    * @return the user
    */
    public UserInfos getUser()
    {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(UserInfos user)
    {
        this.user = user;
    }

}
