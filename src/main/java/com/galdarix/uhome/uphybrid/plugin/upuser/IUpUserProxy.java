package com.galdarix.uhome.uphybrid.plugin.upuser;

import com.galdarix.uhome.uplus.plugin.user.UpUser;

/**
 * This interface allows you to get the user information and the application information for the web page.
 * <p/>
 * You should override this interface and bind it with this plug-in at the initialize step.
 */
public interface IUpUserProxy {

    UpUser getUpUser();

}
