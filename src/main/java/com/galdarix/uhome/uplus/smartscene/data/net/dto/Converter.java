/*
 * Contract for converting A to B in doForward and back in doBackward.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.dto;

public abstract class Converter<A, B> {

	protected abstract A doBackward(B b);

	protected abstract B doForward(A a);
}
