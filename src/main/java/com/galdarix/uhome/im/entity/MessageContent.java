/*
 * Base message body that subclasses encode to and decode from a String.
 */
package com.galdarix.uhome.im.entity;

public abstract class MessageContent {

	public abstract String encode();

	public abstract void decode(String content);
}
