/*
 * Empty result type with no fields or methods, so it carries no data.
 */
package com.galdarix.uhome.uplus.common.bean;

public class CameraEventTypeResult {

}
