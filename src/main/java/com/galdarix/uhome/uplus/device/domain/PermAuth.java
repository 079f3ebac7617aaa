/*
 * Three independent permission flags, each false until set.
 */
package com.galdarix.uhome.uplus.device.domain;

public class PermAuth {
  public boolean view;
  
  public boolean control;
  
  public boolean set;
}
