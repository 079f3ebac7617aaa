package com.galdarix.uhome.control.base.json.req;

/**
 * Common fields of the umesh switch requests.
 */
public abstract class BasicUmeshSwitchReq extends BasicOpReq {
}
