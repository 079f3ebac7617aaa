/*
 * Kinds of body a Message can declare as its content type.
 */
package com.galdarix.uhome.im.entity;

public enum MessageContentType {
	TEXT,FILE,IMAGE,VOICE,VIDEO,CMD;
}
