package com.galdarix.uhome.uplus.business.setting;

import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

/**
 * 免打扰设置 as the app server's user/getUserNoDisturb answers it: the user domain's
 * do-not-disturb record (start, end as "HH:mm:ss", status 1 = on).
 */
public class NoDisturbBean extends UserNoDisturb {
}
