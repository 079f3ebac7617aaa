/*
 * Generic factory: create returns a T and declares no checked exceptions.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.util;

public interface IFactory<T> {

    T create();

}
