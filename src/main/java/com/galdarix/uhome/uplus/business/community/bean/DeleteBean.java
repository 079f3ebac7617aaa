/*
 * Adds no fields: it carries only what UplusResult holds, marked Serializable.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.data.UplusResult;

import java.io.Serializable;

public class DeleteBean extends UplusResult implements Serializable{
}
