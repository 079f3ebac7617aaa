package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import java.util.LinkedHashMap;

/**
 * One record of the user center's lists (terminals, login logs, work orders): the server's fields
 * by name, as ZjUserApi answers them.
 */
public class UserRecordData extends LinkedHashMap<String, Object> implements UserTerm, UserLoginLog, WorkOrder {
}
