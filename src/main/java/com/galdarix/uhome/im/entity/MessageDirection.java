/*
 * Whether a Message was received or is being sent.
 */
package com.galdarix.uhome.im.entity;

public enum MessageDirection {
	RECEIVE, SEND,
}
