package com.galdarix.uhome.im.listener;

/**
 * The event a {@link DbChangeListener} gets when the IM database changes.
 */
public class DbChangeEvent {
}
