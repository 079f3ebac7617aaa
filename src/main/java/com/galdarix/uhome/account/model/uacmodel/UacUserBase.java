package com.galdarix.uhome.account.model.uacmodel;

/**
 * The userBase object of the user-info answer (RespModel.getUserBase), handed whole to the caller.
 * The app reads none of its fields, so the class carries none.
 */
public class UacUserBase {
}
