/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.galdarix.uhome.uplus.community.bean;

public class CommunityLoginData {
}
